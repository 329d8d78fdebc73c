// Stand-in for Realm's RealmConfiguration (io.realm is not served here): names the store (a file
// name in the directory Realm.init was given), its schema version and what to do when a store of
// another version is opened.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String mPath;
    private final long mSchemaVersion;
    private final RealmMigration mMigration;
    private final boolean mDeleteRealmIfMigrationNeeded;

    private RealmConfiguration(Builder builder) {
        mPath = new File(Realm.sDirectory, builder.mName).getPath();
        mSchemaVersion = builder.mSchemaVersion;
        mMigration = builder.mMigration;
        mDeleteRealmIfMigrationNeeded = builder.mDeleteRealmIfMigrationNeeded;
    }

    String getPath() {
        return mPath;
    }

    long getSchemaVersion() {
        return mSchemaVersion;
    }

    RealmMigration getMigration() {
        return mMigration;
    }

    boolean shouldDeleteRealmIfMigrationNeeded() {
        return mDeleteRealmIfMigrationNeeded;
    }

    public static class Builder {

        private String mName = "default.realm";
        private long mSchemaVersion;
        private RealmMigration mMigration;
        private boolean mDeleteRealmIfMigrationNeeded;

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            mSchemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            mMigration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            mDeleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
