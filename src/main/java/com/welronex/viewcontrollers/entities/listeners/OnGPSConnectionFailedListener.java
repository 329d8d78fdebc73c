package com.welronex.viewcontrollers.entities.listeners;

/**
 * Signals a failed GPS connection; no error detail is passed along.
 */
public interface OnGPSConnectionFailedListener {

    /**
     * Occurs when connection with GPS fails.
     */
    void onGPSConnectionFailed();
}
