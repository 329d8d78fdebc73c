package com.welronex.viewcontrollers.entities.listeners;

/**
 * Back-press callback; unlike most listeners here, it returns a boolean to whoever dispatches the
 * press.
 */
public interface OnBackPressedListener {

    /**
     * Implements the application back pressed functionality.
     */
    boolean onBackPressed();
}
