package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the update version option; it takes no arguments.
 */
public interface OnUpdateVersionPressedListener {

    /**
     * Occurs when the update version option is pressed.
     */
    void onUpdateVersion();
}
