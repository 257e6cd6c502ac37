/*
 * Realm-stored university with an id, a name and an abbreviation. Only the id has a plain getter.
 * The name and abbreviation are written through plain setters but read only through the realmGet$
 * accessors that UniversityRealmProxyInterface requires. Those accessors share the same three
 * fields as the setters.
 */
package com.dortebex.app.db.model;

import io.realm.RealmObject;
import io.realm.UniversityRealmProxyInterface;

public class University extends RealmObject implements UniversityRealmProxyInterface {

    private String id;
    private String name;
    private String abbr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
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
    public String realmGet$abbr() {
        return abbr;
    }

    @Override
    public void realmSet$abbr(String value) {
        this.abbr = value;
    }
}
