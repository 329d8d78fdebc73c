/*
 * Runs the launch screen: it reads any stored client and token at creation, requests the app
 * sounds, and then either requests the client account or reveals the login and register buttons. A
 * sounds success leads to the account request only when a token was found and the device is
 * online. An account success goes to the continue-social-login screen when a phone requirement is
 * flagged, and to the main screen otherwise. mDataState records which request last succeeded, so a
 * tap on the error text retries the right one. Results from the login, registration and social
 * screens return through onActivityResult, where RESULT_OK ends in goToMainScreen, which also
 * queues the favourite-address and emergency-contact requests.
 */
package com.welronex.viewcontrollers.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welronex.R;
import com.welronex.modellayer.apis.GetAppSoundsApiModel;
import com.welronex.modellayer.apis.GetClientAccountApiModel;
import com.welronex.modellayer.apis.GetEmergencyContactsApiModel;
import com.welronex.modellayer.apis.GetFavoriteAddressesApiModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ClientPrivateRealm;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.DatabaseMapAddressRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.continuesociallogin.ContinueSocialLoginActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.SocialMedia;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEmergencyContactsParameters;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import java.util.ArrayList;

/**
 * Also serves as an Animation.AnimationListener whose end callback starts the sounds request;
 * onClick, onSuccess and onError override callbacks declared by its supertypes, and each API
 * response arrives through them with its operation tag.
 */
public class SplashScreenActivity extends BaseActivity implements Animation.AnimationListener {

    private NetworkManager mNetworkManager;
    private ProgressBar mPbLoading;
    private TextView mTvErrorMessage;
    private ViewPager mVpWizard;
    private LinearLayout mLlButtons;
    private Button mBtnLogin;
    private Button mBtnRegister;
    private ArrayList<Button> mIndicatorButtons;
    private Button mBtnCurrentWizard;
    private WizardViewPagerAdapter mAdapter;

    private Client mClient;
    /**
     * Set once in onCreate; after the sounds succeed it decides between requesting the account and
     * showing the buttons.
     */
    private boolean mIsTokenExists;
    RealmWrapper mRealmWrapper;
    private Animation mAnimButtonsFadeIn;

    /**
     * Advances as responses arrive and picks which request a tap on the error text repeats.
     */
    private DataState mDataState = DataState.NO_DATA_RETRIEVED;
    /**
     * Keeps the footer fade-in to its first display; later calls only set visibility.
     */
    private boolean animatedBefore = false;

    private enum DataState {
        NO_DATA_RETRIEVED,
        CLIENT_DATA_RETRIEVED,
        APP_SOUNDS_RETRIEVED
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initializeViews();
        mRealmWrapper = RealmWrapper.getInstance(getApplicationContext());
        // getClient must run before checkIfTokenIsExist, because the check returns false whenever
        // mClient is null.
        mClient = getClient();
        mIsTokenExists = checkIfTokenIsExist();

