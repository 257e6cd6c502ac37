/*
 * Reads and edits stored lessons through the inherited realm, keyed by a day value in milliseconds
 * held in each lesson's dates list. saveLesson and clearTables must be wrapped by the caller in
 * beginTransaction and commitTransaction. deleteLessonById runs its own transaction instead, and
 * it and getNearestLessonDateById call closeRealm before returning.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmResults;
import io.realm.Sort;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class LessonDao extends BaseDAO {
    public static LessonDao getInstance() {
        return new LessonDao();
    }

    public RealmResults<Lesson> getLessonsForDate(long dateMillis) {
        return realm.where(Lesson.class)
                .equalTo("dates.date", dateMillis)
                .findAllSorted("timeStart");
    }

    public RealmResults<Lesson> getLessonsForDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        TimeUtil.resetHoursAndMinutes(cal);
        Timestamp timestamp = new Timestamp(cal.getTime().getTime());
        // getTimezoneOffset gives minutes behind UTC, so subtracting it moves local time onto UTC.
        // For example, three hours east of UTC the offset is -180, which adds three hours, turning
        // local 00:00 into 00:00 UTC of that calendar day, the key the long overload expects.
        long dateMillis = timestamp.getTime() - (timestamp.getTimezoneOffset() * 60000L);

        return realm.where(Lesson.class)
                .equalTo("dates.date", dateMillis)
                .findAllSorted("timeStart");
    }

    public RealmResults<Lesson> getNotCanceledLessonsForDate(long dateMillis) {
        return realm.where(Lesson.class)
                .equalTo("dates.date", dateMillis)
                .findAllSorted("timeStart", Sort.ASCENDING, "timeEnd", Sort.ASCENDING);
    }

    public void clearTables() {
        realm.where(Lesson.class).findAll().deleteAllFromRealm();
        realm.where(Teacher.class).findAll().deleteAllFromRealm();
        realm.where(Audience.class).findAll().deleteAllFromRealm();
        realm.where(DateObj.class).findAll().deleteAllFromRealm();
    }

    public void beginTransaction() {
        realm.beginTransaction();
    }

    public void commitTransaction() {
        realm.commitTransaction();
    }

    public void saveLesson(Lesson lessonObj) {
        realm.copyToRealm(lessonObj);
    }

    public void deleteLessonById(String id) {
        // Calling this between beginTransaction and commitTransaction makes Realm throw, because
        // it opens a nested write transaction.
        realm.beginTransaction();
        realm.where(Lesson.class).equalTo("id", id).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        closeRealm();
    }

    public long getNearestLessonDateById(String lessonId) {
        Lesson lesson = realm.where(Lesson.class).equalTo("id", lessonId).findFirst();

        long currentTime = System.currentTimeMillis();

        if (lesson == null) {
            closeRealm();
            return currentTime;
        }

        // The nearest date may be past or future, by absolute distance; on ties the first one
        // found wins because the test is strict. A lesson with no dates returns 0.
        long difference = Long.MAX_VALUE;
        long date = 0L;

        for (DateObj item : lesson.getDates()) {
            if (Math.abs(item.getDate() - currentTime) < difference) {
                difference = Math.abs(item.getDate() - currentTime);
                date = item.getDate();
            }
        }

        closeRealm();
        return date;
    }

    public boolean haveLessonsAfterDate(Calendar calendar) {
        RealmResults<Lesson> lessonRealmResults = getLessonsForDate(new Date(calendar.getTimeInMillis()));
        boolean have = false;
        for (int i = 0; i < lessonRealmResults.size() && !have; i++) {
            // Time of day in milliseconds since midnight, e.g. 14:30 gives 14*3600000 + 30*60000 =
            // 52200000. The first lesson ending at or after it sets have, which stops the loop; an
            // empty day returns false.
            if (lessonRealmResults.get(i).getTimeEnd() >= (calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L)) {
                have = true;
            } else have = false;
        }
        return have;
    }
}
