/*
 * Parses a group's schedule message and rewrites the stored lessons with it. proceed reads the
 * JSON and builds each Lesson through getLesson. Then, inside one LessonDao transaction, it clears
 * the tables and saves the lessons, swapping in stored subjects by name, and afterwards refreshes
 * the group subject list. getLesson fills each lesson's dates either from a comma-separated string
 * via getDates or by walking a repeating period day by day in getPeriodDates. Any exception stops
 * the work, and the result is posted as an event on every path.
 */
package com.dortebex.app.util.handler;

import com.dortebex.app.db.dao.GroupSubjectsDao;
import com.dortebex.app.db.dao.LessonDao;
import com.dortebex.app.db.dao.SubjectDao;
import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Subject;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.event.GroupScheduleResponseProcessedEvent;
import com.dortebex.app.util.DbUtil;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.TimeUtil;

import de.greenrobot.event.EventBus;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the stored schedule with a group's schedule: {"group": id, "lessons": [...]}, each
 * lesson shaped as SetLessonMessage sends it (dates either as a "date" list or as a repeating
 * "period"), plus "skip", the skipped dates. GroupScheduleResponseProcessedEvent tells the outcome.
 */
public class GroupScheduleHandler {
    private static final String TAG = "GroupScheduleHandler";

    public static void proceed(String dataObject) {
        LogUtil.d(TAG, "proceed#dataObject: " + dataObject);
        boolean success = false;
        // Starts empty so the event carries an empty id when the message fails before "group" is
        // read.
        String groupId = "";
        try {
            JSONObject scheduleJson = new JSONObject(dataObject);
            groupId = scheduleJson.getString("group");
            JSONArray lessonJsonArray = scheduleJson.getJSONArray("lessons");

            // Every lesson is parsed before the tables are cleared, so a malformed one leaves the
            // stored schedule untouched.
            List<Lesson> lessons = new ArrayList<>();
            for (int i = 0; i < lessonJsonArray.length(); i++) {
                lessons.add(getLesson(lessonJsonArray.getJSONObject(i)));
            }

            LessonDao lessonDao = LessonDao.getInstance();
            SubjectDao subjectDao = SubjectDao.getInstance();
            // The clear and every save share one transaction, and the realms are closed only after
            // the commit.
            lessonDao.beginTransaction();
            lessonDao.clearTables();
            for (Lesson lesson : lessons) {
                // A subject already stored (or saved with an earlier lesson) is used again by name
                Subject subject = subjectDao.getByName(lesson.getSubject().getName());
                if (subject != null) {
                    lesson.setSubject(subject);
                }
                lessonDao.saveLesson(lesson);
            }
            lessonDao.commitTransaction();
            lessonDao.closeRealm();
            subjectDao.closeRealm();

            // The journal's subject list follows the schedule
            GroupSubjectsDao groupSubjectsDao = GroupSubjectsDao.getInstance();
            groupSubjectsDao.clearParsed();
            groupSubjectsDao.updateSubjectList();
            groupSubjectsDao.closeRealm();

            // Reached only when every parse and DAO call above returned; any exception leaves
            // success false.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "proceed#error: " + e.getMessage());
        }
        // Posted on both the success and the failure path, so a listener always gets exactly one
        // answer per call.
        EventBus.getDefault().post(new GroupScheduleResponseProcessedEvent(success, groupId));
    }

