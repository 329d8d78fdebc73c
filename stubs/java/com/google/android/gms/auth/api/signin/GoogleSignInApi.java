// Stand-in for Play services' GoogleSignInApi (not served here): Google Sign-In cannot be had here, so the
// sign-in screen's answer is always a failed result with no account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    // Status code of a failed sign-in (Google Sign-In's SIGN_IN_FAILED).
    private static final int SIGN_IN_FAILED = 12500;

    public GoogleSignInApi() {
    }

    /**
     * No activity answers this intent here; a Robolectric test may send back any result for it.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(null,
                new Status(SIGN_IN_FAILED, "Google sign-in is not available on this device"));
    }
}
