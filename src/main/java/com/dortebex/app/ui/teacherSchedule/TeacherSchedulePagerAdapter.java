/*
 * Feeds the teacher pager with 10000 day pages centred on startFromDate. Each page is a new
 * TeacherSchedulePageFragment given that day's schedule, all working dates and the teacher name.
 */
package com.dortebex.app.ui.teacherSchedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortebex.app.ui.teacherSchedule.object.TeacherSchedule;
import com.dortebex.app.util.TimeUtil;

import java.util.Calendar;

public class TeacherSchedulePagerAdapter extends FragmentStatePagerAdapter {
	public static final int MAX_COUNT = 10000;
	private String teacherName;
	private TeacherSchedule teacherSchedule;
	private long startFromDate = System.currentTimeMillis();

	public TeacherSchedulePagerAdapter(FragmentManager fm, TeacherSchedule teacherSchedule, String teacherName, long startFromDate) {
		super(fm);
		this.teacherSchedule = new TeacherSchedule(teacherSchedule);
		this.teacherName = teacherName;
		this.startFromDate = startFromDate;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged destroys and recreates all live
		// pages.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		TeacherSchedulePageFragment fragment = new TeacherSchedulePageFragment();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startFromDate);

		// The middle page corresponds to startFromDate, each page is one day
		calendar.add(Calendar.DAY_OF_MONTH, position - (MAX_COUNT / 2));
		Calendar cal = Calendar.getInstance();
		// Rebuilds the date on a fresh calendar and resets its time of day to form the lookup key.
		// The bundle below uses calendar, which still has startFromDate's time of day.
		cal.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		TimeUtil.resetHoursAndMinutes(cal);
		fragment.setData(
				teacherSchedule.getTeacherScheduleDay(TimeUtil.convertDateToLong(cal.getTime())),
				teacherSchedule.getAllTeacherWorkingDate(),
				teacherName
		);
		Bundle bundle = new Bundle();
		bundle.putLong(TeacherSchedulePageFragment.EXTRA_SELECTED_DATE, calendar.getTimeInMillis());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return MAX_COUNT;
	}
}
