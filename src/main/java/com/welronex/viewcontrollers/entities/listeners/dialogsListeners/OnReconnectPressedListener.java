package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the reconnect button; it takes no arguments.
 */
public interface OnReconnectPressedListener {

    /**
     * Occurs when user presses reconnect button.
     */
    void onReconnect();
}
