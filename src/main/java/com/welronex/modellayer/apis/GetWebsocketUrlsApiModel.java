/*
 * Asks the server for websocket URLs and gives the listener the URL collection taken from the
 * WebsocketUrls response. The request starts in the constructor with null parameters. onSuccess
 * answers only "data_retrieved" and labels its callback "get_websocket_urls".
 */
package com.welronex.modellayer.apis;

import android.content.Context;

import com.welronex.modellayer.BaseApiModel;
import com.welronex.serverservices.apis.GetWebsocketUrlsApiService;
import com.welronex.viewcontrollers.entities.WebsocketUrls;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

public class GetWebsocketUrlsApiModel extends BaseApiModel {

    public GetWebsocketUrlsApiModel(
            Context context,
            OnModelCompleteListener onModelCompleteListener) {
        super("get_websocket_urls", onModelCompleteListener);
        GetWebsocketUrlsApiService getWebsocketUrlsApiService = new GetWebsocketUrlsApiService(
                context,
                this);
        getWebsocketUrlsApiService.connect(null);
    }

    @Override
    public void onSuccess(
            String operationTag,
            Object data) {
        if (operationTag.equals("data_retrieved")) {
            // The cast assumes a WebsocketUrls payload; only getUrls() reaches the listener.
            WebsocketUrls websocketUrls = (WebsocketUrls) data;
            getOnModelCompleteListener().onSuccess(
                    getOperationTag(),
                    websocketUrls.getUrls());
        }
    }
}
