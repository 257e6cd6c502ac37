/*
 * One test feeds TeacherScheduleHandler.proceed a teacher reply covering two groups and reads back
 * the per-day TeacherSchedule it builds. It checks that lessons within a day are sorted by start
 * time, not by their order in the reply. It also checks that group, faculty, joined audiences and
 * type stay attached to each lesson, that a comma-separated date list puts a lesson on each listed
 * day, and what the week view gets.
 */
package com.dortebex.app.ui.teacherSchedule;

import com.dortebex.app.ui.teacherSchedule.object.TeacherSchedule;
import com.dortebex.app.ui.teacherSchedule.object.TeacherScheduleDay;
import com.dortebex.app.util.TeacherScheduleHandler;
import com.dortebex.app.util.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TeacherScheduleHandlerTest {

    @Test
    public void replyOfSeveralGroupsIsSplitIntoDaysInTimeOrder() throws Exception {
        // The M-101 lecture at 12:30 comes first and is held on both Mondays; the P-201 seminar at
        // 09:00 comes second and is held only on the first Monday.
        String reply = "{\"lessons\": ["
                + "{\"time\": {\"start\": \"12:30\", \"end\": \"14:00\"}, \"group\": {\"name\": \"M-101\"},"
                + " \"audiences\": [{\"name\": \"101\"}, {\"name\": \"102\"}], \"date\": \"14.12.2026,21.12.2026\","
                + " \"type\": \"Lecture\", \"subject\": \"Linear Algebra\"},"
                + "{\"time\": {\"start\": \"09:00\", \"end\": \"10:30\"}, \"group\": {\"name\": \"P-201\"},"
                + " \"faculty\": {\"name\": \"Faculty of Physics\"}, \"audiences\": [{\"name\": \"105\"}],"
                + " \"date\": \"14.12.2026\", \"type\": \"Seminar\", \"subject\": \"Optics\"}]}";

        TeacherSchedule schedule = TeacherScheduleHandler.proceed(reply);

        long monday = TimeUtil.convertStringDateToLong("14.12.2026");
        long nextMonday = TimeUtil.convertStringDateToLong("21.12.2026");
        // Days are looked up by the millisecond value of the date at the start of that day, as
        // convertStringDateToLong gives it.
        TeacherScheduleDay day = schedule.getTeacherScheduleDay(monday);
        assertEquals(2, day.getLessonsSize());
        // Index 0 is P-201 although it came second in the reply, because 09:00 sorts before 12:30.
        assertEquals("P-201", day.getGroup(0));
        assertEquals("Faculty of Physics", day.getFaculty(0));
        assertEquals(TimeUtil.convertTimeStringToTime("09:00"), day.getTimeStart(0));
        assertEquals("M-101", day.getGroup(1));
        // A lesson's audiences are joined with a newline, in reply order.
        assertEquals("101\n102", day.getAudienceName(1));
        assertEquals("Lecture", day.getLessonType(1));
        // The second date in the lecture's list gives next Monday its own day with that one
        // lesson.
        assertEquals(1, schedule.getTeacherScheduleDay(nextMonday).getLessonsSize());
        // The week view gets each working day with its first lesson's start
        assertArrayEquals(new long[][]{{monday, nextMonday},
                        {TimeUtil.convertTimeStringToTime("09:00"), TimeUtil.convertTimeStringToTime("12:30")}},
                schedule.getAllTeacherWorkingDate());
    }
}
