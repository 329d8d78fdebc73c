/*
 * Fetches websocket URLs from the server. connect does not read its argument, so callers may pass
 * null. It sends a GET with only the base headers and no parameters through the shared
 * NetworkManager and names WebsocketUrls as the reply type, while the listener goes to the base
 * class.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.viewcontrollers.entities.WebsocketUrls;

public class GetWebsocketUrlsApiService extends BaseApiService {

    private final String TAG = GetWebsocketUrlsApiService.class.getSimpleName();

    public GetWebsocketUrlsApiService(
            Context context,
            OnApiServiceCompleteListener onApiServiceCompleteListener) {
        super(context, context.getString(R.string.get_websocket_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object widgetRequestObject) {
        NetworkManager networkManager = NetworkManager.getInstance(getContext());
        networkManager.sendDataUsingGetMethod(this, getBaseHeadersMap(), null, WebsocketUrls.class,
                this, this, TAG);
    }
}
