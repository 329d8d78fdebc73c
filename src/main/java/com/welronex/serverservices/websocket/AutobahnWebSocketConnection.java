/*
 * Keeps one process-wide Autobahn WebSocket connection and feeds its events into the shared state
 * of BaseWebSocketConnection. connect opens the socket with a handler whose callbacks each post
 * their work to the main-looper handler. On open, that work marks the state CONNECTED, stores the
 * URL as the selected one, resets the retry count, flushes the tag-keyed message buffer and
 * notifies every registered listener. Incoming text goes to each listener unchanged. On a close
 * that closeWebSocket did not request, the handler may show the reconnect dialog and rotates to
 * the next URL while none has ever opened. It then reports the close to listeners as an error.
 */
package com.welronex.serverservices.websocket;

import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.CustomLog;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Logical Model instantiate Web Socket connection connected with
 * webSocketUrl parameter and read the fetched information from web socket.
 */
public class AutobahnWebSocketConnection extends BaseWebSocketConnection {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile AutobahnWebSocketConnection mAutobahnWebSocket;

    private final String WEBSOCKET_LOG = "Web\u00a0Socket\u00a0Message",
            API_LOG = "API\u00a0Message";

    private WebSocketConnection mConnection;

    /**
     * a flag to know whereas the socket is closed intentionally or not
     */
    private boolean isClosedIntentionally;

    /**
     * The base constructor has already set the state to DISCONNECTED and built the main-looper
     * handler before this body runs.
     */
    private AutobahnWebSocketConnection() {
        mConnection = new WebSocketConnection();
        isClosedIntentionally = false;
    }

    /**
     * Returns a singleton instance of the {@link AutobahnWebSocketConnection}.
     * The instance is synchronized via double-checked locking.
     *
     * @return The {@link AutobahnWebSocketConnection} instance.
     */
    public static AutobahnWebSocketConnection getInstance() {
        if (mAutobahnWebSocket == null) {
            synchronized (AutobahnWebSocketConnection.class) {
                if (mAutobahnWebSocket == null) {
                    mAutobahnWebSocket = new AutobahnWebSocketConnection();
                }
            }
        }
        return mAutobahnWebSocket;
    }


    @Override
    protected void connect(String webSocketUrl) {
        // A new handler is built per attempt so its callbacks capture this exact URL, which onOpen
        // later records as the selected one.
        WebSocketHandler mHandler = getWebSocketHandler(webSocketUrl);
        try {
            // closeWebSocket nulls the connection, so the first connect after a close has to
            // rebuild it here.
            if (mConnection == null)
                mConnection = new WebSocketConnection();
            mConnection.connect(webSocketUrl, mHandler);
        } catch (WebSocketException e) {
            // A synchronous failure sends the state back to DISCONNECTED right away, so a later
            // connectWebSocket(Context) call is not blocked by a stale CONNECTING state.
            setConnectionState(ConnectionState.DISCONNECTED);
            CustomLog.d(WEBSOCKET_LOG, "Error" + (e == null ? "" : ": " + e.getMessage()));
            handleWebSocketError(e);
        }
    }

    @Override
    boolean isConnectionNull() {
        return mConnection == null;
    }

    @Override
    public boolean isWebSocketConnected() {
        // A connection that is null, for example after closeWebSocket, counts as not connected, so
        // sendMessageViaWebSocket buffers instead of sending.
        return mConnection == null ? false : mConnection.isConnected();
    }

    @Override
    protected void sendWebSocketMessage(String textMessage) {
        // If the socket is not open, the text is dropped here; callers reach this through
        // sendMessageViaWebSocket, which buffers instead when isWebSocketConnected is false.
        if (mConnection != null && mConnection.isConnected()) {
            try {
                mConnection.sendTextMessage(textMessage);
            } catch (NullPointerException e) {
                if (e.getMessage() != null)
                    CustomLog.e(WEBSOCKET_LOG, e.getMessage());
            }
        }
    }

