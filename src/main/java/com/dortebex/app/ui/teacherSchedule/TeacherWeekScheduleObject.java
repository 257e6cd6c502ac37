package com.dortebex.app.ui.teacherSchedule;

import java.util.Date;

/**
 * One day of the teacher's week list: its date and, on a working day, the first lesson's start
 * (ms of day).
 */
public class TeacherWeekScheduleObject {
	private Date date;
	/**
	 * Milliseconds from midnight; the row shows it only when isWeekend is false.
	 */
	private long time;
	/**
	 * When true, the row shows the no-lessons hint instead of a time.
	 */
	private boolean isWeekend;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isWeekend() {
		return isWeekend;
	}

	public void setIsWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
	}
}
