/*
 * Realm-stored user profile with id as its primary key, strings for name, avatar, group, email and
 * server user id, and an official flag. The plain accessors and the realmGet$/realmSet$ methods of
 * UserProfileRealmProxyInterface share the same seven fields. MainActivity reads the current
 * profile to decide whether the user counts as signed in, whether to ask for a name, and which
 * group to pass to login.
 */
package com.dortebex.app.db.model;

import io.realm.RealmObject;
import io.realm.UserProfileRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class UserProfile extends RealmObject implements UserProfileRealmProxyInterface {

    /**
     * Realm's primary key, so no two stored profiles may share an id; it has a plain setter but is
     * read only through realmGet$id.
     */
    @PrimaryKey
    private String id;
    /**
     * For a signed-in user, MainActivity.showStartDialog treats an empty or null name as the cue
     * to show NameSetterDialog at start.
     */
    private String name;
    private String avatar;
    /**
     * MainActivity passes this value to LoginActivity as the selected group id when an intent asks
     * it to show login.
     */
    private String group;
    private String email;
    /**
     * MainActivity.isSignedIn counts the user as signed in only when this is non-empty; null or an
     * empty string means signed out.
     */
    private String serverUserId;
    private boolean isOfficial;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getGroup() {
        return group;
    }

    public String getEmail() {
        return email;
    }

    public String getServerUserId() {
        return serverUserId;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setServerUserId(String serverUserId) {
        this.serverUserId = serverUserId;
    }

    public void setOfficial(boolean isOfficial) {
        this.isOfficial = isOfficial;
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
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
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String value) {
        this.email = value;
    }

    @Override
    public String realmGet$serverUserId() {
        return serverUserId;
    }

    @Override
    public void realmSet$serverUserId(String value) {
        this.serverUserId = value;
    }

    @Override
    public boolean realmGet$isOfficial() {
        return isOfficial;
    }

    @Override
    public void realmSet$isOfficial(boolean value) {
        this.isOfficial = value;
    }
}
