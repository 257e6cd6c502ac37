/*
 * Holds one row of the lessons widget as ready-to-display text plus a few flags, filled in by
 * StackRemoteViewsFactory from database lessons. The string fields go straight into text views,
 * while endTime keeps the lesson end as an absolute millisecond timestamp for scheduling an alarm.
 * The package-private fields can be read only from classes in this widget package.
 */
package com.dortebex.app.ui.widget.HomeScreenWidget;

public class LessonData {
    public String LessonId;
    public String LessonType;
    public String SubjectName;
    public String Audience;
    public String LessonEndTime;
    public String LessonStartTimeHour;
    public String LessonStartTimeMin;
    public String TeacherName;
    public String Subgroups;
    public boolean isCanceled;
    /**
     * isPrivate, isGoes and endTime are package-private, unlike the other fields.
     */
    boolean isPrivate;
    boolean isGoes;
    long endTime;

    /**
     * Builds a placeholder row with empty text and false flags; isGoes is left at its default
     * false, and the factory uses this with its no-lessons id.
     */
    public LessonData(String LessonId) {
        this.LessonId = LessonId;
        LessonType = "";
        SubjectName = "";
        Audience = "";
        LessonEndTime = "";
        LessonStartTimeHour = "";
        LessonStartTimeMin = "";
        TeacherName = "";
        Subgroups = "";
        isCanceled = false;
        isPrivate = false;
        endTime = 0;
    }

    /**
     * Subgroups may be null here, since the factory passes null for lessons without subgroups.
     */
    public LessonData(String LessonId, String LessonType, String SubjectName, String Audience, String LessonEndTime, String LessonStartTimeHour, String LessonStartTimeMin, String TeacherName, String Subgroups, boolean isCanceled, boolean isPrivate, boolean isGoes, long endTime) {
        this.LessonId = LessonId;
        this.LessonType = LessonType;
        this.SubjectName = SubjectName;
        this.Audience = Audience;
        this.LessonEndTime = LessonEndTime;
        this.LessonStartTimeHour = LessonStartTimeHour;
        this.LessonStartTimeMin = LessonStartTimeMin;
        this.TeacherName = TeacherName;
        this.Subgroups = Subgroups;
        this.isCanceled = isCanceled;
        this.isPrivate = isPrivate;
        this.isGoes = isGoes;
        this.endTime = endTime;
    }
}
