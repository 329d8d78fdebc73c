// Stand-in for Autobahn's WebSocketConnection (de.tavendo.autobahn is not served here): hands the
// connection on to Java-WebSocket's WebSocketClient and, as Autobahn does, calls the handler on the
// Android main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private WebSocketClient mClient;

    /**
     * Starts connecting in the background; the handler hears onOpen, or onClose when the
     * connection cannot be made.
     */
    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        mClient = new WebSocketClient(uri) {

            @Override
            public void onOpen(ServerHandshake handshake) {
                mMainHandler.post(() -> handler.onOpen());
            }

            @Override
            public void onMessage(final String message) {
                mMainHandler.post(() -> handler.onTextMessage(message));
            }

            @Override
            public void onClose(final int code, final String reason, boolean remote) {
                mMainHandler.post(() -> handler.onClose(code, reason));
            }

            /** Java-WebSocket follows every error with onClose, which the handler hears. */
            @Override
            public void onError(Exception ex) {
            }
        };
        mClient.connect();
    }

    public boolean isConnected() {
        return mClient != null && mClient.isOpen();
    }

    public void sendTextMessage(String payload) {
        mClient.send(payload);
    }

    public void disconnect() {
        if (mClient != null) {
            mClient.close();
        }
    }
}
