/*
 * Body that carries a Firebase phone verification to the server. It holds the verification id and
 * the code the user typed, followed by identity fields of the signed-in user and an auth token.
 * Each field is a String with its own setter, and any field left unset stays null.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * The Firebase phone verification the server is asked to confirm.
 */
public class PhoneVerificationByFirebase {

    /**
     * The verification id goes with phone_verification_code. The id names the verification session
     * and the code is checked against it.
     */
    @SerializedName("verification_id")
    private String verificationId;

    @SerializedName("phone_verification_code")
    private String phoneVerificationCode;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("display_name")
    private String displayName;

    /**
     * The Java name photoURL is serialized under the key photo_url.
     */
    @SerializedName("photo_url")
    private String photoURL;

    @SerializedName("email")
    private String email;

    @SerializedName("phone_number")
    private String phoneNumber;

    /**
     * The token is set by its own setter, apart from the user's identity fields.
     */
    @SerializedName("auth_token")
    private String authToken;

    public void setVerificationId(String verificationId) {
        this.verificationId = verificationId;
    }

    public void setPhoneVerificationCode(String phoneVerificationCode) {
        this.phoneVerificationCode = phoneVerificationCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
