package com.welronex.serverservices.apis.entities;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The Gson get request.
 * <p/>
 * The class to do get request
 *
 * @param <T> the type parameter
 * @see GsonBaseRequest
 */
public class GsonGetRequest<T> extends GsonBaseRequest<T> {

    /**
     * Gson object
     */
    private final Gson gson = new Gson();

    /**
     * Constructor of GsonGetRequest which sets the method type
     * then the base classes constructor is called
     * with request body null.
     *
     * @param url           the path on which api have to be called.
     * @param responseClass the response the class
     * @param headersMap    the header Map
     * @param listener      the response listener
     * @param errorListener the response error listener
     */
    public GsonGetRequest(String url, Class<T> responseClass, Map<String,
            String> headersMap, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // This is a GET request with a null body. Null headers fall back to the default
        // Cache-Control header in the base class.
        super(Method.GET, url, headersMap, null, responseClass, listener, errorListener);
    }
}
