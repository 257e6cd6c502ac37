/*
 * Realm row for one chat message, keyed by id. It links to its Chat through parent and to File
 * rows for the sender avatar and attachments, and it keeps sender, text, status and time as plain
 * values. The plain accessors and the realmGet$/realmSet$ proxy methods read and write the same
 * fields.
 */
package com.dortebex.app.db.model;

import io.realm.ChatMessagesRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ChatMessages extends RealmObject implements ChatMessagesRealmProxyInterface {

    /**
     * Only one message per id is stored; saving a message whose id already exists clashes with the
     * stored one or replaces it.
     */
    @PrimaryKey
    private String id;
    /**
     * This is a Realm link, not an embedded copy: the message points at the stored Chat row, so
     * changes to that chat show through getParent.
     */
    private Chat parent;
    private String userName;
    private String userId;
    /**
     * The group is a plain string rather than a link to a Group row.
     */
    private String group;
    private String text;
    /**
     * status and time are bare ints; this class gives them no meaning or range.
     */
    private int status;
    private int time;
    /**
     * Both lists hold links to File rows. Because File is keyed by id, one stored File can appear
     * in several messages.
     */
    private RealmList<File> userAvatar;
    private RealmList<File> attachments;

    public String getId() {
        return id;
    }

    public Chat getParent() {
        return parent;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroup() {
        return group;
    }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public RealmList<File> getUserAvatar() {
        return userAvatar;
    }

    public RealmList<File> getAttachments() {
        return attachments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent(Chat parent) {
        this.parent = parent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Assigning a list replaces the whole list rather than merging it into the current one.
     */
    public void setUserAvatar(RealmList<File> userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setAttachments(RealmList<File> attachments) {
        this.attachments = attachments;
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
    public Chat realmGet$parent() {
        return parent;
    }

    @Override
    public void realmSet$parent(Chat value) {
        this.parent = value;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$userName(String value) {
        this.userName = value;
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
    public String realmGet$group() {
        return group;
    }

    @Override
    public void realmSet$group(String value) {
        this.group = value;
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$text(String value) {
        this.text = value;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int value) {
        this.status = value;
    }

    @Override
    public int realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(int value) {
        this.time = value;
    }

    /**
     * The list proxy methods hand out and take the same RealmList references as the plain
     * accessors.
     */
    @Override
    public RealmList<File> realmGet$userAvatar() {
        return userAvatar;
    }

    @Override
    public void realmSet$userAvatar(RealmList<File> value) {
        this.userAvatar = value;
    }

    @Override
    public RealmList<File> realmGet$attachments() {
        return attachments;
    }

    @Override
    public void realmSet$attachments(RealmList<File> value) {
        this.attachments = value;
    }
}
