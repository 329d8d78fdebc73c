// Stand-in for the Facebook SDK's LoginManager (Facebook can't be reached here): logging in signs in a
// local stand-in user (an id generated once per app state, a token made here, a Profile) and calls the
// registered callback on the main thread. A test may call cancelNextLogin() to have the next login
// cancelled instead, as a user closing the Facebook dialog would, or declineEmailNextLogin() to have the
// user decline the email permission, as a user unticking it in the dialog would.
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
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static String sUserId;
    private static boolean sCancelNextLogin;
    private static boolean sDeclineEmailNextLogin;

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public static void cancelNextLogin() {
        sCancelNextLogin = true;
    }

    public static void declineEmailNextLogin() {
        sDeclineEmailNextLogin = true;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final boolean cancelled = sCancelNextLogin;
        final Set<String> declined = sDeclineEmailNextLogin ? Collections.singleton("email") : Collections.<String>emptySet();
        sCancelNextLogin = false;
        sDeclineEmailNextLogin = false;
        if (sUserId == null)
            sUserId = String.valueOf(100000000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
        final String userId = sUserId;
        // Posted, so the callback registered right after this call gets the result.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancelled) {
                mCallback.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), userId,
                    new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS), declined);
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(userId, "Stand-in", "User"));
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
