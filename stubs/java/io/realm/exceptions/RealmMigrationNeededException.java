// Stand-in for Realm's RealmMigrationNeededException (io.realm is not served here): thrown when a
// store of another schema version is opened without a migration.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String message) {
        super(path + ": " + message);
    }
}
