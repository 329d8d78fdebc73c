// Stand-in for Play services' Auth (not served here): the Google Sign-In service, which cannot be had here.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api GOOGLE_SIGN_IN_API = new Api();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
