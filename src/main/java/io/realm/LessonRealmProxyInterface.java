/*
 * Declares realmGet$/realmSet$ accessor pairs for a lesson: String id, type, subgroups and note,
 * int weekday and week, and a boolean isPrivate. It also holds long start and end times and dates,
 * and links to Subject, Teacher, Audience and DateObj objects.
 */
package io.realm;

import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Subject;
import com.dortebex.app.db.model.Teacher;

public interface LessonRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$subgroups();
    public void realmSet$subgroups(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public int realmGet$weekday();
    public void realmSet$weekday(int value);
    /**
     * timeStart, timeEnd, dateStart and dateEnd are all longs, unlike the int date fields of
     * GroupJournal and Promo.
     */
    public long realmGet$timeStart();
    public void realmSet$timeStart(long value);
    public long realmGet$timeEnd();
    public void realmSet$timeEnd(long value);
    public long realmGet$dateStart();
    public void realmSet$dateStart(long value);
    public long realmGet$dateEnd();
    public void realmSet$dateEnd(long value);
    /**
     * skipDates and dates are two separate to-many lists of DateObj wrappers, each holding one
     * long value.
     */
    public RealmList<DateObj> realmGet$skipDates();
    public void realmSet$skipDates(RealmList<DateObj> value);
    public RealmList<DateObj> realmGet$dates();
    public void realmSet$dates(RealmList<DateObj> value);
    /**
     * subject is a single to-one link. teacher and audience below are RealmLists, so one lesson
     * can link to several of each.
     */
    public Subject realmGet$subject();
    public void realmSet$subject(Subject value);
    public RealmList<Teacher> realmGet$teacher();
    public void realmSet$teacher(RealmList<Teacher> value);
    public RealmList<Audience> realmGet$audience();
    public void realmSet$audience(RealmList<Audience> value);
    public int realmGet$week();
    public void realmSet$week(int value);
    public boolean realmGet$isPrivate();
    public void realmSet$isPrivate(boolean value);
}
