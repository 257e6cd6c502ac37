/*
 * Wraps a single long date in an accessor pair; Lesson keeps lists of these.
 */
package io.realm;

public interface DateObjRealmProxyInterface {
    public long realmGet$date();
    public void realmSet$date(long value);
}
