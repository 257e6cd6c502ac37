/*
 * Realm row for a journal entry: a group string, a subject name, an int date, and presence and
 * good kept as strings. The plain accessors and the proxy methods read and write the same fields.
 */
package com.dortebex.app.db.model;

import io.realm.GroupJournalRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GroupJournal extends RealmObject implements GroupJournalRealmProxyInterface {

    private String group;
    /**
     * The key is subjectName alone, not the group or the date, so Realm keeps at most one row per
     * subject name. An entry for the same subject in another group or on another date clashes with
     * the stored row or replaces it.
     */
    @PrimaryKey
    private String subjectName;
    private int date;
    /**
     * presence and good are free strings; nothing here checks their content.
     */
    private String presence;
    private String good;

    public String getGroup() {
        return group;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getDate() {
        return date;
    }

    public String getPresence() {
        return presence;
    }

    public String getGood() {
        return good;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public void setGood(String good) {
        this.good = good;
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
    public String realmGet$subjectName() {
        return subjectName;
    }

    @Override
    public void realmSet$subjectName(String value) {
        this.subjectName = value;
    }

    @Override
    public int realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(int value) {
        this.date = value;
    }

    @Override
    public String realmGet$presence() {
        return presence;
    }

    @Override
    public void realmSet$presence(String value) {
        this.presence = value;
    }

    @Override
    public String realmGet$good() {
        return good;
    }

    @Override
    public void realmSet$good(String value) {
        this.good = value;
    }
}
