/*
 * Single-method, argument-less callback; the implementer decides how exit proceeds.
 */
package com.welronex.viewcontrollers.entities.listeners;

public interface OnExitPressedListener {

    /**
     * Closes the application
     */
    void onExit();
}
