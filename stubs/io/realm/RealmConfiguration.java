// Stand-in for Realm's io.realm.RealmConfiguration: the schema version and migration given to
// Realm.setDefaultConfiguration (the real library's native core does not load on the JVM; the in-memory
// store starts empty, so the migration never runs).
package io.realm;

/**
 * Settings of the default realm, kept as given.
 */
public class RealmConfiguration {
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    /**
     * Collects the settings; build makes the configuration.
     */
    public static class Builder {
        private long schemaVersion;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