        mNetworkManager = NetworkManager.getInstance(this);
        NetworkManager.resetNetworkManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-highlights the indicator for the current page on every start, since onPageSelected
        // fires only when the page changes.
        changeIndicatorState(mIndicatorButtons.get(mVpWizard.getCurrentItem()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalyticsUtility.sendStartOfScreen(this, "splash screen");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAnalyticsUtility.sendEndOfScreen(this, "splash screen");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes used here: 1 for login, 2 for registration, 20 and 22 for
        // continue-social-login with Facebook and Google.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Even a successful login opens the main screen only when online; otherwise
                    // the alert is shown and the splash stays.
                    if (NetworkManager.isOnline())
                        goToMainScreen();
                    else
                        mNetworkManager.showNetworkAlert(SplashScreenActivity.this);
                }
                break;

            case 2:
                // Result code 1 from registration opens login with from_register set, under code
                // 1, so its OK result is handled by case 1.
                if (resultCode == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_register", true);
                    goToActivityForResult(LoginActivity.class, 1, bundle);
                }
                else if (resultCode == Activity.RESULT_OK)
                    goToMainScreen();
                break;
            case 20:
            case 22:
                if (resultCode == Activity.RESULT_OK)
                    goToMainScreen();
        }
        // Reached for every request code, including 0, which has no case above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initializeViews() {
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        mTvErrorMessage = (TextView) findViewById(R.id.tv_error_message);
        mVpWizard = (ViewPager) findViewById(R.id.vp_wizard);
        mLlButtons = (LinearLayout) findViewById(R.id.ll_splash_footer);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        // List order matches page positions, because onPageSelected indexes it by position; the
        // pager must not offer more than these five pages.
        mIndicatorButtons = new ArrayList<>();
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_1));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_2));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_3));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_4));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_5));

        mTvErrorMessage.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mAdapter = new WizardViewPagerAdapter(getSupportFragmentManager());
        mVpWizard.setAdapter(mAdapter);

        mVpWizard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeIndicatorState(mIndicatorButtons.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Loaded once here and played by displayButtons on the first display of the footer.
        mAnimButtonsFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    }

    @Override
    public void onSuccess(String operationTag, Object... response) {
        switch (operationTag) {
            case "get_client_account":
                mDataState = DataState.CLIENT_DATA_RETRIEVED;
                Client client = (Client) response[0];
                // -1 means no phone is required; any other value sends the user to finish the
                // social login.
                if (client.getPhoneMissingRequired() != -1) {
                    SocialMedia socialMedia = SharedPreferencesWrapper.getInstance(getApplicationContext()).getRegisteredSocialMedia();
                    // With no stored social media the screen still opens, with the server's value
                    // and null, which leaves its request code at 0.
                    if (socialMedia == null)
                        goToContinueSocialLoginScreen(false, client.getPhoneMissingRequired(), socialMedia);
                    else
                        switch (socialMedia) {
                            case FACEBOOK:
                                goToContinueSocialLoginScreen(false, client.getPhoneMissingRequired(), socialMedia);
                                break;
                            case GOOGLE:
                                // Google always passes 1 as the phone requirement, whatever the
                                // server returned.
                                goToContinueSocialLoginScreen(false, 1, socialMedia);
                                break;
                        }
                } else {
                    goToMainScreen();
                }
                break;
            case "get_app_sounds":
                mDataState = DataState.APP_SOUNDS_RETRIEVED;
                // No token means nobody is signed in, so the login and register buttons are shown
                // instead of requesting the account.
                if (mIsTokenExists) {
                    if (NetworkManager.isOnline())
                        getClientData();
                    else {
                        mNetworkManager.showNetworkAlert(SplashScreenActivity.this);
                        // The state is already APP_SOUNDS_RETRIEVED here, so tapping this text
                        // retries getClientData.
                        mTvErrorMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPbLoading.setVisibility(View.GONE);
                    displayButtons();
                }
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... response) {
        String errorMessage = error.getMessage();
        switch (operationTag) {
            case "get_client_account":
            case "get_app_sounds":
                mPbLoading.setVisibility(View.GONE);
                // Both spellings are matched case-insensitively, so "invalid token" matches the
                // second one. A rejected token wipes the local session and offers login or
                // registration; any other message shows the retry text.
                if (errorMessage.equalsIgnoreCase("Token invalid") || errorMessage.equalsIgnoreCase("Invalid Token")) {
                    clearData();
                    displayButtons();
                } else
                    mTvErrorMessage.setVisibility(View.VISIBLE);
                break;
            default:
                // Other tags, such as the favourite-address and emergency-contact requests, only
                // show the message.
                toastStringForLong(errorMessage);
                break;
        }
    }

    private void clearData() {
        //Clear Shared preferences.
        SharedPreferences sharedPreferences = getSharedPreferences("mondo_ride_shared_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so the preferences are empty before the
        // Realm tables are cleared.
        sharedPreferences.edit().clear().commit();
        //Clear ClientPrivateRealm.
        mRealmWrapper.deleteAllFromRealm(ClientPrivateRealm.class);
        //Clear ClientRealm.
        mRealmWrapper.deleteAllFromRealm(ClientRealm.class);

        // The map-address delete is queued on this thread's looper and runs after the current
        // callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //Clear stored map addresses.
                mRealmWrapper.deleteAllFromRealm(DatabaseMapAddressRealm.class);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnLogin)
            goToActivityForResult(LoginActivity.class, 1);
        else if (view == mBtnRegister) {
            goToActivityForResult(RegistrationActivity.class, 2);
        } else if (view == mTvErrorMessage) {
            mTvErrorMessage.setVisibility(View.GONE);
            // In the CLIENT_DATA_RETRIEVED state neither branch applies, so the tap only hides the
            // text.
            if (mDataState == DataState.NO_DATA_RETRIEVED)
                getAppSounds();
            else if (mDataState == DataState.APP_SOUNDS_RETRIEVED) {
                getClientData();
            }
        }
    }

    private void goToMainScreen() {
        // The two requests are only queued here and start after this method has issued the
        // navigation.
        getDataInBackground();
        //Update language from the stored client.
        DeviceWrapper.getInstance().updateLanguage(getApplicationContext(), getBaseContext(), getClient());
        Intent intent = getIntent();
        // Launch extras BODY, sound and state are forwarded to MainActivity only when BODY is
        // present.
        if (intent != null && intent.hasExtra("BODY")) {
            Bundle bundle = new Bundle();
            String title = intent.getStringExtra("BODY");
            String sound = intent.getStringExtra("sound");
            String state = intent.getStringExtra("state");
            bundle.putString("BODY", title);
            bundle.putString("state", state);
            bundle.putString("sound", sound);
            goToActivity(MainActivity.class, true, bundle);
        } else
            goToActivity(MainActivity.class, true);
    }

    /**
     * A token counts as present when the first ClientPrivateRealm row holds one; otherwise it
     * falls back to client JSON stored in shared preferences. A null client means false, and Realm
     * is closed on both branches.
     */
    private boolean checkIfTokenIsExist() {
        boolean isTokenExist = true;

        if (mClient == null) {
            isTokenExist = false;
        } else {
            ArrayList<ClientPrivateRealm> clientsPrivateRealm = mRealmWrapper.loadAllData(ClientPrivateRealm.class);

            // The checks rely on short-circuit order, so get(0) is never called on an empty list.
            if (clientsPrivateRealm.isEmpty() || clientsPrivateRealm.get(0) == null || clientsPrivateRealm.get(0).getToken() == null) {
                mRealmWrapper.closeRealm();
                String clientData = SharedPreferencesWrapper.getInstance(getApplicationContext()).getClientData();

                if (clientData != null) {
                    Gson gson = new Gson();
                    ClientPrivate clientPrivate = gson.fromJson(clientData, ClientPrivate.class);
                    // Example: stored JSON that parses but has no token field yields a null token,
                    // so the result is false.
                    if (clientPrivate.getToken() == null)
                        isTokenExist = false;
                } else isTokenExist = false;
            } else
                mRealmWrapper.closeRealm();
        }

        return isTokenExist;
    }

    /**
     * Null is ignored; the previous indicator is deselected first, so at most one indicator is
     * selected at a time.
     */
    private void changeIndicatorState(Button button) {
        if (button != null) {
            if (mBtnCurrentWizard != null)
                mBtnCurrentWizard.setSelected(false);
            mBtnCurrentWizard = button;
            mBtnCurrentWizard.setSelected(true);
        }
    }

    private void getDataInBackground() {
        // The Handler is bound to the calling thread's looper, so both requests run on that thread
        // after the current message.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFavoriteAddresses();
                getEmergencyContacts();
            }
        });
    }

    private void getClientData() {
        mPbLoading.setVisibility(View.VISIBLE);
        // Building the API model starts the request; the result comes back through onSuccess or
        // onError under its tag.
        new GetClientAccountApiModel(this, this);
    }

    private void getFavoriteAddresses() {
        new GetFavoriteAddressesApiModel(this, this);
    }

    private void getEmergencyContacts() {
        new GetEmergencyContactsApiModel(this, new GetEmergencyContactsParameters(), this);
    }

    private void getAppSounds() {
        mPbLoading.setVisibility(View.VISIBLE);
        new GetAppSoundsApiModel(this, this);
    }

    private void goToContinueSocialLoginScreen(boolean emailRequired, int phoneRequired, SocialMedia socialMedia) {
        mPbLoading.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("email_required", emailRequired);
        bundle.putInt("phone_required", phoneRequired);
        // Stays 0 when socialMedia is null or matches neither case.
        int requestCode = 0;
        if (socialMedia != null) {
            switch (socialMedia) {
                case FACEBOOK:
                    bundle.putInt("social_media", 1);
                    requestCode = 20;
                    break;
                case GOOGLE:
                    bundle.putInt("social_media", 2);
                    requestCode = 22;
                    break;
            }
        }
        goToActivityForResult(ContinueSocialLoginActivity.class, requestCode, bundle);
    }

    /**
     * Returns the first stored ClientRealm converted to a Client, or null when the table is empty.
     */
    private Client getClient() {
        ArrayList<ClientRealm> clientsRealm = mRealmWrapper.loadAllData(ClientRealm.class);
        ArrayList<Client> clients = mRealmWrapper.convertToClients(clientsRealm);
        Client client = null;
        if (!clients.isEmpty()) {
            client = clients.get(0);
        }
        return client;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starts the data chain: sounds first, then the account request if a token exists.
        getAppSounds();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void displayButtons() {
        if (!animatedBefore) {
            animatedBefore = true;
            mLlButtons.startAnimation(mAnimButtonsFadeIn);
        }
        // Set on every call, so a second display after a token error still shows the buttons
        // without replaying the animation.
        mLlButtons.setVisibility(View.VISIBLE);
    }
}
