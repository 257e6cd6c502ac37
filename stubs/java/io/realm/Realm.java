package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stands in for Realm's io.realm.Realm (the served Realm needs a native library that can't load off
 * a device). Every instance works on one in-memory store shared by the whole process: a table of
 * objects per model class, read and written through the models' own fields. Objects read from it
 * are the stored ones, so changes to them show everywhere, and stay readable after close().
 */
public class Realm {

    /** The store; every read and write of it synchronizes on it. */
    static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();

    /** A write transaction holds this, so transactions of different threads run one at a time. */
    private static final ReentrantLock WRITE = new ReentrantLock();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** The store outlives its instances: objects read through this one stay usable. */
    public void close() {
    }

    public void beginTransaction() {
        WRITE.lock();
    }

    public void commitTransaction() {
        WRITE.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            commitTransaction();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores a copy of an unmanaged object and of what it links to; a primary key already stored
     * throws.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        // Nothing checks for a write transaction here, while Realm throws an IllegalStateException
        // when a copy is made outside one.
        return copy(object, false);
    }

    /**
     * Like copyToRealm, but an object whose primary key is stored overwrites every field of the
     * stored one; linked objects without a primary key are added.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    /** A detached copy of a stored object and of what it links to; the store no longer changes it. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (!object.managed) throw new IllegalArgumentException("Only managed objects can be copied from Realm");
        synchronized (TABLES) {
            return (E) detach(object, new IdentityHashMap<RealmObject, RealmObject>());
        }
    }

    public void deleteAll() {
        synchronized (TABLES) {
            for (List<RealmObject> table : TABLES.values()) {
                for (RealmObject object : table) {
                    object.managed = false;
                }
            }
            TABLES.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        if (update && !object.managed && primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        synchronized (TABLES) {
            return (E) copy(object, update, new IdentityHashMap<RealmObject, RealmObject>());
        }
    }

    @SuppressWarnings("unchecked")
    private static RealmObject copy(RealmObject object, boolean update, Map<RealmObject, RealmObject> copies) {
        if (object.managed) return object;
        if (copies.containsKey(object)) return copies.get(object);
        Class<? extends RealmObject> clazz = object.getClass();
        List<RealmObject> table = table(clazz);
        Field primaryKey = primaryKey(clazz);
        RealmObject stored = null;
        if (primaryKey != null) {
            Object key = read(object, primaryKey);
            for (RealmObject candidate : table) {
                if (Objects.equals(read(candidate, primaryKey), key)) stored = candidate;
            }
            if (stored != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        if (stored == null) {
            try {
                stored = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            stored.managed = true;
            table.add(stored);
        }
        copies.put(object, stored);
        for (Field field : fields(clazz)) {
            Object value = read(object, field);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, copies);
            } else if (field.getType() == RealmList.class) {
                // a stored object's list is never null
                RealmList<RealmObject> list = new RealmList<>();
                if (value != null) {
                    for (RealmObject item : (RealmList<RealmObject>) value) {
                        list.add(copy(item, update, copies));
                    }
                }
                value = list;
            }
            try {
                field.set(stored, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    private static RealmObject detach(RealmObject object, Map<RealmObject, RealmObject> copies) {
        if (copies.containsKey(object)) return copies.get(object);
        try {
            RealmObject copy = object.getClass().getDeclaredConstructor().newInstance();
            copies.put(object, copy);
            for (Field field : fields(object.getClass())) {
                Object value = read(object, field);
                if (value instanceof RealmList) {
                    RealmList<RealmObject> list = new RealmList<>();
                    for (RealmObject item : (RealmList<RealmObject>) value) list.add(detach(item, copies));
                    value = list;
                }
                field.set(copy, value instanceof RealmObject ? detach((RealmObject) value, copies) : value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    static void delete(RealmObject object) {
        synchronized (TABLES) {
            table(object.getClass()).remove(object);
            object.managed = false;
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    private static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of a model field by name, as queries and sorts name it. */
    static Object get(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) return read(object, field);
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }
}
