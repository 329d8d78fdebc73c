/*
 * Gson target whose urls list is returned as parsed, or null if the urls key is missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the WebSocket URLs request.
 */
public class WebsocketUrls {

    @SerializedName("urls")
    private ArrayList<String> urls;

    public ArrayList<String> getUrls() {
        return urls;
    }
}
