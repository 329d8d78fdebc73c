package com.welronex.serverservices.apis.entities;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welronex.utilties.CustomLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * The Gson base request.
 * <p/>
 * The Class to convert response string to  pojo
 *
 * @param <T> the type parameter
 * @see JsonRequest
 */
public class GsonBaseRequest<T> extends JsonRequest<T> {

    /**
     *  Gson object
     */
    private final Gson gson = new Gson();

    /**
     * Time out for the Api
     */
    private final int DEFAULT_TIME_OUT = 10 * 1000;

    /**
     * Base Header Map for all api
     */
    private Map<String, String> mHeadersMap;

    /**
     * Response Object
     */
    T mObject;

    /**
     * Model Class for which response is getting parsed
     */
    private final Class<T> responseClass;

    /**
     * Constructor of GsonBaseRequest, it set the time-out for the Api
     *
     * @param method        the request method e.g. POST or GET
     * @param url           the path on which api have to be called.
     * @param headerMap     the header Map, default if null
     * @param requestBody   the request body
     * @param responseClass the response the class
     * @param listener      the response listener
     * @param errorListener the response error listener
     */
    public GsonBaseRequest(int method, String url, Map<String, String> headerMap, String requestBody, Class<T> responseClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.mHeadersMap = headerMap;
        this.responseClass = responseClass;
        // This sets a process-wide system property, so it affects every HttpURLConnection in the
        // app, not just this request. It is reset on each construction.
        System.setProperty("http.keepAlive", "false");
        // The timeout is 10 s with 0 retries and a backoff of 1.0, so each request is attempted
        // exactly once.
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIME_OUT, 0, 1.0f));
    }

    /**
     * It returns header map, mostly the default one have to be used in our case.
     *
     * @return header map
     *
     * @throws AuthFailureError forAuthentication failures
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With no map, only "Cache-Control: no-cache" is sent. A supplied map is used as-is, and
        // the default header is not added to it.
        return mHeadersMap == null ? new HashMap<String, String>() {{
            put("Cache-Control", "no-cache");
        }} : mHeadersMap;
    }


    /**
     * Subclasses must implement this to parse the raw network response and return an appropriate response type. This method will be
     * called from a worker thread. The response will not be delivered if you return null.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     */
    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header. Volley falls back to ISO-8859-1 when
            // none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // With a null response class, the request succeeds with a null result and the body is
            // not parsed.
            if (responseClass == null) {
                mObject = null;
            } else {
                mObject = gson.fromJson(json, responseClass);
            }
            CustomLog.d("Response", json);
            // The JSON is parsed a second time here, so the delivered object is a different
            // instance from mObject.
            return Response.success(responseClass == null ? null : gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Charset and JSON failures both become a ParseError and are passed to the error
            // listener.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }
}
