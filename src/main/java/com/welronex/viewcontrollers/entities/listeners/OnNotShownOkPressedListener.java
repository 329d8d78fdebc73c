package com.welronex.viewcontrollers.entities.listeners;

/**
 * Callback for the OK button of the not-show option; no data is passed.
 */
public interface OnNotShownOkPressedListener {

    /**
     * Occurs when ok button is pressed on the not show option.
     */
    void onNotShowOkPressed();
}
