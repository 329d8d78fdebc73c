/*
 * Single-method callback contract whose implementer receives the chosen MapAddress as its only
 * argument.
 */
package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.MapAddress;

public interface OnAddFavoritePressedListener {

    /**
     * Adds address as favorite
     */
    void onAddFavorite(MapAddress mapAddress);
}
