/*
 * Declares realmGet$/realmSet$ accessor pairs for the String fields id, url and name.
 */
package io.realm;

public interface FileRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
