/*
 * Declares realmGet$/realmSet$ accessor pairs for a user profile: String id, name, avatar, group,
 * email and serverUserId, and a boolean isOfficial.
 */
package io.realm;

public interface UserProfileRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    /**
     * group is a plain String here, while Student links a Group object.
     */
    public String realmGet$group();
    public void realmSet$group(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$serverUserId();
    public void realmSet$serverUserId(String value);
    public boolean realmGet$isOfficial();
    public void realmSet$isOfficial(boolean value);
}
