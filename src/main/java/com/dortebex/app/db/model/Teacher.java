/*
 * Realm-stored teacher that holds only a name, read and written through its getter and setter.
 */
package com.dortebex.app.db.model;

import io.realm.RealmObject;

public class Teacher extends RealmObject {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
