/*
 * Session opening message of type 0 whose constructor gathers all its data at once. It takes the
 * client token from RealmWrapper, and the locale, app version and operating system from
 * DeviceWrapper. It also copies the coordinates of the start point. The class has no setters, so
 * none of these values can change after construction.
 */
package com.welronex.viewcontrollers.entities.requests.websocket;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.DeviceWrapper;

/**
 * Opens the client's session on the socket (type 0). The handshake carries no credentials, so the
 * client token travels here, with the start point and the app's language and version.
 */
public class InitiateDeviceRequest extends BaseWSRequest {

    @SerializedName("data")
    private Data data;

    public InitiateDeviceRequest(Context context, LatLng start) {
        super(0);
        data = new Data();
        // The token is read through the application context rather than the context passed in.
        data.token = RealmWrapper.getInstance(context.getApplicationContext()).getClientToken();
        data.languageCode = DeviceWrapper.getInstance().getApplicationLocaleString(context);
        data.appVersion = DeviceWrapper.getInstance().getAppVersionName(context);
        data.operatingSystem = DeviceWrapper.getInstance().getOperatingSystem();
        // Only the two coordinates of start are copied, so start must not be null.
        data.latitude = start.latitude;
        data.longitude = start.longitude;
    }

    private static class Data {

        @SerializedName("token")
        private String token;

        @SerializedName("language_code")
        private String languageCode;

        @SerializedName("app_version")
        private String appVersion;

        @SerializedName("operating_system")
        private String operatingSystem;

        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;
    }
}
