/*
 * Offers the same singleton connection contract as the Autobahn variant, but over a Java-WebSocket
 * client that connect rebuilds on every call. Client callbacks post their work to the main-looper
 * handler. Opening marks the state CONNECTED, remembers the URL, resets the retry count, drains
 * the tag-keyed message buffer and notifies listeners, while text frames reach every listener as
 * raw strings. Unlike the Autobahn variant, a close here never starts another attempt or sends an
 * error notification. Recovery is left to onError, which rotates to the next URL only while no URL
 * has ever opened.
 */
package com.welronex.serverservices.websocket;

import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.CustomLog;

import java.net.ConnectException;
import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Logical Model instantiate Web Socket connection connected with
 * webSocketUrl parameter and read the fetched information from web socket.
 */
public class JavaWebSocketConnection extends BaseWebSocketConnection {

    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static JavaWebSocketConnection mJavaWebSocket;

    private final String WEBSOCKET_LOG = "Web\u00a0Socket\u00a0Message";

    private WebSocketClient mWebSocketClient;

    private JavaWebSocketConnection() {
    }

    /**
     * Returns a singleton instance of the {@link JavaWebSocketConnection}.
     * The instance is synchronized via double-checked locking.
     *
     * @return The {@link JavaWebSocketConnection} instance.
     */
    public static JavaWebSocketConnection getInstance() {
        if (mJavaWebSocket == null) {
            synchronized (AutobahnWebSocketConnection.class) {
                if (mJavaWebSocket == null) {
                    mJavaWebSocket = new JavaWebSocketConnection();
                }
            }
        }
        return mJavaWebSocket;
    }

    @Override
    void connect(final String webSocketUrl) {
        // URI.create throws IllegalArgumentException on a malformed URL, and nothing here catches
        // it, so it propagates to the caller of tryConnect or connectWebSocket.
        URI uri = URI.create(webSocketUrl);


        // Each call replaces the stored client, so isWebSocketConnected, sendWebSocketMessage and
        // closeWebSocket always act on the client from the latest attempt.
        mWebSocketClient = new WebSocketClient(uri) {

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        setConnectionState(ConnectionState.CONNECTED);
                        setSelectedWebSocketUrl(webSocketUrl);
                        setNumberOfGettingWebSocketRetrials(0);
                        CustomLog.d(WEBSOCKET_LOG, "Opened");

                        // Buffered messages go out in HashMap order, one per tag, since
                        // addToBuffer keeps only the latest message for each tag.
                        synchronized (getMessagesBuffer()) {
                            Iterator<Map.Entry<String, String>> iterator = getMessagesBuffer().entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();
                                sendMessageViaWebSocket(entry.getKey(), entry.getValue());
                                iterator.remove(); // avoids a ConcurrentModificationException
                            }

                            // Listeners hear about the connection only after the buffer has been
                            // flushed.
                            for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                                OnWebSocketListener listener = entry.getValue();
                                if (listener != null)
                                    listener.onWebSocketConnected();
                            }
                        }
                    }
                });
            }

            @Override
            public void onMessage(final String message) {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CustomLog.d(WEBSOCKET_LOG, message);

                        for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                            JSONObject jsonObject = null;
                            try {
                                // The parse only logs the "type" field; a non-JSON frame is logged
                                // as an exception, and the raw text is still passed on.
                                jsonObject = new JSONObject(message);
                                if (jsonObject.has("type")) {
                                    int type = jsonObject.getInt("type");
                                    CustomLog.d("SERVICE_TYPE", "" + type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OnWebSocketListener listener = entry.getValue();
                            if (listener != null)
                                listener.onWebsocketMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onClose(int code, final String reason, boolean remote) {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CustomLog.d(WEBSOCKET_LOG, "Closed: " + reason);
                        setConnectionState(ConnectionState.DISCONNECTED);

                        for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                            String tag = entry.getKey();
                            OnWebSocketListener listener = entry.getValue();
                            if (listener != null)
                                listener.onWebSocketClosed();
                        }

                        // The reconnect dialog appears only while the retry count is above
                        // NUMBER_OF_MAX_CONNECTION_RETRIALS (3); a close schedules no new attempt
                        // here.
                        if (getNumberOfGettingWebSocketRetrials() > NUMBER_OF_MAX_CONNECTION_RETRIALS)
                            showWebSocketAlert();
                    }
                });
            }

            @Override
            public void onError(final Exception ex) {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CustomLog.d(WEBSOCKET_LOG, "Error" + (ex == null ? "" : ": " + ex.getMessage()));

                        // Only a ConnectException resets the state to DISCONNECTED; other errors
                        // leave the state as it was.
                        if (ex instanceof ConnectException) {
                            setConnectionState(ConnectionState.DISCONNECTED);
                            if (getNumberOfGettingWebSocketRetrials() > NUMBER_OF_MAX_CONNECTION_RETRIALS)
                                showWebSocketAlert();
                        }


                        // A null selected URL means no socket has opened yet, so tryConnect tries
                        // the next URL in the list, wrapping around at the end.
                        if (getSelectedWebSocketUrl() == null) {
                            // Try Connect with another webSocketUrl
                            tryConnect();
                        }

                        ex.printStackTrace();

                        for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                            OnWebSocketListener listener = entry.getValue();
                            if (listener != null)
                                listener.onWebsocketError(ex);
                        }
                    }
                });
            }
        };
        try {
            // The client reports success or failure only through the callbacks above; an
            // AssertionError is printed, and the state stays unchanged.
            mWebSocketClient.connect();
        } catch (AssertionError error) {
            error.printStackTrace();
        }
    }

    @Override
    boolean isConnectionNull() {
        return mWebSocketClient == null;
    }

    @Override
    public boolean isWebSocketConnected() {
        // Both the client and its underlying connection must exist; otherwise the result is false,
        // which makes sendMessageViaWebSocket buffer the message.
        return mWebSocketClient != null && mWebSocketClient.getConnection() != null ? mWebSocketClient.getConnection().isOpen() : false;
    }

    @Override
    protected void sendWebSocketMessage(String textMessage) {
        // No open check is needed here because sendMessageViaWebSocket only calls this after
        // isWebSocketConnected returned true.
        if (mWebSocketClient != null)
            mWebSocketClient.send(textMessage);
    }

    @Override
    public void closeWebSocket() {
        // Any existing client, open or still connecting, is closed. It is then cleared, so the next
        // connect builds a new one.
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
            // The base call empties the URL list and sets DISCONNECTED but keeps the selected URL,
            // so the next connectWebSocket(Context) reconnects to that URL directly.
            super.closeWebSocket();
        }
    }
}
