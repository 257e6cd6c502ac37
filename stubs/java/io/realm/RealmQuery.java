/*
 * Field names and types are checked only when findAll or a sort reads a stored object, so over an
 * empty table a bad name passes. Realm instead throws IllegalArgumentException as the condition is
 * added.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Stands in for Realm's io.realm.RealmQuery over the in-memory store of {@link Realm}. Conditions
 * are ANDed; or() joins the conditions on either side of it and not() negates the next one. A field
 * name may be a link path ("parent.uid", "dates.date"): the condition holds when any value reached
 * through it does, so a null link or an empty list matches nothing. Results are a snapshot.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean or;
    private boolean not;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, final Object value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Object value) {
        return add(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> lessThan(String fieldName, final int value) {
        return add(fieldName, v -> v != null && ((Number) v).longValue() < value);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return add(fieldName, v -> v != null);
    }

    /**
     * An empty array matches nothing here, where Realm throws IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, final String[] values) {
        return add(fieldName, v -> {
            for (String value : values) {
                if (same(v, value)) return true;
            }
            return false;
        });
    }

    public RealmQuery<E> not() {
        not = true;
        return this;
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    /**
     * There is no thread or closed-instance check here, unlike Realm, which throws
     * IllegalStateException.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.TABLES) {
            for (RealmObject object : Realm.table(clazz)) {
                boolean matches = true;
                for (Predicate<Object> condition : conditions) {
                    matches &= condition.test(object);
                }
                if (matches) results.add(clazz.cast(object));
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return sorted(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sorted(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    private RealmQuery<E> add(final String fieldName, final Predicate<Object> test) {
        final boolean negated = not;
        Predicate<Object> condition = object -> values(object, fieldName.split("\\."), 0).stream().anyMatch(test) != negated;
        if (or) condition = conditions.remove(conditions.size() - 1).or(condition);
        conditions.add(condition);
        or = false;
        not = false;
        return this;
    }

    @SuppressWarnings("unchecked")
    private RealmResults<E> sorted(final String[] fieldNames, final Sort[] sortOrders) {
        RealmResults<E> results = findAll();
        Collections.sort(results, (a, b) -> {
            for (int i = 0; i < fieldNames.length; i++) {
                Comparable<Object> x = (Comparable<Object>) Realm.get(a, fieldNames[i]);
                Object y = Realm.get(b, fieldNames[i]);
                int result = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                if (result != 0) return sortOrders[i] == Sort.ASCENDING ? result : -result;
            }
            return 0;
        });
        return results;
    }

    /** Every value the path reaches from the object, stepping into each element of a list. */
    private static List<Object> values(Object object, String[] path, int step) {
        List<Object> values = new ArrayList<>();
        if (step == path.length) {
            values.add(object);
        } else if (object instanceof List) {
            for (Object element : (List<?>) object) {
                values.addAll(values(element, path, step));
            }
        } else if (object != null) {
            values.addAll(values(Realm.get(object, path[step]), path, step + 1));
        }
        return values;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }
}
