/*
 * Realm row for a member entry keyed by id. That id is separate from the userId it stores, so one
 * user can have several entries with different ids. The row links one File as its avatar and keeps
 * socialUrl, name, access and a group string. The plain accessors and the realmGet$/realmSet$
 * methods read and write the same fields. group has a setter but is read only through
 * realmGet$group.
 */
package com.dortebex.app.db.model;

import io.realm.GroupUsersRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupUsers extends RealmObject implements GroupUsersRealmProxyInterface {

    /**
     * Uniqueness applies to id only; nothing here stops two rows from having the same userId.
     */
    @PrimaryKey
    private String id;
    private String userId;
    private String socialUrl;
    private String name;
    /**
     * A single link to a File row, where ChatMessages holds avatars as a list; a File with a given
     * id is shared between the rows that link it.
     */
    private File avatar;
    /**
     * access is an unchecked string; this class enforces no set of values.
     */
    private String access;
    private String group;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    public String getName() {
        return name;
    }

    public File getAvatar() {
        return avatar;
    }

    public String getAccess() {
        return access;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSocialUrl(String socialUrl) {
        this.socialUrl = socialUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String value) {
        this.userId = value;
    }

    @Override
    public String realmGet$socialUrl() {
        return socialUrl;
    }

    @Override
    public void realmSet$socialUrl(String value) {
        this.socialUrl = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public File realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(File value) {
        this.avatar = value;
    }

    @Override
    public String realmGet$access() {
        return access;
    }

    @Override
    public void realmSet$access(String value) {
        this.access = value;
    }

    @Override
    public String realmGet$group() {
        return group;
    }

    @Override
    public void realmSet$group(String value) {
        this.group = value;
    }
}
