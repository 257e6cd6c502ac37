/*
 * Holds the lessons of one date as a list of private TeacherLesson records, appended by add and
 * read back by index through the position getters. Indexes follow insertion order until sortByTime
 * runs, after which they follow start time, so callers should sort before reading rows in order.
 * getMinimumStartTime scans the list for the earliest start without needing it sorted.
 */
package com.dortebex.app.ui.teacherSchedule.object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeacherScheduleDay {
    private List<TeacherLesson> lessons = new ArrayList<>();
    private long date;

    /**
     * Creates a day with no lessons; getMinimumStartTime on it returns its initial bound
     * unchanged.
     */
    public TeacherScheduleDay(long date) {
        this.date = date;
    }

    public TeacherScheduleDay(long date, long timeStart, long timeEnd, String facultyName, String audienceName, String lessonType, String lessonName, String group) {
        this.date = date;
        add(timeStart, timeEnd, facultyName, audienceName, lessonType, lessonName, group);
    }

    /**
     * The copy gets its own list but holds the same TeacherLesson objects as the source.
     */
    public TeacherScheduleDay(TeacherScheduleDay teacherScheduleDay) {
        lessons.addAll(teacherScheduleDay.getLessons());
        date = teacherScheduleDay.getDate();
    }

    private List<TeacherLesson> getLessons() {
        return lessons;
    }

    public int getLessonsSize() {
        return lessons.size();
    }

    /**
     * Each position getter passes the index straight to List.get, so position must be from 0 to
     * getLessonsSize() - 1 or an IndexOutOfBoundsException is thrown.
     */
    public long getTimeEnd(int position) {
        return lessons.get(position).timeEnd;
    }

    public long getTimeStart(int position) {
        return lessons.get(position).timeStart;
    }

    public String getAudienceName(int position) {
        return lessons.get(position).audienceName;
    }

    public String getLessonName(int position) {
        return lessons.get(position).lessonName;
    }

    public String getLessonType(int position) {
        return lessons.get(position).lessonType;
    }

    public String getFaculty(int position) {
        return lessons.get(position).facultyName;
    }

    public long getDate() {
        return date;
    }

    public String getGroup(int position) {
        return lessons.get(position).group;
    }

    public long getMinimumStartTime() {
        // 86399999 equals 24 × 60 × 60 × 1000 − 1; any smaller start replaces it, for example
        // lessons starting at 36000000 and 32400000 give 32400000.
        long minStartTime = 86399999;
        for (TeacherLesson lesson : lessons) {
            if (lesson.timeStart < minStartTime) {
                minStartTime = lesson.timeStart;
            }
        }
        return minStartTime;
    }

    public void sortByTime() {
        // Collections.sort is stable, so lessons with equal start times keep the order in which
        // they were added.
        Collections.sort(lessons);
    }

    public void add(long timeStart,
                    long timeEnd,
                    String facultyName,
                    String audienceName,
                    String lessonType,
                    String lessonName,
                    String group) {
        lessons.add(new TeacherLesson(timeStart, timeEnd, facultyName, audienceName, lessonType, lessonName, group));
    }

    /**
     * Inner class: each lesson holds a reference to its enclosing day, and only this day's getters
     * expose its fields.
     */
    private class TeacherLesson implements Comparable<TeacherLesson> {

        protected long timeStart;
        protected long timeEnd;
        protected String audienceName;
        protected String lessonType;
        protected String lessonName;
        protected String facultyName;
        protected String group;

        /**
         * Parameters take faculty before audience, the same order as add and the outer
         * constructor; because all five are Strings, a swapped argument still compiles.
         */
        public TeacherLesson(long timeStart,
                             long timeEnd,
                             String facultyName,
                             String audienceName,
                             String lessonType,
                             String lessonName,
                             String group) {
            this.timeStart = timeStart;
            this.timeEnd = timeEnd;
            this.audienceName = audienceName;
            this.lessonType = lessonType;
            this.lessonName = lessonName;
            this.facultyName = facultyName;
            this.group = group;
        }

        @Override
        public int compareTo(TeacherLesson another) {
            // Orders by timeStart alone, using comparisons rather than subtraction so long values
            // cannot overflow into a wrong sign; lessons with equal starts compare as 0.
            return timeStart == another.timeStart
                    ? 0
                    : (timeStart > another.timeStart
                    ? 1
                    : -1);
        }
    }
}
