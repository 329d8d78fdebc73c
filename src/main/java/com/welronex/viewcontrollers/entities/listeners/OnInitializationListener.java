package com.welronex.viewcontrollers.entities.listeners;

/**
 * Reports whether the host activity finished initializing, with an error string on failure.
 */
public interface OnInitializationListener {

    /**
     * Occurs when the host activity is initialized successfully.
     */
    void onInitializedSuccessfully();

    /**
     * Occurs when the host activity has errors during initialization.
     * @param error The error information.
     */
    void onInitializationError(String error);
}
