package io.realm;

/**
 * Stands in for Realm's io.realm.RealmObject, the base of every model kept in the in-memory store
 * of {@link Realm}. An object is managed once it is the stored one.
 */
public abstract class RealmObject {

    boolean managed;

    /**
     * This needs no write transaction here, unlike Realm, which throws outside one.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
