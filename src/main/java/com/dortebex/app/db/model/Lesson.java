/*
 * Realm row for one lesson: when it runs within a day, the days it runs and the days it is
 * skipped, and links to its Subject, teachers and audiences. lessonCanceledByDate maps a moment to
 * a day key and looks for that key in skipDates. isLessonGoes adds timeStart and timeEnd to that
 * day's start and compares the results with the current clock. The two checks are independent, so
 * a lesson skipped on a day can still report as going on during that day.
 */
package com.dortebex.app.db.model;

import com.dortebex.app.util.TimeUtil;

import io.realm.LessonRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class Lesson extends RealmObject implements LessonRealmProxyInterface {

    private String id;
    private String type;
    private String subgroups;
    private String note;
    private int weekday;
    /**
     * timeStart and timeEnd are millisecond offsets from the start of a day. isLessonGoes adds
     * them to a day start and compares the sum with System.currentTimeMillis, so values in other
     * units would break that check.
     */
    private long timeStart;
    private long timeEnd;
    private long dateStart;
    private long dateEnd;
    /**
     * Both lists hold DateObj day keys. lessonCanceledByDate matches skipDates by exact equality,
     * so an entry stored in any other form never matches.
     */
    private RealmList<DateObj> skipDates;
    private RealmList<DateObj> dates;
    private Subject subject;
    /**
     * teacher and audience are lists of links, so a lesson can have several of each.
     */
    private RealmList<Teacher> teacher;
    private RealmList<Audience> audience;
    private int week;
    private boolean isPrivate;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubgroups() {
        return subgroups;
    }

    public String getNote() {
        return note;
    }

    public int getWeekday() {
        return weekday;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public long getDateStart() {
        return dateStart;
    }

    public long getDateEnd() {
        return dateEnd;
    }

    public RealmList<DateObj> getDates() {
        return dates;
    }

    public Subject getSubject() {
        return subject;
    }

    public RealmList<Teacher> getTeacher() {
        return teacher;
    }

    public RealmList<Audience> getAudience() {
        return audience;
    }

    public int getWeek() {
        return week;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * True when the lesson is skipped on the day of the given time: skipDates holds that day's key
     * (its UTC midnight, as dates does).
     */
    public boolean lessonCanceledByDate(long date) {
        // Every moment in one day maps to the same key, so 08:00 and 20:00 of that day give the
        // same answer; a time on the next day maps to a different key.
        long day = TimeUtil.convertDateToLong(new Date(date));
        // A linear scan that stops at the first match. An empty skipDates gives false, and a null
        // list throws NullPointerException when iterated.
        for (DateObj skipDate : skipDates) {
            if (skipDate.getDate() == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while the lesson is going on now, on the day of the given time.
     */
    public boolean isLessonGoes(long date) {
        // dayStart comes from getZeroFromDate, not from the key used in lessonCanceledByDate.
        long dayStart = TimeUtil.getZeroFromDate(date);
        long now = System.currentTimeMillis();
        // Both ends are inclusive. Example: with dayStart D, timeStart 32,400,000 (9 h) and
        // timeEnd 37,800,000 (10 h 30 min), the result is true at D plus 9 h 30 min and false at D
        // plus 11 h. A time from another day moves the window to that day, so the result is false
        // unless now falls inside that window.
        return now >= dayStart + timeStart && now <= dayStart + timeEnd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubgroups(String subgroups) {
        this.subgroups = subgroups;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setDateStart(long dateStart) {
        this.dateStart = dateStart;
    }

    public void setDateEnd(long dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * Replaces the whole skip list; lessonCanceledByDate sees only what this list holds.
     */
    public void setSkipDates(RealmList<DateObj> skipDates) {
        this.skipDates = skipDates;
    }

    public void setDates(RealmList<DateObj> dates) {
        this.dates = dates;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void setTeacher(RealmList<Teacher> teacher) {
        this.teacher = teacher;
    }

    public void setAudience(RealmList<Audience> audience) {
        this.audience = audience;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * The realmGet$/realmSet$ overrides read and write the same fields as the plain accessors, for
     * Realm's proxy interface.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public String realmGet$subgroups() {
        return subgroups;
    }

    @Override
    public void realmSet$subgroups(String value) {
        this.subgroups = value;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public void realmSet$note(String value) {
        this.note = value;
    }

    @Override
    public int realmGet$weekday() {
        return weekday;
    }

    @Override
    public void realmSet$weekday(int value) {
        this.weekday = value;
    }

    @Override
    public long realmGet$timeStart() {
        return timeStart;
    }

    @Override
    public void realmSet$timeStart(long value) {
        this.timeStart = value;
    }

    @Override
    public long realmGet$timeEnd() {
        return timeEnd;
    }

    @Override
    public void realmSet$timeEnd(long value) {
        this.timeEnd = value;
    }

    @Override
    public long realmGet$dateStart() {
        return dateStart;
    }

    @Override
    public void realmSet$dateStart(long value) {
        this.dateStart = value;
    }

    @Override
    public long realmGet$dateEnd() {
        return dateEnd;
    }

    @Override
    public void realmSet$dateEnd(long value) {
        this.dateEnd = value;
    }

    @Override
    public RealmList<DateObj> realmGet$skipDates() {
        return skipDates;
    }

    @Override
    public void realmSet$skipDates(RealmList<DateObj> value) {
        this.skipDates = value;
    }

    @Override
    public RealmList<DateObj> realmGet$dates() {
        return dates;
    }

    @Override
    public void realmSet$dates(RealmList<DateObj> value) {
        this.dates = value;
    }

    @Override
    public Subject realmGet$subject() {
        return subject;
    }

    @Override
    public void realmSet$subject(Subject value) {
        this.subject = value;
    }

    @Override
    public RealmList<Teacher> realmGet$teacher() {
        return teacher;
    }

    @Override
    public void realmSet$teacher(RealmList<Teacher> value) {
        this.teacher = value;
    }

    @Override
    public RealmList<Audience> realmGet$audience() {
        return audience;
    }

    @Override
    public void realmSet$audience(RealmList<Audience> value) {
        this.audience = value;
    }

    @Override
    public int realmGet$week() {
        return week;
    }

    @Override
    public void realmSet$week(int value) {
        this.week = value;
    }

    @Override
    public boolean realmGet$isPrivate() {
        return isPrivate;
    }

    @Override
    public void realmSet$isPrivate(boolean value) {
        this.isPrivate = value;
    }
}
