/*
 * Base for the websocket order services. Each subclass fixes an order tag in its constructor. Its
 * connect turns a request into JSON with the shared Gson and hands it to sendMessage, which passes
 * the text and the tag to the NetworkManager singleton. Services that wait for incoming events
 * call registerWSListener, so the NetworkManager holds this object under its tag. The default
 * callbacks ignore messages, connection and close, and only log errors.
 */
package com.welronex.serverservices.websocketorders;

import android.content.Context;

import com.google.gson.Gson;
import com.welronex.modellayer.entities.OnWSServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.CustomLog;

public abstract class BaseWSService implements OnWebSocketListener {

    private Context mContext;
    /**
     * Used both as the label on outgoing messages and as the key for listener registration; every
     * subclass passes a fixed literal.
     */
    private String mOrderTag;

    protected Gson mGson;
    protected OnWSServiceCompleteListener mOnWSServiceCompleteListener;

    private Class mResponseClass;

    public <T> BaseWSService(Context context, String orderTag, OnWSServiceCompleteListener onWSServiceCompleteListener) {
        this.mContext = context;
        this.mOrderTag = orderTag;

        this.mGson = new Gson();

        this.mOnWSServiceCompleteListener = onWSServiceCompleteListener;
    }


    public abstract void connect(Object... objects);

    /**
     * The NetworkManager is looked up from the stored context on each call, so no connection
     * handle is held here.
     */
    public void sendMessage(String requestString) {
        CustomLog.d("Web\u00a0Socket\u00a0Message", requestString);

        NetworkManager networkManager = NetworkManager.getInstance(this.mContext);
        networkManager.sendMessageViaWebSocket(this.mOrderTag, requestString);
    }


    @Override
    public void onWebsocketMessage(String msg) {
    }

    @Override
    public void onWebSocketConnected() {
    }

    @Override
    public void onWebSocketClosed() {

    }

    @Override
    public void onWebsocketError(Exception ex) {
        CustomLog.i("Websocket", "Error " + ex.getMessage());
    }

    public void registerWSListener() {
        NetworkManager.getInstance(this.mContext).registerWebSocketListener(this.mOrderTag, this);
    }

    /**
     * Only the tag is passed, so unregistering does not depend on which instance registered.
     */
    public void unregisterWSListener() {
        NetworkManager.getInstance(this.mContext).unregisterWebSocketListener(this.mOrderTag);
    }

    public void setResponseClass(Class responseClass) {
        this.mResponseClass = responseClass;
    }
}
