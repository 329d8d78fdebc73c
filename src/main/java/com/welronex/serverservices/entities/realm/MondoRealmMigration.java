package com.welronex.serverservices.entities.realm;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Brings a store of an older schema version to the current one. The stand-in store keeps instances
 * of the current model classes, so rows of an older version already carry every current field
 * (new fields at their defaults) and nothing has to be moved.
 */
public class MondoRealmMigration implements RealmMigration {

    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
