package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for restarting the whole application; it takes no arguments.
 */
public interface OnRestartApplicationPressedListener {

    /**
     * Occurs when the restart application option is pressed.
     */
    void onRestartApplicationPressed();
}
