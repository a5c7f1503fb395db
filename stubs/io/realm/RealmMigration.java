// Stand-in for Realm's io.realm.RealmMigration: the schema upgrade step of a RealmConfiguration (the real
// library's native core does not load on the JVM; the in-memory store never holds an older schema, so it is
// never called).
package io.realm;

/**
 * Upgrades a realm written with an older schema version.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
