/*
 * Process-wide gateway for the app's network traffic: REST calls and image downloads go into one
 * Volley request queue, while socket work is handed to the shared Autobahn connection singleton.
 * API service objects supply the URL, headers and callbacks. GET parameters are first folded into
 * the service's own URL, and then the request is tagged and queued. Connectivity checks read the
 * system ConnectivityManager, and an offline state can raise a single settings dialog guarded by a
 * flag. A receiver kept by this manager reports connectivity changes to whichever screen
 * registered last.
 */
package com.welronex.serverservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.welronex.MondoApplication;
import com.welronex.R;
import com.welronex.serverservices.apis.BaseApiService;
import com.welronex.serverservices.apis.entities.GsonGetRequest;
import com.welronex.serverservices.apis.entities.GsonPostRequest;
import com.welronex.serverservices.websocket.AutobahnWebSocketConnection;
import com.welronex.serverservices.websocket.BaseWebSocketConnection;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.listeners.OnInternetConnectedListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.BaseParameters;

import java.util.Map;

import org.json.JSONObject;

public class NetworkManager {


    /* Constants */
    private final int MAX_WIDTH_TO_DECODE_BITMAP = 0;
    private final int MAX_HEIGHT_TO_DECODE_BITMAP = 0;
    private final String WEBSOCKET_LOG = "Web\u00a0Socket\u00a0Message";
    private final String API_LOG = "API\u00a0Message";


    /* Attributes */
    private static volatile NetworkManager mNetworkManagerInstance = null;
    private RequestQueue mRequestQueue;
    private BaseWebSocketConnection mBaseWebSocketConnection;
    private NetworkStateBroadcastReceiver mNetworkStateBroadcastReceiver;
    /**
     * Set while the offline dialog is on screen so repeated offline checks show it only once;
     * either dialog button clears it.
     */
    boolean mNetworkSettingsDialogAppears = false;

    /* Constructor */
    private NetworkManager(Context context) {
        // Built from the application context that getInstance passes in, so the queue outlives any
        // single activity.
        this.mRequestQueue = Volley.newRequestQueue(context);
        this.mBaseWebSocketConnection = AutobahnWebSocketConnection.getInstance();
    }

    public static NetworkManager getInstance(Context context) {

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from each creating one.
        if (mNetworkManagerInstance == null) {
            synchronized (NetworkManager.class) {
                if (mNetworkManagerInstance == null) {
                    // Only the first caller's context is used, and only its application context is
                    // kept, so an activity passed here is not retained.
                    mNetworkManagerInstance = new NetworkManager(context.getApplicationContext());
                }
            }
        }

        return mNetworkManagerInstance;
    }

    /**
     * The receiver is created once and then reused; each call hands it the registering screen as
     * its listener.
     */
    public void registerNetworkStateBroadCastReceiver(Activity activity, OnInternetConnectedListener onInternetConnectedListener) {
        if (mNetworkStateBroadcastReceiver == null) {
            mNetworkStateBroadcastReceiver = new NetworkStateBroadcastReceiver(onInternetConnectedListener);
        }
        mNetworkStateBroadcastReceiver.mOnInternetConnectedListener = onInternetConnectedListener;
        // Registering for CONNECTIVITY_ACTION delivers the current sticky state at once; this flag
        // makes the receiver swallow that first delivery instead of reporting it as a change.
        mNetworkStateBroadcastReceiver.setIsRegisteration(true);
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(mNetworkStateBroadcastReceiver, intentFilter);
    }

