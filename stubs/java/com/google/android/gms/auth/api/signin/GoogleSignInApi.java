// Stand-in for Play services' GoogleSignInApi (Google Sign-In cannot be had here): the sign-in screen's
// answer signs in a local stand-in user (an id generated once per app state, an email made from it, plain
// names, no photo). A screen closed without an answer (no result data) is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.security.SecureRandom;

public class GoogleSignInApi {
    // Status code of a sign-in the user cancelled (Google Sign-In's SIGN_IN_CANCELLED).
    private static final int SIGN_IN_CANCELLED = 12501;
    private static String sUserId;

    public GoogleSignInApi() {
    }

    /**
     * No activity answers this intent here; a Robolectric test sends back the screen's result for it.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null)
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, null));
        if (sUserId == null)
            sUserId = String.valueOf(100000000000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
        GoogleSignInAccount account = new GoogleSignInAccount(sUserId, "g" + sUserId + "@example.com",
                "Stand-in", "User", null);
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
