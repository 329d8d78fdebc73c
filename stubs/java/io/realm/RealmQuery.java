// Stand-in for Realm's RealmQuery (io.realm is not served here): equality predicates on the model
// classes' fields (by field name, as Realm names them), all of which must hold.
package io.realm;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm.Store mStore;
    private final Class<E> mType;
    private final List<Field> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> type) {
        mStore = store;
        mType = type;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        try {
            Field field = mType.getDeclaredField(fieldName);
            field.setAccessible(true);
            mFields.add(field);
            mValues.add(value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in "
                    + mType.getSimpleName(), e);
        }
        return this;
    }

    /**
     * Realm's findAll returns live results that follow later changes to the store. This stub
     * instead copies the objects that match at call time into a plain list, and holds the store's
     * write lock while it scans.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        mStore.mWriteLock.lock();
        try {
            for (RealmObject object : mStore.table(mType)) {
                if (matches(object)) {
                    results.add(mType.cast(object));
                }
            }
        } finally {
            mStore.mWriteLock.unlock();
        }
        return results;
    }

    /** Returns null when no object matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < mFields.size(); i++) {
            Object stored;
            try {
                stored = mFields.get(i).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            Object value = mValues.get(i);
            boolean equal = stored instanceof Number && value instanceof Number
                    ? new BigDecimal(stored.toString()).compareTo(new BigDecimal(value.toString())) == 0
                    : Objects.equals(stored, value);
            if (!equal) {
                return false;
            }
        }
        return true;
    }
}