    private WebSocketHandler getWebSocketHandler(final String url) {
        return new WebSocketHandler() {

            @Override
            public void onOpen() {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        setConnectionState(ConnectionState.CONNECTED);
                        // Clearing the flag on every open means only a close that follows the next
                        // closeWebSocket is treated as intentional.
                        isClosedIntentionally = false;
                        setSelectedWebSocketUrl(url);
                        // Resetting the count to 0 means earlier failed URL fetches no longer
                        // count toward the reconnect-dialog threshold.
                        setNumberOfGettingWebSocketRetrials(0);
                        CustomLog.d(WEBSOCKET_LOG, "Opened");

                        // Buffered messages are sent in HashMap order, not arrival order, and only
                        // the latest message per tag survives, because addToBuffer replaces by
                        // key.
                        synchronized (getMessagesBuffer()) {
                            Iterator<Map.Entry<String, String>> iterator = getMessagesBuffer().entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();
                                sendMessageViaWebSocket(entry.getKey(), entry.getValue());
                                iterator.remove(); // avoids a ConcurrentModificationException
                            }

                            // Listeners are told they are connected only after the buffer is
                            // flushed, so anything they send next follows the queued messages.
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
            public void onTextMessage(final String message) {
                getMainLooperHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        CustomLog.d(WEBSOCKET_LOG, message);

                        for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                            // The JSON parse only logs the "type" field; a message that is not
                            // JSON is logged as an exception and still reaches the listener
                            // unchanged.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(message);
                                if (jsonObject.has("type")) {
                                    int type = jsonObject.getInt("type");
                                    CustomLog.d("SERVICE_TYPE", "" + type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            OnWebSocketListener listener = entry.getValue();
                            if (listener != null) {
                                listener.onWebsocketMessage(message);
                            }
                        }
                    }
                });

            }

            @Override
            public void onClose(int code, final String reason) {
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

                        // closeWebSocket sets the flag before disconnecting, so a requested close
                        // skips the alert, the URL rotation and the error notification below.
                        if (!isClosedIntentionally) {
                            if (getNumberOfGettingWebSocketRetrials() > NUMBER_OF_MAX_CONNECTION_RETRIALS)
                                showWebSocketAlert();

                            // A null selected URL means no socket has opened yet, so tryConnect
                            // moves on to the next URL in the list, wrapping to the start after
                            // the last one.
                            if (getSelectedWebSocketUrl() == null) {
                                // Try Connect with another webSocketUrl
                                tryConnect();
                            }

                            // The close reason is wrapped in an exception, with the current
                            // thread's stack attached, so listeners get it through the same
                            // onWebsocketError path as connect failures.
                            WebSocketException e = new WebSocketException(reason);
                            e.setStackTrace(Thread.currentThread().getStackTrace());

                            for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
                                OnWebSocketListener listener = entry.getValue();
                                if (listener != null)
                                    listener.onWebsocketError(e);
                            }
                        }
                    }
                });
            }
        };
    }

    private void handleWebSocketError(final WebSocketException e) {
        // With URLs A and B and nothing opened yet, a failure on A makes tryConnect attempt B, and
        // a failure on B returns to A.
        if (getSelectedWebSocketUrl() == null) {
            // Try Connect with another webSocketUrl
            tryConnect();
        }

        e.printStackTrace();

        for (Map.Entry<String, OnWebSocketListener> entry : getWebSocketListeners().entrySet()) {
            OnWebSocketListener listener = entry.getValue();
            if (listener != null)
                listener.onWebsocketError(e);
        }
    }

    @Override
    public void closeWebSocket() {
        if (mConnection != null && mConnection.isConnected()) {
            // The flag must be set before disconnect, because the onClose work that reads it is
            // posted to the main looper and runs afterwards.
            isClosedIntentionally = true;
            mConnection.disconnect();
            mConnection = null;
            // The base call clears the URL list and index and sets DISCONNECTED, but keeps the
            // selected URL, so the next connectWebSocket(Context) goes straight back to it.
            super.closeWebSocket();
        }
    }
}
