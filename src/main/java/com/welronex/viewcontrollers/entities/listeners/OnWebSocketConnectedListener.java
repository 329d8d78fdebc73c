package com.welronex.viewcontrollers.entities.listeners;

/**
 * Signals only that the web socket connected; there is no disconnect callback here.
 */
public interface OnWebSocketConnectedListener {

    /**
     * Occurs when the web socket connects
     */
    void onWebSocketConnected();
}
