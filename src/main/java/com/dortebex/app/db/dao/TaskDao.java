package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Task;
import com.dortebex.app.ui.task.TaskSortDialog;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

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
            // Inserts only. The Realm stays open for the caller to close.
            realm.copyToRealm(task);
        }
        realm.commitTransaction();
    }

    /**
     * The tasks chosen in TaskSortDialog: all, private or public ones, oldest first by the date
     * added or by the end date.
     */
    public RealmResults<Task> getTasks(int orderId, int selector) {
        RealmQuery<Task> query = realm.where(Task.class);
        if (selector != TaskSortDialog.MESSAGE_SELECT_ALL) {
            // Any selector other than the public one keeps only private tasks.
            query.equalTo("isPublic", selector == TaskSortDialog.MESSAGE_SELECT_PUBLIC);
        }
        // Any orderId other than DATE_SORT_BY_END sorts by dateAdd. The results are live, so the
        // Realm must stay open while they are read.
        return query.findAllSorted(orderId == TaskSortDialog.DATE_SORT_BY_END ? "dateEnd" : "dateAdd");
    }

    public void updateComplete(Task task, boolean complete) {
        realm.beginTransaction();
        // A stored task can only be changed inside a write transaction. The Realm is closed
        // afterwards.
        task.setComplete(complete);
        realm.commitTransaction();
        closeRealm();
    }
}
