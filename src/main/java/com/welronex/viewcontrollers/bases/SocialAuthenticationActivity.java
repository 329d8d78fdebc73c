/*
 * Signs a user in with Facebook or Google and passes the resulting identity to the backend. A
 * button click starts one of two flows. The Facebook flow reuses an unexpired access token or runs
 * the SDK login, then fetches the profile through the Graph API. The Google flow launches the
 * sign-in intent with request code 21 and turns the returned account into a request. Backend
 * outcomes arrive in onSuccess and onError, keyed by operation tag; a missing phone or email opens
 * the continue screen with request code 20 or 22, whose result either finishes this activity or
 * resends the stored Facebook request. mPbLoading is never assigned in this class but is shown or
 * hidden on most paths, so a subclass must set it before any login starts.
 */
package com.welronex.viewcontrollers.bases;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.welronex.R;
import com.welronex.modellayer.apis.LoginViaFacebookApiModel;
import com.welronex.modellayer.apis.LoginViaGoogleApiModel;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.continuesociallogin.ContinueSocialLoginActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.FaceBookUserData;
import com.welronex.viewcontrollers.entities.SocialMedia;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaFacebookRequest;
import com.welronex.viewcontrollers.entities.requests.apis.LoginViaGoogleRequest;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public abstract class SocialAuthenticationActivity extends BaseActivity
        implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Spinner shown while a login request is in flight and hidden on every success, error or
     * navigation path below.
     */
    protected ProgressBar mPbLoading;
    /**
     * The Facebook SDK delivers login results only through this manager, which is why
     * onActivityResult forwards every result to it.
     */
    private CallbackManager mFacebookCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept after the Graph fetch so that, when the continue screen returns result code 1, the same
     * request can be resent with the user's email and phone added.
     */
    private LoginViaFacebookRequest mLoginViaFacebookRequest;
    private LoginViaGoogleRequest mLoginViaGoogleRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFacebookCallbackManager = CallbackManager.Factory.create();
        // Requesting an ID token with the web client id makes the signed-in account carry a token
        // for the backend; the email and profile scopes supply the account data placed in the
        // Google request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken(getString(R.string.google_web_application_client_id))
                .build();
        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed, which reports them on the Google error path.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    protected void initializeViews() {
        findViewById(R.id.btn_facebook_login).setOnClickListener(this);
        findViewById(R.id.btn_google_login).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipping connect while already connected or connecting avoids a duplicate attempt;
        // onPause undoes this with a disconnect.
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook_login:
                DeviceWrapper.getInstance().hideKeyboard(getApplicationContext(), getCurrentFocus());
                loginViaFacebook();
                break;
            case R.id.btn_google_login:
                DeviceWrapper.getInstance().hideKeyboard(getApplicationContext(), getCurrentFocus());
                // While the client is disconnected, the click is ignored without feedback, and the
                // spinner is shown only when the sign-in intent is actually started.
                if (mGoogleApiClient.isConnected()) {
                    mPbLoading.setVisibility(View.VISIBLE);
                    loginViaGoogle();
                }
                break;
            default:
                break;
        }
    }

    private void loginViaFacebook() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A cached token is reused only if its expiry lies after the current time, which skips the
        // Facebook login dialog.
        if (accessToken != null && accessToken.getExpires().after(new Date())) {
            sendLoginViaFacebook(accessToken);
        } else {
            LoginManager facebookLoginManager = LoginManager.getInstance();
            facebookLoginManager.logInWithReadPermissions(this,
                    Arrays.asList("public_profile", "email", "user_location"));
            // This callback fires once onActivityResult hands the SDK's result to
            // mFacebookCallbackManager; only onSuccess continues to the Graph fetch.
            facebookLoginManager.registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            sendLoginViaFacebook(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            toastStringForLong("Login Cancelled");
                        }

                        @Override
                        public void onError(FacebookException e) {
                            toastStringForLong("Error: " + e.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        mPbLoading.setVisibility(View.INVISIBLE);
        switch (operationTag) {
            case "login_via_facebook":
                ClientPrivate clientFacebook = (ClientPrivate) params[0];
                // A value of -1 means no phone is needed; any other value, for example 1, is
                // passed as phone_required to the continue screen opened with request code 20.
                if (clientFacebook.getPhoneMissingRequired() != -1) {
                    goToContinueLoginScreen(false, clientFacebook.getPhoneMissingRequired(), SocialMedia.FACEBOOK);
                } else {
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).setRegisteredSocialMedia(SocialMedia.FACEBOOK);
                    sendAnalyticsInfo("event - register via facebook");
                    goToMainActivity();
                }
                break;
            case "login_via_google":
                ClientPrivate clientGoogle = (ClientPrivate) params[0];
                if (clientGoogle.getPhoneMissingRequired() != -1) {
                    goToContinueLoginScreen(false, clientGoogle.getPhoneMissingRequired(), SocialMedia.GOOGLE);
                } else {
                    SharedPreferencesWrapper.getInstance(getApplicationContext()).setRegisteredSocialMedia(SocialMedia.GOOGLE);
                    sendAnalyticsInfo("event - register via google");
                    goToMainActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... params) {
        mPbLoading.setVisibility(View.INVISIBLE);
        switch (operationTag) {
            case "login_via_facebook":
                // Code 1 routes to the continue screen, with email required, only when the
                // returned client is null; any other code just toasts the message.
                if (error.getCode() == 1) {
                    ClientPrivate clientPrivate = (ClientPrivate) params[0];
                    goToCompleteSocialLoginScreenIfRequired(clientPrivate, SocialMedia.FACEBOOK);
                } else {
                    toastStringForLong(error.getMessage());
                }
                break;
            case "login_via_google":
                // This branch serves connection failures, failed sign-ins (code 2) and backend
                // errors alike; a null or blank message is dropped without a toast.
                if (error != null && error.getMessage() != null && !TextUtils.isEmpty(error.getMessage().trim())) {
                    toastStringForLong(error.getMessage());
                }
                break;
            default:
                break;
        }
    }

    private void sendAnalyticsInfo(String event) {
        String label = null;
        // The event label depends on the concrete subclass; any other subclass sends no event at
        // all.
        if (this instanceof RegistrationActivity) {
            label = "registration screen";
        } else if (this instanceof LoginActivity) {
            label = "login screen";
        }
        if (label != null) {
            AnalyticsUtility.getInstance(getApplicationContext())
                    .sendEvent(this,
                            "authentication",
                            event,
                            label);
        }
    }

    private void goToCompleteSocialLoginScreenIfRequired(ClientPrivate clientPrivate, SocialMedia socialMedia) {
        if (clientPrivate == null) {
            goToContinueLoginScreen(true, 1, socialMedia);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 20 returns from the continue screen after Facebook, code 22 after Google, and code
        // 21 from the Google sign-in intent.
        switch (requestCode) {
            case 20:
                if (resultCode == RESULT_OK) {
                    goToMainActivity();
                } else if (resultCode == 1 && data != null && mLoginViaFacebookRequest != null) {
                    String email = data.getStringExtra("email");
                    String phone = data.getStringExtra("phone");
                    mLoginViaFacebookRequest.setEmail(email);
                    mLoginViaFacebookRequest.setPhoneNumber(phone);
                    mLoginViaFacebookRequest.setEmailProvidedByUser(true);
                    requestFacebookLogin(mLoginViaFacebookRequest);
                }
                break;
            case 22:
                if (resultCode == RESULT_OK) {
                    goToMainActivity();
                }
                break;
            case 21:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                break;
            default:
                break;
        }
        // Every result also reaches the Facebook manager after the switch, because the SDK's own
        // request code is not among those handled above.
        super.onActivityResult(requestCode, resultCode, data);
        if (mFacebookCallbackManager != null) {
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        BaseError baseError = new BaseError();
        baseError.setCode(connectionResult.getErrorCode());
        baseError.setMessage(connectionResult.getErrorMessage());
        // The error goes down the Google path, so the connection's message is toasted when it is
        // not blank.
        onError("login_via_google", baseError);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        CustomLog.i("GoogleClient", "Successfully Connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        CustomLog.i("GoogleClient", "Suspended");
    }

    private void sendLoginViaFacebook(final AccessToken accessToken) {
        mPbLoading.setVisibility(View.VISIBLE);
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object means the Graph call failed; this is reported as code 3
                        // with Facebook's message, or with the generic connection error string
                        // when Facebook gives none.
                        if (object == null) {
                            FacebookRequestError error = response.getError();
                            BaseError baseError = new BaseError();
                            baseError.setCode(3);
                            if (error != null) {
                                baseError.setMessage(error.getErrorMessage());
                            } else {
                                baseError.setMessage(getString(R.string.connection_error));
                            }
                            onError("login_via_facebook", baseError);
                        } else {
                            // Gson maps the JSON fields requested below onto FaceBookUserData.
                            FaceBookUserData faceBookUserData = new Gson().fromJson(object.toString(), FaceBookUserData.class);
                            Profile profile = Profile.getCurrentProfile();
                            mLoginViaFacebookRequest = new LoginViaFacebookRequest();
                            mLoginViaFacebookRequest.setFaceBookUserData(faceBookUserData);
                            mLoginViaFacebookRequest.setFacebookAccessToken(accessToken.getToken());
                            mLoginViaFacebookRequest.setDeviceId(DeviceWrapper.getInstance().getDeviceId(getApplicationContext()));
                            mLoginViaFacebookRequest.setEmailProvidedByUser(false);
                            if (profile != null) {
                                // A 150 by 150 picture URI is added only when the SDK holds a
                                // current profile; otherwise the photo stays unset.
                                mLoginViaFacebookRequest.setPhoto(profile.getProfilePictureUri(150, 150).toString());
                            }
                            requestFacebookLogin(mLoginViaFacebookRequest);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // The requested fields limit the Graph response to the data that FaceBookUserData is
        // filled from.
        parameters.putString("fields", "id,email,name,first_name,last_name,gender,location");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void requestFacebookLogin(LoginViaFacebookRequest request) {
        // The model is built with this activity passed as both the first and the last argument;
        // the resulting outcomes are handled in onSuccess and onError under the login_via_facebook
        // tag.
        new LoginViaFacebookApiModel(this, request, this);
    }

    private void loginViaGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // Request code 21 matches the case in onActivityResult that decodes the sign-in result and
        // calls handleSignInResult.
        startActivityForResult(signInIntent, 21);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in with Google; log in to the backend with this account.
            GoogleSignInAccount acct = result.getSignInAccount();
            sendLoginViaGoogle(acct);
        } else {
            // Sign-in failed; report the status as an error.
            Status status = result.getStatus();
            BaseError baseError = new BaseError();
            // Code 2 marks a failed Google sign-in, which onError handles by toasting the status
            // message when present.
            baseError.setCode(2);
            baseError.setMessage(status.getStatusMessage());
            onError("login_via_google", baseError);
        }
    }

    private void sendLoginViaGoogle(GoogleSignInAccount acct) {
        mLoginViaGoogleRequest = new LoginViaGoogleRequest();
        mLoginViaGoogleRequest.setGoogleUserData(acct);
        mLoginViaGoogleRequest.setDeviceId(DeviceWrapper.getInstance().getDeviceId(getApplicationContext()));
        requestGoogleLogin(mLoginViaGoogleRequest);
    }

    private void requestGoogleLogin(LoginViaGoogleRequest request) {
        new LoginViaGoogleApiModel(this, request, this);
    }

    /**
     * Records the social network before opening the screen; the request code picked here decides
     * whether onActivityResult may resend the Facebook request.
     */
    private void goToContinueLoginScreen(boolean isEmailRequired, int requiredPhone, SocialMedia socialMedia) {
        mPbLoading.setVisibility(View.INVISIBLE);
        Bundle b = new Bundle();
        b.putBoolean("email_required", isEmailRequired);
        b.putInt("phone_required", requiredPhone);
        // The value 0 remains only for a network other than the two cases handled below.
        int requestCode = 0;
        switch (socialMedia) {
            case FACEBOOK:
                requestCode = 20;
                break;
            case GOOGLE:
                requestCode = 22;
                break;
        }
        SharedPreferencesWrapper.getInstance(getApplicationContext()).setRegisteredSocialMedia(socialMedia);
        goToActivityForResult(ContinueSocialLoginActivity.class, requestCode, b);
    }

    /**
     * Finishing with RESULT_OK returns control to the activity that started this one; the event is
     * always labelled login screen, whatever the subclass.
     */
    protected void goToMainActivity() {
        mAnalyticsUtility.sendEvent(this,
                "authentication",
                "event - logged in",
                "login screen");
        mPbLoading.setVisibility(View.INVISIBLE);
        setResult(RESULT_OK);
        finish();
    }
}
