// Stand-in for Firebase Auth's FirebaseUser (Firebase can't be reached here): a user signed in locally
// by phone number; the uid follows from the number and the ID token is made here.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String mUid;
    private final String mPhoneNumber;
    private final String mIdToken;

    FirebaseUser(String uid, String phoneNumber, String idToken) {
        mUid = uid;
        mPhoneNumber = phoneNumber;
        mIdToken = idToken;
    }

    public String getUid() {
        return mUid;
    }

    public String getProviderId() {
        return "firebase";
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getIdToken(boolean forceRefresh) {
        return mIdToken;
    }
}
