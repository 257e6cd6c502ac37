package io.realm;

/**
 * Stands in for Realm's io.realm.FieldAttribute, the attributes a migration gives a new field.
 */
public enum FieldAttribute {
    INDEXED,
    REQUIRED
}
