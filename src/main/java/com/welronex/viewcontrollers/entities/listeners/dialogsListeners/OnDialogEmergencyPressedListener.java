package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the emergency option of a dialog; it takes no arguments.
 */
public interface OnDialogEmergencyPressedListener {

    /**
     * Occurs when the emergency option of the dialog is pressed
     */
    void onDialogEmergency();
}
