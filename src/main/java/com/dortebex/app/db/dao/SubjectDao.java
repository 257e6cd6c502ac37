/*
 * Queries stored subjects by name, or lists every distinct subject name in alphabetical order.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Subject;
import com.dortebex.app.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectDao extends BaseDAO {

    public static SubjectDao getInstance() {
        return new SubjectDao();
    }

    /**
     * Returns null when no subject has this name.
     */
    public Subject getByName(String name) {
        // Unlike getSubjectNames, this does not close the Realm.
        return realm.where(Subject.class).equalTo("name", name).findFirst();
    }

    public ArrayList<String> getSubjectNames() {
        // Sorted by name so that the returned list comes out alphabetical.
        List<Subject> subjectList = realm.where(Subject.class).findAllSorted("name");
        ArrayList<String> subjects = new ArrayList<>();
        for (Subject subject : subjectList) subjects.add(subject.getName());
        // The Realm is closed here, so this DAO instance cannot be used again; the names are
        // already copied into plain strings.
        closeRealm();
        return ListUtil.removeDuplicates(subjects);
    }
}
