// Stand-in for Realm's io.realm.Sort: the order of RealmQuery.sort (the real library's native core does not
// load on the JVM).
package io.realm;

/**
 * Sort order of a query's results.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
