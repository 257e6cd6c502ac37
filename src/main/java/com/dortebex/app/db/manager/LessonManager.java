package com.dortebex.app.db.manager;

import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.util.TimeUtil;

import io.realm.RealmResults;

import java.util.Date;

/**
 * Entry point for lesson queries that takes a Date instead of the stored day key.
 */
public class LessonManager {

    /**
     * The lessons on the date that are not skipped on it, by start and then end time.
     */
    public static RealmResults<Lesson> getNotCanceledLessonsForDate(Date date) {
        // Any time within the day maps to the same day key, so the hour in date never changes the
        // result.
        return LessonDao.getInstance().getNotCanceledLessonsForDate(TimeUtil.convertDateToLong(date));
    }
}
