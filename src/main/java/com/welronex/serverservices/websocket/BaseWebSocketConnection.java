package com.welronex.serverservices.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.welronex.MondoApplication;
import com.welronex.R;
import com.welronex.modellayer.apis.GetWebsocketUrlsApiModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.dialogs.ReconnectDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReconnectPressedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Logical Model instantiate Web Socket connection connected with
 * webSocketUrl parameter and read the fetched information from web socket.
 */
public abstract class BaseWebSocketConnection implements OnModelCompleteListener, OnReconnectPressedListener {

    /**
     * a flag to know whereas the user is logged in to the system or not
     */
    private static boolean isSessionAcquired = false;
    /**
     * connectWebSocket(Context) starts an attempt only from DISCONNECTED, so every failure path
     * has to return the state here.
     */
    private ConnectionState mConnectionState;
    /**
     * Set when a connection opens and kept afterwards, including across closeWebSocket. While it
     * is set, connects reuse this URL instead of cycling through the list.
     */
    private String mSelectedWebSocketUrl;
    private ArrayList<String> mWebSocketUrls = new ArrayList<>();
    /**
     * Index of the URL that tryConnect uses next. It wraps to 0 after the last entry.
     */
    private int mWebsocketUrlIndex = 0;

    /**
     * Holds the number of retrying web socket connection
     */
    private int mNumberOfGettingWebSocketRetrials = 0;
    private Map<String, OnWebSocketListener> mWebSocketListeners = new HashMap<>();
    /**
     * Pending messages keyed by tag. A later message with the same tag replaces an unsent earlier
     * one.
     */
    private Map<String, String> mMessagesBuffer = new HashMap<>();
    /**
     * Bound to the main looper. Subclasses post socket callbacks through it.
     */
    private Handler mHandler;
    private final String WEBSOCKET_LOG = "Web\u00a0Socket\u00a0Message";
    /**
     * the maximum number of retrials for reconnecting web socket
     */
    protected final int NUMBER_OF_MAX_CONNECTION_RETRIALS = 3;

    protected enum ConnectionState {DISCONNECTED, CONNECTING, CONNECTED}

    ;

