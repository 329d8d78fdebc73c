/*
 * Callback for a WebSocket exchange: a tagged success payload, a list of server errors, and the
 * connection opening and closing.
 */
package com.welronex.modellayer.entities;

import com.welronex.serverservices.websocketorders.entities.responses.BaseWSResponse;

import java.util.ArrayList;

/**
 * WebSocket connection status callback
 */
public interface OnWSServiceCompleteListener {
    void onSuccess(String operationTag, Object object);
    void onError(ArrayList<BaseWSResponse.Error> errors);
    void onConnected();
    void onClosed();
}
