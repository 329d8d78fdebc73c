package com.welronex.viewcontrollers.entities.listeners.dialogsListeners;

/**
 * Dialog callback for restarting the process, separate from restarting the application.
 */
public interface OnRestartProcessPressedListener {

    /**
     * Occurs when the restart process option is pressed.
     */
    void onRestartProcess();
}
