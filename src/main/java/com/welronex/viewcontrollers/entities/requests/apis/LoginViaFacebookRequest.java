/*
 * Facebook login body filled through setters and serialized by Gson under snake_case keys. The
 * profile data, access token and device id make up the first attempt. The photo, email and phone
 * number are further fields the caller can fill, and a field never set stays null.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;
import com.welronex.viewcontrollers.entities.FaceBookUserData;

/**
 * Facebook login. The email and phone are added when the server asked for them (error code 1).
 */
public class LoginViaFacebookRequest {

    @SerializedName("face_book_user_data")
    private FaceBookUserData faceBookUserData;

    @SerializedName("facebook_access_token")
    private String facebookAccessToken;

    @SerializedName("device_id")
    private String deviceId;

    /**
     * This is a primitive, so it is always serialized, as false when setEmailProvidedByUser is
     * never called.
     */
    @SerializedName("email_provided_by_user")
    private boolean emailProvidedByUser;

    /**
     * The photo is kept as a plain string, not an image, and stays null if never set.
     */
    @SerializedName("photo")
    private String photo;

    @SerializedName("email")
    private String email;

    @SerializedName("phone_number")
    private String phoneNumber;

    public void setFaceBookUserData(FaceBookUserData faceBookUserData) {
        this.faceBookUserData = faceBookUserData;
    }

    public void setFacebookAccessToken(String facebookAccessToken) {
        this.facebookAccessToken = facebookAccessToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmailProvidedByUser(boolean emailProvidedByUser) {
        this.emailProvidedByUser = emailProvidedByUser;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
