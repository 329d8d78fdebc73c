// Stand-in for the Facebook SDK's LoginManager (Facebook can't be reached here): logging in signs in a
// local stand-in user (an id generated once per run, a token made here, a Profile) and calls the
// registered callback on the main thread. A test may call cancelNextLogin() to have the next login
// cancelled instead, as a user closing the Facebook dialog would.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private static final String USER_ID = String.valueOf(100000000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static boolean sCancelNextLogin;

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public static void cancelNextLogin() {
        sCancelNextLogin = true;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final boolean cancelled = sCancelNextLogin;
        sCancelNextLogin = false;
        // Posted, so the callback registered right after this call gets the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) {
                mCallback.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), USER_ID,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(USER_ID, "Stand-in", "User"));
            mCallback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
