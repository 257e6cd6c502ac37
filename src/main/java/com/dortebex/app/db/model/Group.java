/*
 * Realm row for a group with an id, a name and a link to its Faculty. name can be set but has no
 * plain getter, so it is read only through realmGet$name.
 */
package com.dortebex.app.db.model;

import io.realm.GroupRealmProxyInterface;
import io.realm.RealmObject;

public class Group extends RealmObject implements GroupRealmProxyInterface {

    private String id;
    private String name;
    /**
     * getFaculty().getUniversity() reaches the group's University through two links.
     */
    private Faculty faculty;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaculty(Faculty faculty) {
        this.faculty = faculty;
    }

    public Faculty getFaculty() {
        return faculty;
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
    public Faculty realmGet$faculty() {
        return faculty;
    }

    @Override
    public void realmSet$faculty(Faculty value) {
        this.faculty = value;
    }
}
