/*
 * Realm row for a faculty with an id, a name and a link to its University. Group links to a
 * Faculty, which gives a Group to Faculty to University chain. Only university has a plain getter;
 * id and name are read only through realmGet$.
 */
package com.dortebex.app.db.model;

import io.realm.FacultyRealmProxyInterface;
import io.realm.RealmObject;

public class Faculty extends RealmObject implements FacultyRealmProxyInterface {

    private String id;
    /**
     * A link, so the University row is shared rather than copied.
     */
    private University university;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setUniversity(University university) {
        this.university = university;
    }

    public University getUniversity() {
        return university;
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
    public University realmGet$university() {
        return university;
    }

    @Override
    public void realmSet$university(University value) {
        this.university = value;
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