    public BaseWebSocketConnection() {
        setConnectionState(ConnectionState.DISCONNECTED);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @return whether the user is logged in to the system or not
     */
    public static boolean isSessionAcquired() {
        return isSessionAcquired;
    }

    public static void setIsSessionAcquired(boolean isAcquired) {
        isSessionAcquired = isAcquired;
    }

    public Handler getMainLooperHandler() {
        return mHandler;
    }

    public ConnectionState getConnectionState() {
        return mConnectionState;
    }

    public void setConnectionState(ConnectionState mConnectionState) {
        this.mConnectionState = mConnectionState;
    }

    public ArrayList<String> getWebSocketUrls() {
        return mWebSocketUrls;
    }

    /**
     * This method is responsible to get all web socket urls from server
     *
     * @param applicationContext
     */
    protected void getWebSocketUrlsFromServer(Context applicationContext) {
        new GetWebsocketUrlsApiModel(applicationContext, this);
    }

    @Override
    public void onSuccess(String tag, Object... param) {
        switch (tag) {
            case "get_websocket_urls":
                // The payload for "get_websocket_urls" is expected to be an ArrayList of strings
                // at param[0]. It replaces the current list.
                mWebSocketUrls = (ArrayList<String>) param[0];
                mWebsocketUrlIndex = 0;
                tryConnect();
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(String tag, BaseError error, Object... params) {
        switch (tag) {
            case "get_websocket_urls":
                Context applicationContext = MondoApplication.getContext();
                if (applicationContext != null) {
                    // The fetch is retried up to NUMBER_OF_MAX_CONNECTION_RETRIALS (3) times.
                    // After that the single URL from resources is used as if the fetch had
                    // succeeded. With no Context, nothing happens.
                    if (mNumberOfGettingWebSocketRetrials < NUMBER_OF_MAX_CONNECTION_RETRIALS) {
                        mNumberOfGettingWebSocketRetrials++;
                        getWebSocketUrlsFromServer(applicationContext);
                    } else {
                        ArrayList<String> webSocketUrls = new ArrayList<>();
                        webSocketUrls.add(applicationContext.getString(R.string.web_socket_url));

                        onSuccess(tag, webSocketUrls);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onReconnect() {
        // A user-requested reconnect restarts the fetch retries from zero.
        mNumberOfGettingWebSocketRetrials = 0;
        Context context = MondoApplication.getContext();
        if (context != null)
            getWebSocketUrlsFromServer(context);
    }

    /**
     * This method is responsible to try to connect with another web socket url
     */
    protected void tryConnect() {
        // With an empty list, no attempt is made and a pending attempt returns to DISCONNECTED.
        if (!getWebSocketUrls().isEmpty()) {
            Context context = MondoApplication.getContext();
            if (context != null) {
                // The endpoint string from resources is appended to the base URL. With 3 URLs,
                // successive calls use indexes 0, 1, 2, 0 and so on.
                String currentUrl = getWebSocketUrls().get(mWebsocketUrlIndex) + context.getString(R.string.web_socket_end_point);
                mWebsocketUrlIndex++;
                if (mWebsocketUrlIndex >= getWebSocketUrls().size())
                    mWebsocketUrlIndex = 0;

                connectWebSocket(currentUrl);
            }
        } else if (getConnectionState() == ConnectionState.CONNECTING) {
            setConnectionState(ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Try connect to web socket if the device is online
     *
     * @param webSocketUrl
     */
    private void connectWebSocket(String webSocketUrl) {
        // When offline, the state returns to DISCONNECTED so that a later
        // connectWebSocket(Context) can try again.
        if (NetworkManager.isOnline()) {
            connect(webSocketUrl);
        } else
            setConnectionState(ConnectionState.DISCONNECTED);
    }

    abstract void connect(String webSocketUrl);

    /**
     * @return false if the connection state is CONNECTING
     */
    protected boolean isWebSocketConnecting() {
        return getConnectionState() != ConnectionState.CONNECTING;
    }

    /**
     * @return true if the connection is null
     */
    abstract boolean isConnectionNull();

    /**
     * @return true if the web socket is connected
     */
    public abstract boolean isWebSocketConnected();

    /**
     * Send a text message to web socket
     */
    protected abstract void sendWebSocketMessage(String textMessage);

    /**
     * Connect to web socket.
     */
    public synchronized void connectWebSocket(final Context applicationContext) {
        // Synchronized, and only proceeds from DISCONNECTED with an acquired session, so only one
        // attempt is started at a time.
        if ((getConnectionState() == ConnectionState.DISCONNECTED) &&
                isSessionAcquired()) {
            // CONNECTING is set before the attempt, so repeat calls are ignored until a callback,
            // the offline check or the timer resets the state.
            setConnectionState(ConnectionState.CONNECTING);

            // The order is: the selected URL first, then fetching the list if it is empty,
            // otherwise the next URL in the list.
            String webSocketUrl = getSelectedWebSocketUrl();
            if (webSocketUrl != null) {
                connectWebSocket(webSocketUrl);
            } else {
                if (getWebSocketUrls().isEmpty())
                    getWebSocketUrlsFromServer(applicationContext);
                else
                    tryConnect();
            }

            // Handler() binds to the calling thread's looper, so this method must run on a looper
            // thread. After 5000 ms, if a connection object exists but is not open and
            // isWebSocketConnecting() returns false, the state is forced to DISCONNECTED and the
            // attempt restarts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isConnectionNull() && !isWebSocketConnected() && !isWebSocketConnecting()) {
                        CustomLog.d(WEBSOCKET_LOG, "Set initializedConnection false");
                        setConnectionState(ConnectionState.DISCONNECTED);
                        connectWebSocket(applicationContext);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Request to send the given message through web socket. While web socket is not open, messages are going to be appended in messagesBuffer till the web socket opens.
     *
     * @param message
     */
    public void sendMessageViaWebSocket(String tag, String message) {
        // A null message is dropped without buffering.
        if (message != null) {
            if (isWebSocketConnected())
                sendWebSocketMessage(message);
            else {
                CustomLog.i(WEBSOCKET_LOG, "web socket is not open");
                addToBuffer(tag, message);
            }
        }
    }

    /**
     * Append the given message to the buffered messages to be sent later when web socket is opened
     *
     * @param tag
     * @param message
     */
    protected void addToBuffer(String tag, String message) {
        mMessagesBuffer.put(tag, message);
    }

    /**
     * Clear registered listeners to make sure no duplicated effect
     */
    public void clearWebSocketListener() {
        mWebSocketListeners.clear();
    }

    /**
     * Clear Web Socket URLs
     */
    public void clearWebSocketUrls() {
        mWebsocketUrlIndex = 0;
        mWebSocketUrls.clear();
    }

    /**
     * call this method when you want to close web socket
     */
    public void closeWebSocket() {
        // Only the URL list and index are cleared. The selected URL is kept, so the next connect
        // reuses it.
        clearWebSocketUrls();
        setConnectionState(ConnectionState.DISCONNECTED);
    }

    public void registerWebSocketListener(String orderTag, OnWebSocketListener listener) {
        if (mWebSocketListeners != null)
            mWebSocketListeners.put(orderTag, listener);
    }

    public void unregisterWebSocketListener(String tag) {
        if (mWebSocketListeners != null && mWebSocketListeners.containsKey(tag))
            mWebSocketListeners.remove(tag);
    }

    /**
     * show the web socket alert dialog for trying to reconnect
     */
    public void showWebSocketAlert() {
        // The dialog needs a Context. If there is none, no alert is shown.
        Context context = MondoApplication.getContext();
        if (context != null) {
            ReconnectDialog reconnectDialog = new ReconnectDialog(context, this);
            reconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reconnectDialog.show();
        }
    }

    public int getNumberOfGettingWebSocketRetrials() {
        return mNumberOfGettingWebSocketRetrials;
    }

    public void setNumberOfGettingWebSocketRetrials(int mNumberOfGettingWebSocketRetrials) {
        this.mNumberOfGettingWebSocketRetrials = mNumberOfGettingWebSocketRetrials;
    }

    public void setSelectedWebSocketUrl(String selectedWebSocketUrl) {
        this.mSelectedWebSocketUrl = selectedWebSocketUrl;
    }

    public String getSelectedWebSocketUrl() {
        return mSelectedWebSocketUrl;
    }

    public Map<String, String> getMessagesBuffer() {
        return mMessagesBuffer;
    }

    public Map<String, OnWebSocketListener> getWebSocketListeners() {
        return mWebSocketListeners;
    }
}
