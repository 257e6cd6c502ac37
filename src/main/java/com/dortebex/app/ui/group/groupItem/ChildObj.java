/*
 * Holds one group member entry: two ids, a display name, two URLs and an access string. Only name
 * and access can change after construction; the other fields stay as the constructor set them.
 */
package com.dortebex.app.ui.group.groupItem;

public class ChildObj {

    private String id;
    private String userId;
    private String name;
    private String socialUrl;
    private String avatarUrl;
    private String access;

    /**
     * Values are stored as given, and none is checked for null.
     */
    public ChildObj(String id, String userId, String name, String socialUrl, String avatarUrl, String access) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.socialUrl = socialUrl;
        this.avatarUrl = avatarUrl;
        this.access = access;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }
}
