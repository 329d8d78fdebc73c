package com.welronex.viewcontrollers.entities.listeners;

/**
 * Has one callback per stored address kind (home, work, favorite, recent), so an implementer can
 * reset only the inputs tied to the deleted kind.
 */
public interface OnDatabaseAddressDeletedListener {

    /**
     * Sets the corresponding inputs when home address is deleted
     */
    void onHomeAddressDeleted();

    /**
     * Sets the corresponding inputs when work address is deleted
     */
    void onWorkAddressDeleted();

    /**
     * Sets the corresponding inputs when favorite address is deleted
     */
    void onFavoriteAddressDeleted();

    /**
     * Sets the corresponding inputs when recent address is deleted
     */
    void onRecentAddressDeleted();
}
