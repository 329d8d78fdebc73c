package com.welronex.viewcontrollers.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.firebase.digitsmigrationhelpers.AuthMigrator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welronex.MondoApplication;
import com.welronex.R;
import com.welronex.modellayer.GPSLocationManager;
import com.welronex.modellayer.apis.CheckAppVersionApiModel;
import com.welronex.modellayer.apis.ConfirmPhoneVerificationByFirebaseApiModel;
import com.welronex.modellayer.apis.CustomerSupportApiModel;
import com.welronex.modellayer.apis.GetAnnouncementsApiModel;
import com.welronex.modellayer.apis.GetZoneDetailsApiModel;
import com.welronex.modellayer.websocket.InitiateDeviceWsModel;
import com.welronex.modellayer.websocket.MainWSModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ClientPrivateRealm;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.DatabaseMapAddressRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.serverservices.websocketorders.entities.OnWebSocketListener;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.codevalidation.CodeValidationActivity;
import com.welronex.viewcontrollers.dialogs.AccountNotActivatedDialog;
import com.welronex.viewcontrollers.dialogs.AnnouncementDialog;
import com.welronex.viewcontrollers.dialogs.AnotherSessionDialog;
import com.welronex.viewcontrollers.dialogs.CustomerCareDialog;
import com.welronex.viewcontrollers.dialogs.ExitDialog;
import com.welronex.viewcontrollers.dialogs.IPBlockedDialog;
import com.welronex.viewcontrollers.dialogs.NotificationActivity;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.dialogs.PhoneMismatchDialog;
import com.welronex.viewcontrollers.dialogs.UpdateVersionDialog;
import com.welronex.viewcontrollers.dialogs.VerifyPhoneDialog;
import com.welronex.viewcontrollers.editprofile.EditProfileActivity;
import com.welronex.viewcontrollers.entities.Announcements;
import com.welronex.viewcontrollers.entities.AppVersion;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.BasePushNotification;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.entities.Zone;
import com.welronex.viewcontrollers.entities.ZoneResponse;
import com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnExitPressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnFavoritePressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnGPSConnectionFailedListener;
import com.welronex.viewcontrollers.entities.listeners.OnInternetConnectedListener;
import com.welronex.viewcontrollers.entities.listeners.OnLocationUpdateListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnSearchListener;
import com.welronex.viewcontrollers.entities.listeners.OnWebSocketConnectedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnAddEmergencyContactPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnCallCustomerSupportPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReconnectPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnRestartApplicationPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnUpdateVersionPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.PhoneVerificationByFirebase;
import com.welronex.viewcontrollers.entities.requests.apis.SupportPhone;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.CustomerSupportParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetAnnouncementsParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetZoneDetailsParameters;
import com.welronex.viewcontrollers.entities.requests.websocket.InitiateDeviceRequest;
import com.welronex.viewcontrollers.main.about.AboutFragment;
import com.welronex.viewcontrollers.main.bookmyride.BookMyRideFragment;
import com.welronex.viewcontrollers.main.businessprofile.BusinessProfileFragment;
import com.welronex.viewcontrollers.main.emergencycontact.EmergencyContactsFragment;
import com.welronex.viewcontrollers.main.history.HistoryFragment;
import com.welronex.viewcontrollers.main.invite.InviteFragment;
import com.welronex.viewcontrollers.main.language.LanguageFragment;
import com.welronex.viewcontrollers.main.voucher.VouchersFragment;
import com.welronex.viewcontrollers.main.wallet.WalletFragment;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;
import com.welronex.viewcontrollers.webview.WebViewActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Hosts the drawer screens and implements each listener interface its dialogs and fragments call
 * back into, so every callback lands on this one instance and its shared state.
 */
