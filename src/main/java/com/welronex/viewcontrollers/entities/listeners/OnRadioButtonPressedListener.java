package com.welronex.viewcontrollers.entities.listeners;

/**
 * Press signal for a radio button; no indication of which button is passed.
 */
public interface OnRadioButtonPressedListener {

    /**
     * Occurs when a radio button is pressed.
     */
    void onRadionButtonPressed();

}
