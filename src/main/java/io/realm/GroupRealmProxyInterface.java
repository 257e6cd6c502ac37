/*
 * Declares realmGet$/realmSet$ accessor pairs for String id and name, plus a to-one link to a
 * Faculty object.
 */
package io.realm;

import com.dortebex.app.db.model.Faculty;

public interface GroupRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Faculty realmGet$faculty();
    public void realmSet$faculty(Faculty value);
}
