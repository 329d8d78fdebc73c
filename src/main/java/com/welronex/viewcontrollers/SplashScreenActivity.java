package com.welronex.viewcontrollers;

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
import com.welronex.viewcontrollers.adapters.WizardViewPagerAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.ClientPrivate;
import com.welronex.viewcontrollers.entities.SocialMedia;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEmergencyContactsParameters;

import java.util.ArrayList;

/**
 * this activity is the launch screen of the application
 * it will take care of:-
 * Login or registration
 * check token existence and loading the client data
 */

@SuppressWarnings("ALL")
public class SplashScreenActivity extends BaseActivity implements Animation.AnimationListener {
    private WizardViewPagerAdapter mAdapter;

    // views
    private ProgressBar mPbLoading;
    private ViewPager mVpWizard;
    private Button mBtnLogin;
    private Button mBtnRegister;
    private Button mBtnCurrentWizard;
    private Animation mAnimButtonsFadeIn;

    private LinearLayout mLlButtons;
    private ArrayList<Button> mIndicatorButtons;
    private TextView mTvErrorMessage;

    // objects
    private NetworkManager mNetworkManager;
    private boolean mIsTokenExists;
    RealmWrapper mRealmWrapper;
    private Client mClient;
    private boolean animatedBefore = false;
    private DataState mDataState = DataState.NO_DATA_RETRIEVED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initializeViews();

