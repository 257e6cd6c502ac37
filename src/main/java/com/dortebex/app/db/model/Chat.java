/*
 * Realm row for one chat, keyed by uid. The plain accessors and the realmGet$/realmSet$ proxy
 * methods read and write the same seven fields, and ChatMessages links to a Chat through its
 * parent field. groupId has a setter but no plain getter, so it is read only through
 * realmGet$groupId.
 */
package com.dortebex.app.db.model;

import io.realm.ChatRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Chat extends RealmObject implements ChatRealmProxyInterface {

    /**
     * Realm keeps at most one Chat per uid. Writing a second row whose uid is already stored
     * either clashes with the first or replaces it, depending on the insert call used.
     */
    @PrimaryKey
    private String uid;
    private String name;
    private int lastmessage;
    private boolean unread;
    /**
     * Kept only as a string id, not as a link to a Group row.
     */
    private String groupId;
    private String type;
    private String chatAvatarUrl;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getLastmessage() {
        return lastmessage;
    }

    public boolean isUnread() {
        return unread;
    }

    public String getType() {
        return type;
    }

    public String getChatAvatarUrl() {
        return chatAvatarUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastmessage(int lastmessage) {
        this.lastmessage = lastmessage;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChatAvatarUrl(String chatAvatarUrl) {
        this.chatAvatarUrl = chatAvatarUrl;
    }

    /**
     * These overrides are what the Realm proxy interface calls; each returns or assigns its field
     * directly, matching the plain accessors above.
     */
    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$uid(String value) {
        this.uid = value;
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
    public int realmGet$lastmessage() {
        return lastmessage;
    }

    @Override
    public void realmSet$lastmessage(int value) {
        this.lastmessage = value;
    }

    @Override
    public boolean realmGet$unread() {
        return unread;
    }

    @Override
    public void realmSet$unread(boolean value) {
        this.unread = value;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(String value) {
        this.groupId = value;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public String realmGet$chatAvatarUrl() {
        return chatAvatarUrl;
    }

    @Override
    public void realmSet$chatAvatarUrl(String value) {
        this.chatAvatarUrl = value;
    }
}
