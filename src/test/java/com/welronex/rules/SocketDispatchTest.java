package com.welronex.rules;

import com.welronex.Hosted;
import com.welronex.modellayer.websocket.MainWSModel;
import com.welronex.serverservices.websocket.AutobahnWebSocketConnection;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * What the screens hear from a message on the socket, by its status and type. The
 * messages are handed to the listener the app registers on the connection, as the connection does.
 */
public class SocketDispatchTest extends Hosted {

    @Test
    public void messagesGoByStatusAndType() {
        List<String> heard = new ArrayList<>();
        new MainWSModel(RuntimeEnvironment.getApplication(), new OnModelCompleteListener() {
            @Override
            public void onSuccess(String path, Object... response) {
                heard.add(path);
            }

            @Override
            public void onError(String path, BaseError baseError, Object... extra) {
                heard.add(path + " " + baseError.getCode() + " " + baseError.getMessage());
            }
        }, null);
        OnWebSocketListener socket = AutobahnWebSocketConnection.getInstance().getWebSocketListeners().get("main_websocket");

        socket.onWebsocketMessage("{\"type\":34,\"status\":\"ok\"}");
        // "error" goes to the socket's own tag whatever the type; another status to the type's tag.
        socket.onWebsocketMessage("{\"type\":12,\"status\":\"error\",\"errors\":[{\"code\":401,\"message\":\"Token invalid\"}]}");
        socket.onWebsocketMessage("{\"type\":0,\"status\":\"fail\",\"errors\":[{\"code\":\"3\",\"message\":\"Try later\"},{\"code\":4}]}");
        // Unknown types are dropped.
        socket.onWebsocketMessage("{\"type\":99,\"status\":\"ok\"}");
        // Not the envelope's shape: read as a single error. Not JSON at all: only logged.
        socket.onWebsocketMessage("{\"type\":\"error\",\"code\":503,\"message\":\"Server busy\"}");
        socket.onWebsocketMessage("Server restarting");
        // No status is no error; an empty message is nothing.
        socket.onWebsocketMessage("{\"type\":34}");
        socket.onWebsocketMessage("");

        assertEquals(Arrays.asList("another_session", "main_websocket 401 Token invalid", "init_device 3 Try later",
                "main_websocket 503 Server busy", "another_session"), heard);
    }
}