        // Set before getClient() and checkIfTokenIsExist(), which both read through it.
        mRealmWrapper = RealmWrapper.getInstance(getApplicationContext());
        mClient = getClient();
        // Must run after mClient is loaded on the line above. checkIfTokenIsExist returns false
        // whenever mClient is null, so a stored token without a stored client counts as no token.
        mIsTokenExists = checkIfTokenIsExist();
        mNetworkManager = NetworkManager.getInstance(this);
        NetworkManager.resetNetworkManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Syncs the selected indicator with the pager's current page, for example after the
        // activity is recreated.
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
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A successful login opens the main screen only while a connection is
                    // available.
                    if (mNetworkManager.isOnline(true)) {
                        goToMainScreen();
                    }
                }
                break;

            case 2:
                // Result code 1 from registration reopens login with "from_register" set. That
                // result comes back here under request code 1.
                if (resultCode == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_register", true);
                    goToActivityForResult(LoginActivity.class,
                            1, bundle);
                } else if (resultCode == RESULT_OK) {
                    goToMainScreen();
                }
                break;

            // 20 and 22 are the Facebook and Google request codes set in
            // goToContinueSocialLoginScreen, and both are handled alike.
            case 20:
            case 22:
                if (resultCode == RESULT_OK) {
                    goToMainScreen();
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initializeViews() {
        mPbLoading = findViewById(R.id.pb_loading);
        mTvErrorMessage = findViewById(R.id.tv_error_message);
        mVpWizard = findViewById(R.id.vp_wizard);
        mLlButtons = findViewById(R.id.ll_splash_footer);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnRegister = findViewById(R.id.btn_register);

        // buttons list
        mIndicatorButtons = new ArrayList<>();
        // Order matters: list index i is the indicator for pager page i. A page beyond the fifth
        // makes get() throw in onStart and onPageSelected.
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_1));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_2));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_3));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_4));
        mIndicatorButtons.add((Button) findViewById(R.id.btn_indicator_5));

        // listeners
        mTvErrorMessage.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);

        // view pager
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

        // animation
        mAnimButtonsFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
    }

    @Override
    public void onSuccess(String operationTag, Object... response) {
        switch (operationTag) {
            case "get_client_account":
                // Recorded before branching, so from here on a tap on the error text starts no
                // request.
                mDataState = DataState.CLIENT_DATA_RETRIEVED;
                Client client = (Client) response[0];
                // -1 means no phone step is needed, so the client goes straight to the main
                // screen. Any other value is forwarded as the phone requirement.
                if (client.getPhoneMissingRequired() != -1) {
                    // check the registered social media
                    SocialMedia registeredSocialMedia = SharedPreferencesWrapper.getInstance(getApplicationContext())
                            .getRegisteredSocialMedia();

                    if (registeredSocialMedia == null) {
                        goToContinueSocialLoginScreen(false, client.getPhoneMissingRequired(), registeredSocialMedia);
                    } else {
                        switch (registeredSocialMedia) {
                            case FACEBOOK:
                                goToContinueSocialLoginScreen(false, client.getPhoneMissingRequired(), registeredSocialMedia);
                                break;

                            case GOOGLE:
                                // Google sign-ins always pass 1 as the phone requirement, whatever
                                // value the server returned.
                                goToContinueSocialLoginScreen(false, 1, registeredSocialMedia);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    goToMainScreen();
                }
                break;

            case "get_app_sounds":
                mDataState = DataState.APP_SOUNDS_RETRIEVED;
                // This is the second startup step: sounds come first, then client data only when a
                // token is stored. When offline the retry text is shown, and tapping it resumes at
                // getClientData because mDataState is already APP_SOUNDS_RETRIEVED.
                if (mIsTokenExists) {
                    if (mNetworkManager.isOnline(true)) {
                        getClientData();
                    } else {
                        mTvErrorMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPbLoading.setVisibility(View.GONE);
                    // display buttons
                    displayButtons();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError baseError, Object... response) {
        String errorMessage = baseError.getMessage();
        switch (operationTag) {
            case "get_client_account":
            case "get_app_sounds":
                mPbLoading.setVisibility(View.GONE);
                // The match is case-insensitive and covers both wordings. Only these two messages
                // clear the session and show the login and register buttons; any other error
                // offers a retry instead.
                if (errorMessage.equalsIgnoreCase("Token invalid")
                        || errorMessage.equalsIgnoreCase("Invalid Token")) {
                    clearData();
                    displayButtons();
                } else {
                    mTvErrorMessage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // Errors from any other operation tag only produce a long toast and leave the
                // screen as it is.
                toastStringForLong(errorMessage);
                break;
        }
    }

    /**
     * Clear the preferences and remove the client data from realm when the token is no longer valid
     */
    private void clearData() {
        // shared preferences
        SharedPreferences sharedPreferences = getSharedPreferences("mondo_ride_shared_preferences", MODE_PRIVATE);
        // commit() writes synchronously, so the preferences are already empty before
        // displayButtons() runs.
        sharedPreferences.edit().clear().commit();

        // delete clients from database
        final RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        realmWrapper.deleteAllFromRealm(ClientPrivateRealm.class);
        realmWrapper.deleteAllFromRealm(ClientRealm.class);

        // delete common addresses
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                realmWrapper.deleteAllFromRealm(DatabaseMapAddressRealm.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            goToActivityForResult(LoginActivity.class, 1);
        } else if (v == mBtnRegister) {
            goToActivityForResult(RegistrationActivity.class, 2);
        } else if (v == mTvErrorMessage) {
            mTvErrorMessage.setVisibility(View.GONE);
            // Retry resumes from the step that failed. In CLIENT_DATA_RETRIEVED a tap only hides
            // the text.
            if (mDataState == DataState.NO_DATA_RETRIEVED) {
                getAppSounds();
            } else if (mDataState == DataState.APP_SOUNDS_RETRIEVED) {
                getClientData();
            }
        }
    }

    /**
     * Go to main screen
     * This method will start get the favorite addresses, and emergency contacts
     * then update the language, and finally go to main screen
     */
    private void goToMainScreen() {
        // The requests are posted to this thread's looper, not to a worker thread. They start
        // after goToMainScreen returns and MainActivity has been started.
        getDataInBackground();
        // Reloads the client from realm instead of using mClient, so client data stored after
        // onCreate, such as by login or registration, is used.
        DeviceWrapper.getInstance(getApplicationContext()).updateLanguage(getBaseContext(), getClient());
        goToActivity(MainActivity.class, true);
    }

    /**
     * Checks if a token of a client is existing
     *
     * @return true if a client exists and a token is saved in realm or shared preferences, false otherwise
     */
    private boolean checkIfTokenIsExist() {
        if (mClient == null) {
            return false;
        } else {
            // Only the first stored private client is checked. Realm is closed in both branches
            // before falling back to the JSON copy in shared preferences.
            ArrayList<ClientPrivateRealm> clientsPrivateList = mRealmWrapper.loadAllData(ClientPrivateRealm.class);

            // check both the realm database and shared preferences

            // check the realm
            if (!clientsPrivateList.isEmpty()
                    && clientsPrivateList.get(0) != null && clientsPrivateList.get(0).getToken() != null) {
                mRealmWrapper.closeRealm();
                return true;
            } else {
                mRealmWrapper.closeRealm();
                // check if saved in shared preference
                String clientPrivateString = SharedPreferencesWrapper.getInstance(getApplicationContext()).getClientData();
                if (clientPrivateString != null) {
                    Gson gson = new Gson();
                    ClientPrivate clientPrivate = gson.fromJson(clientPrivateString, ClientPrivate.class);
                    if (clientPrivate.getToken() != null) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Change the state of the button according to the wizard
     *
     * @param targetButton the button to be selected
     */
    private void changeIndicatorState(Button targetButton) {
        // A null button is ignored. The previously selected button is deselected, so only one
        // indicator is selected at a time.
        if (targetButton != null) {
            if (mBtnCurrentWizard != null) {
                mBtnCurrentWizard.setSelected(false);
            }
            mBtnCurrentWizard = targetButton;
            mBtnCurrentWizard.setSelected(true);
        }
    }

    /**
     * Get the api data in the background
     * get favorite addresses and emergency contacts
     */
    private void getDataInBackground() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getFavoriteAddresses();
                getEmergencyContacts();
            }
        });
    }

    /**
     * API method
     * Gets the client data
     */
    private void getClientData() {
        mPbLoading.setVisibility(View.VISIBLE);
        new GetClientAccountApiModel(this, this);
    }

    /**
     * API method
     * Gets the favorite addresses
     */
    private void getFavoriteAddresses() {
        new GetFavoriteAddressesApiModel(this, this);
    }

    /**
     * API method
     * Gets the emergency contacts set
     */
    private void getEmergencyContacts() {
        new GetEmergencyContactsApiModel(this, new GetEmergencyContactsParameters(), this);
    }

    /**
     * API method
     * Gets the app sounds
     */
    private void getAppSounds() {
        mPbLoading.setVisibility(View.VISIBLE);
        new GetAppSoundsApiModel(this, this);
    }

    /**
     * Go to ContinueSocialLoginActivity to complete the passenger info
     *
     * @param emailRequired    if true, the email will be required
     * @param phoneRequired    the phone required type
     * @param registeredSocial a reference to the social media that the user login with
     */
    private void goToContinueSocialLoginScreen(boolean emailRequired, int phoneRequired, SocialMedia registeredSocial) {
        // INVISIBLE rather than GONE keeps the bar's layout space.
        mPbLoading.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putBoolean("email_required", emailRequired);
        bundle.putInt("phone_required", phoneRequired);
        // Facebook maps to social_media 1 with request code 20, and Google to 2 with request code
        // 22. onActivityResult only acts on 20 and 22.
        int code = 0;
        if (registeredSocial != null) {
            switch (registeredSocial) {
                case FACEBOOK:
                    bundle.putInt("social_media", 1);
                    code = 20;
                    break;
                case GOOGLE:
                    bundle.putInt("social_media", 2);
                    code = 22;
                    break;
                default:
                    break;
            }
        }
        goToActivityForResult(ContinueSocialLoginActivity.class,
                code, bundle);
    }

    /**
     * Fetch the client data from database
     *
     * @return Client object with complete data, if exist, null otherwise
     */
    private Client getClient() {
        ArrayList<ClientRealm> clientsRealmList = mRealmWrapper.loadAllData(ClientRealm.class);
        ArrayList<Client> clientList = mRealmWrapper.convertToClients(clientsRealmList);
        // Only the first stored client is used; an empty table yields null.
        return (clientList.isEmpty()) ? null : clientList.get(0);
    }

    // animation overrides

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The startup chain begins here, since getAppSounds runs only when an animation using this
     * listener ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // this method will be called after the animation ends
        getAppSounds();
    }

    /**
     * Display the buttons according to the current state by making the visibility of the buttons linear layout visible
     */
    private void displayButtons() {
        // the buttons fade in animation should be started only once
        if (!animatedBefore) {
            // displayButtons can run more than once, for example at startup and again after a
            // token error. The flag keeps the fade-in from replaying.
            animatedBefore = true;
            // this will start the animation
            mLlButtons.startAnimation(mAnimButtonsFadeIn);
        }
        // make the buttons visible
        mLlButtons.setVisibility(View.VISIBLE);
    }

    /**
     * This enum will specify the state of the app currently, it will be used to manage the state of the
     * network fails
     */
    private enum DataState {
        // no data retrieved
        NO_DATA_RETRIEVED,

        // client data retrieved
        CLIENT_DATA_RETRIEVED,

        // app sounds retrieved, and the current step is fetching the client data
        APP_SOUNDS_RETRIEVED
    }
}
