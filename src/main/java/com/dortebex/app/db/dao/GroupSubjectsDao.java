/*
 * Keeps an editable list of group subjects in Realm, built from Subject names. Rows copied from
 * subjects are flagged parsed, so clearParsed can drop them before updateSubjectList rebuilds the
 * list. Deleting only flags a row removed, which hides it from getAllNotRemoved. These methods
 * leave the realm open.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.GroupSubjects;
import com.dortebex.app.db.model.Subject;
import com.dortebex.app.util.DbUtil;

import io.realm.RealmResults;
import io.realm.Sort;

public class GroupSubjectsDao extends BaseDAO {

    public static GroupSubjectsDao getInstance() {
        return new GroupSubjectsDao();
    }

    /**
     * Rows marked removed are left out; the results are live, so the realm stays open.
     */
    public RealmResults getAllNotRemoved() {
        return realm.where(GroupSubjects.class)
                .equalTo("isRemoved", false)
                .findAllSorted("subjectName", Sort.ASCENDING);
    }

    /**
     * Also drops rows copied from subjects that were later edited or flagged removed, since only
     * the parsed flag is checked.
     */
    public void clearParsed() {
        realm.beginTransaction();
        realm.where(GroupSubjects.class).equalTo("isParsed", true).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Each call adds a new row with a fresh uid for every subject, so repeating it without
     * clearParsed adds the names again. Each row is written in its own transaction.
     */
    public void updateSubjectList() {
        RealmResults<Subject> subjects = realm.where(Subject.class).findAllSorted("name");

        for (Subject subject : subjects) {
            GroupSubjects groupSubjects = new GroupSubjects();
            groupSubjects.setId(DbUtil.getNewUid());
            groupSubjects.setParsed(true);
            groupSubjects.setRemoved(false);
            groupSubjects.setSubjectName(subject.getName());

            realm.beginTransaction();
            realm.copyToRealm(groupSubjects);
            realm.commitTransaction();
        }
    }

    /**
     * Flags the row removed rather than deleting it.
     */
    public void deleteById(String id) {
        GroupSubjects groupSubjects = realm.where(GroupSubjects.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        groupSubjects.setRemoved(true);
        realm.copyToRealmOrUpdate(groupSubjects);
        realm.commitTransaction();
    }

    public void editById(String id, String newSubjectName) {
        GroupSubjects groupSubjects = realm.where(GroupSubjects.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        groupSubjects.setSubjectName(newSubjectName);
        realm.copyToRealmOrUpdate(groupSubjects);
        realm.commitTransaction();
    }



}
