package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's io.realm.RealmList: a model's list of linked objects. Copying the owner into
 * the store of {@link Realm} copies the unmanaged elements with it.
 */
public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
