package io.realm;

import java.util.Date;

/**
 * Stands in for Realm's io.realm.DynamicRealmObject, an object of a {@link DynamicRealm} read and
 * written by field name. The in-memory store never migrates, so there is no implementation: only
 * the members a migration calls.
 */
public abstract class DynamicRealmObject extends RealmObject {

    public abstract boolean isValid();

    public abstract boolean hasField(String fieldName);

    public abstract String getString(String fieldName);

    public abstract int getInt(String fieldName);

    public abstract Date getDate(String fieldName);

    public abstract void setString(String fieldName, String value);

    public abstract void setInt(String fieldName, int value);

    public abstract void setLong(String fieldName, long value);

    public abstract void setBoolean(String fieldName, boolean value);

    public abstract void setObject(String fieldName, DynamicRealmObject value);
}
