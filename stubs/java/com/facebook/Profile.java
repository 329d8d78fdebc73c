// Stand-in for the Facebook SDK's Profile (Facebook can't be reached here): the profile of the local
// stand-in user signed in by LoginManager. That user has no picture.
package com.facebook;

import android.net.Uri;

public class Profile {
    private static Profile sCurrentProfile;

    private final String mId;
    private final String mFirstName;
    private final String mLastName;

    public Profile(String id, String firstName, String lastName) {
        mId = id;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return sCurrentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrentProfile = profile;
    }

    public String getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getName() {
        return mFirstName + " " + mLastName;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.EMPTY;
    }
}
