// Stand-in for Realm's RealmMigration (io.realm is not served here): called when a store kept at
// an older schema version is opened with a configuration that names a migration.
package io.realm;

public interface RealmMigration {

    void migrate(Realm realm, long oldVersion, long newVersion);
}
