/*
 * Declares realmGet$/realmSet$ accessor pairs for the String fields id and name.
 */
package io.realm;

public interface AudienceRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
