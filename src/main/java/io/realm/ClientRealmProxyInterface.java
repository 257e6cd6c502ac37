/*
 * Declares realmGet$/realmSet$ accessor pairs for the String fields id and token.
 */
package io.realm;

public interface ClientRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$token();
    public void realmSet$token(String value);
}
