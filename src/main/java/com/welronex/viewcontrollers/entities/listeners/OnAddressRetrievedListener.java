package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.MapAddress;

/**
 * Receives the result of an address lookup: a MapAddress on success, or an error status string.
 */
public interface OnAddressRetrievedListener {

    /**
     * Occurs when an address is successfully retrieved.
     *
     * @param address The retrieved address
     */
    void onAddressRetrieved(MapAddress address);

    /**
     * Occurs when an address has errors during retrieving
     *
     * @param status Information about the error
     */
    void onAddressError(String status);
}
