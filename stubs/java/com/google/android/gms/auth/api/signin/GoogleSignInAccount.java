// Stand-in for Play services' GoogleSignInAccount (not served here): a signed-in Google account's identity,
// made by GoogleSignInApi for the local stand-in user.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String mId;
    private final String mEmail;
    private final String mGivenName;
    private final String mFamilyName;
    private final Uri mPhotoUrl;

    GoogleSignInAccount(String id, String email, String givenName, String familyName, Uri photoUrl) {
        mId = id;
        mEmail = email;
        mGivenName = givenName;
        mFamilyName = familyName;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
