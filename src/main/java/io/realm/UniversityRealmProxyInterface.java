/*
 * Declares realmGet$/realmSet$ accessor pairs for the String fields id, name and abbr.
 */
package io.realm;

public interface UniversityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$abbr();
    public void realmSet$abbr(String value);
}
