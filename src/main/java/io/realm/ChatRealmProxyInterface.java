/*
 * Declares realmGet$/realmSet$ accessor pairs for a chat: String uid, name, groupId, type and
 * avatar URL, an int lastmessage and a boolean unread flag.
 */
package io.realm;

public interface ChatRealmProxyInterface {
    public String realmGet$uid();
    public void realmSet$uid(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$lastmessage();
    public void realmSet$lastmessage(int value);
    public boolean realmGet$unread();
    public void realmSet$unread(boolean value);
    /**
     * groupId is a plain String, not a link to a Group object.
     */
    public String realmGet$groupId();
    public void realmSet$groupId(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$chatAvatarUrl();
    public void realmSet$chatAvatarUrl(String value);
}
