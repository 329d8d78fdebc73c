// Stand-in for Realm's RealmObject (io.realm is not served here): base of the model classes. An
// object made by Realm.createObject is managed (kept in a store); one made with `new` is not.
package io.realm;

public abstract class RealmObject {

    transient Realm.Store mStore;

    /** Removes this managed object from its store; needs a write transaction. */
    public final void deleteFromRealm() {
        if (mStore == null) {
            throw new IllegalStateException("Only objects managed by a Realm can be deleted");
        }
        mStore.checkInTransaction();
        mStore.table(getClass()).remove(this);
        mStore = null;
    }
}
