package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's io.realm.RealmResults: the objects a query found in the in-memory store of
 * {@link Realm}, as they were when it ran.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    /** Removes these objects from the store and empties the results. */
    public void deleteAllFromRealm() {
        // Needs no write transaction, unlike Realm, which throws IllegalStateException outside
        // one.
        for (E object : this) {
            Realm.delete(object);
        }
        clear();
    }
}
