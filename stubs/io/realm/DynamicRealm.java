// Stand-in for Realm's io.realm.DynamicRealm: the realm handed to a RealmMigration (the real library's native
// core does not load on the JVM; the in-memory store never needs a migration, so only the schema access of
// the app's migration is here).
package io.realm;

/**
 * A realm seen through its schema rather than through model classes.
 */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Realm realm) {
        schema = new RealmSchema(realm.data.tables.keySet());
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
