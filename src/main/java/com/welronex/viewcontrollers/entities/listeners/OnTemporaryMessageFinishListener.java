package com.welronex.viewcontrollers.entities.listeners;

/**
 * Called once a temporary message has finished showing; no data is passed.
 */
public interface OnTemporaryMessageFinishListener {

    /**
     * Occurs when the temporary message is finished.
     */
    void onTemporaryMessageFinish();
}
