// Stand-in for Realm's Realm (io.realm is not served here and its core is native Android code): an
// in-process object store per configuration file. Objects made by createObject or found by a query
// are the stored (managed) objects themselves, as Realm's live objects are; objects made with `new`
// stay unmanaged and never change the store. Creating and deleting need a write transaction, which
// holds the store's write lock; queries take the same lock, so they see only committed rows.
package io.realm;

import android.content.Context;

import io.realm.exceptions.RealmMigrationNeededException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();

    static File sDirectory;

    private final Store mStore;

    private Realm(Store store) {
        mStore = store;
    }

    public static void init(Context context) {
        sDirectory = context.getFilesDir();
    }

    /**
     * Opens the store named by the configuration. A store kept at another schema version is
     * emptied, migrated or refused (RealmMigrationNeededException), as the configuration says.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Store store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new Store();
            store.mSchemaVersion = configuration.getSchemaVersion();
            STORES.put(configuration.getPath(), store);
        }
        Realm realm = new Realm(store);
        if (store.mSchemaVersion != configuration.getSchemaVersion()) {
            if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                store.mTables.clear();
            } else if (configuration.getMigration() != null) {
                configuration.getMigration().migrate(realm, store.mSchemaVersion,
                        configuration.getSchemaVersion());
            } else {
                throw new RealmMigrationNeededException(configuration.getPath(),
                        "Schema version " + store.mSchemaVersion + " needs a migration to "
                                + configuration.getSchemaVersion());
            }
            store.mSchemaVersion = configuration.getSchemaVersion();
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(mStore, type);
    }

    public void beginTransaction() {
        if (mStore.mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mStore.mWriteLock.lock();
    }

    public void commitTransaction() {
        mStore.checkInTransaction();
        mStore.mWriteLock.unlock();
    }

    public <E extends RealmObject> E createObject(Class<E> type) {
        mStore.checkInTransaction();
        E object;
        try {
            object = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a public no-argument constructor", e);
        }
        object.mStore = mStore;
        mStore.table(type).add(object);
        return object;
    }

    /**
     * Nothing to release: the store lives as long as the process, like the file of the real Realm.
     */
    public void close() {
    }

    /** The rows of one configuration, one list per model class. */
    static class Store {

        final ReentrantLock mWriteLock = new ReentrantLock();

        final Map<Class<?>, List<RealmObject>> mTables = new HashMap<>();

        long mSchemaVersion;

        List<RealmObject> table(Class<?> type) {
            List<RealmObject> table = mTables.get(type);
            if (table == null) {
                table = new ArrayList<>();
                mTables.put(type, table);
            }
            return table;
        }

        void checkInTransaction() {
            if (!mWriteLock.isHeldByCurrentThread()) {
                throw new IllegalStateException(
                        "Changing Realm data can only be done from inside a transaction.");
            }
        }
    }
}
