/*
 * Realm row with an id key, a subject name and two flags, isRemoved and isParsed. The flags are
 * set through setRemoved and setParsed and have no plain getters, so they are read only through
 * realmGet$isRemoved and realmGet$isParsed. subjectName is the only field with a plain getter.
 */
package com.dortebex.app.db.model;

import io.realm.GroupSubjectsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupSubjects extends RealmObject implements GroupSubjectsRealmProxyInterface {

    /**
     * One row per id; a second row with an id that is already stored clashes with it or replaces
     * it.
     */
    @PrimaryKey
    private String id;
    private String subjectName;
    private boolean isRemoved;
    private boolean isParsed;

    public String getSubjectName() {
        return subjectName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public void setParsed(boolean isParsed) {
        this.isParsed = isParsed;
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
    public String realmGet$subjectName() {
        return subjectName;
    }

    @Override
    public void realmSet$subjectName(String value) {
        this.subjectName = value;
    }

    @Override
    public boolean realmGet$isRemoved() {
        return isRemoved;
    }

    @Override
    public void realmSet$isRemoved(boolean value) {
        this.isRemoved = value;
    }

    @Override
    public boolean realmGet$isParsed() {
        return isParsed;
    }

    @Override
    public void realmSet$isParsed(boolean value) {
        this.isParsed = value;
    }
}
