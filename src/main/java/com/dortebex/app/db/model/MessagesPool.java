/*
 * Realm row for a stored message, keyed by id, whose body is kept as raw JSON text in json
 * together with a type, a cuid, a timeToLive and a collapseKey. Only type, json and cuid have
 * plain getters; timeToLive and collapseKey are written through setters and read back only through
 * realmGet$.
 */
package com.dortebex.app.db.model;

import io.realm.MessagesPoolRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MessagesPool extends RealmObject implements MessagesPoolRealmProxyInterface {

    /**
     * One row per id; storing another row with the same id clashes with the stored one or replaces
     * it.
     */
    @PrimaryKey
    private String id;
    private String type;
    /**
     * Kept as an unparsed string; nothing here checks that it is valid JSON.
     */
    private String json;
    /**
     * A bare int; no unit or range is applied here.
     */
    private int timeToLive;
    private String collapseKey;
    private String cuid;

    public void setJson(String json) {
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getCuid() {
        return cuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimeToLive(int timeToLive) {
        this.timeToLive = timeToLive;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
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
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        this.type = value;
    }

    @Override
    public String realmGet$json() {
        return json;
    }

    @Override
    public void realmSet$json(String value) {
        this.json = value;
    }

    @Override
    public int realmGet$timeToLive() {
        return timeToLive;
    }

    @Override
    public void realmSet$timeToLive(int value) {
        this.timeToLive = value;
    }

    @Override
    public String realmGet$collapseKey() {
        return collapseKey;
    }

    @Override
    public void realmSet$collapseKey(String value) {
        this.collapseKey = value;
    }

    @Override
    public String realmGet$cuid() {
        return cuid;
    }

    @Override
    public void realmSet$cuid(String value) {
        this.cuid = value;
    }
}
