// Stand-in for Realm's io.realm.RealmResults: the rows a query found in the in-memory store of io.realm.Realm
// (the real library's native core does not load on the JVM).
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A read-only list of the stored rows that matched when findAll ran. An index out of range throws
 * ArrayIndexOutOfBoundsException, as the real results do.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        if (location < 0 || location >= rows.size()) {
            throw new ArrayIndexOutOfBoundsException("Index " + location + " out of range, size " + rows.size());
        }
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Removes these rows from the store, after which the results are empty. True when there were any.
     */
    public boolean deleteAllFromRealm() {
        realm.data.checkInTransaction();
        for (E row : rows) {
            realm.data.remove(row);
        }
        boolean deleted = !rows.isEmpty();
        rows.clear();
        return deleted;
    }
}
