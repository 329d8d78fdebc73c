package com.welronex.viewcontrollers.entities.listeners;

/**
 * Signals that a search was requested; the query itself is not passed.
 */
public interface OnSearchListener {

    /**
     * Occurs when a search is requested.
     */
    void onSearch();
}
