package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.annotations.SerializedName;

/**
 * Google login: the signed-in account's identity and the device id.
 */
public class LoginViaGoogleRequest {

    @SerializedName("google_user_data")
    private GoogleUserData googleUserData;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * Copies the account's identity; the account object itself is not serializable data.
     */
    public void setGoogleUserData(GoogleSignInAccount account) {
        googleUserData = new GoogleUserData();
        googleUserData.id = account.getId();
        googleUserData.email = account.getEmail();
        googleUserData.givenName = account.getGivenName();
        googleUserData.familyName = account.getFamilyName();
        // The account has no photo URL when the user has no profile picture.
        if (account.getPhotoUrl() != null) {
            googleUserData.photoUrl = account.getPhotoUrl().toString();
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private static class GoogleUserData {

        @SerializedName("id")
        private String id;

        @SerializedName("email")
        private String email;

        @SerializedName("given_name")
        private String givenName;

        @SerializedName("family_name")
        private String familyName;

        @SerializedName("photo_url")
        private String photoUrl;
    }
}
