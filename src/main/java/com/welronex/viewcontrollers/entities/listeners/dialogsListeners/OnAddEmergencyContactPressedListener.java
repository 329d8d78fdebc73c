package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the OK that starts adding an emergency contact.
 */
public interface OnAddEmergencyContactPressedListener {

    /**
     * Occurs when Ok is pressed to add emergency contact
     */
    void onAddEmergencyContact();
}
