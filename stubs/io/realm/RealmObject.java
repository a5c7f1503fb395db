// Stand-in for Realm's io.realm.RealmObject: the base class of the models kept by the in-memory store in
// io.realm.Realm (the real library's native core does not load on the JVM).
package io.realm;

/**
 * A stored object knows its store, so it can remove itself.
 */
public abstract class RealmObject {
    /**
     * The store that holds this object as a row, or null while it is not stored.
     */
    transient Realm.Store store;

    /**
     * Removes this object from its store. Like every write it needs an open transaction.
     */
    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a Realm.");
        }
        store.checkInTransaction();
        store.remove(this);
    }
}