public class MainActivity extends BaseActivity
        implements
        OnLocationUpdateListener,
        OnInternetConnectedListener,
        NavigationView.OnNavigationItemSelectedListener,
        OnExitPressedListener,
        OnRestartApplicationPressedListener,
        OnAddEmergencyContactPressedListener,
        OnUpdateVersionPressedListener,
        OnGPSConnectionFailedListener,
        OnReconnectPressedListener,
        OnWebSocketListener,
        OnCallCustomerSupportPressedListener,
        VerifyPhoneDialog.OnVerifyPressedListener,
        AnnouncementDialog.OnDialogComponentsClickListener, AnotherSessionDialog.OnReconnectPressedListener,
        BookMyRideFragment.RegisterListener,
        BookMyRideFragment.DisplayActionBarListener,
        BookMyRideFragment.OperationsListener,
        BookMyRideFragment.OnBackPressedListener,
        BookMyRideFragment.EmergencyContactsListener,
        BusinessProfileFragment.OnProfileUpdatedListener,
        VouchersFragment.OnOpenFreeRidesListener,
        PhoneMismatchDialog.OnPhoneMismatchListener,
        CustomerCareDialog.OnCustomerCareListener {

    //Operations Listeners
    private OnLocationUpdateListener mOnLocationUpdateListener;

    /**
     * Same value as MENU_POSITION_BOOK_MY_RIDE; used as the home position on first launch, on
     * restore fallback and when the booking screen is rebuilt.
     */
    private final int BOOK_MY_RIDE_POSITION = 0;
    /**
     * Drawer position written to the saved state under "selected_item_position" and read back in
     * initializeViews, so a recreated activity reopens the same screen.
     */
    private int mSelectedItemPosition = BOOK_MY_RIDE_POSITION;
    private NavigationView mNavigationView;
    private TextView mTvStartLocation, mTvDestinationLocation;
    private NetworkManager mNetworkManager;
    private Toolbar mTbBookMyRide, mTbMain;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private GPSLocationManager mGPSGpsLocationManager;
    private LatLng mStartLatLng;
    private ProgressBar mPbLoading;
    private SupportPhone mSupportPhone;
    private ImageButton mIbFavoriteAddress;
    private ImageView mIvClientProfilePicture;
    private TextView mTvClientName, mTvClientEmail;
    private RelativeLayout mRlProfileInfo;
    /**
     * Guard for initiateDevice(false): while true, non-forced calls send nothing. It is cleared by
     * an init_device or driver_update_position success, by init_device errors, "User Banned",
     * ip_blocked or requests_limit_reached, by losing the network and by
     * setUpBookMyFragmentToolbar.
     */
    private boolean mIsDeviceInitializingStarted = false;
    /**
     * Set only when the user asks for customer care, so a zone result knows to continue to the
     * support lookup and the support result knows to open the dialog or chat; it is cleared once
     * that support result arrives.
     */
    private boolean mCallCustomerSupport = false;
    private Client mClient;
    private Zone mZone;
    private MainWSModel mMainWSModel;
    /**
     * NOT_INITIALIZED until an init_device success; reset by closeWebSocket, network loss and IP
     * or rate-limit blocks, and read by the booking fragment through onBookMyRideGetDeviceState.
     */
    private DeviceState mDeviceState = DeviceState.NOT_INITIALIZED;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;
    /**
     * The single fragment that receives every onSuccess and onError after this activity has
     * handled it; set by the booking fragment on register and cleared on unregister.
     */
    private OnModelCompleteListener mOnModelCompleteListener;
    private OnBackPressedListener mOnBackPressedListener;
    private OnSearchListener mOnSearchListener;
    private OnFavoritePressedListener mOnFavoritePressedListener;
    /**
     * Drawer positions used both in displayView and as indexes into the navigation menu by
     * checkNavMenuItemAtPosition, so each value has to equal the index of its item in the menu.
     */
    private final int MENU_POSITION_BOOK_MY_RIDE = 0;
    private final int MENU_POSITION_HISTORY = 1;
    private final int MENU_POSITION_BUSINESS_PROFILE = 2;
    private final int MENU_POSITION_WALLET = 3;
    private final int MENU_POSITION_FREE_RIDES = 4;
    private final int MENU_POSITION_VOUCHERS = 5;
    private final int MENU_POSITION_CUSTOMER_CARE = 6;
    private final int MENU_POSITION_EMERGENCY_CONTACTS = 7;
    private final int MENU_POSITION_LANGUAGE = 8;
    private final int MENU_POSITION_ABOUT = 9;
    /**
     * Set at the start of setUpParseData so the Parse and Firebase setup runs once per activity
     * instance, on the first zone that arrives.
     */
    private boolean mParseCalled = false;
    private OnWebSocketConnectedListener mOnWebSocketConnected;
    /**
     * Position of the fragment currently committed; -1 means none, so the next displayView call
     * commits whatever position it gets. reopenBookMyRideFragment sets it back to -1 to force a
     * fresh booking fragment.
     */
    private int mLastSelectedPosition = -1;
    private Bundle mSavedInstanceState;
    /**
     * Latest GPS fix from onUpdate; getCustomerCare uses it only when mStartLatLng is null.
     */
    private Location mCurrentLocation;
    /**
     * Null until a check_app_version success; onInternetConnected repeats the check while it is
     * null, and the About screen receives it as an argument.
     */
    private AppVersion mAppVersion;
    /**
     * Once set by onExit, the next onBackPressed clears data and finishes instead of running the
     * normal back handling.
     */
    private boolean mExit = false;
    /**
     * Null until the first get_announcements result; onUpdate and onGPSConnectionFailed keep
     * requesting while it is null, and displayAnnouncement ignores every later list.
     */
    private ArrayList<Announcements.Announcement> mAnnouncements;
    private boolean mWebSocketConnected = false;
    /**
     * Reset to false on each fragment commit, so the next onBookMyRideIsReady forces one device
     * initiation for the newly committed fragment.
     */
    private boolean mIsBookMyRideReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Managers and the preferences wrapper are fetched before initializeViews because that
        // method reads the saved start location and may start zone and announcement requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mGPSGpsLocationManager = GPSLocationManager.getInstance(this);
        mNetworkManager = NetworkManager.getInstance(this);


        // Kept in a field because initializeViews takes no arguments but must choose between the
        // home screen and the restored drawer position.
        mSavedInstanceState = savedInstanceState;
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getApplicationContext());
        initializeViews();

        // Handles push data carried by the launching intent; onNewIntent does the same for intents
        // delivered while the activity already exists.
        displayNotificationsIfExistInIntent(getIntent());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // mDrawerToggle is replaced whenever the toolbar changes, so this syncs whichever toggle
        // is current at that point.
        super.onPostCreate(savedInstanceState, persistentState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded to the current toggle so its drawer indicator follows the new configuration.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initializeViews() {

        // The title labels and address texts in the booking toolbar all route to onClick, which
        // opens the search through mOnSearchListener.
        TextView tvPickupLocationTitle = (TextView) findViewById(R.id.tv_pickup_location_title);
        TextView tvDestinationTitle = (TextView) findViewById(R.id.tv_destination_title);
        mTvStartLocation = ((TextView) findViewById(R.id.tv_start_location));
        mTvDestinationLocation = ((TextView) findViewById(R.id.tv_destination_location));
        mIbFavoriteAddress = (ImageButton) findViewById(R.id.ib_favorite_address);
        tvPickupLocationTitle.setOnClickListener(this);
        mTvStartLocation.setOnClickListener(this);
        tvDestinationTitle.setOnClickListener(this);
        mTvDestinationLocation.setOnClickListener(this);
        mIbFavoriteAddress.setOnClickListener(this);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        // navigation drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);


        // set Item select listeners
        mNavigationView.setNavigationItemSelectedListener(this);

        // The header is inflated from code, so its views are looked up inside the header view
        // rather than through the activity.
        View headerLayout = mNavigationView.inflateHeaderView(R.layout.nav_header_main);
        mIvClientProfilePicture = (ImageView) headerLayout.findViewById(R.id.iv_client_profile_picture);
        mTvClientName = (TextView) headerLayout.findViewById(R.id.tv_client_name);
        mTvClientEmail = (TextView) headerLayout.findViewById(R.id.tv_client_email);
        mRlProfileInfo = (RelativeLayout) headerLayout.findViewById(R.id.rl_profile_info);

        // Must run before checkUserVerification and updateSideMenuItems, which both read mClient
        // and do nothing while it is null.
        setUpClientData();
        // Passing true lets an optional verification show its dialog here; a mandatory one leaves
        // for code validation at once.
        checkUserVerification(true);
        // Asynchronous; the answer is handled under "check_app_version" in onSuccess.
        checkAppVersion();

        // Restores the last start point stored by setStartLatLng; a null value is ignored and
        // leaves mStartLatLng unset.
        setStartLatLng(mSharedPreferencesWrapper.getUserLatitudeAndLongitude());

        // Falls back to (0, 0) so the zone, announcement and device-initiate requests below have
        // coordinates to send on a first run.
        if (mStartLatLng == null) {
            mStartLatLng = new LatLng(0, 0);
        }

        // With location off, the zone and announcements are requested at once from the saved start
        // point; otherwise onUpdate or onGPSConnectionFailed requests them once a fix or a failure
        // arrives.
        if (!mGPSGpsLocationManager.checkEnabled()) {
            getZoneDetails(null);
            getAnnouncements(null);
        }


        mTbBookMyRide = (Toolbar) findViewById(R.id.tb_bookmyride);
        mTbMain = (Toolbar) findViewById(R.id.tb_main);


        // Sets up the booking toolbar and creates the first drawer toggle, which onPostCreate and
        // onConfigurationChanged rely on being non-null.
        setUpBookMyFragmentToolbar();
        // Hides drawer items the loaded client cannot use before the first screen is shown.
        updateSideMenuItems();


        // display the first navigation drawer view on app launch
        if (mSavedInstanceState == null) {
            // mLastSelectedPosition is still -1 here, so displayView commits a new fragment for
            // either branch.
            displayView(BOOK_MY_RIDE_POSITION);
        } else {
            mSelectedItemPosition = mSavedInstanceState.getInt("selected_item_position", BOOK_MY_RIDE_POSITION);
            displayView(mSelectedItemPosition);
        }
    }

    /**
     * Hides Free Rides when the client has no invitation code and Wallet when the wallet is off.
     * Items are only ever hidden here, so one hidden earlier stays hidden until the activity is
     * created again.
     */
    private void updateSideMenuItems() {
        if (mClient != null) {
            if (TextUtils.isEmpty(mClient.getInvitationCode())) {
                hideItem(R.id.nav_free_rides);
            }
            if (!mClient.isWalletEnabled()) {
                hideItem(R.id.nav_wallet);
            }
        }
    }

    /**
     * findItem returns null for an id missing from the menu, which is skipped rather than
     * dereferenced.
     */
    private void hideItem(int itemId) {
        Menu navMenu = mNavigationView.getMenu();

        MenuItem menuItem = navMenu.findItem(itemId);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    protected void onStart() {
        // Paired with onStop: the websocket model and GPS listener are attached for the visible
        // lifetime of the activity and detached when it stops.
        super.onStart();

        registerListeners();
        // Does nothing while offline; onInternetConnected connects later when the network returns.
        connectWebSocket();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalyticsUtility.sendStartOfScreen(this, "home screen");

    }

    @Override
    protected void onResumeFragments() {
        // Each resume forces a new device initiation even if one is pending, and the network
        // receiver registered here is removed again in onPause.
        super.onResumeFragments();

        initiateDevice(true);
        mNetworkManager.registerNetworkStateBroadCastReceiver(this, this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here to mirror the registration in onResumeFragments, so network callbacks
        // stop while the activity is paused.
        mNetworkManager.unregisterNetworkStateBroadCastReceiver(this);
        mAnalyticsUtility.sendEndOfScreen(this, "home screen");

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the websocket model and GPS updates started in onStart.
        unregisterListeners();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 3 comes from goToEditProfile and request 29 from goToCodeValidation; every other
        // code goes straight to the superclass.
        switch (requestCode) {
            case 3:
                // A result code of 1 from the profile screen means logout; the break skips the
                // refresh and verification steps below.
                if (resultCode == 1) {
                    onLogout();
                    break;
                }

                // On RESULT_OK the client is reloaded from Realm so the drawer header and hidden
                // items reflect the edited profile.
                if (resultCode == RESULT_OK) {
                    setUpClientData();
                    updateSideMenuItems();
                }


                // in case Phone verification is not mandatory we will continue to main screen
                if (mClient.getCountryPhoneValidationRequired() == 0) {
                    reopenBookMyRideFragment();
                } else {
                    // Passing false skips the optional dialog; if verification is mandatory and
                    // still missing, this reopens code validation.
                    checkUserVerification(false);
                }
                break;

            case 29:

                // RESULT_OK sends the Firebase verification to the server and rebuilds the booking
                // screen that goToCodeValidation tore down. Result 1 goes to the profile editor.
                // Any other result only reaches the superclass.
                switch (resultCode) {
                    case RESULT_OK:
                        confirmPhoneVerificationByFirebase(data);
                        reopenBookMyRideFragment();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;

                    case 1:
                        goToEditProfile();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }

                super.onActivityResult(requestCode, resultCode, data);
                return;

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Needs mClient set; it is called only after the first zone arrives, so the channel list can
     * include the zone city. The property is the list's toString, e.g. for a city named "Alpha" it
     * is "[client, alpha]".
     */
    private void setUpFirebaseData() {
        CustomLog.i("Firebase Token", FirebaseInstanceId.getInstance().getToken());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserId(String.valueOf(mClient.getId()));
        ArrayList<String> channels = getClientChannels();

        String channelsString = channels.toString();
        firebaseAnalytics.setUserProperty("channels", channelsString);

    }

    /**
     * Needs mClient set. The flag is raised first so a second zone response cannot repeat the
     * setup while the background query is still running.
     */
    private void setUpParseData() {
        mParseCalled = true;

        final ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        String objectId = parseInstallation.getObjectId();
        // Looks up this device's own installation record on the server by its object id, so the
        // user id and channels are written onto the existing record.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_Installation");

        // Retrieve the object by id
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject installationObject, ParseException e) {
                if (e == null) {
                    installationObject.put("userid", String.valueOf(mClient.getId()));
                    ArrayList<String> channels = getClientChannels();
                    installationObject.put("channels", channels);
                    installationObject.saveInBackground();

                } else {
                    // When the lookup fails with no record returned, the fields are written to the
                    // local current installation instead and saved from there.
                    if (parseInstallation != null && installationObject == null) {
                        parseInstallation.put("userid", String.valueOf(mClient.getId()));
                        ArrayList<String> channels = getClientChannels();
                        parseInstallation.put("channels", channels);
                        parseInstallation.saveInBackground();
                    }
                }
            }
        });


        // Subscribes the device to a push channel named after the app name string.
        ParsePush.subscribeInBackground(getString(R.string.app_name), new SaveCallback() {
            @Override
            public void done(ParseException e) {
                CustomLog.i("Parse", "Successfully subscribed to Parse!");
            }
        });
    }

    /**
     * Always starts with "client" and adds the zone city name when a city is known, lowercased
     * with Locale.ENGLISH so the result does not depend on the device language; e.g. city "Alpha"
     * gives [client, alpha], and no zone gives [client].
     */
    private ArrayList<String> getClientChannels() {
        ArrayList<String> channels = new ArrayList<>();
        channels.add("client");
        if (mZone != null && mZone.getCity() != null) {
            channels.add(mZone.getCity().getName().toLowerCase(Locale.ENGLISH));

        }
        return channels;
    }

    /**
     * Reads the stored client from Realm; with none stored, mClient and the header stay as they
     * are and the header gets no click listener.
     */
    private void setUpClientData() {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        Client client = realmWrapper.getClient();
        if (client != null) {
            setProfileData(client);
            mRlProfileInfo.setOnClickListener(this);

            // The client id as a string becomes the user identity in crash reporting, Branch and
            // Mixpanel, so all three report the same user.
            String userId = String.valueOf(client.getId());

            Crashlytics.setUserIdentifier(userId);
            Branch.getInstance().setIdentity(userId);
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(getApplicationContext(), getString(R.string.mixpanel_token));
            mixpanel.identify(userId);

            migrateDigitsAccountToFirebase();
        }
    }

    /**
     * Listeners are registered with this activity, so Play services removes them when the activity
     * stops and they cannot fire into a stopped screen. A failed migration is ignored.
     */
    private void migrateDigitsAccountToFirebase() {
        AuthMigrator.getInstance().migrate(true)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void authResult) {
                        // Digits account has now been migrated.
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                        if (user != null) {
                            CustomLog.d("MyApp", "Digits id preserved:" + user.getUid());

                            CustomLog.d("MyApp", "Digits phone number preserved: " + user.getPhoneNumber());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    private void setProfileData(Client client) {
        // mClient is replaced here, so every later read of the client uses this record.
        mClient = client;

        // A blank or null photo leaves the current image; otherwise both caches are bypassed so a
        // new photo at an unchanged URL is fetched again, with the default picture shown while
        // loading or on failure.
        if (mClient.getPhoto() != null && !mClient.getPhoto().trim().equals("")) {
            Picasso.with(this)
                    .load(mClient.getPhoto()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.default_profile_picture)
                    .error(R.drawable.default_profile_picture).into(mIvClientProfilePicture);
        }

        // Shows "first last" joined by a single space.
        mTvClientName.setText(mClient.getFirstName().concat(" ").concat(mClient.getLastName()));
        mTvClientEmail.setText(mClient.getEmail());

    }

    private void checkAppVersion() {
        // The result arrives in onSuccess under "check_app_version" and may open the update
        // dialog.
        new CheckAppVersionApiModel(this, this);
    }

    private void getAnnouncements(Location location) {
        // A null location is replaced by one built from mStartLatLng, so mStartLatLng must be set
        // first. Coordinates are sent as strings, e.g. 30.5 becomes "30.5".
        if (location == null) {
            location = new Location("location");
            location.setLatitude(mStartLatLng.latitude);
            location.setLongitude(mStartLatLng.longitude);
        }
        GetAnnouncementsParameters getAnnouncementsParameters = new GetAnnouncementsParameters("" + location.getLatitude(), "" + location.getLongitude());
        // The result arrives in onSuccess under "get_announcements".
        new GetAnnouncementsApiModel(this, getAnnouncementsParameters, this);
    }

    private void getZoneDetails(Location location) {
        // Same null fallback to mStartLatLng as getAnnouncements.
        if (location == null) {
            location = new Location("location");
            location.setLatitude(mStartLatLng.latitude);
            location.setLongitude(mStartLatLng.longitude);
        }
        GetZoneDetailsParameters getZoneDetailsParameters = new GetZoneDetailsParameters("" + location.getLatitude(), "" + location.getLongitude());
        // The result arrives under "get_zone_details"; when mCallCustomerSupport is set, it
        // continues to getCustomerSupport.
        new GetZoneDetailsApiModel(this, getZoneDetailsParameters, this);
    }

    /**
     * The zone must carry both a country and a city; their ids go to the support lookup as
     * strings, and the answer arrives under "customer_support".
     */
    private void getCustomerSupport(Zone zone) {
        long countryId = zone.getCountry().getId();
        long cityId = zone.getCity().getId();

        CustomerSupportParameters customerSupportParameters = new CustomerSupportParameters("" + countryId, "" + cityId);
        new CustomerSupportApiModel(this, customerSupportParameters, this);
    }

    private void getCustomerCare() {

        // From API 23 the CALL_PHONE permission is a runtime grant; if it is missing, a request
        // with code 8 is made and onRequestPermissionsResult resumes this flow once the user
        // answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RequestPermissionWrapper requestPermissionWrapper = RequestPermissionWrapper.getInstance();
            if (!requestPermissionWrapper.checkPermission(this, Manifest.permission.CALL_PHONE)) {
                requestPermissionWrapper.requestPermission(this, Manifest.permission.CALL_PHONE,
                        getString(R.string.permission_explanation_call), 8);
                return;
            }
        }

        // The start point is preferred over the live fix. Either branch raises
        // mCallCustomerSupport and shows the spinner, which the customer_support result hides.
        // With both null nothing is requested.
        if (mStartLatLng != null) {
            mCallCustomerSupport = true;
            Location location = new Location("location");
            location.setLatitude(mStartLatLng.latitude);
            location.setLongitude(mStartLatLng.longitude);
            mPbLoading.setVisibility(View.VISIBLE);
            getZoneDetails(location);
        } else if (mCurrentLocation != null) {
            mCallCustomerSupport = true;
            mPbLoading.setVisibility(View.VISIBLE);
            getZoneDetails(mCurrentLocation);
        }

    }

    /**
     * ACTION_CALL dials without user confirmation and needs CALL_PHONE; if the grant is missing,
     * the SecurityException is caught and only logged.
     */
    private void call(String phone) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phone));
            startActivity(callIntent);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Opens the support chat in the in-app web view, but only when a client is loaded and the link
     * can be built.
     */
    private void chatCustomerCare() {
        String link = prepareFeedbackLink();
        if (link != null) {
            openWebViewActivity(link);
        }
    }

    /**
     * Appends user_id, name, email, os=android and app_version to the API feedback path. Name and
     * email are URI-encoded, so "Ann Lee" becomes "Ann%20Lee". Returns null when no client is
     * loaded.
     */
    private String prepareFeedbackLink() {
        return mClient == null ? null : new StringBuilder(getString(R.string.api_url)).append(getString(R.string.feedback_uri))
                .append("?").append("user_id".concat("=").concat(String.valueOf(mClient.getId())))
                .append("&").append("name".concat("=").concat(Uri.encode(mClient.getFirstName() + " " + mClient.getLastName())))
                .append("&").append("email".concat("=").concat(Uri.encode(mClient.getEmail())))
                .append("&").append("os".concat("=").concat("android"))
                .append("&").append("app_version".concat("=").concat(DeviceWrapper.getInstance().getAppVersionName(MondoApplication.getContext()))).toString();
    }

    private void openWebViewActivity(String url) {
        // The web view screen receives the URL under "web_url" and the screen title under "title".
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putString("title", getString(R.string.chat));
        goToActivity(WebViewActivity.class, false, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        Bundle outBundle = outState == null ? new Bundle() : outState;
        outBundle.putInt("selected_item_position", mSelectedItemPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the drawer position that initializeViews reads back under the same key.
        outState.putInt("selected_item_position", mSelectedItemPosition);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Returning true lets the navigation view show the tapped item as selected; ids not listed
        // return false.
        boolean handled = true;
        // Handle navigation view item clicks here.

        switch (menuItem.getItemId()) {
            case R.id.nav_book_my_ride:
                displayView(MENU_POSITION_BOOK_MY_RIDE);
                break;

            case R.id.nav_my_rides:
                displayView(MENU_POSITION_HISTORY);
                break;

            case R.id.nav_profiles:
                displayView(MENU_POSITION_BUSINESS_PROFILE);
                break;
            case R.id.nav_wallet:
                displayView(MENU_POSITION_WALLET);
                break;
            case R.id.nav_free_rides:
                displayView(MENU_POSITION_FREE_RIDES);
                break;

            case R.id.nav_vouchers:
                displayView(MENU_POSITION_VOUCHERS);
                break;

            case R.id.nav_contact_customer_care:
                displayView(MENU_POSITION_CUSTOMER_CARE);
                break;

            case R.id.nav_emeregency_contacts:
                displayView(MENU_POSITION_EMERGENCY_CONTACTS);
                break;
            case R.id.nav_language:
                displayView(MENU_POSITION_LANGUAGE);
                break;

            case R.id.nav_about:
                displayView(MENU_POSITION_ABOUT);
                break;


            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void showNoCustomerSupportDialog() {
        String message = getString(R.string.no_customer_care_message);
        // Shown when no support phone or chat is available; the title bar is removed before the
        // dialog is shown.
        final OneButtonDialog dialog = new OneButtonDialog(this, getString(R.string.no_customer_care_title), message);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.show();

    }

    private void showAccountNotActivatedDialog() {
        // Cannot be dismissed with back or an outside tap; the user has to act on the dialog
        // itself.
        AccountNotActivatedDialog dialog = new AccountNotActivatedDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();

    }

    private void showPhoneVerificationDialog() {
        // Used for optional verification; its verify button reaches onVerifyPhonePressed, which
        // opens code validation.
        VerifyPhoneDialog dialog = new VerifyPhoneDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void showMustUpdateDialog(boolean cancellable) {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // closing. A cancellable dialog is the optional update; the non-cancellable one blocks the
        // app below the minimum version.
        if (!isFinishing()) {
            UpdateVersionDialog dialog = new UpdateVersionDialog(this, this, cancellable);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(cancellable);
            dialog.show();
        }
    }

    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void showIPBlockedDialog() {
        // The activity serves as all three listeners, so the dialog's buttons reach onReconnect,
        // onCallCustomerSupportPressed or another callback implemented here.
        IPBlockedDialog dialog = new IPBlockedDialog(this, this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    private void showAnnouncementDialog(Announcements.Announcement announcement) {
        // Shown only while the activity is active; otherwise it is dropped, and because
        // mAnnouncements is already set, the list is not shown again in this activity instance.
        if (isActivityActive) {
            AnnouncementDialog dialog = new AnnouncementDialog(this, announcement, this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the dialog's own layout define its visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }

    private void showAnotherSessionDialog() {
        // Non-cancellable, so the user must pick reconnect, which takes the session back through
        // onReconnectSession.
        AnotherSessionDialog dialog = new AnotherSessionDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Cancellable only when verification is optional; when it is required, the user has to respond
     * through the dialog.
     */
    private void showPhoneMismatchDialog(boolean isVerificationRequired) {
        PhoneMismatchDialog dialog = new PhoneMismatchDialog(this, isVerificationRequired, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(!isVerificationRequired);
        dialog.show();
    }

    private void showCustomerCareDialog() {
        CustomerCareDialog dialog = new CustomerCareDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Reconnects the websocket, then initiates the device; isMust decides whether a pending
     * initiation is bypassed.
     */
    private void reconnect(boolean isMust) {
        connectWebSocket();
        initiateDevice(isMust);
    }

    @Override
    public void onReconnect() {
        // A plain retry does not force an initiation that is already in progress.
        reconnect(false);
    }

    @Override
    public void onReconnectSession() {
        // Marks the session as held again, undoing the another_session handling, then forces a
        // fresh device initiation.
        NetworkManager.setIsSessionAcquired(true);
        reconnect(true);
    }

    @Override
    public void onCallCustomerSupportPressed() {
        getCustomerCare();
    }

    @Override
    public void onVerifyPhonePressed() {
        goToCodeValidation();
    }

    @Override
    public void onUpdateVersion() {
        // Opens the store page and finishes the activity, so the app closes even when the update
        // was optional.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url))));
        finish();
    }

    @Override
    public void onAddEmergencyContact() {
        displayView(MENU_POSITION_EMERGENCY_CONTACTS);
    }

    @Override
    public void onRestartApplicationPressed() {
        // onExit raises mExit and runs the back handling, which clears data and finishes; the
        // splash screen is then started as a new task that clears activities above it.
        onExit();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    public void onLogout() {
        logout();
    }

    private void logout() {
        // Each of these steps removes one layer of signed-in state before the splash screen is
        // opened.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth != null) {
            firebaseAuth.signOut();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("mondo_ride_shared_preferences", MODE_PRIVATE);
        // commit writes synchronously, so the preferences are empty before the splash screen reads
        // them.
        sharedPreferences.edit().clear().commit();

        final RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        // Client records are deleted at once; the saved map addresses are deleted on a later
        // main-thread pass.
        realmWrapper.deleteAllFromRealm(ClientPrivateRealm.class);
        realmWrapper.deleteAllFromRealm(ClientRealm.class);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                realmWrapper.deleteAllFromRealm(DatabaseMapAddressRealm.class);
            }
        });

        // Closes the websocket and clears GPS data so nothing keeps running for the signed-out
        // user.
        clearData();

        AnalyticsUtility.getInstance(getApplicationContext()).sendEvent(this, "authentication", "event - logged out", "home screen");
        goToActivity(SplashScreenActivity.class, true);
    }

    private void logoutFromFacebookIfExist() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onExit() {
        // Listeners are detached first; with mExit set, onBackPressed clears data and finishes
        // instead of showing the exit dialog.
        unregisterListeners();
        mExit = true;
        onBackPressed();
    }

    @Override
    public void onGoToLinkClickListener(String link) {
        goToLink(link);
    }

    @Override
    public void onDontShowAgainCheckedChange(boolean checked, Announcements.Announcement announcement) {
        // Checking stores the announcement in Realm, so displayAnnouncement skips its id on later
        // launches; unchecking removes it, so it can show again.
        if (announcement != null) {
            if (checked) {
                RealmWrapper.getInstance(getApplicationContext()).addAnnouncementToRealm(announcement);
            } else {
                RealmWrapper.getInstance(getApplicationContext()).deleteAnnouncementFromRealm(announcement.getId());
            }
        }
    }

    /**
     * When no app can handle the URI, ActivityNotFoundException is caught and only logged.
     */
    public void goToLink(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void clearData() {
        // clear other data like locationManager and WebSocketModel
        closeWebSocket();
        mGPSGpsLocationManager.clearData();
    }

    @Override
    public void onVerifyPressed() {
        goToCodeValidation();
    }

    @Override
    public void onChatCustomerCare() {
        chatCustomerCare();
    }

    @Override
    public void onDialCustomerCare() {
        // The customer care dialog is opened only after a non-blank support phone arrived, so
        // mSupportPhone is set whenever this is reached from that dialog.
        call(mSupportPhone.getSupportPhone());
    }

    public void registerMainWSListener() {
        // Created once per start; unregisterMainWSListener nulls the field so the next onStart
        // builds a fresh model.
        if (mMainWSModel == null) {
            mMainWSModel = new MainWSModel(this, this, this);
        }
    }

    public void unregisterMainWSListener() {
        if (mMainWSModel != null) {
            mMainWSModel.unregisterWSListener();
            mMainWSModel = null;
        }
    }

    /**
     * Synchronized so the flag test and the flag update happen together. isMust bypasses a pending
     * initiation: e.g. while resume has one in flight, onWebSocketConnected passes false and sends
     * nothing, but onBookMyRideIsReady passes true and sends another.
     */
    public synchronized void initiateDevice(boolean isMust) {
        CustomLog.d("test-initiate Device", String.valueOf(isMust));
        if (isMust || !mIsDeviceInitializingStarted) {
            CustomLog.d("test-initiate Device", "Device Will initialize");
            mIsDeviceInitializingStarted = true;
            // The request carries the current start point, so its value at call time is what the
            // server receives.
            InitiateDeviceRequest initiateDeviceRequest = new InitiateDeviceRequest(getApplicationContext(), mStartLatLng);
            new InitiateDeviceWsModel(this, initiateDeviceRequest, this);
        }
    }

    @Override
    public void onWebSocketConnected() {
        // Initiates before raising the flag and notifying the fragment, without forcing, so an
        // initiation already in progress is not repeated.
        initiateDevice(false);
        mWebSocketConnected = true;
        if (mOnWebSocketConnected != null) {
            mOnWebSocketConnected.onWebSocketConnected();
        }

    }

    @Override
    public void onWebsocketMessage(String message) {

    }

    @Override
    public void onWebSocketClosed() {
        mWebSocketConnected = false;
    }

    @Override
    public void onWebsocketError(Exception ex) {

    }

    @Override
    public void onSuccess(final String operationTag, final Object... objects) {

        // Posted to the UI thread because the handling touches views and dialogs; the fragment is
        // notified from the same runnable, after this activity's own handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switch (operationTag) {
                    // Falls through on purpose: a successful init_device marks the device
                    // INITIALIZED and then clears the in-progress flag like
                    // driver_update_position.
                    case "init_device":
                        setDeviceState(DeviceState.INITIALIZED);
                    case "driver_update_position":
                        mIsDeviceInitializingStarted = false;
                        break;

                    case "check_app_version":
                        mAppVersion = (AppVersion) objects[0];
                        DeviceWrapper deviceWrapper = DeviceWrapper.getInstance();
                        // Below the server minimum the dialog cannot be dismissed; at or above the
                        // minimum but below the server's current version it can; otherwise nothing
                        // is shown.
                        if (!deviceWrapper.isHigherOrEqualMinimumVersion(getApplicationContext(), mAppVersion)) {
                            showMustUpdateDialog(false);
                        } else {
                            if (!deviceWrapper.isHigherOrEqualServerCurrentVersion(getApplicationContext(), mAppVersion)) {
                                showMustUpdateDialog(true);
                            }
                        }
                        break;
                    case "customer_support":
                        // The spinner raised by getCustomerCare is hidden whether or not the user
                        // asked for support.
                        mPbLoading.setVisibility(View.INVISIBLE);
                        mSupportPhone = (SupportPhone) objects[0];
                        if (mCallCustomerSupport) {
                            mCallCustomerSupport = false;
                            // A missing or blank phone falls back to the web chat; a usable phone
                            // opens the dialog that offers dialing or chat.
                            if (mSupportPhone == null || mSupportPhone.getSupportPhone() == null || mSupportPhone.getSupportPhone().trim().equals("")) {
                                chatCustomerCare();
                            } else {
                                showCustomerCareDialog();
                            }
                        }
                        break;
                    case "get_zone_details":
                        // A null zone response is ignored, leaving mZone unchanged.
                        ZoneResponse zoneResponse = (ZoneResponse) objects[0];
                        if (zoneResponse != null) {
                            mZone = zoneResponse.getZone();
                            if (mCallCustomerSupport) {
                                getCustomerSupport(mZone);
                            }
                            // Runs only for the first zone in this activity instance; both setups
                            // read the zone city for the push channel list.
                            if (!mParseCalled) {
                                setUpParseData();
                                setUpFirebaseData();
                            }
                        }
                        break;

                    case "get_announcements":
                        // Only the first list is kept; later results are ignored by
                        // displayAnnouncement.
                        displayAnnouncement((ArrayList<Announcements.Announcement>) objects[0]);
                        break;

                    case "requests_limit_reached":
                    // Both tags are handled the same: the device is marked uninitialized and the
                    // flag cleared, so a reconnect from the dialog can initiate again.
                    case "ip_blocked":
                        setDeviceState(DeviceState.NOT_INITIALIZED);
                        mIsDeviceInitializingStarted = false;
                        showIPBlockedDialog();
                        break;

                    case "another_session":
                        // Marks the session as lost; onReconnectSession sets it back when the user
                        // reconnects.
                        NetworkManager.setIsSessionAcquired(false);
                        showAnotherSessionDialog();
                        break;

                    case "verify_phone_by_digits":
                        // Updates only the in-memory client, so the verification state changes for
                        // this activity without a reload.
                        mClient.setPhoneVerified(true);
                        break;
                }
                if (mOnModelCompleteListener != null) {
                    CustomLog.d("test- Mod.Cmp.Listnr", "Called");
                    mOnModelCompleteListener.onSuccess(operationTag, objects);
                }
            }
        });

    }

    /**
     * Only the first list per activity instance is used. It shows the first announcement whose id
     * is not stored as dismissed, e.g. ids [4, 7, 9] with {4} dismissed shows only 7.
     */
    private void displayAnnouncement(ArrayList object) {
        if (mAnnouncements == null) {
            this.mAnnouncements = object;
            Set<Long> announcementsIdsSet = RealmWrapper.getInstance(getApplicationContext()).loadAllAnnouncementsIdSet();
            // show the first announcement the user has not dismissed permanently
            for (Announcements.Announcement announcement : mAnnouncements) {

                if (!announcementsIdsSet.contains(announcement.getId())) {
                    showAnnouncementDialog(announcement);
                    break;
                }
            }
        }
    }

    private boolean checkIfAnnouncementCanBeDisplayed(Announcements.Announcement announcement) {
        return true;
    }


    @Override
    public void onError(final String operationTag, final BaseError error, final Object... objects) {
        // Runs on the UI thread like onSuccess; after the message and tag handling, the error is
        // forwarded to the registered fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // "User Banned" must match exactly; the next two messages ignore case. Any of the
                // three takes precedence over the per-tag handling below.
                if (error.getMessage().equals("User Banned")) {
                    mIsDeviceInitializingStarted = false;
                } else if (error.getMessage().equalsIgnoreCase("User not activated!")) {
                    showAccountNotActivatedDialog();
                } else if (error.getMessage().equalsIgnoreCase("Token invalid")) {
                    // An invalid token shows a message, then signs out completely and returns to
                    // the splash screen.
                    toastStringForLong(getString(R.string.invalid_token));
                    onLogout();
                } else {

                    switch (operationTag) {
                        case "init_device":
                            mIsDeviceInitializingStarted = false;
                            break;
                        case "get_zone_details":
                            // Both lookups of the customer care chain hide the spinner on failure;
                            // the mCallCustomerSupport flag is left unchanged.
                            mPbLoading.setVisibility(View.INVISIBLE);
                            break;
                        case "customer_support":
                            mPbLoading.setVisibility(View.INVISIBLE);
                            break;
                        case "verify_phone_by_digits":
                            toastStringForLong(error.getMessage());
                            // A mismatched phone shows the server message and then, for an
                            // unverified client, the mismatch dialog.
                            if (error.getMessage() != null && error.getMessage().equalsIgnoreCase("Phone provided does not match the one on your account")) {
                                openPhoneNumberNotMatchedDialogIfRequired();
                            }
                            break;

                    }
                }
                if (mOnModelCompleteListener != null) {
                    mOnModelCompleteListener.onError(operationTag, error, objects);
                }

            }
        });

    }

    private void openPhoneNumberNotMatchedDialogIfRequired() {
        // Only for a loaded client whose phone is not yet verified; value 0 gives a dismissible
        // dialog, 1 a non-dismissible one, and any other value shows nothing.
        if (mClient != null && !mClient.isPhoneVerified()) {
            switch (mClient.getCountryPhoneValidationRequired()) {
                case 0:
                    showPhoneMismatchDialog(false);
                    break;
                case 1:
                    showPhoneMismatchDialog(true);
                    break;

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Receives clicks from the views registered in initializeViews, setUpClientData and
        // setUpBookMyFragmentToolbar.
        switch (view.getId()) {
            case R.id.ib_menu_toggle:
                // The booking toolbar has its own menu button, so the drawer is opened or closed
                // here by hand.
                if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;

            case R.id.tv_pickup_location_title:
            case R.id.tv_start_location:
            case R.id.tv_destination_title:
            case R.id.tv_destination_location:
                openSearchActivity();
                break;

            case R.id.ib_favorite_address:
                // The favorite button only acts while the booking fragment is registered as the
                // listener.
                if (mOnFavoritePressedListener != null) {
                    mOnFavoritePressedListener.onFavoritePressed();
                }
                break;

            case R.id.rl_profile_info:
                goToEditProfile();
                break;
        }
    }

    private void goToEditProfile() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main_activity", true);
        // Request 3 is handled in onActivityResult; the extra marks that the profile screen was
        // opened from here.
        goToActivityForResult(EditProfileActivity.class, 3, bundle);
    }

    public void changeFavoriteAddressIcon(boolean favorite) {
        if (favorite) {
            mIbFavoriteAddress.setImageResource(R.drawable.favorite_address);
        } else {
            mIbFavoriteAddress.setImageResource(R.drawable.unfavorite_address);
        }
    }

    private void displayView(int position) {
        // update the main content by replacing fragments
        checkNavMenuItemAtPosition(position, true);
        mDrawerLayout.closeDrawer(mNavigationView);

        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (position) {
            case MENU_POSITION_BOOK_MY_RIDE:

                fragment = new BookMyRideFragment();
                // The booking fragment receives the current start point as its "start_location"
                // argument.
                bundle.putParcelable("start_location", mStartLatLng);
                setUpBookMyFragmentToolbar();
                break;

            case MENU_POSITION_HISTORY:
                fragment = new HistoryFragment();
                setUpMainToolbar(R.string.history);
                break;

            case MENU_POSITION_BUSINESS_PROFILE:
                fragment = new BusinessProfileFragment();
                setUpMainToolbar(R.string.business_profiles);
                break;

            case MENU_POSITION_WALLET:
                fragment = new WalletFragment();
                setUpMainToolbar(R.string.wallet);
                break;

            case MENU_POSITION_FREE_RIDES:
                fragment = new InviteFragment();
                if (mClient != null) {
                    // The invitation code argument is set only when a client is loaded.
                    bundle.putString("invitation_code", mClient.getInvitationCode());
                }
                setUpMainToolbar(R.string.free_rides);
                break;

            case MENU_POSITION_VOUCHERS:
                fragment = new VouchersFragment();
                setUpMainToolbar(R.string.vouchers);
                break;

            case MENU_POSITION_CUSTOMER_CARE:
                // keep the previous screen selected, customer care opens a dialog or chat
                position = mLastSelectedPosition;
                // Posted so the re-check runs after the navigation view has applied the tapped
                // item's own selection.
                mNavigationView.post(new Runnable() {
                    @Override
                    public void run() {
                        checkNavMenuItemAtPosition(mLastSelectedPosition, true);
                    }
                });
                getCustomerCare();
                break;

            case MENU_POSITION_EMERGENCY_CONTACTS:
                fragment = new EmergencyContactsFragment();
                setUpMainToolbar(R.string.emergency_contacts);
                break;
            case MENU_POSITION_LANGUAGE:
                fragment = new LanguageFragment();
                ((LanguageFragment) fragment).setOnRestartApplicationPressedListener(this);
                bundle.putSerializable("client_data", mClient);
                setUpMainToolbar(R.string.language);
                break;
            case MENU_POSITION_ABOUT:
                fragment = new AboutFragment();
                // Either value may still be null if its request has not finished.
                bundle.putSerializable("app_version", mAppVersion);
                bundle.putSerializable("zone", mZone);
                setUpMainToolbar(R.string.about);
                break;
        }
        // Reselecting the current position still updates the toolbar and menu above but commits
        // nothing, so the existing fragment keeps its state.
        if (position != mLastSelectedPosition) {
            mLastSelectedPosition = position;
            mSelectedItemPosition = position;
            if (fragment != null) {
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                // The tag lets onBackPressed tell whether the booking screen is the one shown.
                if (fragment instanceof BookMyRideFragment) {
                    fragmentTransaction.replace(R.id.frame_container_main, fragment, "book_my_ride_fragment");
                } else {
                    fragmentTransaction.replace(R.id.frame_container_main, fragment);
                }
                // The outgoing fragment's back handler and ready flag are cleared before the
                // commit; a new booking fragment sets both again.
                setOnBackPressedListener(null);
                mIsBookMyRideReady = false;
                fragmentTransaction.commit();
            }

        }
    }

    public void checkNavMenuItemAtPosition(int position, boolean check) {
        // Uses position as a menu index, which is why the MENU_POSITION values must follow the
        // menu order.
        mNavigationView.getMenu().getItem(position).setChecked(check);
    }

    public Toolbar getTbActionBar() {
        // The booking toolbar is returned whether or not it is the current action bar.
        return mTbBookMyRide;
    }

    public OnModelCompleteListener getOnModelCompleteListener() {
        return mOnModelCompleteListener;
    }

    public void setOnModelCompleteListener(OnModelCompleteListener onModelCompleteListener) {
        this.mOnModelCompleteListener = onModelCompleteListener;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.mOnBackPressedListener = onBackPressedListener;
    }

    public void setStartLatLng(LatLng startLatLng) {
        // Null is ignored; any other value is also persisted, so the next launch restores it in
        // initializeViews.
        if (startLatLng != null) {
            mStartLatLng = startLatLng;
            mSharedPreferencesWrapper.setUserLatitudeAndLongitude(startLatLng.latitude, startLatLng.longitude);
        }
    }

    public void setOnLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        this.mOnLocationUpdateListener = onLocationUpdateListener;
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        mOnSearchListener = onSearchListener;
    }

    public void setOnFavoritePressedListener(OnFavoritePressedListener onFavoritePressedListener) {
        mOnFavoritePressedListener = onFavoritePressedListener;
    }

    public boolean isDeviceInitializingStarted() {
        return mIsDeviceInitializingStarted;
    }

    public Zone getZone() {
        return mZone;
    }

    public DeviceState getDeviceState() {
        return mDeviceState;
    }

    public void setDeviceState(DeviceState deviceState) {
        this.mDeviceState = deviceState;
    }

    public boolean isWebSocketConnected() {
        return mWebSocketConnected;
    }

    public void setOnWebSocketConnected(OnWebSocketConnectedListener onWebSocketConnected) {
        this.mOnWebSocketConnected = onWebSocketConnected;
    }

    /**
     * Returns false when no client is loaded or verification is mandatory and missing. Value 0 is
     * optional and shows the dialog only when asked; 1 is mandatory and opens code validation; any
     * other value counts as verified.
     */
    private boolean checkUserVerification(boolean openOptionalDialog) {
        boolean verified = false;
        if (mClient != null) {
            if (mClient.isPhoneVerified()) {
                verified = true;
            } else {
                switch (mClient.getCountryPhoneValidationRequired()) {
                    case 0: // Optional
                        if (openOptionalDialog) {
                            showPhoneVerificationDialog();
                        }
                        verified = true;
                        break;
                    case 1: // Mandatory
                        goToCodeValidation();
                        break;
                    default:
                        verified = true;
                        break;
                }
            }
        }
        return verified;
    }

    private void goToCodeValidation() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main_activity", true);
        // Tears down the websocket and GPS data and signs out of Firebase, so validation starts
        // from a signed-out state; the booking screen is rebuilt when result 29 returns OK.
        clearData();
        if (FirebaseAuth.getInstance() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        goToActivityForResult(CodeValidationActivity.class, 29, bundle);
    }

    private void setUpBookMyFragmentToolbar() {
        // The main toolbar is hidden and the booking toolbar becomes the action bar with only its
        // start-location part visible.
        showMainToolbar(false);
        ImageButton ibMenuToggle = (ImageButton) findViewById(R.id.ib_menu_toggle);
        ibMenuToggle.setOnClickListener(this);
        setSupportActionBar(mTbBookMyRide);
        showMainActionBarWithStartLocation();
        // Cleared so the initiation requested by the new booking fragment is not blocked by one
        // started for the previous screen.
        mIsDeviceInitializingStarted = false;
        // Both address texts start empty until the fragment sets them through
        // onBookMyRideSetStartAddress and onBookMyRideSetDestinationAddress.
        mTvStartLocation.setText("");
        mTvDestinationLocation.setText("");
        setUpDrawerToggle(mTbBookMyRide);

    }

    private void setUpMainToolbar(int stringResId) {
        // The booking toolbar is hidden before the main toolbar is shown, so only one toolbar is
        // visible at a time.
        mTbMain.setTitleTextColor(Color.WHITE);
        hideBookMyRideToolbar();
        showMainToolbar(true);
        setSupportActionBar(mTbMain);
        setUpDrawerToggle(mTbMain);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(stringResId));
            actionBar.setDisplayHomeAsUpEnabled(true);

            // The drawer icon is tinted white to match the white title, and the home-as-up button
            // shows it in place of the back arrow.
            Drawable toggleIcon = ContextCompat.getDrawable(this, R.drawable.ic_drawer);
            toggleIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(toggleIcon);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setUpDrawerToggle(Toolbar toolbar) {
        // The old toggle is removed first, so only the toggle of the current toolbar receives
        // drawer events.
        if (mDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }
        // Setting ActionBarToggle to drawer layout
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when drawer is closed */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // triggers onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }

            /** Called when a drawer is opened */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // triggers onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }
        };

        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Show the drawer indicator
        mDrawerToggle.setDrawerIndicatorEnabled(true);

    }

    private void showMainToolbar(boolean show) {
        // GONE removes the toolbar from the layout, so the content moves into its space.
        mTbMain.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showMainActionBarWithDestinationLocation() {
        mTbBookMyRide.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hidden part's space, so the toolbar keeps its height while one part
        // is swapped for the other.
        mTbBookMyRide.findViewById(R.id.ll_start_location_part).setVisibility(View.INVISIBLE);
        mTbBookMyRide.findViewById(R.id.ll_destination_location_part).setVisibility(View.VISIBLE);
    }

    private void showMainActionBarWithStartLocation() {
        mTbBookMyRide.setVisibility(View.VISIBLE);
        mTbBookMyRide.findViewById(R.id.ll_destination_location_part).setVisibility(View.INVISIBLE);
        mTbBookMyRide.findViewById(R.id.ll_start_location_part).setVisibility(View.VISIBLE);
    }

    private void hideActionBarSearchPart() {
        // The toolbar stays visible with both search parts hidden, unlike hideBookMyRideToolbar,
        // which removes it from the layout.
        mTbBookMyRide.setVisibility(View.VISIBLE);
        mTbBookMyRide.findViewById(R.id.ll_start_location_part).setVisibility(View.INVISIBLE);
        mTbBookMyRide.findViewById(R.id.ll_destination_location_part).setVisibility(View.INVISIBLE);
    }

    private void showMainActionBar(boolean isStartLocationPart) {
        if (isStartLocationPart) {
            showMainActionBarWithStartLocation();
        } else {
            showMainActionBarWithDestinationLocation();
        }
    }

    private void hideBookMyRideToolbar() {
        mTbBookMyRide.setVisibility(View.GONE);
    }

    private void openSearchActivity() {
        // Search is only handled while a fragment is registered as the listener; otherwise the tap
        // does nothing.
        if (mOnSearchListener != null) {
            mOnSearchListener.onSearch();
        }
    }

    private void registerListeners() {
        // Registers the websocket model, then attaches and connects location updates, which arrive
        // in onUpdate.
        registerMainWSListener();
        mGPSGpsLocationManager.setLocationUpdateListener(this);
        mGPSGpsLocationManager.connect(this);

    }

    private void unregisterListeners() {
        // Detaches in the same order as registration, so no websocket or location callbacks reach
        // a stopped activity.
        unregisterMainWSListener();
        mGPSGpsLocationManager.setLocationUpdateListener(null);
        mGPSGpsLocationManager.disconnect();
    }

    private void connectWebSocket() {
        // Skipped when offline; onInternetConnected connects once the network is back.
        if (NetworkManager.isOnline()) {
            mNetworkManager.connectWebSocket(this);
        }
    }

    public void closeWebSocket() {
        // The device state is reset together with the socket, so a later connection starts a fresh
        // initiation.
        mNetworkManager.closeWebSocket();
        setDeviceState(DeviceState.NOT_INITIALIZED);
    }

    private void goToFreeRides() {
        // Uses the same rule that hides the Free Rides menu item, so both paths agree on when the
        // screen is available.
        if (mClient != null && !TextUtils.isEmpty(mClient.getInvitationCode())) {
            displayView(MENU_POSITION_FREE_RIDES);
        }
    }

    @Override
    public void onUpdate(Location location) {
        // Each fix repeats the zone and announcement requests until a result fills the field, so
        // several requests can be in flight before the first one lands.
        mCurrentLocation = location;

        if (mZone == null) {
            getZoneDetails(location);
        }
        if (mAnnouncements == null) {
            getAnnouncements(location);
        }

        if (mOnLocationUpdateListener != null) {
            // The booking fragment receives every fix after this activity has used it.
            mOnLocationUpdateListener.onUpdate(location);
        }

    }

    @Override
    public void onGPSConnectionFailed() {
        // Without GPS, both lookups fall back to mStartLatLng through the null argument.
        if (mZone == null) {
            getZoneDetails(null);
        }
        if (mAnnouncements == null) {
            getAnnouncements(null);
        }
    }

    @Override
    public void onInternetConnected() {
        // Reconnects, repeats the version check if it never succeeded, then initiates without
        // forcing, so a pending initiation is kept.
        connectWebSocket();

        if (mAppVersion == null) {
            checkAppVersion();
        }
        initiateDevice(false);
    }

    @Override
    public void onInternetDisconnected() {
        // The device is marked uninitialized and the flag cleared, so the next initiateDevice call
        // after reconnecting sends a new request.
        setDeviceState(DeviceState.NOT_INITIALIZED);
        mIsDeviceInitializingStarted = false;
        mNetworkManager.showNetworkAlert(this);
    }

    @Override
    public void onBackPressed() {
        // mExit takes precedence. A fragment's back handler returning true means it has nothing
        // left to undo, so the exit dialog opens. Without a handler, the home screen asks to exit
        // and any other screen returns home.
        if (mExit) {
            clearData();
            finish();
        } else if (mOnBackPressedListener != null) {
            if (mOnBackPressedListener.onBackPressed()) {
                showExitDialog();
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("book_my_ride_fragment");
            if (fragment != null) {
                showExitDialog();
            } else {
                displayView(MENU_POSITION_BOOK_MY_RIDE);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Cleared first so the wrapper can ask for a permission again after this answer.
        RequestPermissionWrapper.getInstance().setPermissionRequested(false);

        // Request code 8 is the CALL_PHONE request from getCustomerCare; 11 and 12 are location
        // requests. A grant for code 8 dials directly when the support phone is known, and
        // otherwise continues with the customer care lookup.
        if (requestCode == 8) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mSupportPhone != null) {
                    call(mSupportPhone.getSupportPhone());
                } else {
                    getCustomerCare();
                }
            } else {
                toastStringForLong(R.string.cant_call);
            }
        } else {
            // location permission requested from device or application settings
            if ((requestCode == 11 || requestCode == 12)
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mGPSGpsLocationManager.initialize(this);
                mGPSGpsLocationManager.connect(this);
            }
            // Only codes other than 8 reach the superclass handler.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onBookMyRideRegister(BookMyRideFragment bookMyRideFragment) {
        // The fragment fills all five listener slots at once; onBookMyRideUnRegister clears the
        // same five.
        setOnWebSocketConnected(bookMyRideFragment);
        setOnModelCompleteListener(bookMyRideFragment);
        setOnLocationUpdateListener(bookMyRideFragment);
        setOnSearchListener(bookMyRideFragment);
        setOnFavoritePressedListener(bookMyRideFragment);
    }

    @Override
    public void onBookMyRideUnRegister() {
        setOnWebSocketConnected(null);
        setOnModelCompleteListener(null);
        setOnLocationUpdateListener(null);
        setOnSearchListener(null);
        setOnFavoritePressedListener(null);
    }

    @Override
    public void onBookMyRideIsReady() {
        // Runs once per committed booking fragment, because displayView resets the flag on each
        // commit.
        if (!mIsBookMyRideReady) {
            mIsBookMyRideReady = true;
            initiateDevice(true);
        }
    }

    @Override
    public void onBookMyRideShowMainActionBarWithPart(boolean show, boolean withStartLocationPart) {
        // show false hides only the two search parts and keeps the toolbar, unlike
        // onBookMyRideShowActionBar.
        if (show) {
            if (withStartLocationPart) {
                showMainActionBarWithStartLocation();
            } else {
                showMainActionBarWithDestinationLocation();
            }
        } else {
            hideActionBarSearchPart();
        }
    }

    @Override
    public void onBookMyRideShowActionBar(boolean show, boolean isStartLocationPart) {
        // show false removes the whole booking toolbar from the layout.
        if (show) {
            showMainActionBar(isStartLocationPart);
        } else {
            hideBookMyRideToolbar();
        }
    }

    @Override
    public void onBookMyRideChangeFavoriteAddressIcon(boolean favorite) {
        changeFavoriteAddressIcon(favorite);
    }

    @Override
    public boolean onBookMyRideIsDeviceInitializationStarted() {
        return isDeviceInitializingStarted();
    }

    @Override
    public void onBookMyRideInitiateDevice(boolean isMust) {
        initiateDevice(isMust);
    }

    @Override
    public DeviceState onBookMyRideGetDeviceState() {
        return getDeviceState();
    }

    @Override
    public Zone onBookMyRideGetZone() {
        return getZone();
    }

    @Override
    public void onBookMyRideUpdateStartLatLng(LatLng latLng) {
        setStartLatLng(latLng);
    }

    @Override
    public Toolbar onBookMyRideGetToolBar() {
        return getTbActionBar();
    }

    @Override
    public void onBookMyRideSetOnBackPressListener(OnBackPressedListener onBackPressListener) {
        setOnBackPressedListener(onBackPressListener);
    }

    @Override
    public void onBookMyRideAddEmergencyContact() {
        onAddEmergencyContact();
    }

    @Override
    public void onBookMyRideSetStartAddress(String startAddressString) {
        mTvStartLocation.setText(startAddressString);
    }

    @Override
    public void onBookMyRideSetDestinationAddress(String destinationAddressString) {
        // A null or blank destination shows the prompt text instead of an empty field.
        if (destinationAddressString == null || TextUtils.isEmpty(destinationAddressString.trim())) {
            mTvDestinationLocation.setText(getString(R.string.click_to_add_destination));
        } else {
            mTvDestinationLocation.setText(destinationAddressString);
        }
    }

    @Override
    public void onBookMyRideSearchAddress() {
        openSearchActivity();
    }

    @Override
    public void onGoToFreeRides() {
        goToFreeRides();
    }

    @Override
    public void OnProfileUpdated(Client client) {
        // Stores the updated client, then runs the normal back handling to leave the profile
        // screen.
        this.mClient = client;
        onBackPressed();
    }


    @Override
    public void onOpenFreeRides() {
        goToFreeRides();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        displayNotificationsIfExistInIntent(intent);

    }

    private void displayNotificationsIfExistInIntent(Intent intent) {
        // Acts only when the intent carries a "bundle" extra holding "BODY". The state comes from
        // that bundle as an integer string, while the sound is read from the outer intent.
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle.containsKey("BODY")) {
                BasePushNotification basePushNotification = new BasePushNotification();
                String body = bundle.getString("BODY");
                basePushNotification.setAlert(body);

                String state = bundle.getString("state");
                if (state != null) {
                    basePushNotification.setStateId(Integer.valueOf(state));
                }

                basePushNotification.setSound(intent.getStringExtra("sound"));

                Intent notificationIntent = new Intent(this, NotificationActivity.class);
                // NEW_TASK is added before starting the notification screen, which receives the
                // data under "notification".
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("notification", basePushNotification);
                startActivity(notificationIntent);
            }
        }
    }


    private void confirmPhoneVerificationByFirebase(Intent data) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        if (firebaseAuth != null) {
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            // Sends nothing unless a Firebase user is signed in; with null data, an empty
            // verification object is sent.
            if (firebaseUser != null) {
                PhoneVerificationByFirebase phoneVerificationByFirebase = new PhoneVerificationByFirebase();
                if (data != null) {
                    phoneVerificationByFirebase.setVerificationId(data.getStringExtra("firebase_verification_id"));
                    phoneVerificationByFirebase.setPhoneVerificationCode(data.getStringExtra("firebase_verification_code"));
                    phoneVerificationByFirebase.setUserId(data.getStringExtra("firebase_user_id"));
                    phoneVerificationByFirebase.setProviderId(data.getStringExtra("firebase_provider_id_tag"));
                    phoneVerificationByFirebase.setDisplayName(data.getStringExtra("firebase_display_name"));
                    phoneVerificationByFirebase.setPhotoURL(data.getStringExtra("firebase_photo_url"));
                    phoneVerificationByFirebase.setEmail(data.getStringExtra("firebase_email"));
                    phoneVerificationByFirebase.setPhoneNumber(data.getStringExtra("firebase_phone_number"));
                    phoneVerificationByFirebase.setAuthToken(data.getStringExtra("firebase_auth_token"));
                }

                // The answer arrives as a normal success or error through onSuccess or onError.
                new ConfirmPhoneVerificationByFirebaseApiModel(this, phoneVerificationByFirebase, this);
            }
        }
    }

    private void reopenBookMyRideFragment() {
        // Resetting mLastSelectedPosition makes displayView commit a new booking fragment even
        // when booking was the last screen shown.
        if (isActivityActive) {
            mLastSelectedPosition = -1;
            displayView(BOOK_MY_RIDE_POSITION);
        } else {
            // retry until the activity is active again
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reopenBookMyRideFragment();
                }
            }, 1000);
        }
    }
}
