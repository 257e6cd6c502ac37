/*
 * Declares realmGet$/realmSet$ accessor pairs for a pooled message: String id, type, json,
 * collapseKey and cuid, and an int timeToLive.
 */
package io.realm;

public interface MessagesPoolRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * The json payload is kept whole as one String field.
     */
    public String realmGet$json();
    public void realmSet$json(String value);
    public int realmGet$timeToLive();
    public void realmSet$timeToLive(int value);
    public String realmGet$collapseKey();
    public void realmSet$collapseKey(String value);
    public String realmGet$cuid();
    public void realmSet$cuid(String value);
}
