/*
 * Carries a teacher schedule, stored as a new object made by TeacherSchedule's copy constructor
 * rather than the instance passed in.
 */
package com.dortebex.app.event;

import com.dortebex.app.ui.teacherSchedule.object.TeacherSchedule;

public class TeacherScheduleResponseEvent {
    private TeacherSchedule teacherSchedule;

    public TeacherScheduleResponseEvent(TeacherSchedule teacherSchedule) {
        this.teacherSchedule = new TeacherSchedule(teacherSchedule);
    }

    public TeacherSchedule getTeacherSchedule() {
        return teacherSchedule;
    }
}
