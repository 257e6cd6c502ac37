package io.realm;

/**
 * Stands in for Realm's io.realm.DynamicRealm, the by-name view of a stored database that a
 * {@link RealmMigration} works on. The in-memory store never migrates, so there is no
 * implementation: only the members a migration calls.
 */
public abstract class DynamicRealm {

    public abstract RealmSchema getSchema();

    public abstract RealmQuery<DynamicRealmObject> where(String className);

    public abstract DynamicRealmObject createObject(String className);
}
