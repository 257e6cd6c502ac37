package io.realm;

/**
 * Stands in for Realm's io.realm.RealmSchema, the classes of a {@link DynamicRealm}. The in-memory
 * store never migrates, so there is no implementation: only the members a migration calls.
 */
public abstract class RealmSchema {

    public abstract RealmObjectSchema get(String className);

    public abstract RealmObjectSchema create(String className);

    public abstract boolean contains(String className);

    public abstract void remove(String className);

    public abstract RealmObjectSchema rename(String oldClassName, String newClassName);
}
