/*
 * Realm row for a file, keyed by id, holding its url and name. ChatMessages keeps File rows in its
 * avatar and attachment lists, and GroupUsers links one as an avatar.
 */
package com.dortebex.app.db.model;

import io.realm.FileRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class File extends RealmObject implements FileRealmProxyInterface {

    /**
     * Realm keeps one File per id, which lets the same file be referenced from several rows.
     */
    @PrimaryKey
    private String id;
    private String url;
    private String name;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The proxy overrides read and write the same fields as the plain accessors.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }
}
