/*
 * Realm-stored subject with an id and a name. The plain setters and the realmGet$/realmSet$
 * methods that SubjectRealmProxyInterface requires read and write the same two fields. Only the
 * name has a plain getter.
 */
package com.dortebex.app.db.model;

import io.realm.RealmObject;
import io.realm.SubjectRealmProxyInterface;

public class Subject extends RealmObject implements SubjectRealmProxyInterface {

    private String id;
    private String name;

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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
}
