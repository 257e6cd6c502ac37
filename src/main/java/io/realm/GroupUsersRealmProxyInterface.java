package io.realm;

import com.dortebex.app.db.model.File;

/**
 * Declares realmGet$/realmSet$ accessor pairs for a group member: String id, userId, socialUrl,
 * name, access and group, and a File avatar.
 */
public interface GroupUsersRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$socialUrl();
    public void realmSet$socialUrl(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * avatar is a single to-one File link, whereas ChatMessages keeps userAvatar as a File list.
     */
    public File realmGet$avatar();
    public void realmSet$avatar(File value);
    public String realmGet$access();
    public void realmSet$access(String value);
    /**
     * group is a plain String here, not a link to a Group object.
     */
    public String realmGet$group();
    public void realmSet$group(String value);
}
