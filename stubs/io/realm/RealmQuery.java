// Stand-in for Realm's io.realm.RealmQuery: a query over the in-memory store of io.realm.Realm (the real
// library's native core does not load on the JVM).
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions on fields read by reflection (field names are the query strings). Conditions chain with
 * AND, and or() starts a new group, so a.b.or().c.d means (a AND b) OR (c AND d). The sort is stable and
 * the limit applies after it.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> modelClass;
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
        groups.add(new ArrayList<>());
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        groups.get(groups.size() - 1).add(row -> test.test(Realm.read(row, field)));
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> Objects.equals(v, value));
    }

    /**
     * Dates from one to the other, both included.
     */
    public RealmQuery<E> between(String field, Date from, Date to) {
        return where(field, v -> v != null && !((Date) v).before(from) && !((Date) v).after(to));
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String field, Sort order) {
        sortField = field;
        sortOrder = order;
        return this;
    }

    /**
     * The largest value of the field among the matching rows, or null when none has one.
     */
    public Number max(String field) {
        Object max = null;
        for (E row : matching()) {
            Object value = Realm.read(row, field);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        return (Number) max;
    }

    public E findFirst() {
        List<E> rows = rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, rows());
    }

    private List<E> matching() {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : realm.data.rows(modelClass)) {
            for (List<Predicate<Object>> group : groups) {
                if (group.stream().allMatch(condition -> condition.test(row))) {
                    rows.add(modelClass.cast(row));
                    break;
                }
            }
        }
        return rows;
    }

    private List<E> rows() {
        List<E> rows = matching();
        if (sortField != null) {
            Comparator<E> order = (a, b) -> compare(Realm.read(a, sortField), Realm.read(b, sortField));
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        return rows;
    }

    /**
     * Compares two values of one field; null comes first.
     */
    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
