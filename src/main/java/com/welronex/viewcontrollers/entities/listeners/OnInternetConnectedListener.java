package com.welronex.viewcontrollers.entities.listeners;

/**
 * Pairs connect and disconnect events so one implementer can track connectivity.
 */
public interface OnInternetConnectedListener {

    /**
     * Occurs when the internet connection is established.
     */
    void onInternetConnected();

    /**
     * Occurs when the internet connection is disconnected.
     */
    void onInternetDisconnected();
}
