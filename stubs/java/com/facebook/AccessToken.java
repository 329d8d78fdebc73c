// Stand-in for the Facebook SDK's AccessToken (Facebook can't be reached here): the token of the local
// stand-in sign-in made by LoginManager, generated on this device.
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {
    private static AccessToken sCurrentAccessToken;

    private final String mToken;
    private final String mUserId;
    private final Date mExpires;
    private final Set<String> mDeclinedPermissions;

    public AccessToken(String token, String userId, Date expires, Set<String> declinedPermissions) {
        mToken = token;
        mUserId = userId;
        mExpires = expires;
        mDeclinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Date getExpires() {
        return mExpires;
    }

    public Set<String> getDeclinedPermissions() {
        return mDeclinedPermissions;
    }
}
