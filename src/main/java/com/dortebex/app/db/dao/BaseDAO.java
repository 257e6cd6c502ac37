package com.dortebex.app.db.dao;

import com.dortebex.app.util.DbUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Holds the Realm a DAO works on; the no-argument form opens the default one.
 */
public class BaseDAO {

    /**
     * Each DAO holds its own Realm; after closeRealm the DAO can't be used.
     */
    protected Realm realm;

    public BaseDAO() {
        // Every instance opens a Realm, which must be closed.
        this(DbUtil.getRealm());
    }

    public BaseDAO(Realm realm) {
        this.realm = realm;
    }

    public void closeRealm() {
        realm.close();
    }

    public <T extends RealmObject> RealmResults<T> getAll(Class<T> clazz) {
        return realm.where(clazz).findAll();
    }

    /**
     * Returns null when no object has this id.
     */
    public <T extends RealmObject> T get(String id, Class<T> clazz) {
        return realm.where(clazz).equalTo("id", id).findFirst();
    }

    public <T extends RealmObject> void deleteById(Class<T> clazz, String id) {
        realm.beginTransaction();
        // With no match nothing is deleted, but the transaction still commits.
        realm.where(clazz).equalTo("id", id).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    public <T extends RealmObject> void deleteAll(Class<T> clazz) {
        realm.beginTransaction();
        realm.where(clazz).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * Saves the object over the stored one with its primary key, in its own transaction, then
     * closes the Realm.
     */
    public void update(RealmObject object) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(object);
        realm.commitTransaction();
        // Closes the Realm, so the DAO can't be used after update.
        closeRealm();
    }
}
