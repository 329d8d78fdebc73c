package com.welronex.serverservices.apis.entities;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The Gson post request.
 * <p/>
 * The class to do post request
 *
 * @param <T> the type parameter
 * @see GsonBaseRequest
 */
public class GsonPostRequest<T> extends GsonBaseRequest<T> {

    /**
     * Gson object for response parsing
     */
    private final Gson gson = new Gson();

    /**
     * Constructor of GsonPostRequest which sets the method type and passes the body request
     * then the base classes constructor is called
     *
     * @param url           the path on which api have to be called.
     * @param headersMap    the header Map
     * @param requestBody   the request body
     * @param responseClass the response the class
     * @param listener      the response listener
     * @param errorListener the response error listener
     */
    public GsonPostRequest(String url, Map<String, String> headersMap, String requestBody, Class<T> responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        // The body string is passed on to JsonRequest, which sends it as JSON. Null headers fall
        // back to the default Cache-Control header.
        super(Method.POST, url, headersMap, requestBody, responseClass, listener, errorListener);
    }


}
