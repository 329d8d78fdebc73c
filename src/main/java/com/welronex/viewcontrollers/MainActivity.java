/*
 * Hosts the main screen: a navigation drawer whose items swap fragments into one container, a
 * toolbar with start and destination address fields, and the dialogs that server replies trigger.
 * At creation it loads the stored client and starts the version and announcement lookups, plus the
 * zone lookup when GPS is off. It then shows the saved or default drawer item. Web socket and GPS
 * listeners are attached in onStart and detached in onStop, and the network receiver lives between
 * onResumeFragments and onPause. Server replies reach onSuccess or onError, are handled here on
 * the UI thread, and are then passed to the listeners the booking fragment registered through
 * onBookMyRideRegister.
 */
package com.welronex.viewcontrollers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.google.android.gms.maps.model.LatLng;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welronex.R;
import com.welronex.modellayer.GPSLocationManager;
import com.welronex.modellayer.apis.CheckAppVersionApiModel;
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
import com.welronex.viewcontrollers.dialogs.AccountNotActivatedDialog;
import com.welronex.viewcontrollers.dialogs.AnnouncementDialog;
import com.welronex.viewcontrollers.dialogs.AnotherSessionDialog;
import com.welronex.viewcontrollers.dialogs.ExitDialog;
import com.welronex.viewcontrollers.dialogs.IPBlockedDialog;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.dialogs.UpdateVersionDialog;
import com.welronex.viewcontrollers.dialogs.VerifyPhoneDialog;
import com.welronex.viewcontrollers.entities.Announcements;
import com.welronex.viewcontrollers.entities.AppVersion;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.DeviceState;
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
import com.welronex.viewcontrollers.entities.requests.apis.SupportPhone;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.CustomerSupportParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetAnnouncementsParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetZoneDetailsParameters;
import com.welronex.viewcontrollers.entities.requests.websocket.InitiateDeviceRequest;
import com.welronex.viewcontrollers.fragments.AboutFragment;
import com.welronex.viewcontrollers.fragments.BookMyRideFragment;
import com.welronex.viewcontrollers.fragments.BusinessProfileFragment;
import com.welronex.viewcontrollers.fragments.EmergencyContactsFragment;
import com.welronex.viewcontrollers.fragments.InviteFragment;
import com.welronex.viewcontrollers.fragments.LanguageFragment;
import com.welronex.viewcontrollers.fragments.MyRidesFragment;
import com.welronex.viewcontrollers.fragments.VouchersFragment;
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
 * The MainActivity of the application. Contains a @FrameLayout shows a
 * different fragment based on the user choice from the navigation menu on the
 * left.
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener,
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
        AnnouncementDialog.OnDialogComponentsClickListener,
        AnotherSessionDialog.OnReconnectPressedListener,
        BookMyRideFragment.RegisterListener,
        BookMyRideFragment.DisplayActionBarListener,
        BookMyRideFragment.OperationsListener,
        BookMyRideFragment.OnBackPressedListener,
        BookMyRideFragment.EmergencyContactsListener,
        BusinessProfileFragment.OnProfileUpdatedListener {
    private NetworkManager mNetworkManager;
    private GPSLocationManager mGPSGpsLocationManager;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;
    private NavigationView mNavigationView;
    private DrawerLayout mDrawerLayout;
    private Toolbar mTbActionBar;
    private ImageView mIvClientProfilePicture;
    private TextView mTvClientEmail, mTvClientName;
    private ImageButton mIbFavoriteAddress;
    private TextView mTvStartLocation, mTvDestinationLocation;
    private ProgressBar mPbLoading;
    private RelativeLayout mRlProfileInfo;

    /**
     * Drawer index of the booking screen; it is both the default item on a fresh start and the
     * fallback when no saved position is found in the restored state.
     */
    private final int BOOK_MY_RIDE_POSITION = 0;
    /**
     * Position written to the saved instance state and read back in initializeViews, so a
     * recreated activity reopens the same drawer item.
     */
    private int mSelectedItemPosition = BOOK_MY_RIDE_POSITION;
    private Bundle mSavedInstanceState;
    /**
     * Guards initiateDevice against duplicate requests. It is set when a request goes out and
     * cleared on success, on init_device errors, on a ban, an IP block or a request limit, on
     * losing internet, and when leaving the booking screen.
     */
    private boolean mIsDeviceInitializingStarted = false;

    /**
     * Start point sent with device initiation and used for zone lookups. After initializeViews it
     * holds the stored coordinates or (0, 0), and setStartLatLng ignores null, so later callers
     * can read its fields directly.
     */
    private LatLng mStartLatLng;
    private MainWSModel mMainWSModel;
    /**
     * Set just before a zone lookup that was started to reach customer support, so the
     * get_zone_details reply goes on to request the support phone and the customer_support reply
     * places the call. It is cleared once that reply arrives.
     */
    private boolean mCallCustomerSupport = false;
    private SupportPhone mSupportPhone;
    private Location mCurrentLocation;
    private Client mClient;
    private com.welronex.viewcontrollers.entities.ZoneResponse.Zone mZone;
    /**
     * INITIALIZED only after a successful init_device reply; closing the web socket, losing
     * internet, an IP block or a request limit reset it to NOT_INITIALIZED. The booking fragment
     * reads it through onBookMyRideGetDeviceState.
     */
    private DeviceState mDeviceState = DeviceState.NOT_INITIALIZED;
    private AppVersion mAppVersion;

    // Navigation menu item positions
    private final int MENU_POSITION_BOOK_MY_RIDE = 0;
    private final int MENU_POSITION_MY_RIDES = 1;
    private final int MENU_POSITION_LANGUAGE = 2;
    private final int MENU_POSITION_EMERGENCY_CONTACTS = 3;
    private final int MENU_POSITION_BUSINESS_PROFILE = 4;
    private final int MENU_POSITION_INVITE = 5;
    private final int MENU_POSITION_VOUCHERS = 6;
    private final int MENU_POSITION_CUSTOMER_CARE = 7;
    private final int MENU_POSITION_ABOUT = 8;

    /**
     * Makes setUpParseData run at most once per activity instance; it is set at the start of that
     * method, before the background query finishes.
     */
    private boolean mParseCalled = false;

    /**
     * Reset whenever displayView commits a fragment, so each new booking fragment triggers exactly
     * one initiateDevice(false) through onBookMyRideIsReady.
     */
    private boolean mIsBookMyRideReady;
    /**
     * Starts at -1 so the first displayView call always differs from it and commits a fragment.
     * Selecting the item already shown does nothing beyond checking it and closing the drawer.
     */
    private int mLastSelectedPosition = -1;
    /**
     * When true, the next onBackPressed skips every listener and dialog and finishes the activity;
     * only onExit sets it.
     */
    private boolean mExit = false;

    // Listeners
    private OnModelCompleteListener mOnModelCompleteListener;
    /**
     * Asked first on back presses; displayView clears it on every fragment switch, so only a
     * fragment that registers again after being shown keeps it.
     */
    private OnBackPressedListener mOnBackPressedListener;
    private OnLocationUpdateListener mOnLocationUpdateListener;
    private OnSearchListener mOnSearchListener;
    private OnFavoritePressedListener mOnFavoritePressedListener;
    /**
     * Listeners below are filled by onBookMyRideRegister and cleared by onBookMyRideUnRegister;
     * this one is told when the web socket connects.
     */
    private OnWebSocketConnectedListener mOnWebSocketConnected;

    /**
     * Mirrors the socket state from onWebSocketConnected and onWebSocketClosed, for callers of
     * isWebSocketConnected.
     */
    private boolean mWebSocketConnected = false;

    // End of Listeners.


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CustomLog.d("Test-MainActivity", "OnCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mGPSGpsLocationManager = GPSLocationManager.getInstance(this);
        mNetworkManager = NetworkManager.getInstance(this);
        // Kept so that initializeViews, which runs right after, can restore the drawer position.
        mSavedInstanceState = savedInstanceState;
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getApplicationContext());
        initializeViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void initializeViews() {
        mTvStartLocation = (TextView) findViewById(R.id.tv_start_location);
        mTvDestinationLocation = (TextView) findViewById(R.id.tv_destination_location);
        mIbFavoriteAddress = (ImageButton) findViewById(R.id.ib_favorite_address);

        // The start and destination fields and the favourite button are all handled in onClick;
        // the fields open the search through the registered search listener.
        mTvStartLocation.setOnClickListener(this);
        mTvDestinationLocation.setOnClickListener(this);
        mIbFavoriteAddress.setOnClickListener(this);

        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // The header is inflated in code, so its views are found on the returned view rather than
        // through the activity.
        View headerLayout = mNavigationView.inflateHeaderView(R.layout.nav_header_main);

        mIvClientProfilePicture = (ImageView) headerLayout.findViewById(R.id.iv_client_profile_picture);
        mTvClientName = (TextView) headerLayout.findViewById(R.id.tv_client_name);
        mTvClientEmail = (TextView) headerLayout.findViewById(R.id.tv_client_email);
        mRlProfileInfo = (RelativeLayout) headerLayout.findViewById(R.id.rl_profile_info);

        // The client must be loaded before checkUserVerification and before the invite item check
        // at the end, both of which read mClient.
        setUpClientData();
        checkUserVerification();

        checkAppVersion();
        getAnnouncements();

        // The fallback must run before getZoneDetails(null), which reads mStartLatLng's
        // coordinates. With no stored location the lookup is made for (0, 0).
        setStartLatLng(mSharedPreferencesWrapper.getUserLatitudeAndLongitude());
        if (mStartLatLng == null) {
            mStartLatLng = new LatLng(0D, 0D);
        }

        // Without GPS no location update will arrive to trigger the zone lookup in onUpdate, so it
        // is started here from the stored start point.
        if (!mGPSGpsLocationManager.checkEnabled()) {
            getZoneDetails(null);
        }


        ImageButton ibMenuToggle = (ImageButton) findViewById(R.id.ib_menu_toggle);
        ibMenuToggle.setOnClickListener(this);

        mTbActionBar = (Toolbar) findViewById(R.id.tb_main_action_bar);
        setSupportActionBar(mTbActionBar);

        mDrawerLayout.addDrawerListener(this);

        // On a fresh start this shows the booking screen (position 0). After recreation it shows
        // the saved position, falling back to booking when the key is missing.
        if (mSavedInstanceState == null) {
            displayView(mSelectedItemPosition);
        } else {
            mSelectedItemPosition = mSavedInstanceState.getInt("selected_item_position",
                    BOOK_MY_RIDE_POSITION);
            displayView(mSelectedItemPosition);
        }

        // Hide the invite friends item in case that the client doesn't have invite code
        if (mClient != null && TextUtils.isEmpty(mClient.getInvitationCode())) {
            hideItem(R.id.nav_invite);
        }
    }

    /**
     * A method that is called to make a certain menu item invisible.
     *
     * @param itemId the ID of the menu needed to be invisible.
     */
    private void hideItem(int itemId) {
        Menu nav_Menu = mNavigationView.getMenu();
        MenuItem navMenuItem = nav_Menu.findItem(itemId);

        if (navMenuItem != null) {
            navMenuItem.setVisible(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterListeners in onStop: the web socket model and GPS updates are
        // active only while the activity is started.
        registerListeners();
        connectWebSocket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomLog.d("Test-MainActivity", "OnResume");
        mAnalyticsUtility.sendStartOfScreen(this, "home screen");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        CustomLog.d("Test-MainActivity", "OnResumeFragments");
        // Passes true, so the request is sent even if an earlier one is still marked as in
        // progress. Each return to the foreground therefore re-initiates the device with the
        // current start point.
        initiateDevice(true);
        // Registered here and unregistered in onPause, so connection changes reach
        // onInternetConnected and onInternetDisconnected only while resumed.
        mNetworkManager.registerNetworkStateBroadCastReceiver(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomLog.d("Test-MainActivity", "OnPause");
        mNetworkManager.unregisterNetworkStateBroadCastReceiver(this);
        mAnalyticsUtility.sendEndOfScreen(this, "home screen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        CustomLog.d("Test-MainActivity", "OnStop");
        unregisterListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CustomLog.d("Test-MainActivity", "OnActivityResult");
        // Request code 3 is the one used when the profile header opens EditProfileActivity in
        // onClick.
        switch (requestCode) {
            case 3:
                switch (resultCode) {
                    // A successful edit reloads the header from the database and rechecks phone
                    // verification, since the stored client may have changed.
                    case Activity.RESULT_OK:
                        setUpClientData();
                        checkUserVerification();
                        break;
                    // Result code 1 from the profile editor ends in a full logout.
                    case 1:
                        onLogout();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tags this device's push installation with the client id and channels. It fetches the
     * installation record by its object id. If found, it sets userid and channels ("client" plus
     * the lower-cased city name when a zone with a city is known) and saves it in the background.
     * If the fetch fails and no record came back, the same fields go on the local current
     * installation instead. It reads mClient, so it is reached only after a zone reply.
     */
    private void setUpParseData() {
        mParseCalled = true;
        final ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        String installationId = parseInstallation.getObjectId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_Installation");
        query.getInBackground(installationId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject parseObject, ParseException e) {
                if (e == null) {
                    parseObject.put("userid", String.valueOf(mClient.getId()));
                    ArrayList<String> channels = new ArrayList<String>();
                    channels.add("client");
                    if (mZone != null && mZone.getCity() != null) {
                        channels.add(mZone.getCity().getName().toLowerCase(Locale.ENGLISH));
                    }
                    parseObject.put("channels", channels);
                    parseObject.saveInBackground();
                } else if (parseInstallation != null && parseObject == null) {
                    parseInstallation.put("userid", String.valueOf(mClient.getId()));
                    ArrayList<String> channels = new ArrayList<String>();
                    channels.add("client");
                    if (mZone != null && mZone.getCity() != null) {
                        channels.add(mZone.getCity().getName());
                    }
                    parseInstallation.put("channels", channels);
                    parseInstallation.saveInBackground();
                }
            }
        });

        // Also subscribes to a push channel named after the app name string; the callback only
        // logs, whatever the result.
        ParsePush.subscribeInBackground(getString(R.string.app_name), new SaveCallback() {
            @Override
            public void done(ParseException e) {
                CustomLog.i("Parse", "Successfully subscribed to Parse!");
            }
        });
    }

    private void setUpClientData() {
        // Loads the first stored client. With none stored, the header keeps its layout defaults,
        // the profile header is not clickable and no analytics identity is set.
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        ClientRealm clientRealm = realmWrapper.loadFirstOccurrence(ClientRealm.class);
        if (clientRealm != null) {
            setProfileData(clientRealm);
            mRlProfileInfo.setOnClickListener(this);
            // The same id string identifies the user in Crashlytics, Branch and Mixpanel.
            String userId = String.valueOf(clientRealm.getId());

            /** Adding identifier for crash-lytics */
            Crashlytics.setUserIdentifier(userId);
            /** Adding identity to branch.io */
            Branch.getInstance().setIdentity(userId);
            /** Adding identity to Mixpanel */
            MixpanelAPI.getInstance(getApplicationContext(),
                    getString(R.string.mixpanel_token)).identify(userId);
        }
    }

    private void setProfileData(ClientRealm client) {
        // Wraps the stored record in a Client that the rest of the activity and the fragments use.
        mClient = new Client(client);
        if (mClient.getPhoto() != null &&
                !mClient.getPhoto().trim().equals("")) {
            // Caching is turned off in memory and on the network so a photo changed in the profile
            // editor is fetched again. The default picture is shown while loading and on failure.
            Picasso
                    .with(this)
                    .load(mClient.getPhoto())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.default_profile_picture)
                    .error(R.drawable.default_profile_picture)
                    .into(mIvClientProfilePicture);
        }
        // Shown as first name, a space, then last name.
        mTvClientName.setText(mClient.getFirstName()
                .concat(" ")
                .concat(mClient.getLastName()));
        mTvClientEmail.setText(mClient.getEmail());
    }

    /**
     * Ask the server for the app version information.
     */
    private void checkAppVersion() {
        new CheckAppVersionApiModel(this, this);
    }

    /**
     * Get the current announcements.
     */
    private void getAnnouncements() {
        // Reads the stored coordinates itself rather than mStartLatLng, falling back to (0, 0).
        // They pass through a Location only to be turned into decimal strings for the request.
        LatLng latLng = mSharedPreferencesWrapper.getUserLatitudeAndLongitude();
        if (latLng == null) {
            latLng = new LatLng(0, 0);
        }
        Location location = new Location("location");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        GetAnnouncementsParameters getAnnouncementsParameters =
                new GetAnnouncementsParameters("" + location.getLatitude(),
                        "" + location.getLongitude());
        new GetAnnouncementsApiModel(this, getAnnouncementsParameters, this);
    }

    /**
     * With null, the lookup uses mStartLatLng. The reply comes back in onSuccess as
     * get_zone_details, which stores the zone and may continue a pending support call.
     */
    private void getZoneDetails(Location location) {
        if (location == null) {
            location = new Location("location");
            location.setLatitude(mStartLatLng.latitude);
            location.setLongitude(mStartLatLng.longitude);
        }
        GetZoneDetailsParameters getZoneDetailsParameters =
                new GetZoneDetailsParameters("" + location.getLatitude(),
                        "" + location.getLongitude());
        new GetZoneDetailsApiModel(this, getZoneDetailsParameters, this);
    }

    private void getCustomerSupport(ZoneResponse.Zone zone) {
        // Country and city ids are sent as strings; the reply arrives as customer_support in
        // onSuccess.
        long countryId = zone.getCountry().getId();
        long cityId = zone.getCity().getId();
        CustomerSupportParameters customerSupportParameters =
                new CustomerSupportParameters("" + countryId, "" + cityId);
        new CustomerSupportApiModel(this, customerSupportParameters, this);
    }

    /**
     * Call the customer support.
     */
    private void callCustomerSupport() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RequestPermissionWrapper requestPermissionWrapper =
                    RequestPermissionWrapper.getInstance();
            if (!requestPermissionWrapper.checkPermission(this, android.Manifest.permission.CALL_PHONE)) {
                requestPermissionWrapper.requestPermission(this, android.Manifest.permission.CALL_PHONE,
                        getString(R.string.permission_explanation_call),
                        8);
                return;
            }
        }
        // mStartLatLng is preferred over the last GPS fix. If both are null nothing is sent and
        // the flag stays false.
        if (mStartLatLng != null) {
            mCallCustomerSupport = true;
            Location location = new Location("location");
            location.setLatitude(mStartLatLng.latitude);
            location.setLongitude(mStartLatLng.longitude);
            // The spinner is hidden again when the customer_support reply arrives, or when either
            // lookup fails in onError.
            mPbLoading.setVisibility(View.VISIBLE);
            getZoneDetails(location);
        } else if (mCurrentLocation != null) {
            mCallCustomerSupport = true;
            mPbLoading.setVisibility(View.VISIBLE);
            getZoneDetails(mCurrentLocation);
        }
    }

    /**
     * ACTION_CALL dials at once without user confirmation; a SecurityException, raised when
     * CALL_PHONE is not granted, is only logged.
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

    @Override
    public void onSaveInstanceState(Bundle instanceState, PersistableBundle persistentState) {
        super.onSaveInstanceState(instanceState, persistentState);
        // Only this Bundle reference is replaced; the position is saved for the caller through the
        // single-argument override below.
        if (instanceState == null) {
            instanceState = new Bundle();
        }
        instanceState.putInt("selected_item_position", mSelectedItemPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initializeViews under the same key.
        outState.putInt("selected_item_position", mSelectedItemPosition);
    }

    /**
     * Show the no customer support dialog.
     */
    private void showNoCustomerSupportDialog() {
        String message = getString(R.string.no_customer_care_message);

        // Shown when the support reply has no phone or only whitespace.
        OneButtonDialog oneButtonDialog = new OneButtonDialog(this, getString(R.string.no_customer_care_title), message);
        oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oneButtonDialog.show();
    }

    /**
     * A dialog shows when the user's account is not activated.
     */
    private void showAccountNotActivatedDialog() {
        AccountNotActivatedDialog accountNotActivatedDialog = new AccountNotActivatedDialog(this, this);
        accountNotActivatedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cannot be dismissed with back; leaving it depends on the dialog's own buttons, which
        // report to this activity.
        accountNotActivatedDialog.setCancelable(false);
        accountNotActivatedDialog.show();
    }

    /**
     * Show a dialog allows the user to verify his phone number.
     */
    private void showPhoneVerificationDialog() {
        VerifyPhoneDialog verifyPhoneDialog = new VerifyPhoneDialog(this, this);
        verifyPhoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        verifyPhoneDialog.show();
    }

    /**
     * Show a dialog to update version.
     */
    private void showMustUpdateDialog(boolean cancelable) {
        // With cancelable false the dialog blocks use until the user updates; with true the user
        // may dismiss it. Both the dialog and its window take the flag.
        UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(this,
                this, cancelable);
        updateVersionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateVersionDialog.setCancelable(cancelable);
        updateVersionDialog.show();
    }

    /**
     * Show exit dialog asks the user if he wants to exit the application.
     */
    private void showExitDialog() {
        ExitDialog dialog = new ExitDialog(this, this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Show IP Blocked dialog when the user has too many requests on the
     * network.
     */
    private void showIPBlockedDialog() {
        // This activity is passed twice, once as each of two listener roles the dialog takes.
        IPBlockedDialog ipBlockedDialog = new IPBlockedDialog(this, this, this);
        ipBlockedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ipBlockedDialog.show();
    }

    private void showAnnouncementDialog(Announcements.Announcement announcement) {
        // Skipped while the activity is not active, since the announcement reply may arrive after
        // the screen has gone.
        if (isActivityActive) {
            AnnouncementDialog announcementDialog = new AnnouncementDialog(this, announcement, this);
            announcementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the dialog's own layout define its shape.
            announcementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            announcementDialog.show();
        }
    }

    /**
     * when there is another session on the application, show this dialog to
     * reconnect again.
     */
    private void showAnotherSessionDialog() {
        AnotherSessionDialog anotherSessionDialog = new AnotherSessionDialog(this, this);
        anotherSessionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the user must choose reconnect, which leads to onReconnectSession.
        anotherSessionDialog.setCancelable(false);
        anotherSessionDialog.show();

    }

    /**
     * Reconnects the socket if online, then re-sends the device initiation; must decides whether a
     * request already in progress is ignored.
     */
    private void reconnect(boolean must) {
        connectWebSocket();
        initiateDevice(must);
    }

    @Override
    public void onReconnect() {
        // Reconnects without forcing a second initiation if one is already in progress.
        reconnect(false);
    }

    @Override
    public void onReconnectSession() {
        // Marks the session as taken back before reconnecting, and forces a fresh initiation
        // because the other session had replaced this one.
        NetworkManager.setIsSessionAcquired(true);
        reconnect(true);
    }


    @Override
    public void onCallCustomerSupportPressed() {
        callCustomerSupport();
    }

    @Override
    public void onVerifyPhonePressed() {
        goToCodeValidation();
    }

    @Override
    public void onUpdateVersion() {
        // Opens the store page from the play_store_url string and finishes, so the old version is
        // not left running behind it.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.play_store_url))));
        finish();
    }

    @Override
    public void onAddEmergencyContact() {
        // Goes through displayView so the drawer check and the current position are updated too.
        displayView(MENU_POSITION_EMERGENCY_CONTACTS);
    }

    @Override
    public void onRestartApplicationPressed() {
        // onExit already finishes through onBackPressed; the splash screen is then started in a
        // new task that clears the activities above it.
        onExit();
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    /**
     * Logout the user from the app.
     */
    public void onLogout() {
        logout();
    }

    /**
     * Make the logout operations and go back to the splash screen.
     */
    private void logout() {
        // Clears the named preferences file, which also drops the stored start coordinates read at
        // startup.
        SharedPreferences preferences = getSharedPreferences(
                "mondo_ride_shared_preferences", 0);
        preferences.edit().clear().commit();

        // Clear Database
        final RealmWrapper realmWrapper = RealmWrapper.getInstance(getApplicationContext());
        // Client tables are deleted right away; the saved-address table is deleted on a later pass
        // of the main looper through a posted Runnable.
        realmWrapper.deleteAllFromRealm(ClientPrivateRealm.class);
        realmWrapper.deleteAllFromRealm(ClientRealm.class);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                realmWrapper.deleteAllFromRealm(DatabaseMapAddressRealm.class);
            }
        });

        // Closes the socket and clears GPS data before leaving, so no reply arrives for the
        // logged-out client.
        clearData();

        AnalyticsUtility.getInstance(getApplicationContext()).sendEvent("authentication",
                "event - logged out", "home screen");

        goToActivity(SplashScreenActivity.class, true);
    }

    /**
     * Logout the {@link Client} from the Facebook if it was
     */
    private void logoutFromFacebookIfExist() {
        // Logs out of Facebook only when a current access token exists.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void onExit() {
        // Detaches listeners first, then uses mExit so onBackPressed finishes at once instead of
        // asking the fragment or showing the exit dialog.
        unregisterListeners();
        mExit = true;
        onBackPressed();
    }

    @Override
    public void onGoToLinkClickListener(String link) {
        goToLink(link);
    }

    @Override
    public void onDontShowAgainCheckedChange(boolean isChecked, Announcements.Announcement announcement) {
        // Checking the box stores the announcement in Realm so displayAnnouncement skips it next
        // time; unchecking removes it by id.
        if (announcement == null) {
            return;
        }
        if (isChecked) {
            RealmWrapper.getInstance(getApplicationContext())
                    .addAnnouncementToRealm(announcement);
        } else {
            RealmWrapper.getInstance(getApplicationContext())
                    .deleteAnnouncementFromRealm(announcement.getId());
        }
    }

    public void goToLink(String link) {
            // An ActivityNotFoundException, raised when no app can open the link, is only logged.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link)));
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

    }

    public void clearData() {
        // Also sets the device state to NOT_INITIALIZED through closeWebSocket.
        closeWebSocket();
        mGPSGpsLocationManager.clearData();
    }

    //************************** APIs Operations *****************************//

    //region =======================APIs Operations=============================
    //region =======================Web Sockets Model===========================
    public void registerMainWSListener() {
        // Creates the model only once until it is unregistered, so repeated onStart calls do not
        // stack listeners.
        if (mMainWSModel == null) {
            mMainWSModel = new MainWSModel(this, this, this);
        }
    }

    public void unregisterMainWSListener() {
        if (mMainWSModel != null) {
            // The reference is dropped after unregistering so the next registerMainWSListener
            // creates a fresh model.
            mMainWSModel.unregisterWSListener();
            mMainWSModel = null;
        }
    }

    //region initiateDevice

    /**
     * Sends the initiate device request with the start location.
     *
     * @param must Indicates if the request must be sent even when an
     *             initialization is already in progress.
     */
    public synchronized void initiateDevice(boolean must) {
        CustomLog.d("test-initiate Device", String.valueOf(must));
        // Sends when forced or when nothing is in progress. Example: onWebSocketConnected calls
        // with false right after onResumeFragments sent with true, so the second call is skipped
        // until a reply clears the flag. The method is synchronized so the check and the set
        // happen together.
        if (must || !mIsDeviceInitializingStarted) {
            CustomLog.d("test-initiate Device", "Device Will initialize");
            mIsDeviceInitializingStarted = true;
            InitiateDeviceRequest initiateDeviceRequest =
                    new InitiateDeviceRequest(getApplicationContext(), mStartLatLng);
            new InitiateDeviceWsModel(this, initiateDeviceRequest, this);
        }
    }

    @Override
    public void onWebSocketConnected() {
        // A new socket connection triggers an initiation unless one is already in progress. The
        // flag and the fragment's callback follow, so the fragment sees the socket as connected.
        initiateDevice(false);
        mWebSocketConnected = true;
        if (mOnWebSocketConnected != null) {
            mOnWebSocketConnected.onWebSocketConnected();
        }
    }

    @Override
    public void onWebSocketClosed() {
        mWebSocketConnected = false;
    }

    @Override
    public void onWebsocketError(Exception ex) {

    }

    @Override
    public void onWebsocketMessage(String message) {

    }
    //endregion
    //endregion

    //region =========================Server Call APIs===========================
    @Override
    public void onSuccess(final String operationTag, final Object... data) {
        // Replies may come from background threads, so all UI and state changes are moved to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (operationTag) {
                    // No break here: after init_device marks the device initialized it falls
                    // through, so init_device and driver_update_position both clear the
                    // in-progress flag.
                    case "init_device":
                        setDeviceState(DeviceState.INITIALIZED);
                    case "driver_update_position":
                        mIsDeviceInitializingStarted = false;
                        break;
                    case "check_app_version":
                        mAppVersion = (AppVersion) data[0];
                        DeviceWrapper deviceWrapper = DeviceWrapper.getInstance(getApplicationContext());
                        // Below the server's minimum version, a non-cancelable update dialog is
                        // shown; at or above it but below the current version, a cancelable one.
                        // Otherwise nothing is shown.
                        if (!deviceWrapper.isHigherOrEqualMinimumVersion(mAppVersion)) {
                            showMustUpdateDialog(false);
                        } else if (!deviceWrapper.isHigherOrEqualServerCurrentVersion(mAppVersion)) {
                            showMustUpdateDialog(true);
                        }
                        break;
                    case "customer_support":
                        mPbLoading.setVisibility(View.INVISIBLE);
                        mSupportPhone = (SupportPhone) data[0];
                        // The phone is stored on every reply, but only a reply asked for by
                        // callCustomerSupport dials or shows the no-support dialog.
                        if (mCallCustomerSupport) {
                            mCallCustomerSupport = false;
                            if (mSupportPhone != null && mSupportPhone.getSupportPhone() != null &&
                                    !mSupportPhone.getSupportPhone().trim().equals("")) {
                                call(mSupportPhone.getSupportPhone());
                            } else {
                                showNoCustomerSupportDialog();
                            }
                        }
                        break;
                    case "get_zone_details":
                        ZoneResponse zoneResponse = (ZoneResponse) data[0];
                        // A null reply leaves any earlier zone in place and does not continue a
                        // pending support request.
                        if (zoneResponse != null) {
                            mZone = zoneResponse.getZone();
                            if (mCallCustomerSupport) {
                                getCustomerSupport(mZone);
                            }
                            // The first successful zone reply also registers the push
                            // installation, so the city channel can be included.
                            if (!mParseCalled) {
                                setUpParseData();
                            }
                        }
                        break;
                    case "get_announcements":
                        displayAnnouncement((ArrayList<Announcements.Announcement>) data[0]);
                        break;
                    // Both tags reset the device to uninitialized and allow a new initiation, then
                    // show the blocked dialog, whose reconnect leads back through onReconnect.
                    case "requests_limit_reached":
                    case "ip_blocked":
                        setDeviceState(DeviceState.NOT_INITIALIZED);
                        mIsDeviceInitializingStarted = false;
                        showIPBlockedDialog();
                        break;
                    case "another_session":
                        // Marks the session as lost; the dialog's reconnect button calls
                        // onReconnectSession to take it back.
                        NetworkManager.setIsSessionAcquired(false);
                        showAnotherSessionDialog();
                        break;
                }
                // Every tag, including those handled above, is passed on to the booking fragment
                // if it registered.
                if (mOnModelCompleteListener != null) {
                    CustomLog.d("test- Mod.Cmp.Listnr", "Called");
                    mOnModelCompleteListener.onSuccess(operationTag, data);
                }

            }
        });

    }

    /**
     * Shows the first announcement that the user didn't choose to hide.
     */
    private void displayAnnouncement(ArrayList<Announcements.Announcement> announcements) {
        Set<Long> announcementsIdsSet = RealmWrapper.getInstance(
                getApplicationContext()).loadAllAnnouncementsIdSet();
        for (Announcements.Announcement announcement : announcements) {
            if (!announcementsIdsSet.contains(announcement.getId())) {
                showAnnouncementDialog(announcement);
                break;
            }
        }
    }

    private boolean checkIfAnnouncementCanBeDisplayed(Announcements.Announcement announcement) {
        return true;
    }

    @Override
    public void onError(final String operationTag, final BaseError error, final Object... errorData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Error messages are matched before the operation tag, so these three take
                // precedence for any operation. The ban message is matched exactly and the other
                // two ignoring case.
                if (error.getMessage().equals("User Banned")) {
                    mIsDeviceInitializingStarted = false;
                } else if (error.getMessage().
                        equalsIgnoreCase("User not activated!")) {
                    showAccountNotActivatedDialog();
                } else if (error.getMessage().equalsIgnoreCase("Token invalid")){
                    toastStringForLong(getString(R.string.invalid_token));
                    // An invalid token ends in a full logout back to the splash screen.
                    onLogout();
                } else {
                    // For other errors, a failed init_device allows a new initiation, and a failed
                    // zone or support lookup hides the spinner that callCustomerSupport showed.
                    switch (operationTag) {
                        case "init_device":
                            mIsDeviceInitializingStarted = false;
                            break;
                        case "get_zone_details":
                            mPbLoading.setVisibility(View.INVISIBLE);
                            break;
                        case "customer_support":
                            mPbLoading.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
                // Errors are passed on to the booking fragment in every case, after the handling
                // above.
                if (mOnModelCompleteListener != null) {
                    mOnModelCompleteListener.onError(operationTag, error, errorData);
                }
            }
        });

    }
    //endregion

    //endregion

    //region =======================Navigation Bar Operations===================
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Maps each drawer item id to its position constant; unknown ids return false so the item
        // is not treated as handled.
        boolean handled = true;
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_book_my_ride:
                displayView(MENU_POSITION_BOOK_MY_RIDE);
                break;
            case R.id.nav_my_rides:
                displayView(MENU_POSITION_MY_RIDES);
                break;
            case R.id.nav_language:
                displayView(MENU_POSITION_LANGUAGE);
                break;
            case R.id.nav_emeregency_contacts:
                displayView(MENU_POSITION_EMERGENCY_CONTACTS);
                break;
            case R.id.nav_profiles:
                displayView(MENU_POSITION_BUSINESS_PROFILE);
                break;
            case R.id.nav_invite:
                displayView(MENU_POSITION_INVITE);
                break;
            case R.id.nav_vouchers:
                displayView(MENU_POSITION_VOUCHERS);
                break;
            case R.id.nav_call_customer_care:
                displayView(MENU_POSITION_CUSTOMER_CARE);
                break;
            case R.id.nav_about:
                displayView(MENU_POSITION_ABOUT);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both address fields open the same search, handled by the booking fragment; nothing
            // happens when no fragment has registered.
            case R.id.tv_start_location:
            case R.id.tv_destination_location:
                openSearchActivity();
                break;
            case R.id.ib_menu_toggle:
                if (mDrawerLayout.isDrawerVisible(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.ib_favorite_address:
                if (mOnFavoritePressedListener != null) {
                    mOnFavoritePressedListener.onFavoritePressed();
                }
                break;
            case R.id.rl_profile_info:
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_main_activity", true);
                // Request code 3 brings the result back to onActivityResult, which reloads the
                // header or logs out.
                goToActivityForResult(EditProfileActivity.class, 3, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Rebuilds the options menu whenever the drawer opens or closes.
        invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        invalidateOptionsMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void changeFavoriteAddressIcon(boolean isAddressFavorite) {
        if (isAddressFavorite) {
            mIbFavoriteAddress.setImageResource(R.drawable.favorite_address);
        } else {
            mIbFavoriteAddress.setImageResource(R.drawable.unfavorite_address);
        }
    }

    private void displayView(int position) {
        // The item is checked and the drawer closed before the switch, even when no new fragment
        // follows.
        checkNavMenuItemAtPosition(position, true);
        mDrawerLayout.closeDrawer(mNavigationView);
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (position) {
            case MENU_POSITION_BOOK_MY_RIDE:
                fragment = new BookMyRideFragment();
                break;
            case MENU_POSITION_MY_RIDES:
                fragment = new MyRidesFragment();
                break;
            case MENU_POSITION_LANGUAGE:
                fragment = new LanguageFragment();
                ((LanguageFragment) fragment).setOnRestartApplicationPressedListener(this);
                // The language screen receives the current client and reports a restart through
                // onRestartApplicationPressed.
                bundle.putSerializable("client_data", mClient);
                break;
            case MENU_POSITION_EMERGENCY_CONTACTS:
                fragment = new EmergencyContactsFragment();
                break;
            case MENU_POSITION_BUSINESS_PROFILE:
                fragment = new BusinessProfileFragment();
                break;
            case MENU_POSITION_INVITE:
                fragment = new InviteFragment();
                if (mClient != null) {
                    // The invite screen gets the client's code; with no client the argument is
                    // left out.
                    bundle.putString("invitation_code", mClient.getInvitationCode());
                }
                break;
            case MENU_POSITION_VOUCHERS:
                fragment = new VouchersFragment();
                break;
            case MENU_POSITION_CUSTOMER_CARE:
                // Calling customer care opens no screen, so keep the previous item checked.
                position = mLastSelectedPosition;
                mNavigationView.post(new Runnable() {
                    @Override
                    public void run() {
                        checkNavMenuItemAtPosition(mLastSelectedPosition, true);
                    }
                });
                callCustomerSupport();
                break;
            case MENU_POSITION_ABOUT:
                fragment = new AboutFragment();
                // Version and zone are passed as held now; either may still be null if its reply
                // has not arrived.
                bundle.putSerializable("app_version", mAppVersion);
                bundle.putSerializable("zone", mZone);
                break;
        }

        // A new fragment is committed only when the position changes, so re-selecting the shown
        // item keeps its state.
        if (position != mLastSelectedPosition) {
            mLastSelectedPosition = position;
            mSelectedItemPosition = position;
            if (fragment != null) {
                fragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (fragment instanceof BookMyRideFragment) {
                    // The booking fragment gets a tag that onBackPressed looks up to choose
                    // between the exit dialog and returning to this screen.
                    fragmentTransaction.replace(R.id.frame_container_main, fragment, "book_my_ride_fragment");
                } else {
                    fragmentTransaction.replace(R.id.frame_container_main, fragment);
                }
                // The old fragment's back listener is dropped, and the ready flag is reset so the
                // new booking fragment can trigger initiation once.
                setOnBackPressedListener(null);
                mIsBookMyRideReady = false;
                fragmentTransaction.commit();
                // The booking screen shows the start field in the toolbar. Other screens hide both
                // address fields, clear their text and allow a new initiation when booking is
                // shown again.
                if (position == 0) {
                    showMainActionBarWithStartLocation();
                } else {
                    mIsDeviceInitializingStarted = false;
                    hideActionBarSearchPart();
                    mTvStartLocation.setText("");
                    mTvDestinationLocation.setText("");
                }
            }
        }
    }

    public void checkNavMenuItemAtPosition(int position, boolean check) {
        // Takes a menu index, not an item id; it relies on the drawer items being in the same
        // order as the position constants.
        mNavigationView.getMenu().getItem(position).setChecked(check);
    }

    //endregion

    //region =======================Getters and Setters=========================

    public Toolbar getTbActionBar() {
        return mTbActionBar;
    }

    public OnModelCompleteListener getOnModelCompleteListener() {
        return mOnModelCompleteListener;
    }

    public void setOnModelCompleteListener(OnModelCompleteListener onModelCompleteListener) {
        mOnModelCompleteListener = onModelCompleteListener;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    public void setStartLatLng(LatLng startLatLng) {
        // Null is ignored, so the last known start point is kept; a valid point is also persisted
        // for the next launch and for getAnnouncements.
        if (startLatLng != null) {
            mStartLatLng = startLatLng;
            mSharedPreferencesWrapper.setUserLatitudeAndLongitude(
                    mStartLatLng.latitude, mStartLatLng.longitude);
        }
    }

    public void setOnLocationUpdateListener(OnLocationUpdateListener onLocationUpdateListener) {
        mOnLocationUpdateListener = onLocationUpdateListener;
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

    public com.welronex.viewcontrollers.entities.ZoneResponse.Zone getZone() {
        return mZone;
    }

    public DeviceState getDeviceState() {
        return mDeviceState;
    }

    public void setDeviceState(DeviceState deviceState) {
        mDeviceState = deviceState;
    }

    public boolean isWebSocketConnected() {
        return mWebSocketConnected;
    }

    public void setOnWebSocketConnected(OnWebSocketConnectedListener onWebSocketConnected) {
        mOnWebSocketConnected = onWebSocketConnected;
    }

    //endregion

    private void checkUserVerification() {
        // Nothing to do without a stored client or when the phone is already verified.
        if (mClient == null || mClient.isPhoneVerified()) {
            return;
        }
        // The value 0 offers verification in a dialog; 1 goes straight to the code validation
        // screen. Any other value does nothing.
        switch (mClient.getCountryPhoneValidationRequired()) {
            case 0:
                showPhoneVerificationDialog();
                break;
            case 1:
                goToCodeValidation();
                break;
        }
    }

    /**
     * Go the code validation screen and close the main activity.
     */
    private void goToCodeValidation() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main_activity", true);
        // The socket is closed and GPS data cleared before leaving for code validation.
        clearData();
        goToActivity(CodeValidationActivity.class, true, bundle);
    }

    /**
     * Shows the action bar with only the destination location part.
     */
    private void showMainActionBarWithDestinationLocation() {
        mTbActionBar.setVisibility(View.VISIBLE);
        // The start and destination fields are toggled here, inside the toolbar, while the toolbar
        // itself stays visible.
        View llStartLocationPart = mTbActionBar.findViewById(R.id.ll_start_location_part);
        View llDestinationLocationPart = mTbActionBar.findViewById(R.id.ll_destination_location_part);
        llStartLocationPart.setVisibility(View.GONE);
        llDestinationLocationPart.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the action bar with only the start location part.
     */
    private void showMainActionBarWithStartLocation() {
        mTbActionBar.setVisibility(View.VISIBLE);
        View llDestinationLocationPart = mTbActionBar.findViewById(R.id.ll_destination_location_part);
        View llStartLocationPart = mTbActionBar.findViewById(R.id.ll_start_location_part);
        llDestinationLocationPart.setVisibility(View.GONE);
        llStartLocationPart.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the action bar without the start and destination location parts.
     */
    private void hideActionBarSearchPart() {
        // Keeps the toolbar visible but hides both address parts; hideMainActionBar hides the
        // whole toolbar instead.
        mTbActionBar.setVisibility(View.VISIBLE);
        View llStartLocationPart = mTbActionBar.findViewById(R.id.ll_start_location_part);
        View llDestinationLocationPart = mTbActionBar.findViewById(R.id.ll_destination_location_part);
        llStartLocationPart.setVisibility(View.GONE);
        llDestinationLocationPart.setVisibility(View.GONE);
    }

    /**
     * Shows the main actionbar.
     *
     * @param withStartLocation true if you want it show with the start
     *                          location or false if you want it to show with
     *                          the end location.
     */
    private void showMainActionBar(boolean withStartLocation) {
        if (withStartLocation) {
            showMainActionBarWithStartLocation();
        } else {
            showMainActionBarWithDestinationLocation();
        }
    }

    /**
     * Hide the main actionbar completely.
     */
    private void hideMainActionBar() {
        mTbActionBar.setVisibility(View.GONE);
    }

    /**
     * Opens Search Activity.
     */
    private void openSearchActivity() {
        if (mOnSearchListener != null) {
            mOnSearchListener.onSearch();
        }
    }

    /**
     * Registers All the listeners.
     */
    private void registerListeners() {
        // The web socket model and this activity's GPS updates are set up here;
        // mGPSGpsLocationManager.connect starts updates that arrive in onUpdate.
        registerMainWSListener();
        mGPSGpsLocationManager.setLocationUpdateListener(this);
        mGPSGpsLocationManager.connect();
    }

    /**
     * Unregister All the listeners.
     */
    private void unregisterListeners() {
        unregisterMainWSListener();
        mGPSGpsLocationManager.setLocationUpdateListener(null);
        mGPSGpsLocationManager.disconnect();
    }

    /**
     * Connects the web sockets if the device is online.
     */
    private void connectWebSocket() {
        // Only tries when online. Otherwise onInternetConnected retries once the network returns.
        if (mNetworkManager.isOnline(false)) {
            mNetworkManager.connectWebSocket();
        }
    }

    /**
     * Close the web sockets.
     */
    public void closeWebSocket() {
        mNetworkManager.closeWebSocket();
        // Also resets the device state, so after reconnecting the device must be initiated again.
        setDeviceState(DeviceState.NOT_INITIALIZED);
    }

    //***************** Listener Implementations ************************//

    //region =============== Location Update Listener =====================

    @Override
    public void onUpdate(Location location) {
        // The latest fix is kept as the fallback for callCustomerSupport. The zone is requested on
        // each update until a zone reply has been stored.
        mCurrentLocation = location;
        if (mZone == null) {
            getZoneDetails(location);
        }
        if (mOnLocationUpdateListener != null) {
            mOnLocationUpdateListener.onUpdate(location);
        }
    }
    //endregion

    //region =============== GPS Connection Failed Listener ================

    @Override
    public void onGPSConnectionFailed() {
        // Without a GPS connection the zone is looked up from the stored start point, unless it is
        // already known.
        if (mZone == null) {
            getZoneDetails(null);
        }
    }
    //endregion

    //region =============== Online and offline Listeners ==================

    @Override
    public void onInternetConnected() {
        connectWebSocket();
        // The version check is repeated only if no version reply has been received yet.
        if (mAppVersion == null) {
            checkAppVersion();
        }
        initiateDevice(false);
    }

    @Override
    public void onInternetDisconnected() {
        // Losing the network resets the device state and the in-progress flag, so the next
        // connection sends a fresh initiation.
        setDeviceState(DeviceState.NOT_INITIALIZED);
        mIsDeviceInitializingStarted = false;
        mNetworkManager.showNetworkAlert();
    }
    //endregion

    //region ================= Back pressed =========================
    @Override
    public void onBackPressed() {
        // Order matters: the exit flag wins, then the fragment's back listener, whose true return
        // means it has nothing left to undo, so the exit dialog is shown. With no listener, any
        // screen other than booking returns to booking, and booking asks to exit.
        if (mExit) {
            clearData();
            finish();
        } else if (mOnBackPressedListener != null) {
            if (mOnBackPressedListener.onBackPressed()) {
                showExitDialog();
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("book_my_ride_fragment");
            if (fragment == null) {
                displayView(MENU_POSITION_BOOK_MY_RIDE);
            } else {
                showExitDialog();
            }

        }
    }

    //endregion

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Clears the wrapper's pending-request flag before handling the result.
        RequestPermissionWrapper.getInstance().setPermissionRequested(false);
        if (requestCode == 8) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The support phone is only known after the zone lookup, so start it now.
                callCustomerSupport();
            } else {
                // Denied or cancelled; no call is placed and the pending support request is not
                // started.
                toastStringForLong(R.string.cant_call);
            }
        } else if (requestCode == 11 ||
                requestCode == 12) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Request codes 11 and 12 re-initialize and reconnect GPS when granted; the base
                // class sees the result in every case.
                mGPSGpsLocationManager.initialize();
                mGPSGpsLocationManager.connect();
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onBookMyRideRegister(BookMyRideFragment bookMyRideFragment) {
        // The booking fragment takes every fragment-side callback at once. The back listener is
        // set separately through onBookMyRideSetOnBackPressListener.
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
        // Only the first ready signal per committed booking fragment triggers initiation;
        // displayView resets the flag.
        if (!mIsBookMyRideReady) {
            mIsBookMyRideReady = true;
            initiateDevice(false);
        }
    }

    @Override
    public void onBookMyRideShowMainActionBarWithPart(boolean show, boolean withStartLocation) {
        // Unlike onBookMyRideShowActionBar, hiding here keeps the toolbar and removes only the
        // address parts.
        if (show) {
            if (withStartLocation) {
                showMainActionBarWithStartLocation();
            } else {
                showMainActionBarWithDestinationLocation();
            }
        } else {
            hideActionBarSearchPart();
        }
    }

    @Override
    public void onBookMyRideShowActionBar(boolean show, boolean withStartLocation) {
        if (show) {
            showMainActionBar(withStartLocation);
        } else {
            hideMainActionBar();
        }
    }

    @Override
    public void onBookMyRideChangeFavoriteAddressIcon(boolean isFavoriteAddress) {
        changeFavoriteAddressIcon(isFavoriteAddress);
    }

    @Override
    public boolean onBookMyRideIsDeviceInitializationStarted() {
        return isDeviceInitializingStarted();
    }

    @Override
    public void onBookMyRideInitiateDevice(boolean must) {
        initiateDevice(must);
    }

    @Override
    public DeviceState onBookMyRideGetDeviceState() {
        return getDeviceState();
    }

    @Override
    public com.welronex.viewcontrollers.entities.ZoneResponse.Zone onBookMyRideGetZone() {
        return getZone();
    }

    @Override
    public void onBookMyRideUpdateStartLatLng(LatLng latLng) {
        setStartLatLng(latLng);
    }

    @Override
    public Client onBookMyRideGetClient() {
        return mClient;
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
    public void onBookMyRideSetStartAddress(String address) {
        mTvStartLocation.setText(address);
    }

    @Override
    public void onBookMyRideSetDestinationAddress(String address) {
        // A null or blank address shows the click_to_add_destination prompt instead.
        if (address == null || TextUtils.isEmpty(address.trim())) {
            mTvDestinationLocation.setText(getString(R.string.click_to_add_destination));
        } else {
            mTvDestinationLocation.setText(address);
        }
    }

    @Override
    public void onBookMyRideSearchAddress() {
        openSearchActivity();
    }

    @Override
    public void OnProfileUpdated(Client mClient) {
        // Replaces the client from the profile screen, then goes back. With no back listener set,
        // that returns to the booking screen.
        this.mClient = mClient;
        onBackPressed();
    }
}
