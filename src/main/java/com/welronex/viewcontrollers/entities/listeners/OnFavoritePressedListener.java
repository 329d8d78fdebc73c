package com.welronex.viewcontrollers.entities.listeners;

/**
 * Signals that the favorites list should be shown; no address data is passed.
 */
public interface OnFavoritePressedListener {

    /**
     * Shows a list of favorite addresses
     */
    void onFavoritePressed();
}
