package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Group;

public class GroupDao extends BaseDAO {

    public static GroupDao getInstance() {
        return new GroupDao();
    }

    /**
     * Stores the group with its faculty and university.
     */
    public void save(Group group) {
        realm.beginTransaction();
        // Inserts only: unlike update(), it never replaces a stored object. The Realm stays open.
        realm.copyToRealm(group);
        realm.commitTransaction();
    }
}