    public void unregisterNetworkStateBroadCastReceiver(Activity activity) {

        // The platform throws IllegalArgumentException when the receiver is not currently
        // registered with this activity, for example on a second unregister; the exception is
        // logged and ignored.
        try {
            activity.unregisterReceiver(mNetworkStateBroadcastReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }


    public void sendDataUsingGetMethod(BaseApiService baseApiService, Map<String, String> headersMap, BaseParameters baseParameters, Class responseClass,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String TAG) {

        // Must run before getURL is read below, because it writes the query string into the
        // service's stored URL.
        prepareParameters(baseApiService, baseParameters);
        GsonGetRequest gsonRequest = new GsonGetRequest<>(baseApiService.getURL(), responseClass, headersMap, listener, errorListener);
        CustomLog.d(API_LOG, baseApiService.getURL());
        // The tag lets all requests from one caller be cancelled together through the queue.
        gsonRequest.setTag(TAG);
        mRequestQueue.add(gsonRequest);
    }

    private void prepareParameters(BaseApiService baseApiService, BaseParameters baseParameters) {

        // Null parameters leave the URL untouched. For a map {q: "a b"} and URL ".../search", the
        // result is ".../search?q=a%20b&": each pair ends with "&", so a trailing "&" remains, and
        // an empty map yields just a trailing "?".
        if (baseParameters != null) {
            StringBuilder stringBuilder = new StringBuilder(baseApiService.getURL());
            stringBuilder.append("?");
            for (Map.Entry<String, String> entry : baseParameters.getMap().entrySet()) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                // Only values are percent-encoded; keys are appended as given.
                stringBuilder.append(Uri.encode(entry.getValue()));
                stringBuilder.append("&");
            }

            // Written back into the service, so the GET uses this URL and later getURL calls
            // return it with the query attached.
            baseApiService.setUrl(stringBuilder.toString());
        }
    }


    public void sendDataUsingPostMethod(BaseApiService baseApiService, Map<String, String> headersMap, String mapStringRequestData, Class responseClass,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String TAG) {

        // The body is sent as the already-serialized string; the reply is parsed into
        // responseClass and routed to listener or errorListener.
        GsonPostRequest gsonRequest = new GsonPostRequest<>(baseApiService.getURL(), headersMap, mapStringRequestData,
                responseClass, listener, errorListener);
        CustomLog.d(API_LOG, baseApiService.getURL() + "\n" + mapStringRequestData);
        gsonRequest.setTag(TAG);
        mRequestQueue.add(gsonRequest);
    }



    public void requestImage(BaseApiService baseApiService, ImageView imageView, Response.Listener<Bitmap> listener,
                             Response.ErrorListener errorListener, String TAG) {

        // ARGB_8888 keeps full color and alpha at four bytes per pixel.
        ImageRequest imageRequest = new ImageRequest(baseApiService.getURL(), listener, MAX_WIDTH_TO_DECODE_BITMAP,
                MAX_HEIGHT_TO_DECODE_BITMAP, Bitmap.Config.ARGB_8888,errorListener);
        imageRequest.setTag(TAG);
        mRequestQueue.add(imageRequest);
    }

    /**
     * Synchronized so two callers cannot start connecting the shared socket at the same time
     * through this manager.
     */
    public synchronized void connectWebSocket(Context context) {
        this.mBaseWebSocketConnection.connectWebSocket(context);
    }

    private void clearWebSocketUrls() {
        this.mBaseWebSocketConnection.clearWebSocketUrls();
    }

    public void closeWebSocket() {
        this.mBaseWebSocketConnection.closeWebSocket();
    }

    public void registerWebSocketListener(String uniqueName, OnWebSocketListener onWebSocketListener) {
        this.mBaseWebSocketConnection.registerWebSocketListener(uniqueName, onWebSocketListener);
    }

    public void unregisterWebSocketListener(String uniqueName) {
        this.mBaseWebSocketConnection.unregisterWebSocketListener(uniqueName);
    }

    public void clearWebSocketListener() {
        this.mBaseWebSocketConnection.clearWebSocketListener();
    }

    public void sendMessageViaWebSocket(String appName, String message) {
        this.mBaseWebSocketConnection.sendMessageViaWebSocket(appName, message);
    }


    //Network Status
    public static boolean isOnline() {

        // Stays false when the application context is not yet available, when there is no active
        // network, or when a network exists but is not connected.
        boolean online = false;

        if (MondoApplication.getContext() != null) {

            ConnectivityManager cm = (ConnectivityManager) MondoApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected())
                online = true;

        }
        return online;
    }

    public void showNetworkAlert(final Context context) {
        // A null context, or a dialog that is already showing, makes this call do nothing.
        if (context != null && !mNetworkSettingsDialogAppears) {
            mNetworkSettingsDialogAppears = true;

            // Not cancelable, so a back press or an outside tap cannot close it without resetting
            // the flag; only the two buttons close it.
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.network_offline_title)
                    .setMessage(R.string.network_offline_message)
                    .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system Wi-Fi settings screen from the caller's context.
                            Intent intentLaunch = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intentLaunch);
                            mNetworkSettingsDialogAppears = false;
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mNetworkSettingsDialogAppears = false;
                        }
                    })
                    .create();
            alertDialog.show();
        }
    }

    public boolean isWebSocketOpen(Context context) {
        // When offline, the alert is shown and false is returned without asking the socket;
        // otherwise the socket's own connected state decides.
        if (!isOnline()) {
            showNetworkAlert(context);
            return false;
        } else {
            return mBaseWebSocketConnection.isWebSocketConnected();
        }
    }

    public static boolean isSessionAcquired() {
        return AutobahnWebSocketConnection.isSessionAcquired();
    }

    public static void resetNetworkManager() {
        // Only sets the shared session-acquired flag on the socket connection class to true;
        // nothing else is reset here.
        NetworkManager.setIsSessionAcquired(true);
    }

    public static void setIsSessionAcquired(boolean isSessionAcquired) {
        AutobahnWebSocketConnection.setIsSessionAcquired(isSessionAcquired);
    }
}
