package io.realm;

/**
 * Stands in for Realm's io.realm.RealmMigration, which upgrades a stored database from an older
 * schema version. The in-memory store of {@link Realm} starts empty at the current schema, so it
 * never calls one.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
