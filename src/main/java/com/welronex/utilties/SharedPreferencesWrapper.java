/*
 * Keeps the client profile, the last user location, sound settings, default car type, business
 * profile id, payment method id and social login provider in one private SharedPreferences file.
 * The client profile and sound settings are stored as Gson JSON strings, and coordinates as
 * decimal strings. Ids are stored as ints or longs, and the social provider as a small integer
 * code. Every setter writes synchronously with commit, so a getter called right afterwards reads
 * the new value. A single instance is created lazily by getInstance and shared by all callers.
 */
package com.welronex.utilties;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.welronex.viewcontrollers.entities.AppSounds;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.SocialMedia;

public class SharedPreferencesWrapper {
    private static final String SHARED_PREFERENCES_MONDO_RIDE = "mondo_ride_shared_preferences";
    private static final String SHARED_PREFERENCES_CLIENT_DATA = "client_data";
    private static final String SHARED_PREFERENCES_LATITUDE = "latitude";
    private static final String SHARED_PREFERENCES_LONGITUDE = "longitude";
    private static final String SHARED_PREFERENCES_APP_SOUNDS = "app_sounds";
    private static final String SHARED_PREFERENCES_CAR_TYPE = "car_type";
    private static final String SHARED_PREFERENCES_BUSINESS_PROFILE_ID = "business_profile_id";
    private static final String SHARED_PREFERENCES_PAYMENT_METHOD_ID = "payment_method_id";
    private static final String SHARED_PREFERENCES_SOCIAL_MEDIA_LOGIN = "social_media";

    private static SharedPreferencesWrapper sharedPreferencesWrapper;
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private SharedPreferencesWrapper(Context context){
        this.mContext = context;
        this.mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_MONDO_RIDE, Context.MODE_PRIVATE);
    }

    /**
     * The context passed on the first call is the one used to open the preferences file; later
     * arguments are ignored.
     */
    public static SharedPreferencesWrapper getInstance(Context context){

        if (sharedPreferencesWrapper == null) {
            synchronized (SharedPreferencesWrapper.class) {
                if (sharedPreferencesWrapper == null) {
                    sharedPreferencesWrapper = new SharedPreferencesWrapper(context);
                }
            }
        }

        return sharedPreferencesWrapper;
    }

    /**
     * Returns the raw JSON, or null when no profile has been saved.
     */
    public String getClientData() {
        return mSharedPreferences.getString(SHARED_PREFERENCES_CLIENT_DATA, null);
    }

    /**
     * Gson returns null for null JSON, so this yields null when no profile is stored.
     */
    public ClientPrivate getClientPrivateObject() {
        return new Gson().fromJson(getClientData(), ClientPrivate.class);
    }

    public void setClientData(ClientPrivate clientPrivate) {
        mSharedPreferences.edit().putString(SHARED_PREFERENCES_CLIENT_DATA,
                new Gson().toJson(clientPrivate)).commit();
    }

    /**
     * Merges a Client into the stored profile and saves it again. It does nothing when either the
     * argument or the stored profile is null, so it can't create a profile from scratch.
     */
    public void setClientData(Client client) {
        ClientPrivate clientPrivate = getClientPrivateObject();

        if (client != null && clientPrivate != null) {
            clientPrivate.setClient(client);
            setClientData(clientPrivate);
        }
    }

    /**
     * Both coordinates go through one editor and one commit, so they are written together. Each is
     * stored as text, for example 52.5 becomes "52.5".
     */
    public void setUserLatitudeAndLongitude(double latitude, double longitude) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SHARED_PREFERENCES_LATITUDE, String.valueOf(latitude));
        editor.putString(SHARED_PREFERENCES_LONGITUDE, String.valueOf(longitude));
        editor.commit();
    }

    /**
     * Returns null unless both keys exist; otherwise both strings are parsed back to doubles.
     */
    public LatLng getUserLatitudeAndLongitude() {
        String latitude = mSharedPreferences.getString(SHARED_PREFERENCES_LATITUDE, null);
        String longitude = mSharedPreferences.getString(SHARED_PREFERENCES_LONGITUDE, null);
        LatLng latLng = (latitude != null && longitude != null) ? new LatLng(Double.valueOf(latitude),
                Double.valueOf(longitude)) : null;
        return latLng;
    }

    public void setAppSounds(AppSounds appSounds) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SHARED_PREFERENCES_APP_SOUNDS, new Gson().toJson(appSounds));
        editor.commit();
    }

    /**
     * Returns null when nothing was saved, and RingtoneWrapper's constructor relies on this to
     * skip its sound setup.
     */
    public AppSounds getAppSounds() {
        AppSounds appSounds = null;
        String json = mSharedPreferences.getString(SHARED_PREFERENCES_APP_SOUNDS, null);

        if (json != null)
            appSounds = new Gson().fromJson(json, AppSounds.class);

        return appSounds;
    }

    public void setDefaultSelectedCarType(int carTypeId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SHARED_PREFERENCES_CAR_TYPE, carTypeId);
        editor.commit();
    }

    /**
     * Returns -1 when no car type has been stored.
     */
    public int getDefaultSelectedCarType() {
        return mSharedPreferences.getInt(SHARED_PREFERENCES_CAR_TYPE, -1);
    }

    public void setBusinessProfileId(long businessProfileId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(SHARED_PREFERENCES_BUSINESS_PROFILE_ID, businessProfileId);
        editor.commit();
    }

    /**
     * Returns -1 when no business profile id has been stored.
     */
    public long getBusinessProfileId() {
        return mSharedPreferences.getLong(SHARED_PREFERENCES_BUSINESS_PROFILE_ID, -1);
    }

    public void setPaymentMethodId(int paymentMethodId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SHARED_PREFERENCES_PAYMENT_METHOD_ID, paymentMethodId);
        editor.commit();
    }

    /**
     * Returns -1 when no payment method has been stored.
     */
    public int getPaymentMethodId() {
        return mSharedPreferences.getInt(SHARED_PREFERENCES_PAYMENT_METHOD_ID, -1);
    }

    /**
     * Maps the enum to an int code: FACEBOOK is 1, GOOGLE is 2, and any other value is 0, which
     * getRegisteredSocialMedia reads back as null.
     */
    public void setRegisteredSocialMedia(SocialMedia socialMedia) {
        int socialMediaType = 0;
        switch (socialMedia) {
            case FACEBOOK:
                socialMediaType = 1;
                break;
            case GOOGLE:
                socialMediaType = 2;
                break;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(SHARED_PREFERENCES_SOCIAL_MEDIA_LOGIN, socialMediaType);
        editor.commit();
    }

    /**
     * Reverses the mapping: 1 gives FACEBOOK and 2 gives GOOGLE. Code 0 (also the default when
     * unset) or any other code gives null.
     */
    public SocialMedia getRegisteredSocialMedia() {
        SocialMedia socialMedia = null;
        int socialMediaType = mSharedPreferences.getInt(SHARED_PREFERENCES_SOCIAL_MEDIA_LOGIN, 0);

        switch (socialMediaType) {
            case 1:
                socialMedia = SocialMedia.FACEBOOK;
                break;
            case 2:
                socialMedia = SocialMedia.GOOGLE;
                break;
        }

        return socialMedia;
    }
}
