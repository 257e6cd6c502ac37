/*
 * Declares realmGet$/realmSet$ accessor pairs for String id and name, plus a to-one link to a
 * University object.
 */
package io.realm;

import com.dortebex.app.db.model.University;

public interface FacultyRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public University realmGet$university();
    public void realmSet$university(University value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