    private static Lesson getLesson(JSONObject lessonJson) throws Exception {
        Subject subject = new Subject();
        // Every parsed subject gets a fresh id; proceed replaces it with the stored subject of the
        // same name when one exists, so the fresh id survives only for new names.
        subject.setId(DbUtil.getNewUid());
        subject.setName(lessonJson.getString("subject"));

        Lesson lesson = new Lesson();
        // getString throws JSONException when a required key is absent (id, subject, type, time,
        // teachers, audiences, and "date" when there is no period), which aborts proceed before
        // any table is cleared.
        lesson.setId(lessonJson.getString("id"));
        lesson.setSubject(subject);
        lesson.setType(lessonJson.getString("type"));
        // Optional keys fall back to the JSON defaults: a missing note or subgroups gives "", a
        // missing private gives false.
        lesson.setNote(lessonJson.optString("note"));
        lesson.setSubgroups(lessonJson.optString("subgroups"));
        lesson.setPrivate(lessonJson.optBoolean("private"));

        JSONObject timeJson = lessonJson.getJSONObject("time");
        lesson.setTimeStart(TimeUtil.convertTimeStringToTime(timeJson.getString("start")));
        lesson.setTimeEnd(TimeUtil.convertTimeStringToTime(timeJson.getString("end")));

        if (lessonJson.has("period")) {
            JSONObject periodJson = lessonJson.getJSONObject("period");
            lesson.setDateStart(TimeUtil.convertStringDateToLong(periodJson.getString("start")));
            lesson.setDateEnd(TimeUtil.convertStringDateToLong(periodJson.getString("end")));
            lesson.setWeekday(periodJson.getInt("weekday"));
            lesson.setWeek(periodJson.getInt("week"));
            // A period lesson keeps its start, end, weekday and week and also gets the expanded
            // date list, computed from the values just set.
            lesson.setDates(getPeriodDates(lesson.getDateStart(), lesson.getDateEnd(), lesson.getWeekday(), lesson.getWeek()));
        } else {
            lesson.setDates(getDates(lessonJson.getString("date")));
        }
        // optString gives "" when "skip" is absent, which getDates turns into an empty list.
        lesson.setSkipDates(getDates(lessonJson.optString("skip")));

        RealmList<Teacher> teachers = new RealmList<>();
        JSONArray teacherJsonArray = lessonJson.getJSONArray("teachers");
        for (int i = 0; i < teacherJsonArray.length(); i++) {
            Teacher teacher = new Teacher();
            teacher.setName(teacherJsonArray.getJSONObject(i).getString("name"));
            teachers.add(teacher);
        }
        lesson.setTeacher(teachers);

        RealmList<Audience> audiences = new RealmList<>();
        JSONArray audienceJsonArray = lessonJson.getJSONArray("audiences");
        for (int i = 0; i < audienceJsonArray.length(); i++) {
            Audience audience = new Audience();
            // Each audience gets its own fresh id, while teachers are stored with a name only.
            audience.setId(DbUtil.getNewUid());
            audience.setName(audienceJsonArray.getJSONObject(i).getString("name"));
            audiences.add(audience);
        }
        lesson.setAudience(audiences);

        return lesson;
    }

    /**
     * Comma-separated server dates; an empty string gives no dates.
     */
    private static RealmList<DateObj> getDates(String dates) throws Exception {
        RealmList<DateObj> dateList = new RealmList<>();
        // "".split(",") yields one empty entry, so the blank check below is what makes an empty
        // string give no dates; blank entries between commas are skipped the same way.
        for (String date : dates.split(",")) {
            if (!date.trim().isEmpty()) {
                dateList.add(getDateObj(TimeUtil.convertStringDateToLong(date.trim())));
            }
        }
        return dateList;
    }

    /**
     * Every date from start to end that falls on the weekday (1 = Monday ... 7 = Sunday) in the
     * given weeks: 0 every week, 1 odd and 2 even weeks of the year, counted by ISO weeks (the
     * Russian locale's rule, which the schedule editors use).
     */
    private static RealmList<DateObj> getPeriodDates(long start, long end, int weekday, int week) {
        RealmList<DateObj> dateList = new RealmList<>();
        // A UTC calendar keeps one-day steps free of daylight-saving shifts and reads the weekday
        // in UTC from the stored millis.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setTimeInMillis(start);
        // The end is inclusive, a start after the end gives an empty list, and every added date
        // keeps the time of day of start.
        while (calendar.getTimeInMillis() <= end) {
            // Maps Calendar's Sunday=1 to Saturday=7 onto Monday=1 to Sunday=7: Monday 2 gives
            // (2+5)%7+1 = 1, Sunday 1 gives (1+5)%7+1 = 7.
            int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            // For example, a date in week 37 gives parity 1 and one in week 38 gives 2; a lesson
            // week of 0 skips this test.
            int parity = calendar.get(Calendar.WEEK_OF_YEAR) % 2 == 1 ? 1 : 2;
            if (day == weekday && (week == 0 || week == parity)) {
                dateList.add(getDateObj(calendar.getTimeInMillis()));
            }
            // One day per step, so the loop runs once for each day of the period.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    private static DateObj getDateObj(long date) {
        DateObj dateObj = new DateObj();
        dateObj.setDate(date);
        return dateObj;
    }
}
