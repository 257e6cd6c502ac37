/*
 * Wraps one long so dates can sit in a RealmList; Lesson compares it with the day key from
 * TimeUtil.convertDateToLong when it checks skipDates.
 */
package com.dortebex.app.db.model;

import io.realm.DateObjRealmProxyInterface;
import io.realm.RealmObject;

public class DateObj extends RealmObject implements DateObjRealmProxyInterface {

    private long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(long value) {
        this.date = value;
    }
}
