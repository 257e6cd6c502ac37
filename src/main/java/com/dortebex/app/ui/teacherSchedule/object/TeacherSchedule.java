/*
 * Collects a teacher's working days, each a TeacherScheduleDay keyed by a date value, and groups
 * incoming lessons under them. addDay finds the day with an equal date and appends the lesson to
 * it, or creates a new day when none matches; getTeacherScheduleDay looks days up the same way.
 * sort orders the lessons inside each day by start time, while the days themselves stay in
 * insertion order. getAllTeacherWorkingDate packs each day's date and earliest start into two
 * parallel rows.
 */
package com.dortebex.app.ui.teacherSchedule.object;

import java.util.ArrayList;
import java.util.List;

public class TeacherSchedule {
    private List<TeacherScheduleDay> days = new ArrayList<>();

    public TeacherSchedule() {
    }

    /**
     * Copies the list of day references only, so both schedules share the same TeacherScheduleDay
     * objects and a lesson added to an existing day through one shows in the other.
     */
    public TeacherSchedule(TeacherSchedule teacherSchedule) {
        days.addAll(teacherSchedule.getDays());
    }

    private List<TeacherScheduleDay> getDays() {
        return days;
    }

    public long[][] getAllTeacherWorkingDate() {
        // Row 0 holds dates and row 1 the matching earliest start times, index for index; with no
        // days the result is a 2×0 array.
        long[][] totalDays = new long[2][days.size()];
        for (int i = 0; i < totalDays[0].length; i++) {
            totalDays[0][i] = days.get(i).getDate();
            totalDays[1][i] = days.get(i).getMinimumStartTime();
        }
        return totalDays;
    }

    public TeacherScheduleDay getTeacherScheduleDay(long date) {
        for (TeacherScheduleDay day : days) {
            if (day.getDate() == date) {
                return day;
            }
        }
        // The fallback day is empty and is not stored, so looking up an unknown date never adds it
        // to the schedule.
        return new TeacherScheduleDay(date);
    }

    public void addDay(long date,
                       long timeStart,
                       long timeEnd,
                       String facultyName,
                       String audienceName,
                       String lessonType,
                       String lessonName,
                       String group) {
        boolean find = false;
        // The loop stops at the first match, and since new days are only created when nothing
        // matches, addDay keeps at most one day per date.
        for (int i = 0; i < days.size() && !find; i++) {
            if (days.get(i).getDate() == date) {
                days.get(i).add(timeStart, timeEnd, facultyName, audienceName, lessonType, lessonName, group);
                find = true;
            }
        }

        if (!find) {
            days.add(new TeacherScheduleDay(date, timeStart, timeEnd, facultyName, audienceName, lessonType, lessonName, group));
        }
    }

    public void sort() {
        for (TeacherScheduleDay day : days) {
            day.sortByTime();
        }
    }
}
