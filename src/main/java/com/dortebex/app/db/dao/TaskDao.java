package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Task;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TaskDao extends BaseDAO {

    public static TaskDao getInstance() {
        return new TaskDao();
    }

    public void clearAll() {
        realm.beginTransaction();
        realm.where(Task.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        closeRealm();
    }

    /**
     * Stores the tasks with their images in one transaction.
     */
    public void save(RealmList<RealmObject> tasks) {
        realm.beginTransaction();
        for (RealmObject task : tasks) {
            realm.copyToRealm(task);
        }
        realm.commitTransaction();
    }
}
