package com.welronex.serverservices.websocketorders.entities;

/**
 * Listens on webSocket messages
 * */
public interface OnWebSocketListener {

    /**
     * calls on error appear
     * @param exception exception occurred on the websocket connection
     * */
    void onWebsocketError(Exception exception);

    /**
     * calls on a message received
     * @param message message received
     * */
    void onWebsocketMessage(String message);

    /**
     * calls on websocket is being closed
     * */
    void onWebSocketClosed();

    /**
     * calls on websocket state is connected
     * */
    void onWebSocketConnected();
}
