package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for the call customer support button; it takes no arguments.
 */
public interface OnCallCustomerSupportPressedListener {

    /**
     * Occurs when the call customer support button is pressed
     */
    void onCallCustomerSupportPressed();
}
