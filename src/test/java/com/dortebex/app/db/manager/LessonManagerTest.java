/*
 * Checks that LessonManager returns a date's lessons ordered by start time and then by end time,
 * leaving out lessons of other dates. Lessons are built with the realmSet$ accessors and saved in
 * one transaction on a database cleared before each test. The query then asks for a moment in the
 * afternoon of the wanted day.
 */
package com.dortebex.app.db.manager;

import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LessonManagerTest {

    @Before
    public void setUp() {
        DbUtil.clearDb();
    }

    @Test
    public void lessonsOfTheDateComeInTimeOrder() throws Exception {
        long day = TimeUtil.convertStringDateToLong("05.03.2024");
        long nextDay = TimeUtil.convertStringDateToLong("06.03.2024");
        LessonDao lessonDao = LessonDao.getInstance();
        lessonDao.beginTransaction();
        // The lessons are saved out of order, "late" first and "long" before "short", so the
        // expected order can only come from sorting.
        lessonDao.saveLesson(lesson("late", day, "10:00", "11:30"));
        lessonDao.saveLesson(lesson("long", day, "08:00", "09:30"));
        lessonDao.saveLesson(lesson("short", day, "08:00", "09:00"));
        lessonDao.saveLesson(lesson("nextDay", nextDay, "07:00", "08:00"));
        lessonDao.commitTransaction();

        List<String> ids = new ArrayList<>();
        for (Lesson lesson : LessonManager.getNotCanceledLessonsForDate(
                new GregorianCalendar(2024, Calendar.MARCH, 5, 15, 0).getTime())) {
            ids.add(lesson.getId());
        }
        // "short" and "long" both start at 08:00, and the earlier end, 09:00, puts "short" first.
        // "nextDay" is excluded.
        assertEquals(Arrays.asList("short", "long", "late"), ids);
    }

    private static Lesson lesson(String id, long day, String start, String end) {
        Lesson lesson = new Lesson();
        lesson.realmSet$id(id);
        lesson.realmSet$timeStart(TimeUtil.convertTimeStringToTime(start));
        lesson.realmSet$timeEnd(TimeUtil.convertTimeStringToTime(end));
        lesson.realmSet$dates(dates(day));
        // The skip list is empty, so no lesson counts as cancelled on its date.
        lesson.realmSet$skipDates(new RealmList<DateObj>());
        return lesson;
    }

    private static RealmList<DateObj> dates(long day) {
        DateObj dateObj = new DateObj();
        dateObj.realmSet$date(day);
        RealmList<DateObj> dates = new RealmList<>();
        dates.add(dateObj);
        return dates;
    }
}
