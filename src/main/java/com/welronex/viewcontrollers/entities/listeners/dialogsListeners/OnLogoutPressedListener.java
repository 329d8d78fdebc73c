package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback invoked for the logout option; it takes no arguments.
 */
public interface OnLogoutPressedListener {

    /**
     * Implements the logout functionality
     */
    void onLogout();
}
