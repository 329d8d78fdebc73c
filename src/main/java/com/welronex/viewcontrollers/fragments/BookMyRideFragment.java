/*
 * Runs the client side of a ride on a Google map. It covers choosing the pickup and destination,
 * the search for a driver, the driver's approach, the ride itself and the receipt. Server and API
 * results arrive through onSuccess and onError, which move the screen between six order states by
 * swapping one child interaction fragment into a shared container. Each child registers back
 * through the listener interfaces implemented here and calls in for map work, distances, fares and
 * dialogs. Camera idle events turn the centred pin into start or destination coordinates and start
 * reverse geocoding, whose answer returns through onAddressRetrieved. Much of the marker and
 * camera work is posted to the view's queue, so state set in one callback is often read later on
 * the main thread.
 */
package com.welronex.viewcontrollers.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welronex.R;
import com.welronex.modellayer.GPSLocationManager;
import com.welronex.modellayer.apis.AddFavoriteAddressApiModel;
import com.welronex.modellayer.apis.FinishOrderApiModel;
import com.welronex.modellayer.apis.GetDriverByIdApiModel;
import com.welronex.modellayer.apis.GetEstimatedFareApiModel;
import com.welronex.modellayer.apis.GetGoogleDirectionsForCarTypesApiModel;
import com.welronex.modellayer.apis.GetGoogleDirectionsForSingleDriverApiModel;
import com.welronex.modellayer.apis.ResendProfileVerificationEmailApiModel;
import com.welronex.modellayer.apis.ValidatePromotionCodeApiModel;
import com.welronex.modellayer.websocket.ChangeOrderDestinationWsModel;
import com.welronex.modellayer.websocket.ChatSendWsModel;
import com.welronex.modellayer.websocket.ClientCancelOrderWsModel;
import com.welronex.modellayer.websocket.DropOrderFromServerCacheWsModel;
import com.welronex.modellayer.websocket.EmergencyWsModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ContactRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.serverservices.websocketorders.entities.ResponseError;
import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DropClientResponse;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.viewcontrollers.FavouriteDriversActivity;
import com.welronex.viewcontrollers.ReviewRideActivity;
import com.welronex.viewcontrollers.SearchActivity;
import com.welronex.viewcontrollers.VouchersActivity;
import com.welronex.viewcontrollers.androidreceivers.AddressResultReceiver;
import com.welronex.viewcontrollers.dialogs.AddObservationsDialog;
import com.welronex.viewcontrollers.dialogs.AddPromotionDialog;
import com.welronex.viewcontrollers.dialogs.CallDriverDialog;
import com.welronex.viewcontrollers.dialogs.ChatReceivedDialog;
import com.welronex.viewcontrollers.dialogs.ChatSendDialog;
import com.welronex.viewcontrollers.dialogs.ClientBuzzDialog;
import com.welronex.viewcontrollers.dialogs.EmergencyConfirmationDialog;
import com.welronex.viewcontrollers.dialogs.EstimatedFareDialog;
import com.welronex.viewcontrollers.dialogs.FavoriteAddressDialog;
import com.welronex.viewcontrollers.dialogs.NoAddressDialog;
import com.welronex.viewcontrollers.dialogs.NoEmergencyContactsDialog;
import com.welronex.viewcontrollers.dialogs.NotShowDialog;
import com.welronex.viewcontrollers.dialogs.OneButtonDialog;
import com.welronex.viewcontrollers.dialogs.ReconnectDialog;
import com.welronex.viewcontrollers.dialogs.VerifyProfileEmailDialog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.BusinessProfile;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.entities.DatabaseMapAddress;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.DriverPosition;
import com.welronex.viewcontrollers.entities.Fare;
import com.welronex.viewcontrollers.entities.LocationState;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.MapState;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.PlaceOrderData;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Reason;
import com.welronex.viewcontrollers.entities.ZoneResponse;
import com.welronex.viewcontrollers.entities.listeners.OnAddFavoritePressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnAddressRetrievedListener;
import com.welronex.viewcontrollers.entities.listeners.OnDriverUpdatedListener;
import com.welronex.viewcontrollers.entities.listeners.OnFavoritePressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnGPSConnectionFailedListener;
import com.welronex.viewcontrollers.entities.listeners.OnLocationUpdateListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.listeners.OnNotShownOkPressedListener;
import com.welronex.viewcontrollers.entities.listeners.OnPromotionAndObservationListener;
import com.welronex.viewcontrollers.entities.listeners.OnRequestPermissionResultListener;
import com.welronex.viewcontrollers.entities.listeners.OnSearchListener;
import com.welronex.viewcontrollers.entities.listeners.OnWebSocketConnectedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnAddEmergencyContactPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnDialogEmergencyPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReconnectPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReplyChatPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnRestartProcessPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnSendChatPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.FinishedOrder;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.FinishOrderParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetDriverByIdParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEstimatedFareParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetGoogleDirectionsParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ResendProfileVerificationEmailParameters;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.ValidatePromotionCodeParameters;
import com.welronex.viewcontrollers.entities.requests.websocket.ChangeOrderDestinationRequest;
import com.welronex.viewcontrollers.entities.requests.websocket.ChatSendRequest;
import com.welronex.viewcontrollers.entities.requests.websocket.ClientCancelOrderTaxiRequest;
import com.welronex.viewcontrollers.entities.requests.websocket.DropOrderFromServerCacheRequest;
import com.welronex.viewcontrollers.entities.requests.websocket.EmergencyRequest;
import com.welronex.viewcontrollers.fragments.interactionfragments.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.BaseInteractionFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.BaseSendingOrderFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.GetRideFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.PickedUpFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.PlaceOrderFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.ReceiptFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.SendingOrderFragment;
import com.welronex.viewcontrollers.fragments.interactionfragments.SendingOrderFragment2;
import com.welronex.widgets.CustomSupportMapFragment;
import com.welronex.widgets.LatLngInterpolator;
import com.welronex.widgets.PicassoMarker;
import com.welronex.widgets.PinView;
import com.welronex.widgets.TouchableFrameLayout;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A simple {@link Fragment} subclass.
 */
public class BookMyRideFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveCanceledListener, GoogleMap.OnMapLongClickListener, TouchableFrameLayout.OnLayoutTouchListener, OnLocationUpdateListener, OnAddressRetrievedListener,
        OnModelCompleteListener, OnSearchListener, OnFavoritePressedListener, OnAddFavoritePressedListener, OnReconnectPressedListener, OnRestartProcessPressedListener, OnSendChatPressedListener, OnReplyChatPressedListener, OnDialogEmergencyPressedListener, OnAddEmergencyContactPressedListener, OnNotShownOkPressedListener, OnWebSocketConnectedListener,
        CallDriverDialog.OnCallPressedListener, AddPromotionDialog.OnApplyPromotionListener, AddObservationsDialog.OnAddObservationsListener, VerifyProfileEmailDialog.OnVerifyProfileEmailDialogListener, BaseInteractionFragment.OnGoogleLogoListener, BaseInteractionFragment.OnActivityOperationsListener,
        GetRideFragment.OnFavoriteTypePressedListener, GetRideFragment.OnMapOperationListener, GetRideFragment.OnComputationListener, GetRideFragment.OnRegisterListener, GetRideFragment.OnDeviceDataListener, GetRideFragment.OnGetMyRidePressedListener, PlaceOrderFragment.OnMapOperationListener, PlaceOrderFragment.OnBackPressedListener, PlaceOrderFragment.OnDataListener, PlaceOrderFragment.OnRegisterListener, PlaceOrderFragment.OnPlaceOrderPressedListener, PlaceOrderFragment.OnActionBarListener,
        BaseSendingOrderFragment.OnCancelOrderPressedListener, BaseSendingOrderFragment.OnRegisterListener, BaseSendingOrderFragment.OnMapOperationListener, BaseSendingOrderFragment.OnGetDriverListener, BaseSendingOrderFragment.OnRefreshFragmentListener,
        AcceptedOrderTaxiFragment.OnRegisterListener, AcceptedOrderTaxiFragment.OnMapOperationListener, AcceptedOrderTaxiFragment.OnDisplayActionBarListener, AcceptedOrderTaxiFragment.OnCallPressedListener, AcceptedOrderTaxiFragment.OnChatPressedListener, AcceptedOrderTaxiFragment.OnGetDriverInfoListener, AcceptedOrderTaxiFragment.OnComputationListener,
        PickedUpFragment.OnRegisterListener, PickedUpFragment.OnDisplayActionBarListener, PickedUpFragment.OnMapOperationListener, PickedUpFragment.OnDriverInfoListener, PickedUpFragment.OnOrderListener, PickedUpFragment.OnCancelOrderPressedListener, PickedUpFragment.OnEmergencyPressedListener, PickedUpFragment.OnWriteReviewPressedListener,
        ReceiptFragment.OnReceiptRegistrationListener, ReceiptFragment.OnReceiptListener
{
    //region Fields
    private final String LOG_TAG = BookMyRideFragment.class.getSimpleName();
    // Relative step passed to zoomBy in zoomOut. It is added to the current zoom, unlike the
    // absolute level 15 that moveCamera applies.
    private final int ZOOMING_AMOUNT = 15;

    // All map Data
    private GoogleMap mMap;
    // Found by id in onResume's setUpMapIfNeeded. It also owns the touch layer whose last action
    // onCameraIdle checks before treating a camera stop as a user choice.
    private CustomSupportMapFragment mMapFragment;
    // Shared GPS singleton used for the current fix, reverse geocoding through startIntentService,
    // distance math and switching the location request during a ride.
    private GPSLocationManager mGPSLocationManager;
    // Created in onMapReady and fed every touch from onDispatchTouchEvent, so double taps reach
    // mSimpleOnGestureListener.
    private GestureDetector mGestureDetector;
    // Last GPS fix from onUpdate. It stays null until the first fix after the get-ride view and
    // the map are both ready, and onUpdate uses that null to place the start location once.
    private LatLng mClientCurrentLatLng;
    // Guards zoomOut so the delayed zoom is scheduled at most once for the life of this fragment.
    private boolean isZoomedOut = false;

    // Set when the server reports the user as banned
    private boolean mUserPanned = false;
    // When true, the next "init_device" success is dropped instead of processed, and the flag is
    // reset so later initializations go through.
    private boolean mCancelRequested = false;

    // Client Data
    private ImageButton mIbSearch, mIbClearDestination, mIbMyLocation;
    private TextView mTvStartLocation, mTvDestinationLocation;

    // Car type picked on the get-ride screen. getEstimatedFare sends no request while this is
    // null, and finishOrder clears it.
    private GetCarTypesResponse.Data.CarType mCarType;

    // Pickup point. setStartLocationLatLng also reports every change to the operations listener,
    // so assign through the setter.
    private LatLng mStartLocationLatLng;
    private LatLng mDestinationLocationLatLng;

    // A marker request the user made while the camera was still moving. onCameraIdle replays it
    // once the map settles, for example a place-order press becomes pressOnPlaceOrder, and then
    // resets it to NOT_REQUESTED.
    private MarkerAdditionRequestState mMarkerAdditionState = MarkerAdditionRequestState.NOT_REQUESTED;
    // A destination change chosen in a ride state while the camera moves, replayed by onCameraIdle.
    private DatabaseMapAddress mPendingDestinationAddress;

    // Null until the first interaction fragment is shown and again briefly inside
    // finishOrder(true). Both setUpInteractionFragment and replaceFragment do nothing when the
    // requested state equals this one, so clearing it forces the next swap.
    private OrderState mCurrentOrderState = null;
    // Cycles through the search button: NO_DESTINATION, then DESTINATION_ADDED with the pin shown,
    // then DESTINATION_MARKER_EXISTS with a fixed marker, and back to DESTINATION_ADDED.
    private DestinationState mDestinationState = DestinationState.NO_DESTINATION;
    // Decides what a camera stop edits: the start, the destination, or nothing (IGNORE_LOCATION)
    // during the ride states and while a destination marker is fixed.
    private LocationState mLocationState = LocationState.START_LOCATION;


    // Driver Data
    private PicassoMarker mDriverMarker;
    // Nearby-driver markers keyed by driver id, as shown on the map during the get-ride screen.
    private Map<Long, PicassoMarker> mDriversMarkers;
    // Staging map filled while one nearby-driver update is processed.
    // onClearNotExistDriversMarkers merges it into mDriversMarkers and empties it.
    private Map<Long, PicassoMarker> mTemporaryDriversMarkers;

    // Server Data
    private Order mOrder = new Order();
    private Driver mDriver;

    // Data
    private NetworkManager mNetworkManager;

    // The child shown in the container. The pin presses and showOrHideInteractionFragments act on
    // it, and getExitAnimation reads it.
    private BaseInteractionFragment mCurrentFragment;
    private GetRideFragment mGetRideFragment;

    private FrameLayout mFlContainer;

    // Order chosen from the last device initialization, or null when the server reported none.
    // onMapReady and processDeviceInitialization both feed it to setUpInteractionFragment.
    private InitiateDeviceResponse.Data initializationData;
    // Feature flags from device initialization. onPlaceOrderPressed reads the loading screen type
    // from it, so it is expected to be set before an order is placed.
    private InitiateDeviceResponse.Features initializationFeatures;

    // Address
    private AddressResultReceiver mResultReceiver;
    // Child that also wants reverse-geocoding results. It is set while the get-ride screen is
    // registered and is called after this class has updated its own address state.
    private OnAddressRetrievedListener mOnAddressRetrievedListener;
    // Last geocoded pickup address. It is null when geocoding failed, and onResume retries
    // geocoding while it is null.
    private MapAddress mStartMapAddress;
    private MapAddress mDestinationMapAddress;

    // Toolbar
    private Toolbar mTbLocation;
    private RelativeLayout mRlCenterPoint;
    private View mVDestinationCircle;

    // Pins
    private PinView mPinStartLocation;
    private PinView mPinDestinationLocation;

    // Client Marker
    private Marker mClientStartMarker;
    private Marker mClientDestinationMarker;

    // Listeners
    private OnModelCompleteListener mOnModelCompleteListener;
    private OnDriverUpdatedListener mOnDriverUpdatedListener;
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;
    private OnDialogEmergencyPressedListener mOnDialogEmergencyPressedListener;
    private OnWebSocketConnectedListener mOnWebSocketConnected;

    // Interface Objects
    private DisplayActionBarListener mDisplayActionBarListener;
    private OperationsListener mOperationsListener;
    private RegisterListener mRegisterListener;
    private OnBackPressedListener mOnBackPressedListener;
    private OnRequestPermissionResultListener mOnRequestPermissionResultListener;
    private EmergencyContactsListener mEmergencyContactsListener;
    private OnPromotionAndObservationListener mOnPromotionAndObservationListener;
    private RingtoneWrapper mRingtoneWrapper;
    private BaseInteractionFragment mBaseInteractionFragment;

    // Set once the get-ride view exists, and also by the ride transitions. onUpdate ignores GPS
    // fixes until it is true, and onMapReady uses it to decide whether to centre the camera.
    private boolean mIsGetRideIsReadyBefore;

    private String mObservations;
    // Cached fare estimate for the current car type and route. It is cleared whenever the
    // destination moves, so getEstimatedFare asks the server again instead of showing a stale
    // dialog.
    private Fare mFare;

    // Open promotion dialog, or null once dismissed. Validation results that arrive after
    // dismissal are therefore dropped in onSuccess and onError.
    private AddPromotionDialog mAddPromotionDialog;

    // Lets the host reset the shared GPS manager's stored data. It expects onViewCreated to have
    // run first.
    public void clearGPSInstance()
    {
        mGPSLocationManager.clearData();
    }

    // Destination progress driven by the search button in onClick; see mDestinationState for the
    // order of the cycle.
    private enum DestinationState
    {
        NO_DESTINATION, DESTINATION_ADDED, DESTINATION_MARKER_EXISTS
    }

    // Order lifecycle in display order: choosing a car, confirming the order, waiting for a
    // driver, driver on the way, riding, and dropped with a receipt.
    private enum OrderState
    {
        GET_MY_RIDE, PLACE_ORDER, SEARCH_RIDE, ACCEPTED_ORDER, PICKED_UP_CLIENT, DROPPED_CLIENT
    }

    // Which pending action onCameraIdle should replay once the camera settles. LOCATION_TOOLBAR
    // also covers a destination change parked by changeDestinationLocation.
    private enum MarkerAdditionRequestState
    {
        NOT_REQUESTED, GET_MY_RIDE, PLACE_ORDER, LOCATION_TOOLBAR
    }

    // MOVING from onCameraMoveStarted to onCameraIdle, otherwise SETTLED. onMapReady sets it
    // first, and several actions wait on it instead of reading a camera target that is still
    // moving.
    private MapState mMapState;

    //endregion

    //region Fragment lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pops one entry off the child back stack when the fragment is created.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        CustomLog.d("Test-BookMyRideFragment", "onCreate");

        return inflater.inflate(R.layout.fragment_book_my_ride, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        CustomLog.d("Test-BookMyRideFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Managers are taken here, before initializeViews and onResume use them. The address
        // receiver posts onto the main looper, so geocoding callbacks run on the UI thread.
        mGPSLocationManager = GPSLocationManager.getInstance(getActivity());
        mNetworkManager = NetworkManager.getInstance(getActivity());
        mResultReceiver = new AddressResultReceiver(new Handler(Looper.getMainLooper()), this);
        mRingtoneWrapper = RingtoneWrapper.getInstance(getContext().getApplicationContext());
    }

    @Override
    public void initializeViews(View view)
    {
        Context context = getContext();

        // Toolbars
        mTbLocation = view.findViewById(R.id.tb_location_action_bar);

        // Toolbar views
        mTvStartLocation = view.findViewById(R.id.tv_start_location);
        mVDestinationCircle = view.findViewById(R.id.v_end_point);
        mTvDestinationLocation = view.findViewById(R.id.tv_destination);

        mIbClearDestination = view.findViewById(R.id.ib_clear_destination);
        mIbSearch = view.findViewById(R.id.ib_search);
        mRlCenterPoint = view.findViewById(R.id.rl_center_point);
        mIbMyLocation = view.findViewById(R.id.ibtn_my_location);

        // Pins
        ImageView ivPinBaseUp = view.findViewById(R.id.iv_map_pin_base_up);
        ImageView ivPinBaseDown = view.findViewById(R.id.iv_map_pin_base_down);
        View startLocationPin = view.findViewById(R.id.layout_map_start_location_pin);
        mPinStartLocation = new PinView(context, startLocationPin, ivPinBaseUp, ivPinBaseDown);
        // Tapping the start pin acts like the get-my-ride button of the current GetRideFragment;
        // see pressOnGetMyRide.
        mPinStartLocation.setOnClickListener(this);

        ImageView destinationLocationPin = view.findViewById(R.id.iv_map_end_location_pin);
        mPinDestinationLocation = new PinView(context, destinationLocationPin, ivPinBaseUp, ivPinBaseDown);

        // ActionBar container
        mFlContainer = view.findViewById(R.id.fl_fragments_container);

        // Drivers Markers
        mDriversMarkers = new HashMap<>();
        mTemporaryDriversMarkers = new HashMap<>();

        // Listeners
        mTvDestinationLocation.setOnClickListener(this);
        mIbClearDestination.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mIbMyLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_destination:
                if (mDisplayActionBarListener != null)
                    mDisplayActionBarListener.onBookMyRideSearchAddress();
                break;

            // Goes back to editing the start: the destination pin is hidden, the coordinates and
            // address are cleared, and the text becomes clickable again to open address search.
            case R.id.ib_clear_destination:
                setLocationState(LocationState.START_LOCATION);
                showEndLocationPin(false);
                changeDestinationCircle(false);
                mIbSearch.setImageResource(R.drawable.ic_one_pin);
                mTvDestinationLocation.setOnClickListener(this);
                mIbClearDestination.setVisibility(View.INVISIBLE);
                mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));
                setDestinationState(DestinationState.NO_DESTINATION);
                setDestinationMapAddress(null);
                break;

            case R.id.ib_search:
                // First press: shows the destination pin at the current camera target and calls
                // onCameraIdle directly, so the address lookup starts without waiting for a camera
                // move.
                if (mDestinationState == DestinationState.NO_DESTINATION)
                {
                    setLocationState(LocationState.DESTINATION_LOCATION);
                    showEndLocationPin(true);
                    mIbSearch.setImageResource(R.drawable.ic_two_pins);
                    mTvDestinationLocation.setText(getString(R.string.move_to_pick_destination));
                    mIbClearDestination.setVisibility(View.VISIBLE);
                    setDestinationState(DestinationState.DESTINATION_ADDED);
                    LatLng currentCameraPosition = mMap.getCameraPosition().target;
                    setDestinationLocationLatLng(currentCameraPosition);
                    onCameraIdle();
                } else if (mDestinationState == DestinationState.DESTINATION_ADDED)
                {
                    if (getMapState() == MapState.MOVING)
                    {
                        setMarkerAdditionState(MarkerAdditionRequestState.LOCATION_TOOLBAR);
                        return;
                    }

                    addClientDestinationMarker();
                    setLocationState(LocationState.IGNORE_LOCATION);
                    displayMarksStartDestinationAsCameraBounds();
                    mIbSearch.setImageResource(R.drawable.ic_two_pins);
                    setDestinationState(DestinationState.DESTINATION_MARKER_EXISTS);
                    // Clearing the cached fare first makes getEstimatedFare send a fresh request
                    // instead of showing the old dialog.
                    mFare = null;
                    getEstimatedFare();

                } else
                {
                    moveCamera(getDestinationLocationLatLng(), true, true);
                    setLocationState(LocationState.DESTINATION_LOCATION);
                    removeClientDestinationMarker();
                    showDestinationPin(true);
                    setDestinationState(DestinationState.DESTINATION_ADDED);
                }
                break;

            case R.id.ibtn_my_location:
                moveToCurrentLocation(true, false);

                break;

            case R.id.layout_map_start_location_pin:
                pressOnGetMyRide();
                break;
        }
    }

    // Only has an effect while the get-ride child is shown; in any other state the press is
    // ignored.
    private void pressOnGetMyRide()
    {
        if (mCurrentFragment != null && mCurrentFragment instanceof GetRideFragment)
        {
            ((GetRideFragment) mCurrentFragment).clickOnGetMyRide();
        }
    }

    // Replayed from onCameraIdle when a place-order press was parked while the camera moved. It is
    // ignored unless the place-order child is current.
    private void pressOnPlaceOrder()
    {
        if (mCurrentFragment != null && mCurrentFragment instanceof PlaceOrderFragment)
        {
            ((PlaceOrderFragment) mCurrentFragment).clickOnPlaceOrder();
        }
    }

    // Filled circle when a destination address is set, ring when not. Devices before Jelly Bean
    // only have setBackgroundDrawable.
    private void changeDestinationCircle(boolean haveDestination)
    {
        int destinationCircleDrawable = R.drawable.destination_circle;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            mVDestinationCircle.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), haveDestination ? destinationCircleDrawable : R.drawable.destination_ring));
        } else
        {
            mVDestinationCircle.setBackground(ContextCompat.getDrawable(getContext(), haveDestination ? destinationCircleDrawable : R.drawable.destination_ring));
        }
    }

    //endregion

    //region Interaction with fragments

    private synchronized void setUpInteractionFragment(InitiateDeviceResponse.Data orderData)
    {
        if (getActivity() != null)
        {
            OrderState orderState;
            BaseInteractionFragment newFragment;

            if (orderData != null)
            {
                String state = orderData.getState();

                switch (state.toLowerCase())
                {
                    case "driving_to_client":
                        orderState = OrderState.ACCEPTED_ORDER;
                        break;

                    case "picked":
                        orderState = OrderState.PICKED_UP_CLIENT;
                        break;

                    case "dropped":
                        orderState = OrderState.DROPPED_CLIENT;
                        break;

                    default:
                        orderState = OrderState.GET_MY_RIDE;
                        break;
                }

                // The same state as the one shown means the screen is already right. Returning
                // here also keeps mOrder from being overwritten with the incoming data.
                if (mCurrentOrderState == orderState)
                {
                    return;
                }

                // Only the get-ride child listens for socket reconnects, so the hook is cleared
                // before any ride-state fragment replaces it.
                mOnWebSocketConnected = null;
                setData(orderData);

                switch (orderState)
                {
                    case ACCEPTED_ORDER:
                        newFragment = new AcceptedOrderTaxiFragment();
                        AcceptedOrderTaxiFragment acceptedOrderTaxiFragment = (AcceptedOrderTaxiFragment) newFragment;
                        setOnModelCompleteListener(acceptedOrderTaxiFragment);
                        setBaseInteractionFragment(acceptedOrderTaxiFragment);

                        Bundle args = new Bundle();
                        args.putSerializable("order", mOrder);
                        newFragment.setArguments(args);
                        break;

                    case PICKED_UP_CLIENT:
                        mPinStartLocation.setVisibility(View.INVISIBLE);
                        newFragment = new PickedUpFragment();
                        PickedUpFragment pickedUpFragment = (PickedUpFragment) newFragment;
                        setOnModelCompleteListener(pickedUpFragment);
                        setBaseInteractionFragment(pickedUpFragment);

                        args = new Bundle();
                        args.putSerializable("order", mOrder);
                        newFragment.setArguments(args);
                        setLocationState(LocationState.IGNORE_LOCATION);
                        mGPSLocationManager.updateLocationRequest(102, 0);
                        break;

                    case DROPPED_CLIENT:
                        newFragment = new ReceiptFragment();
                        ReceiptFragment receiptFragment = (ReceiptFragment) newFragment;
                        setOnModelCompleteListener(receiptFragment);
                        setBaseInteractionFragment(receiptFragment);
                        setOnBackPressedListener(receiptFragment);

                        args = new Bundle();
                        args.putSerializable("driver", mDriver);
                        args.putSerializable("order", mOrder);
                        args.putSerializable("trip_status", orderData.getTripStatus());
                        args.putSerializable("trip_reviewed", orderData.isReviewed());
                        newFragment.setArguments(args);
                        setLocationState(LocationState.IGNORE_LOCATION);
                        break;

                    default:
                        if (mCurrentOrderState == OrderState.GET_MY_RIDE
                                || mCurrentOrderState == OrderState.PLACE_ORDER
                                || mCurrentOrderState == OrderState.SEARCH_RIDE)
                            return;

                        newFragment = getGetRideFragment();
                        GetRideFragment getRideFragment = (GetRideFragment) newFragment;
                        setOnModelCompleteListener(getRideFragment);
                        setBaseInteractionFragment(null);
                        mOnWebSocketConnected = getRideFragment;
                        break;
                }
            } else
            {
                if (mCurrentOrderState == OrderState.GET_MY_RIDE
                        || mCurrentOrderState == OrderState.PLACE_ORDER
                        || mCurrentOrderState == OrderState.SEARCH_RIDE)
                    return;

                orderState = OrderState.GET_MY_RIDE;
                newFragment = getGetRideFragment();
                GetRideFragment getRideFragment = (GetRideFragment) newFragment;
                setOnModelCompleteListener(getRideFragment);
                setBaseInteractionFragment(null);
                mOnWebSocketConnected = getRideFragment;
            }

            // Always true by this point, since each earlier path with an equal state has returned.
            if (mCurrentOrderState != orderState)
            {
                String fragmentTag = newFragment.getFragmentTag();

                // Every tagged child and back-stack entry is removed first, so restoring into a
                // ride state cannot leave a booking fragment under the new one.
                clearBackStack();

                // Stops before the transaction when the activity is closing or the fragment is
                // inactive, since committing then would change a fragment that is going away.
                if (getActivity().isFinishing() || !mIsFragmentActive)
                    return;

                if (orderState == OrderState.GET_MY_RIDE)
                {
                    // Returning to get-ride also resets the order data, the pins and the camera
                    // through finishOrder.
                    finishOrder(false);
                }

                clearMapObjects();

                if (orderData != null)
                {
                    // Restores the pickup and destination coordinates from the order, so the
                    // markers added below land on the restored points.
                    setStartAndDestinationLocations(mOrder);
                }

                final Fragment finalNewFragment = newFragment;
                int exitAnimation = getExitAnimation();
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_up, exitAnimation, R.anim.slide_up, exitAnimation)
                        .replace(R.id.fl_fragments_container, finalNewFragment, fragmentTag)
                        .commit();

                mCurrentFragment = newFragment;
                mCurrentOrderState = orderState;

                // Markers are added after the transaction so they follow clearMapObjects. Accepted
                // orders show driver, pickup and destination; picked-up orders only driver and
                // destination, because the pickup is behind them.
                switch (mCurrentOrderState)
                {
                    case ACCEPTED_ORDER:
                        setLocationState(LocationState.IGNORE_LOCATION);
                        addDriver(mOrder.getDriverPosition(), mOrder.getCarTypeId());
                        addClientStartMarker();
                        addClientDestinationMarker();
                        break;

                    case PICKED_UP_CLIENT:
                        setLocationState(LocationState.IGNORE_LOCATION);
                        addDriver(mOrder.getDriverPosition(), mOrder.getCarTypeId());
                        addClientDestinationMarker();

                        break;
                }
            }
        }
    }

    // Exit animation for the fragment being replaced: a fade when leaving the waiting screen,
    // otherwise a slide down. With no current fragment the slide is used.
    private int getExitAnimation()
    {
        int exitAnimation = R.anim.slide_down;
        if (mCurrentFragment != null)
        {
            switch (mCurrentOrderState)
            {
                case SEARCH_RIDE:
                    exitAnimation = R.anim.fade_out;
                    break;
            }
        }
        return exitAnimation;
    }

    // These three forward to the host's action bar. Each does nothing when the host listener is
    // unset, for example after onDetach.
    public void showActionBarSearchPart(boolean showPart, boolean isStartLocationPin)
    {
        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideShowMainActionBarWithPart(showPart, isStartLocationPin);
    }

    public void showMainActionBar(boolean show, boolean isStartLocationPin)
    {
        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideShowActionBar(show, isStartLocationPin);
    }

    public void hideMainActionBar()
    {
        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideShowActionBar(false, true);
    }

    //endregion

    public void finishOrder(final boolean getOrderBack)
    {
        // Reset runs on the view's queue, so it comes after any transaction or marker work already
        // posted. With getOrderBack the state is cleared and a fresh GetRideFragment is pushed;
        // without it only the order data and map are reset.
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                initializationData = null;
                setOnBackPressedListener(null);
                showMainActionBar(true, true);
                showLocationActionBar(false);
                if (getOrderBack)
                {
                    clearBackStack();
                    mCurrentFragment = null;
                    // Nulling the state lets replaceFragment accept the get-ride swap even if
                    // get-ride was the last recorded state.
                    mCurrentOrderState = null;
                    replaceFragment(getGetRideFragment(), true);
                }
                clearMapObjects();
                mPinStartLocation.setVisibility(View.VISIBLE);

                mBaseInteractionFragment = null;
                mOrder = new Order();
                setDriver(null);
                setDestinationLocationLatLng(null);
                setDestinationMapAddress(null);
                setDestinationState(DestinationState.NO_DESTINATION);
                mObservations = null;
                setLocationState(LocationState.START_LOCATION);
                mFare = null;
                setCarType(null);
                mGPSLocationManager.resetLocationRequest();
            }
        });

        // The camera move waits 200 ms, after the posted reset has restored the pin and cleared
        // the map. It returns to the start location kept by the reset, at zoom 15.
        mFragmentView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                moveCamera(getStartLocationLatLng(), true, true);
            }
        }, 200);
    }

    // Pops every back-stack entry synchronously, then removes any remaining child found under the
    // known tags in one commit. It does nothing when the fragment is inactive.
    private void clearBackStack()
    {
        if (mIsFragmentActive)
        {
            FragmentManager fragmentManager = getChildFragmentManager();

            while (fragmentManager.getBackStackEntryCount() != 0)
            {
                fragmentManager.popBackStackImmediate();
            }

            String[] toBeRemovedFragments = {
                    "receipt_fragment",
                    "picked_up_fragment",
                    "accepted_order_fragment",
                    "sending_order_fragment",
                    "place_order_fragment",
                    "get_ride_fragment"
            };

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            for (String fragmentTag : toBeRemovedFragments)
            {
                Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                if (fragment != null)
                {
                    fragmentTransaction.remove(fragment);
                }
            }

            fragmentTransaction.commit();
        }
    }

    // Swaps the container child and records the matching order state. The state comes from the
    // fragment's class, for example SendingOrderFragment2 gives SEARCH_RIDE. Each state picks its
    // animations, back-press owner and location mode. A request for the state already shown is
    // ignored, and so is any call while the fragment is inactive or detached.
    public synchronized void replaceFragment(BaseInteractionFragment newFragment, boolean addToBackStack)
    {
        Context context = getContext();

        if (mIsFragmentActive && context != null)
        {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            OrderState orderState = null;
            String fragmentTag;
            // Cleared on every swap. Only the GET_MY_RIDE branch below sets it again.
            mOnWebSocketConnected = null;

            if (newFragment instanceof PlaceOrderFragment)
            {
                orderState = OrderState.PLACE_ORDER;
            } else if (newFragment instanceof SendingOrderFragment || newFragment instanceof SendingOrderFragment2)
            {
                orderState = OrderState.SEARCH_RIDE;
            } else if (newFragment instanceof AcceptedOrderTaxiFragment)
            {
                orderState = OrderState.ACCEPTED_ORDER;
            } else if (newFragment instanceof PickedUpFragment)
            {
                orderState = OrderState.PICKED_UP_CLIENT;
            } else if (newFragment instanceof ReceiptFragment)
            {
                orderState = OrderState.DROPPED_CLIENT;
            } else if (newFragment instanceof GetRideFragment)
            {
                orderState = OrderState.GET_MY_RIDE;
            }

            if (mCurrentOrderState != orderState)
            {
                switch (orderState)
                {
                    case ACCEPTED_ORDER:
                        setOnBackPressedListener(newFragment);
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                        setLocationState(LocationState.IGNORE_LOCATION);

                        break;

                    case PICKED_UP_CLIENT:
                        setOnBackPressedListener(newFragment);
                        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                        setLocationState(LocationState.IGNORE_LOCATION);
                        // The ride itself switches the shared GPS manager to another request;
                        // finishOrder later restores it with resetLocationRequest.
                        mGPSLocationManager.updateLocationRequest(102, 0);
                        break;

                    case DROPPED_CLIENT:
                        setOnBackPressedListener(newFragment);
                        setLocationState(LocationState.IGNORE_LOCATION);
                        break;

                    case SEARCH_RIDE:
                        setOnBackPressedListener(newFragment);
                        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
                        break;

                    case PLACE_ORDER:
                        setOnBackPressedListener(newFragment);
                        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down, R.anim.slide_up, R.anim.slide_down);
                        break;

                    // When the get-ride fragment is already attached after pending transactions
                    // run, it is shown by removing the current child and popping the place-order
                    // entry and everything above it. The early return skips the replace below, so
                    // no second copy is added.
                    case GET_MY_RIDE:
                        setOnBackPressedListener(null);
                        mOnWebSocketConnected = (GetRideFragment) newFragment;
                        getChildFragmentManager().executePendingTransactions();
                        if (newFragment.isAdded())
                        {
                            if (mCurrentFragment != null)
                                getChildFragmentManager().beginTransaction().remove(mCurrentFragment).commit();
                            getChildFragmentManager().popBackStack("place_order_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            mCurrentFragment = newFragment;
                            mCurrentOrderState = OrderState.GET_MY_RIDE;
                            return;
                        }
                        int exitAnimation = getExitAnimation();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_up, exitAnimation, R.anim.slide_up, exitAnimation);
                        break;
                }

                setOnModelCompleteListener(newFragment);
                setBaseInteractionFragment(newFragment);
                fragmentTag = newFragment.getFragmentTag();
                fragmentTransaction.replace(R.id.fl_fragments_container, newFragment, fragmentTag);

                // Entries are named by fragment tag, so popBackStack("place_order_fragment",
                // INCLUSIVE) above can unwind back to get-ride.
                if (addToBackStack)
                {
                    fragmentTransaction = fragmentTransaction.addToBackStack(fragmentTag);
                }

                fragmentTransaction.commit();

                mCurrentFragment = newFragment;
                mCurrentOrderState = orderState;
            }
        }
    }

    // Only keys with data are written: the business profile id and payment method id are left out
    // when those objects are null. The receiving fragment therefore has to treat a missing key as
    // none.
    private Bundle prepareSendingOrderBundle(PlaceOrderData placeOrderData)
    {
        Bundle args = new Bundle();
        args.putSerializable("car_type", placeOrderData.getCarType());
        args.putSerializable("promotion", placeOrderData.getPromotionData());
        args.putString("observations", mObservations);
        if (placeOrderData.getBusinessProfile() != null)
            args.putLong("business_profile_id", placeOrderData.getBusinessProfile().getBusinessId());
        if (placeOrderData.getPayment() != null)
            args.putInt("payment_method_id", placeOrderData.getPayment().getId());
        args.putSerializable("expense", placeOrderData.getExpense());
        args.putSerializable("voucher", placeOrderData.getVoucher());

        return args;
    }

    // Detaching and reattaching the same fragment rebuilds its view with the same arguments.
    // Allowing state loss lets this run even after the host has saved its state.
    public void refreshFragment(Fragment frg)
    {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.detach(frg);
        ft.attach(frg);
        ft.commitAllowingStateLoss();
    }

    //endregion

    //region Map Interaction

    public void clearMapObjects()
    {
        if (mDriverMarker != null)
        {
            mDriverMarker.removeMarker();
        }
        mDriverMarker = null;

        // Remove all markers from the map
        if (mMap != null)
            mMap.clear();

        // Hide the end location pin
        showEndLocationPin(false);
        clearDriversMarkers();
        if (mClientStartMarker != null)
            mClientStartMarker.remove();
        mClientStartMarker = null;
    }

    // Showing drops any fixed destination marker so only the movable pin remains. Hiding also
    // clears the destination coordinates and resets the prompt text.
    public void showEndLocationPin(boolean show)
    {
        if (show)
        {
            if (mClientDestinationMarker != null)
            {
                mClientDestinationMarker.remove();
            }
            mClientDestinationMarker = null;
            mPinDestinationLocation.setVisibility(View.VISIBLE);
        } else
        {
            mPinDestinationLocation.setVisibility(View.INVISIBLE);
            setDestinationLocationLatLng(null);
            if (mTvDestinationLocation != null)
                mTvDestinationLocation.setText(getString(R.string.click_to_add_destination));

            if (mClientDestinationMarker != null)
            {
                mClientDestinationMarker.remove();
            }
            mClientDestinationMarker = null;
        }
    }

    // Schedules a single relative zoom of ZOOMING_AMOUNT levels three seconds later. After the
    // first call the flag blocks any further scheduling.
    private void zoomOut()
    {
        if (!isZoomedOut)
        {
            isZoomedOut = true;
            mMapFragment.getView().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mMap.animateCamera(CameraUpdateFactory.zoomBy(ZOOMING_AMOUNT));
                }
            }, 3000);
        }
    }

    // Posted so toolbar heights are measured after layout. The top padding is the toolbar that is
    // visible in the current state plus a margin. For example, in PLACE_ORDER a 56 px location
    // toolbar and an 8 px margin give 64. The same margins go to the map padding and to the
    // centre-point layout, so the pins stay over the map's visual centre.
    public void changeGoogleLogoPosition(final int marginBottom)
    {
        if (mMap != null && mMapFragment.getView() != null)
        {
            mMapFragment.getView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mDisplayActionBarListener != null)
                    {
                        int marginTop;
                        if (mCurrentOrderState == OrderState.GET_MY_RIDE
                                || mCurrentOrderState == OrderState.ACCEPTED_ORDER
                                || mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
                        {
                            marginTop = mDisplayActionBarListener.onBookMyRideGetToolBar().getHeight() + getResources().getDimensionPixelSize(R.dimen.action_bar_margin);
                        } else if (mCurrentOrderState == OrderState.PLACE_ORDER)
                        {
                            marginTop = mTbLocation.getHeight() + getResources().getDimensionPixelSize(R.dimen.action_bar_margin);
                        } else
                        {
                            marginTop = getResources().getDimensionPixelSize(R.dimen.action_bar_margin);
                        }

                        mMap.setPadding(0, marginTop, 0, marginBottom);
                        RelativeLayout.LayoutParams centerPointParams = (RelativeLayout.LayoutParams) mRlCenterPoint.getLayoutParams();
                        centerPointParams.setMargins(0, marginTop, 0, marginBottom);
                    }
                }
            });
        }
    }

    // Looks up the map fragment and requests the map only while no map exists, so repeated
    // onResume calls do not request it twice.
    private void setUpMapIfNeeded()
    {
        if (mMap == null)
        {
            mMapFragment = (CustomSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            mMapFragment.getMapAsync(this);
        }
    }

    //endregion

    //region Data Handlers

    private void setData(InitiateDeviceResponse.Data data)
    {
        setOrder(new Order(data));
    }

    // A zero destination latitude or longitude counts as no destination. An order at (0, 31) keeps
    // the previous destination coordinates unchanged.
    private void setStartAndDestinationLocations(Order order)
    {
        setStartLocationLatLng(new LatLng(order.getLatitude(), order.getLongitude()));
        if (order.getDestinationLat() != 0 && order.getDestinationLng() != 0)
        {
            setDestinationLocationLatLng(new LatLng(order.getDestinationLat(), order.getDestinationLng()));
        }
    }

    //endregion

    //region getters and setters

    public Order getOrderId()
    {
        return mOrder;
    }

    public void setOrder(Order order)
    {
        mOrder = order;
    }

    public Order getOrder()
    {
        return mOrder;
    }

    public void setDestinationState(DestinationState state)
    {
        mDestinationState = state;
    }

    public void setLocationState(LocationState state)
    {
        mLocationState = state;
    }

    public void setDestinationLocationLatLng(LatLng location)
    {
        mDestinationLocationLatLng = location;
    }

    public LatLng getDestinationLocationLatLng()
    {
        return mDestinationLocationLatLng;
    }

    public LocationState getLocationState()
    {
        return mLocationState;
    }

    // Every start change is pushed to the operations listener when one is attached.
    public void setStartLocationLatLng(LatLng startLocation)
    {
        mStartLocationLatLng = startLocation;
        if (mOperationsListener != null)
            mOperationsListener.onBookMyRideUpdateStartLatLng(mStartLocationLatLng);
    }

    public LatLng getStartLocationLatLng()
    {
        return mStartLocationLatLng;
    }

    public MapAddress getStartMapAddress()
    {
        return mStartMapAddress;
    }

    //region data setters and getters

    public MapAddress getDestinationMapAddress()
    {
        return mDestinationMapAddress;
    }

    public void setDestinationMapAddress(MapAddress address)
    {
        mDestinationMapAddress = address;
    }

    //endregion

    //region Listeners setters

    public void setOnAddressRetrievedListener(OnAddressRetrievedListener listener)
    {
        mOnAddressRetrievedListener = listener;
    }

    public String getDestinationText()
    {
        return mTvDestinationLocation.getText().toString();
    }

    // Forwards the back-press owner to the host activity; passing null clears it there. With no
    // host listener attached, nothing happens.
    public void setOnBackPressedListener(com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener onBackPressedListener)
    {
        if (mOnBackPressedListener != null)
            mOnBackPressedListener.onBookMyRideSetOnBackPressListener(onBackPressedListener);
    }

    public void setOnModelCompleteListener(OnModelCompleteListener listener)
    {
        mOnModelCompleteListener = listener;
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener)
    {
        mOnCameraChangeListener = onCameraChangeListener;
    }

    public Driver getDriver()
    {
        return mDriver;
    }

    public void setDriver(Driver driver)
    {
        mDriver = driver;
    }

    public void setBaseInteractionFragment(BaseInteractionFragment baseInteractionFragment)
    {
        mBaseInteractionFragment = baseInteractionFragment;
    }

    public void setOnRequestPermissionResultListener(OnRequestPermissionResultListener mOnRequestPermissionResultListener)
    {
        this.mOnRequestPermissionResultListener = mOnRequestPermissionResultListener;
    }

    public void setOnDriverUpdatedListener(OnDriverUpdatedListener onDriverUpdatedListener)
    {
        mOnDriverUpdatedListener = onDriverUpdatedListener;
    }

    public void setOnDialogEmergencyPressedListener(OnDialogEmergencyPressedListener onDialogEmergencyPressedListener)
    {
        mOnDialogEmergencyPressedListener = onDialogEmergencyPressedListener;
    }

    public void setOnPromotionAndObservationListener(OnPromotionAndObservationListener onPromotionAndObservationListener)
    {
        mOnPromotionAndObservationListener = onPromotionAndObservationListener;
    }

    public GetCarTypesResponse.Data.CarType getCarType()
    {
        return mCarType;
    }

    public void setCarType(GetCarTypesResponse.Data.CarType carType)
    {
        mCarType = carType;
    }

    private MapState getMapState()
    {
        return mMapState;
    }

    // Logs each transition in addition to storing it.
    private void setMapState(MapState mapState)
    {
        mMapState = mapState;
        switch (mapState)
        {
            case MOVING:
                CustomLog.i("Map_State", "Moving");
                break;

            case SETTLED:
                CustomLog.i("Map_State", "Settled");
                break;
        }

    }

    public MarkerAdditionRequestState getMarkerAdditionState()
    {
        return mMarkerAdditionState;
    }

    public void setMarkerAdditionState(MarkerAdditionRequestState markerAdditionState)
    {
        mMarkerAdditionState = markerAdditionState;
    }

    // An id of zero means no "client_init_order" reply has set one yet, so there is nothing on the
    // server to cancel and the order is reset locally. Otherwise the cancel goes over the socket
    // and "client_cancel_order" in onSuccess finishes the order.
    public void cancelOrder(Reason.BaseReason reason)
    {
        if (mOrder.getId() != 0)
        {
            ClientCancelOrderTaxiRequest clientCancelOrderTaxiRequest =
                    new ClientCancelOrderTaxiRequest(mOrder.getId(), reason);
            new ClientCancelOrderWsModel(getContext(), clientCancelOrderTaxiRequest, this);
        } else
        {
            finishOrder(true);
        }
    }

    //endregion

    //endregion

    //region Listeners

    @Override
    public void onSearch()
    {
        Bundle args = new Bundle();
        args.putParcelable("location", mClientCurrentLatLng == null ? getStartLocationLatLng() : mClientCurrentLatLng);

        goToActivityForResult(SearchActivity.class, 4, args);
    }

    @Override
    public void onFavoritePressed()
    {
        // Saves whichever address the pin is editing. Nothing happens if that address has not been
        // resolved yet.
        if (mStartMapAddress != null && mLocationState == LocationState.START_LOCATION)
        {
            showAddFavoriteDialog(mStartMapAddress);
        } else if (mDestinationMapAddress != null && mLocationState == LocationState.DESTINATION_LOCATION)
        {
            showAddFavoriteDialog(mDestinationMapAddress);
        }
    }

    public LatLng getClientCurrentLatLng()
    {
        return mClientCurrentLatLng;
    }

    //endregion

    @Override
    public void onChangeGoogleLogoListener(int margin)
    {
        changeGoogleLogoPosition(margin);
    }

    @Override
    public void onBaseInteractionStartActivityForResult(Intent intent, int requestCode)
    {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFavoriteTypePressed()
    {
        // Requires a start location. Request code 5 brings a chosen driver back to
        // onActivityResult.
        if (getStartLocationLatLng() != null)
        {
            AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent("order", "event - favorite driver pressed", "home screen");

            Bundle args = new Bundle();
            args.putParcelable("location", getStartLocationLatLng());
            args.putSerializable("zone", mOperationsListener.onBookMyRideGetZone());

            goToActivityForResult(FavouriteDriversActivity.class, 5, args);
        }
    }

    // Called once per car type during a nearby-driver refresh, between prepareDriversMarkers and
    // onClearNotExistDriversMarkers.
    @Override
    public void onAddCarTypeAvailables(GetCarTypesResponse.Data.CarType carType)
    {
        for (GetCarTypesResponse.Data.CarType.Available available : carType.getAvailables())
        {
            addDriverMarkerToTemporaryDriversMarkersList(available, carType.getCarTypeId());
        }
    }

    @Override
    public LatLng onGetStartLatLng()
    {
        return getStartLocationLatLng();
    }

    @Override
    public void onClearDriversMarkers()
    {
        clearDriversMarkers();
    }

    // Starts a refresh by emptying the staging map.
    @Override
    public void prepareDriversMarkers()
    {
        mTemporaryDriversMarkers.clear();
    }

    // Ends a refresh. Drivers missing from the staging map lose their markers, and the staged ones
    // become the live set. For example live {1, 2} and staged {2, 3} remove the marker for 1 and
    // leave {2, 3}, with 2 keeping its animated marker.
    @Override
    public void onClearNotExistDriversMarkers()
    {
        // Ids are collected first and removed afterwards, since removing while iterating keySet
        // would fail.
        Set<Long> notExistDrivers = new HashSet<>();

        CustomLog.d("Drivers Markers size:", "" + mDriversMarkers.size());
        CustomLog.d("Temp Markers size:", "" + mTemporaryDriversMarkers.size());
        for (Long key : mDriversMarkers.keySet())
        {
            if (!mTemporaryDriversMarkers.containsKey(key))
            {
                notExistDrivers.add(key);
            }
        }

        for (Long driverId : notExistDrivers)
        {
            mDriversMarkers.get(driverId).removeMarker();
            mDriversMarkers.remove(driverId);
        }

        mDriversMarkers.putAll(mTemporaryDriversMarkers);
        mTemporaryDriversMarkers.clear();
        CustomLog.d("Drivers Markers size:", "" + mDriversMarkers.size());
        CustomLog.d("Temp Markers size:", "" + mTemporaryDriversMarkers.size());
    }

    @Override
    public LatLng onGetClientCurrentLatLng()
    {
        return getClientCurrentLatLng();
    }

    @Override
    public void onGetMyRidePressed(final GetCarTypesResponse.Data.CarType carType)
    {
        // Posted so it runs after pending UI work. If the camera is not settled, the press is
        // parked as GET_MY_RIDE and replayed by onCameraIdle once it has stored the final start
        // point.
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                setCarType(carType);
                if (getMapState() != MapState.SETTLED)
                {
                    setMarkerAdditionState(MarkerAdditionRequestState.GET_MY_RIDE);
                    return;
                } else
                {
                    addClientStartMarker();
                }

                AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent("order", "event - order intention", "home screen");
                Answers.getInstance().logCustom(new CustomEvent("Get me a ride"));
                Fragment newFragment = new PlaceOrderFragment();

                Bundle args = new Bundle();
                args.putSerializable("car_type", carType);
                newFragment.setArguments(args);

                // Pushed onto the back stack, so back from the confirm screen can return to car
                // selection.
                replaceFragment((PlaceOrderFragment) newFragment, true);
            }
        });
    }

    @Override
    public void onSetTimeDifference(String estimatedTimeString)
    {
        // A two-word estimate is split over two lines inside the pin, for example "5 min" becomes
        // "5\nmin". Any other word count is shown unchanged.
        String[] message = estimatedTimeString.split(" ");

        if (message.length == 2)
        {
            String updateMessage = message[0].concat("\n").concat(message[1]);
            mPinStartLocation.setEstimatedTimeString(updateMessage);
        } else
        {
            mPinStartLocation.setEstimatedTimeString(estimatedTimeString);
        }
    }

    @Override
    public float onGetDistance(double newLat, double newLng)
    {
        return getDistance(newLat, newLng);
    }

    @Override
    public float onGetTimeDifference(float distance, float speed)
    {
        return getTimeDifference(distance, speed);
    }

    // The get-ride child receives addresses and camera changes, and owns back presses. The map is
    // unlocked and only the main action bar is visible.
    @Override
    public void onGetRideRegister(GetRideFragment getRideFragment)
    {
        setOnAddressRetrievedListener(getRideFragment);
        lockMap(false);
        setOnCameraChangeListener(getRideFragment);
        showMainActionBar(true, true);
        showLocationActionBar(false);
        setOnBackPressedListener(getRideFragment);
    }

    @Override
    public void onGetRideUnRegister()
    {
        setOnAddressRetrievedListener(null);
        setOnCameraChangeListener(null);
        setOnBackPressedListener(null);
    }

    // The first creation of the get-ride view and onMapReady each check the other. Whichever
    // happens second centres the camera and enables the camera listeners.
    @Override
    public void onGetRideViewCreated()
    {
        if (!mIsGetRideIsReadyBefore)
        {
            mIsGetRideIsReadyBefore = true;

            if (mMap != null)
            {
                moveToCurrentPositionAfterFirstInitialization();
            }
        }
    }

    // Both branches centre on the last known fix. Only with permission and location enabled are
    // the my-location layer and button shown. Camera listeners start here, so onCameraIdle never
    // runs before this.
    private void moveToCurrentPositionAfterFirstInitialization()
    {
        if (mGPSLocationManager != null && mGPSLocationManager.checkLocationPermissions() && mGPSLocationManager.checkEnabled())
        {
            mIbMyLocation.setVisibility(View.VISIBLE);
            mMap.setMyLocationEnabled(true);
            moveToCurrentLocation(false, true);
        } else
        {
            moveToCurrentLocation(false, true);
        }

        enableCameraListeners(true);

        if (mRegisterListener != null)
        {
            mRegisterListener.onBookMyRideIsReady();
        }
    }

    @Override
    public DeviceState onGetMyRideGetDeviceState()
    {
        return mOperationsListener != null ? mOperationsListener.onBookMyRideGetDeviceState() : null;
    }

    // Asks for a route from an available car to the pickup. The car type id and car are passed
    // through so the reply can be matched to them.
    @Override
    public void onGetGoogleDirectionsForCarType(final int carTypeId, GetCarTypesResponse.Data.CarType.Available available)
    {
        LatLng endLatLng = getStartLocationLatLng();
        GetGoogleDirectionsParameters getGoogleDirectionsParameters = new GetGoogleDirectionsParameters(
                available.getLatitude(),
                available.getLongitude(),
                endLatLng.latitude,
                endLatLng.longitude);

        CustomLog.i("Google_Directions", "Start Car " + carTypeId + ": " + new LatLng(available.getLatitude(), available.getLongitude()).toString());
        CustomLog.i("Google_Directions", "End: " + endLatLng.toString());
        new GetGoogleDirectionsForCarTypesApiModel(getContext(), getGoogleDirectionsParameters, this, carTypeId, available);
    }

    @Override
    public void onPlaceOrderLockMap()
    {
    }

    @Override
    public void onPlaceOrderRegister(PlaceOrderFragment placeOrderFragment)
    {
        setOnBackPressedListener(placeOrderFragment);
        setOnPromotionAndObservationListener(placeOrderFragment);
    }

    @Override
    public void onPlaceOrderUnRegister()
    {
        setOnBackPressedListener(null);
        setOnPromotionAndObservationListener(null);
    }

    // If no destination was chosen, the pin and marker are cleared. If one was chosen but not
    // fixed, it is fixed now, unless the camera is moving; then the press is parked as PLACE_ORDER
    // and replayed after onCameraIdle stores the final point.
    @Override
    public void onPlaceOrderPressed(PlaceOrderData placeOrderData)
    {
        if (getDestinationLocationLatLng() == null)
        {
            removeClientDestinationMarker();
            showDestinationPin(false);
        } else if (mClientDestinationMarker == null)
        {
            if (getMapState() == MapState.MOVING)
            {
                setMarkerAdditionState(MarkerAdditionRequestState.PLACE_ORDER);
                return;
            }

            addClientDestinationMarker();
            setLocationState(LocationState.IGNORE_LOCATION);
        }

        // A geocoded start is saved as a recent address. Otherwise a bare address holding only the
        // coordinates is built, so the sending screen still has a start.
        if (mStartMapAddress != null)
        {
            addToRecentDatabase();
        } else
        {
            mStartMapAddress = new MapAddress();
            mStartMapAddress.setLatitude(getStartLocationLatLng().latitude);
            mStartMapAddress.setLongitude(getStartLocationLatLng().longitude);
        }

        Answers.getInstance().logCustom(new CustomEvent("Place Order"));
        BaseInteractionFragment newFragment;
        // Loading screen type 2 selects the second sending screen; 1 and any other value select
        // the first.
        switch (initializationFeatures.getLoadingScreenType())
        {
            default:
            case 1:
                newFragment = new SendingOrderFragment();
                break;

            case 2:
                newFragment = new SendingOrderFragment2();
                break;
        }
        Bundle sendingOrderBundle = prepareSendingOrderBundle(placeOrderData);
        newFragment.setArguments(sendingOrderBundle);

        replaceFragment(newFragment, true);
    }

    @Override
    public void onPlaceOrderBackPressed()
    {
        finishOrder(true);
    }

    @Override
    public void onPlaceOrderAddPromotionPressed()
    {
        showPromotionDialog();
    }

    @Override
    public void onPlaceOrderAddObservationsPressed()
    {
        showObservationDialog();
    }

    @Override
    public Client onPlaceOrderGetClient()
    {
        return mOperationsListener != null ? mOperationsListener.onBookMyRideGetClient() : null;
    }

    @Override
    public boolean onPlaceOrderGetFareEstimate()
    {
        return getEstimatedFare();
    }

    @Override
    public void onPlaceOrderShowFareEstimateDialog()
    {
        showEstimatedFareDialog(mFare);
    }

    @Override
    public void onPlaceOrderShowEmailVerificationDialog(BusinessProfile businessProfile)
    {
        showEmailVerificationDialog(businessProfile);
    }

    @Override
    public void onPlaceOrderDisplayLocationActionBar(boolean setVisible)
    {
        showLocationActionBar(setVisible);
    }

    // The location toolbar replaces the main action bar while confirming an order. If the
    // destination pin was being edited, the pin and clear button are shown again with the current
    // text.
    private void showLocationActionBar(boolean setVisible)
    {
        if (setVisible)
        {
            mTbLocation.setVisibility(View.VISIBLE);
            if (getContext() != null)
                mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));
            hideMainActionBar();
            if (mStartMapAddress != null)
            {
                mTvStartLocation.setText(mStartMapAddress.getAddress());
            }

            if (getLocationState() == LocationState.DESTINATION_LOCATION)
            {
                showEndLocationPin(true);
                mTvDestinationLocation.setText(getDestinationText());
                mIbClearDestination.setVisibility(View.VISIBLE);
            }
        } else
        {
            mTbLocation.setVisibility(View.GONE);
        }
    }


    @Override
    public void onSendingOrdeCancelOrderPressed(Object... data)
    {
        // Any payload means an order was already sent, so it is cancelled through cancelOrder.
        // With no payload the booking is only reset locally.
        if (data != null && data.length > 0)
        {
            cancelOrder(null);
        } else
        {
            finishOrder(true);
        }
        AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent("order", "event - cancel before driver offer", "home screen");
    }

    @Override
    public void onSendingOrderFinishOrder()
    {
        finishOrder(true);
    }

    // The map is locked while waiting for a driver, so camera moves cannot change the start or
    // destination.
    @Override
    public void onSendingOrderFragmentRegister(BaseSendingOrderFragment baseSendingOrderFragment)
    {
        hideMainActionBar();
        showLocationActionBar(false);
        lockMap(true);

        setOnBackPressedListener(baseSendingOrderFragment);
    }

    @Override
    public void onSendingOrderFragmentUnRegister()
    {
        setOnBackPressedListener(null);
    }

    @Override
    public MapAddress onSendingOrderGetStartMapAddress()
    {
        return getStartMapAddress();
    }

    @Override
    public void onSendingOrderMoveCameraToStartLocation()
    {
        moveCamera(getStartLocationLatLng(), true, true);
    }

    @Override
    public MapAddress onSendingOrderGetDestinationMapAddress()
    {
        return getDestinationMapAddress();
    }

    @Override
    public Driver onSendingOrderGetDriver()
    {
        return getDriver();
    }

    @Override
    public void onSendingOrderRefreshFragment(BaseSendingOrderFragment baseSendingOrderFragment)
    {
        refreshFragment(baseSendingOrderFragment);
    }

    @Override
    public void onAcceptedOrderFragmentRegister(AcceptedOrderTaxiFragment acceptedOrderTaxiFragment)
    {
        lockMap(false);
        setOnBackPressedListener(acceptedOrderTaxiFragment);
        setOnDriverUpdatedListener(acceptedOrderTaxiFragment);
    }

    @Override
    public void onAcceptedOrderFragmentUnRegister()
    {
        setOnBackPressedListener(null);
        setOnDriverUpdatedListener(null);
    }

    // The ride screens show the search part of the main bar with the order's destination address.
    @Override
    public void onAcceptedOrderFragmentDisplayActionBarListener()
    {
        showLocationActionBar(false);
        showActionBarSearchPart(true, false);
        mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrder.getDestination());
    }

    @Override
    public void onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds()
    {
        displayClientDriverMarksAsCameraBounds();
    }

    @Override
    public void onAcceptedOrderFragmentCallPressed()
    {
        callDriver();
    }

    @Override
    public void onAcceptedOrderFragmentChatPressed()
    {
        showChatSendDialog();
    }

    @Override
    public void onAcceptedOrderFragmentGetDriverInfoFromServer()
    {
        getDriverInfo();
    }

    @Override
    public Driver onAcceptedOrderFragmentGetDriver()
    {
        return getDriver();
    }

    @Override
    public float onAcceptedOrderFragmentGetDistance(double newLat, double newLng)
    {
        return getDistance(newLat, newLng);
    }

    @Override
    public float onAcceptedOrderFragmentGetDistance()
    {
        return getDistance();
    }

    @Override
    public float onAcceptedOrderFragmentGetTimeDifference(float distance, float speed)
    {
        return getTimeDifference(distance, speed);
    }

    // Routes from the driver marker to the pickup. The request is skipped until the driver marker
    // has a position.
    @Override
    public void onAcceptedOrderFragmentGetGoogleDirections()
    {
        if (mDriverMarker != null && mDriverMarker.getPosition() != null)
        {
            LatLng driverLatLng = mDriverMarker.getPosition();
            LatLng endLatLng = getStartLocationLatLng();
            GetGoogleDirectionsParameters getGoogleDirectionsParameters = new GetGoogleDirectionsParameters(
                    driverLatLng.latitude,
                    driverLatLng.longitude,
                    endLatLng.latitude,
                    endLatLng.longitude);
            new GetGoogleDirectionsForSingleDriverApiModel(getContext(), getGoogleDirectionsParameters, this);

        }
    }

    @Override
    public void onPickedUpRegister(PickedUpFragment pickedUpFragment)
    {
        lockMap(false);
        setOnBackPressedListener(pickedUpFragment);
        setOnDialogEmergencyPressedListener(pickedUpFragment);
    }

    @Override
    public void onPickedUpUnRegister()
    {
        setOnBackPressedListener(null);
        setOnDialogEmergencyPressedListener(null);
    }

    @Override
    public void onPickedUpDisplayActionBarListener()
    {
        showLocationActionBar(false);
        showActionBarSearchPart(true, false);
        mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrder.getDestination());
    }

    @Override
    public void onPickedUpRemoveClientStartMarker()
    {
        removeClientStartMarker();
    }

    @Override
    public void onPickedUpGetDriverInfoFromServer()
    {
        getDriverInfo();
    }

    @Override
    public Driver onPickedUpGetDriver()
    {
        return getDriver();
    }

    // Until a driver position arrives, the driver marker is seeded at the client's GPS fix with
    // bearing 0, since the client rides in that car. A null driver gives car type id -1, so the
    // default icon is kept.
    @Override
    public void onPickedUpSetDriver(Driver driver)
    {
        setDriver(driver);

        if (mDriverMarker == null && mClientCurrentLatLng != null)
        {
            DriverUpdatePositionResponse.Data data = new DriverUpdatePositionResponse.Data();
            data.setLatitude(mClientCurrentLatLng.latitude);
            data.setLongitude(mClientCurrentLatLng.longitude);
            data.setBearing(0);
            updateDriverPosition(data, (driver != null) ? driver.getCarTypeId() : -1);
        }
    }

    @Override
    public void onPickedUpSetOrderReviewed(boolean reviewed)
    {
        getOrder().setReviewed(reviewed);
    }

    // Asks the API to finish the ride; the "finish_order" result either resets the order or shows
    // the cannot-finish dialog.
    @Override
    public void onPickedUpCancelOrderPressed()
    {
        Context context = getContext();
        AnalyticsUtility.getInstance(context.getApplicationContext()).sendEvent("order", "event - request finish order", "home screen");


        FinishOrderParameters finishOrderParameters = new FinishOrderParameters("" + mOrder.getId());
        new FinishOrderApiModel(context, finishOrderParameters, this);
    }

    // A first request asks for confirmation only when at least one emergency contact is stored,
    // and otherwise offers to add one. Repeats only show a notice.
    @Override
    public void onPickedUpEmergencyPressed(boolean isEmergencyRequestedBefore)
    {
        if (!isEmergencyRequestedBefore)
        {
            if (RealmWrapper.getInstance(getContext().getApplicationContext()).getCount(ContactRealm.class) > 0)
                showEmergencyConfirmationDialog();
            else
                showNoEmergencyContactsDialog();
        } else
            showEmergencyRequestedBeforeDialog();
    }

    @Override
    public void onPickedUpWriteReview()
    {
        if (mOrder != null && !mOrder.isReviewed())
        {
            writeReview(true);
        } else
        {
            showOrderReviewedBeforeDialog();
        }
    }

    // The receipt fills the whole screen, so the container grows to match its parent and shrinks
    // back to wrap content on unregistration.
    @Override
    public void onReceiptRegistration(ReceiptFragment receiptFragment)
    {
        View thisView = getView();
        if (thisView != null)
        {
            View view = thisView.findViewById(R.id.fl_fragments_container);
            view.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        setOnBackPressedListener(receiptFragment);
        hideMainActionBar(); // Hide Main ActionBar
    }

    @Override
    public void onReceiptUnregistration()
    {
        View thisView = getView();
        if (thisView != null)
        {
            View view = thisView.findViewById(R.id.fl_fragments_container);
            view.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        setOnBackPressedListener(null);
    }

    // The cache drop request is sent and the order is reset at once, without waiting for the
    // reply.
    @Override
    public void onReceiptDropOrderFromServerCache()
    {
        Context context = getContext().getApplicationContext();
        DropOrderFromServerCacheRequest dropOrderFromServerCacheRequest = new DropOrderFromServerCacheRequest(context, mOrder.getId());
        new DropOrderFromServerCacheWsModel(context, dropOrderFromServerCacheRequest, this);
        finishOrder(true);
    }

    @Override
    public void onRestartProcess()
    {
        finishOrder(true);
    }

    // Stores the current start address in the local database tagged as a recent address.
    private void addToRecentDatabase()
    {
        Context context = getContext();
        DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
        databaseMapAddress.setMapAddress(context, mStartMapAddress, "map_address_type_recent");
        RealmWrapper.getInstance(context.getApplicationContext()).addDatabaseMapAddressToRealm(databaseMapAddress);
    }

    //region Map Actions

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;

        // The touch listener and gesture detector are set before anything can reach
        // onDispatchTouchEvent or the double-tap handler.
        mMapFragment.setOnLayoutTouchListener(this);
        mGestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);

        setMapState(MapState.SETTLED);

        if (mMap == null)
        {
            return;
        }

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        // Posted so the interaction fragment is chosen on the next UI pass, using whatever device
        // initialization data exists by then.
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                setUpInteractionFragment(initializationData);
                if (mIsGetRideIsReadyBefore)
                {
                    moveToCurrentPositionAfterFirstInitialization();
                }
            }
        });
    }

    // Ignored until the map and get-ride view are ready. The first fix on the get-ride screen
    // becomes the start and centres the camera without animation. During the ride the client's own
    // fix is used as the driver position and the camera follows it.
    @Override
    public void onUpdate(Location location)
    {
        if (location != null
                && mMap != null
                && mIsGetRideIsReadyBefore)
        {
            LatLng newClientLatLong = new LatLng(location.getLatitude(), location.getLongitude());
            if (mClientCurrentLatLng == null
                    && mCurrentOrderState == OrderState.GET_MY_RIDE)
            {
                setStartLocationLatLng(newClientLatLong);
                moveCamera(newClientLatLong, false, true);
            }

            mClientCurrentLatLng = newClientLatLong;

            if (mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
            {
                DriverUpdatePositionResponse.Data newLocationData = new DriverUpdatePositionResponse.Data();
                newLocationData.setLatitude(mClientCurrentLatLng.latitude);
                newLocationData.setLongitude(mClientCurrentLatLng.longitude);
                // Bearing and speed are truncated to ints, for example 123.8 degrees becomes 123.
                newLocationData.setBearing((int) location.getBearing());
                newLocationData.setHasBearing(true);
                newLocationData.setSpeed((int) location.getSpeed());

                int carTypeId = mDriver != null ? mDriver.getCarTypeId() : -1;

                updateDriverPosition(newLocationData, carTypeId);
                moveCamera(newClientLatLong, true, true);
            }
        }
    }

    //endregion

    //region Address Manager

    @Override
    public void onAddressRetrieved(MapAddress mapAddress)
    {
        // Results for a detached fragment are ignored. Otherwise the address goes to whichever
        // location the pin edits: the start sets the action bar, and the destination updates the
        // toolbar text while confirming or the order's destination during the ride.
        if (getContext() != null)
        {
            if (mLocationState == LocationState.START_LOCATION)
            {
                if (mDisplayActionBarListener != null)
                    mDisplayActionBarListener.onBookMyRideSetStartAddress(mapAddress.getAddress());
                mStartMapAddress = mapAddress;
            } else if (mLocationState == LocationState.DESTINATION_LOCATION)
            {
                setDestinationMapAddress(mapAddress);
                if (mCurrentOrderState == OrderState.PLACE_ORDER)
                {
                    changeDestinationCircle(true);
                    mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    mTvDestinationLocation.setText(mapAddress.getAddress());
                } else if (mCurrentOrderState == OrderState.ACCEPTED_ORDER
                        || mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
                {
                    mOrder.setDestination(mapAddress.getAddress());
                    if (mDisplayActionBarListener != null)
                        mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mapAddress.getAddress());
                }
            }

            if (mOnAddressRetrievedListener != null)
                mOnAddressRetrievedListener.onAddressRetrieved(mapAddress);

        }
    }

    @Override
    public void onAddressError(String errorMessage)
    {
        // The "no_address_found" key is turned into its localized text. The start address is
        // cleared so onResume geocodes again, and for the destination the error text replaces the
        // address.
        if (getContext() != null)
        {
            if (errorMessage.equals("no_address_found"))
            {
                errorMessage = getString(R.string.no_address_found);
            }

            if (mLocationState == LocationState.START_LOCATION)
            {
                if (mDisplayActionBarListener != null)
                    mDisplayActionBarListener.onBookMyRideSetStartAddress(errorMessage);
                mStartMapAddress = null;

            } else if (mLocationState == LocationState.DESTINATION_LOCATION)
            {
                mTvDestinationLocation.setText(errorMessage);
                setDestinationMapAddress(null);
            }

            if (mOnAddressRetrievedListener != null)
                mOnAddressRetrievedListener.onAddressError(errorMessage);
        }
    }

    //region Map Actions that transfer data

    /**
     * Adds the client start marker to the map, if it is not already there.
     *
     * @see GoogleMap#addMarker(MarkerOptions)
     */
    public void addClientStartMarker()
    {
        // Only one start marker exists at a time, and none without a start point. The pin is
        // hidden even when no map exists yet to hold the marker.
        if (mClientStartMarker == null
                && getStartLocationLatLng() != null)
        {
            // Hide the start location Pin
            mPinStartLocation.setVisibility(View.INVISIBLE);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(getStartLocationLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start))
                    .title(getString(R.string.start_location));

            if (mMap != null)
                mClientStartMarker = mMap.addMarker(markerOptions);
        }
    }

    public void removeClientStartMarker()
    {
        if (mClientStartMarker != null)
        {
            mClientStartMarker.remove();
            mClientStartMarker = null;
        }
    }


    /**
     * Adds the client destination marker to the map, replacing the previous one.
     *
     * @see GoogleMap#addMarker(MarkerOptions)
     */
    public void addClientDestinationMarker()
    {
        // Replaces any earlier destination marker, so repeated calls leave exactly one. Nothing
        // happens without destination coordinates.
        if (mDestinationLocationLatLng != null)
        {
            // Hide the destination location Pin
            mPinDestinationLocation.setVisibility(View.INVISIBLE);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(getDestinationLocationLatLng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_destination))
                    .title(getString(R.string.destination));

            if (mClientDestinationMarker != null)
            {
                mClientDestinationMarker.remove();
                mClientDestinationMarker = null;
            }

            showDestinationPin(false);

            if (mMap != null)
                mClientDestinationMarker = mMap.addMarker(markerOptions);
        }
    }

    private void showDestinationPin(boolean show)
    {
        if (show)
        {
            mPinDestinationLocation.setVisibility(View.VISIBLE);
        }
        else
        {
            mPinDestinationLocation.setVisibility(View.INVISIBLE);
        }
    }

    public void removeClientDestinationMarker()
    {
        if (mClientDestinationMarker != null)
        {
            mClientDestinationMarker.remove();
            mClientDestinationMarker = null;
        }
    }

    /**
     * Adds the driver marker to the map.
     *
     * @see GoogleMap#addMarker(MarkerOptions)
     */
    public void addDriverMarker(final DriverUpdatePositionResponse.Data locationData, int carTypeId)
    {
        LatLng newLL = new LatLng(locationData.getLatitude(), locationData.getLongitude());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(newLL)
                .title(getString(R.string.driver))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_driver_marker))
                .rotation(locationData.getBearing());

        if (mMap != null)
        {
            Marker driverMarker = mMap.addMarker(markerOptions);
            mDriverMarker = new PicassoMarker(driverMarker);

            if (carTypeId > 0)
            {
                String carTypeOnMapUrl = getString(R.string.server_url) + getString(R.string.car_type_on_map_uri);

                carTypeOnMapUrl = String.format(carTypeOnMapUrl, carTypeId);

                setDriverPicassoMarkerImage(carTypeOnMapUrl, mDriverMarker);
            }

            if (mOnDriverUpdatedListener != null)
                mOnDriverUpdatedListener.onDriverUpdated(locationData);
        }
    }

    // A null position, for example an order without driver coordinates, adds no marker.
    private void addDriver(DriverPosition driverPosition, int carTypeId)
    {
        if (driverPosition != null)
        {
            DriverUpdatePositionResponse.Data locationData = new DriverUpdatePositionResponse.Data();
            locationData.setLatitude(driverPosition.getLatitude());
            locationData.setLongitude(driverPosition.getLongitude());

            addDriverMarker(locationData, carTypeId);
        }
    }

    private static Picasso sMarkerPicasso;

    // One Picasso instance, built on first use, only to log load failures. The default marker
    // shows while loading and on error. onlyScaleDown with centerInside keeps smaller images at
    // their own size.
    private void setDriverPicassoMarkerImage(String url, PicassoMarker marker)
    {
        //region add set image to marker
        if (sMarkerPicasso == null)
        {
            Picasso.Builder picassoBuilder = new Picasso.Builder(getContext().getApplicationContext());
            picassoBuilder.listener(new Picasso.Listener()
            {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e)
                {
                    e.printStackTrace();
                }
            });
            sMarkerPicasso = picassoBuilder.build();
        }
        sMarkerPicasso
                .load(url)
                .placeholder(R.drawable.default_driver_marker)
                .error(R.drawable.default_driver_marker)
                .resize((int) this.getResources().getDimension(R.dimen.car_type_size), (int) this.getResources().getDimension(R.dimen.car_type_size))
                .onlyScaleDown()
                .centerInside()
                .into(marker);
        //endregion
    }

    // A driver already on the map is animated to the new point and carried into the staging map. A
    // new one gets a flat marker rotated to its bearing, with its car-type image loading over the
    // default icon. The staged result only becomes live in onClearNotExistDriversMarkers.
    public void addDriverMarkerToTemporaryDriversMarkersList(GetCarTypesResponse.Data.CarType.Available available, int carTypeId)
    {
        long driverId = available.getDriverId();
        LatLng newLL = new LatLng(available.getLatitude(), available.getLongitude());
        float toRotation = available.getBearing();

        if (mDriversMarkers.containsKey(driverId))
        {
            PicassoMarker marker = mDriversMarkers.get(driverId);

            animateMarker(marker, newLL, available.isHasBearing(), toRotation, available.getSpeed());
            mTemporaryDriversMarkers.put(available.getDriverId(), marker);
        } else
        {
            // The car-type path resource is used as a format pattern filled with the car type id,
            // then appended to the server URL.
            String carTypeOnMapUrl = getString(R.string.server_url) + getString(R.string.car_type_on_map_uri);

            carTypeOnMapUrl = String.format(carTypeOnMapUrl, carTypeId);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(newLL)
                    .title(getString(R.string.driver))
                    .flat(true)
                    .rotation(toRotation)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.default_driver_marker));

            Marker baseMarker = mMap.addMarker(markerOptions);
            PicassoMarker marker = new PicassoMarker(baseMarker);

            //region add set image to marker

            Picasso.Builder picassoBuilder = new Picasso.Builder(getContext());
            picassoBuilder.listener(new Picasso.Listener()
            {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e)
                {
                    e.printStackTrace();
                }
            });
            setDriverPicassoMarkerImage(carTypeOnMapUrl, marker);
            //endregion

            mTemporaryDriversMarkers.put(driverId, marker);
        }
    }

    // Removes every nearby-driver marker from the map and empties the live map; the staging map is
    // left as is.
    public void clearDriversMarkers()
    {
        for (Long key : mDriversMarkers.keySet())
        {
            mDriversMarkers.get(key).removeMarker();
        }
        mDriversMarkers.clear();
    }

    /**
     * Updates the data of an existing driver marker and animates it to the new position.
     * In case this is the first time this method is being called in this class
     * it adds this Marker instead of updating it.
     *
     * @param locationData the data to be set to the marker
     */
    public void updateDriverPosition(final DriverUpdatePositionResponse.Data locationData, final int carTypeId)
    {
        // First time the Driver should be added as New Marker.
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted to the UI thread, since socket updates can come from elsewhere. A missing
                // marker is created first, so the animation below always has a target.
                if (mDriverMarker == null)
                {
                    addDriverMarker(locationData, carTypeId);
                }

                LatLng newLatLng = new LatLng(locationData.getLatitude(), locationData.getLongitude());

                // With a known driver the car-type image is requested on every update, so an icon
                // that failed earlier can still load.
                if (mDriver != null && mDriver.getCarTypeId() != -1)
                {
                    String carTypeOnMapUrl = getString(R.string.server_url) + getString(R.string.car_type_on_map_uri);

                    carTypeOnMapUrl = String.format(carTypeOnMapUrl, mDriver.getCarTypeId());

                    Picasso.with(getContext())
                            .load(carTypeOnMapUrl)
                            .placeholder(R.drawable.default_driver_marker)
                            .error(R.drawable.default_driver_marker)
                            .resize((int) getResources().getDimension(R.dimen.car_type_size), (int) getResources().getDimension(R.dimen.car_type_size))
                            .onlyScaleDown()
                            .centerInside()
                            .into(mDriverMarker);
                }

                animateMarker(mDriverMarker, newLatLng, locationData.isHasBearing(), locationData.getBearing(), locationData.getSpeed());

                if (mOnDriverUpdatedListener != null)
                    mOnDriverUpdatedListener.onDriverUpdated(locationData);
            }
        });
    }

    // Rotation and movement each take the chosen duration. With the client on board an update
    // takes 500 + 500 ms; otherwise it takes 2400 + 2400 ms.
    public void animateMarker(PicassoMarker marker, LatLng toPosition, boolean hasBearing, float toRotation, float speed)
    {
        if (marker != null)
        {
            int rotationAnimationDuration;
            if (mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
            {
                rotationAnimationDuration = 500;
            } else
            {
                rotationAnimationDuration = 2400;
            }
            startRotationAnimation(marker, rotationAnimationDuration, hasBearing, toRotation, speed, toPosition);
        }
    }

    // Rotates first, then moves. While a marker is still rotating or moving, new updates for it
    // are dropped, because both flags are reset only at the end of the move. Without a bearing the
    // rotation step only waits its duration, so the move still starts after the same delay.
    private void startRotationAnimation(final PicassoMarker marker, final int locationAnimationDuration, final boolean hasBearing, final float toRotation, float speed, final LatLng toPosition)
    {
        if (!marker.isRotationAnimationStarted())
        {
            marker.setRotationAnimationStarted(true);
            final float startRotation;
            final float angleDiff;
            final float whichWayToRotate;
            if (hasBearing)
            {
                startRotation = marker.getRotation();

                // Shortest angle between the two headings. From 350 to 10, |340 - 180| = 160, so
                // angleDiff = 180 - 160 = 20.
                float mod = Math.abs(Math.abs(startRotation - toRotation) - 180.0f);
                angleDiff = 180.0f - mod;
                whichWayToRotate = WhichWayToTurn(startRotation, toRotation);
            } else
            {
                startRotation = 0;
                angleDiff = 0;
                whichWayToRotate = 0;
            }

            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    try
                    {
                        float v = animation.getAnimatedFraction();

                        if (hasBearing)
                        {
                            // Continuing the example, direction 1 turns 350 through 360 to 370,
                            // which the map shows as 10.
                            float f = startRotation + (v * whichWayToRotate) * angleDiff;
                            marker.setRotation(f);
                        }
                    } catch (Exception e)
                    {
                        CustomLog.d(LOG_TAG, e.getMessage());
                        CustomLog.d(LOG_TAG, e.getMessage());
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {

                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    startLocationAnimation(marker, locationAnimationDuration, toPosition);
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {

                }
            });
            valueAnimator.setFloatValues(0, 1); // ignored.
            valueAnimator.setDuration(locationAnimationDuration);
            valueAnimator.start();


        }
    }

    private void startLocationAnimation(final PicassoMarker marker, final int locationAnimationDuration, final LatLng toPosition)
    {
        if (!marker.isLocationAnimationStarted())
        {
            marker.setLocationAnimationStarted(true);

            // Linear interpolation between the start and target positions, read at each animation
            // frame.
            final LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

            ValueAnimator valueAnimator = new ValueAnimator();

            // The start is read when the move begins, after the rotation, so it reflects any
            // earlier animation that has ended.
            final LatLng startPosition = marker.getPosition();

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    try
                    {
                        float v = animation.getAnimatedFraction();

                        LatLng newPosition = latLngInterpolator.interpolate(v, startPosition, toPosition);
                        marker.setPosition(newPosition);
                    } catch (Exception e)
                    {
                        CustomLog.d(LOG_TAG, e.getMessage());
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animator)
                {

                }

                @Override
                public void onAnimationEnd(Animator animator)
                {
                    marker.setRotationAnimationStarted(false);
                    marker.setLocationAnimationStarted(false);
                }

                @Override
                public void onAnimationCancel(Animator animator)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animator)
                {

                }
            });
            valueAnimator.setFloatValues(0, 1); // ignored.
            valueAnimator.setDuration(locationAnimationDuration);
            valueAnimator.start();
        }
    }

    // Returns 1 to turn clockwise, -1 anticlockwise and 0 when already aligned. From 350 to 10 the
    // difference is -340, below -180, so 1. From 10 to 350 it is 340, above 180, so -1.
    private float WhichWayToTurn(float currentAngle, float targetAngle)
    {
        float diff = targetAngle - currentAngle;
        if (Math.abs(diff) == 0)
        {
            return 0;
        }
        // Turn the shorter way around the circle
        if (diff > 180)
        {
            return -1;
        } else if (diff > 0 || diff < -180)
        {
            return 1;
        } else
        {
            return -1;
        }
    }

    /**
     * Change the camera position by moving or animating the camera depending on the state
     * of the animate parameter.
     *
     * @param animate if set to true the camera will be animated
     *                to the new position, otherwise it just "jumps" to it.
     */
    public void moveCamera(final LatLng newLatLng, final boolean animate, final boolean zoomToLocation)
    {
        if (newLatLng != null)
        {
            mMapFragment.getView().post(new Runnable()
            {
                @Override
                public void run()
                {
                    CameraPosition.Builder cpb = new CameraPosition.Builder().target(newLatLng);

                    if (zoomToLocation)
                    {
                        cpb.zoom(15);
                    } else
                    {
                        CameraPosition positionNow = mMap.getCameraPosition();
                        cpb.zoom(positionNow.zoom);
                    }
                    CameraPosition targetPosition = cpb.build();
                    if (animate)
                    {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(targetPosition));
                    } else
                    {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(targetPosition));
                    }
                }
            });
        }
    }

    // Without a last known fix nothing moves. The second flag is passed on as the zoom choice.
    private void moveToCurrentLocation(boolean animate, boolean menuToLocation)
    {
        Location currentLocation = mGPSLocationManager.getCurrentLocation();

        if (currentLocation != null)
        {
            LatLng currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            moveCamera(currentLatLng, animate, menuToLocation);
        }
    }

    // Settles the map state, replays a parked destination change, and turns the camera target into
    // the start or destination. Target updates only happen when the last touch was a finger lift,
    // on the get-ride or confirm screens, with scrolling allowed and the pin editing a location.
    // Programmatic moves that end on any other last touch, and moves in ride states, stop after
    // the replay.
    @Override
    public void onCameraIdle()
    {
        CameraPosition cameraPosition = mMap.getCameraPosition();
        // Asked on every camera stop so a dropped socket is reopened.
        mNetworkManager.connectWebSocket(); // To ensure that websocket is still connected.

        setMapState(MapState.SETTLED);

        // The parked change is taken and cleared before it is replayed, so a replay that finds the
        // camera moving again can park it anew.
        if (mPendingDestinationAddress != null)
        {
            DatabaseMapAddress pendingAddress = mPendingDestinationAddress;
            mPendingDestinationAddress = null;
            setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
            if (mCurrentOrderState == OrderState.ACCEPTED_ORDER
                    || mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
                changeDestinationLocation(pendingAddress);
        }

        if (mMap == null
                || mMapFragment.getTouchEventAction() != MotionEvent.ACTION_UP
                || !(mCurrentOrderState == OrderState.GET_MY_RIDE
                || mCurrentOrderState == OrderState.PLACE_ORDER))
        {
            return;
        }

        // A device that never initialized is initialized again at the first settled user move, as
        // long as the socket is open.
        if (mOperationsListener != null
                && mOperationsListener.onBookMyRideGetDeviceState() == DeviceState.NOT_INITIALIZED // this condition is added to ensure the device is initialized
                && NetworkManager.getInstance(getActivity()).isWebSocketOpen())
        {
            mOperationsListener.onBookMyRideInitiateDevice(true);
        }

        if (mMap.getUiSettings().isScrollGesturesEnabled()
                && mLocationState != LocationState.IGNORE_LOCATION)
        {
            switch (mLocationState)
            {

                case START_LOCATION:
                    if (mCurrentOrderState == OrderState.GET_MY_RIDE)
                    {
                        setStartLocationLatLng(cameraPosition.target);
                        mPinStartLocation.setIsBounceAllowed(true);
                        if (getMarkerAdditionState() == MarkerAdditionRequestState.GET_MY_RIDE)
                        {
                            setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
                            pressOnGetMyRide();
                        }
                    }
                    break;

                case DESTINATION_LOCATION:
                    if (mCurrentOrderState == OrderState.PLACE_ORDER)
                    {
                        // A new destination invalidates the fare, so the place-order child is told
                        // to clear its estimate.
                        setDestinationLocationLatLng(cameraPosition.target);
                        mPinDestinationLocation.setIsBounceAllowed(true);
                        resetPlaceOrderFragmentFare();
                        if (getMarkerAdditionState() == MarkerAdditionRequestState.PLACE_ORDER)
                        {
                            pressOnPlaceOrder();
                        } else if (getMarkerAdditionState() == MarkerAdditionRequestState.LOCATION_TOOLBAR)
                        {
                            // A toolbar request parked while the camera moved is replayed as a
                            // click on the search button.
                            mIbSearch.performClick();
                        }
                    }
                    // Runs whatever state was set, so a parked request is used at most once, even
                    // when it did not match the current screen.
                    setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
                    break;
            }

            // Geocodes the new target; the result returns through onAddressRetrieved with the
            // location state as it is then.
            mGPSLocationManager.startIntentService(cameraPosition.target, mResultReceiver);

            if (mOnCameraChangeListener != null)
            {
                mOnCameraChangeListener.onCameraChange(cameraPosition);
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int reason)
    {
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        {
            CustomLog.i("Map", "The user gestured on the map.");

        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION)
        {
            CustomLog.i("Map", "The user tapped something on the map.");
        } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        {
            CustomLog.i("Map", "The app moved the camera.");
        }
        // Any movement clears the favourite mark in the action bar, since the address shown may no
        // longer match the pin.
        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(false);

        setMapState(MapState.MOVING);
    }

    @Override
    public void onCameraMove()
    {
    }

    @Override
    public void onCameraMoveCanceled()
    {
    }

    @Override
    public void onMapLongClick(LatLng latLng)
    {
        showOrHideInteractionFragments(false);
    }


    @Override
    public void onStart()
    {
        CustomLog.d("Test-BookMyRideFragment", "OnStart");
        super.onStart();
        registerListeners();
    }

    @Override
    public void onResume()
    {
        CustomLog.d("Test-BookMyRideFragment", "OnResume");
        super.onResume();

        // The map is requested on resume, because the map fragment is removed in onDestroyView. A
        // pickup without an address is geocoded again from the last GPS fix.
        setUpMapIfNeeded();

        if (mStartMapAddress == null && mClientCurrentLatLng != null)
        {
            mGPSLocationManager.startIntentService(mClientCurrentLatLng, mResultReceiver);
        }
    }

    @Override
    public void onPause()
    {
        CustomLog.d("Test-BookMyRideFragment", "OnPause");
        super.onPause();
    }

    @Override
    public void onStop()
    {
        CustomLog.d("Test-BookMyRideFragment", "OnStop");
        super.onStop();
        unregisterListeners();
    }

    // The map child is removed explicitly, allowing state loss, before the view is torn down.
    // Failures are only logged so teardown continues.
    @Override
    public void onDestroyView()
    {
        try
        {
            if (mMapFragment != null)
            {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction().remove(mMapFragment);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    private Handler mTouchHandler = new Handler();
    private boolean mIsInteractingWithMap;

    // Only the two choosing screens react. Holding for 400 ms hides the child panel and lifts the
    // active pin. Lifting the finger drops the pin, and the panel returns 500 ms later unless
    // another touch has started.
    @Override
    public void onDispatchTouchEvent(final MotionEvent motionEvent)
    {
        mGestureDetector.onTouchEvent(motionEvent);

        // Set on every event and cleared only on ACTION_UP. The delayed runnables check it so they
        // act only if the finger is still down or still up.
        mIsInteractingWithMap = true;

        if (mCurrentOrderState == OrderState.GET_MY_RIDE
                || mCurrentOrderState == OrderState.PLACE_ORDER)
        {
            switch (motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    Runnable mLongPressed = new Runnable()
                    {
                        public void run()
                        {
                            if (mIsInteractingWithMap)
                            {
                                showOrHideInteractionFragments(false);
                                switch (mCurrentOrderState)
                                {
                                    case PLACE_ORDER:
                                        animateDestinationPinUp();
                                        break;

                                    case GET_MY_RIDE:
                                        animateStartPinUp();
                                        break;
                                }
                            }
                        }
                    };

                    mTouchHandler.postDelayed(mLongPressed, 400);
                    break;

                case MotionEvent.ACTION_UP:
                    mIsInteractingWithMap = false;

                    if (mLocationState != LocationState.IGNORE_LOCATION)
                    {
                        switch (mCurrentOrderState)
                        {
                            case PLACE_ORDER:
                                animateDestinationPinDown();
                                break;

                            case GET_MY_RIDE:

                                animateStartPinDown();
                                break;
                        }

                        if (mCurrentOrderState == OrderState.GET_MY_RIDE || mCurrentOrderState == OrderState.PLACE_ORDER)
                        {
                            Runnable runnable = new Runnable()
                            {
                                public void run()
                                {
                                    if (!mIsInteractingWithMap)
                                        showOrHideInteractionFragments(true);
                                }
                            };

                            mTouchHandler.postDelayed(runnable, 500);
                        }
                    }

                    break;
            }
        }
    }

    private void showOrHideInteractionFragments(boolean show)
    {
        if (mCurrentFragment != null)
            mCurrentFragment.showOrHideInteractionFragments(show);
    }

    // Lifting is skipped for a hidden pin, for example after the start marker replaced it.
    private void animateStartPinUp()
    {
        if (mPinStartLocation.getPinView().getVisibility() == View.VISIBLE)
        {
            mPinStartLocation.setIsBounceAllowed(true);
            mPinStartLocation.animateUp();
        }
    }

    private void animateDestinationPinUp()
    {
        if (mPinDestinationLocation.getPinView().getVisibility() == View.VISIBLE)
        {
            mPinDestinationLocation.setIsBounceAllowed(true);
            mPinDestinationLocation.animateUp();
        }
    }

    // Dropping only happens if a lift animation is running, so a quick tap without a long press
    // leaves the pin where it is.
    private void animateStartPinDown()
    {
        if (mPinStartLocation.isIsAnimating())
        {
            if (mPinStartLocation.getPinView().getVisibility() == View.VISIBLE)
            {
                mPinStartLocation.animateDown();
            }
        }
    }

    private void animateDestinationPinDown()
    {
        if (mPinDestinationLocation.isIsAnimating())
        {
            if (mPinDestinationLocation.getPinView().getVisibility() == View.VISIBLE)
            {
                mPinDestinationLocation.animateDown();
            }
        }
    }

    // Turns scroll gestures off or on. onCameraIdle reads that setting, so a locked map also stops
    // pin-driven location changes.
    public void lockMap(boolean lock)
    {
        if (mMap != null)
        {
            mMap.getUiSettings().setScrollGesturesEnabled(!lock);
        }
    }

    // Distance from the driver marker to the pickup, or 0 when no driver marker or position
    // exists.
    public float getDistance()
    {
        if (mDriverMarker != null && mDriverMarker.getPosition() != null)
        {
            LatLng driverLatLng = mDriverMarker.getPosition();
            return getDistance(driverLatLng.latitude, driverLatLng.longitude);
        }
        return 0;
    }

    // Straight-line distance from the pickup to the given point, worked out by the GPS manager. It
    // expects a start location to be set.
    public float getDistance(double newLat, double newLng)
    {
        Location loc1 = new Location("client");
        loc1.setLatitude(getStartLocationLatLng().latitude);
        loc1.setLongitude(getStartLocationLatLng().longitude);

        Location loc2 = new Location("driver");
        loc2.setLatitude(newLat);
        loc2.setLongitude(newLng);

        return mGPSLocationManager.getDistance(loc1, loc2);
    }

    // Converts distance and speed into a time using the zone from the operations listener. It
    // returns 0 when no listener is attached.
    public float getTimeDifference(float distance, float speed)
    {
        return mOperationsListener == null ? 0
                : ComputationsUtility.getInstance(getContext().getApplicationContext()).getTimeDifference((mOperationsListener.onBookMyRideGetZone()), distance, speed);
    }

    // Frames both the pickup and the driver with the padding resource. Nothing happens until both
    // markers exist.
    public void displayClientDriverMarksAsCameraBounds()
    {
        if (mClientStartMarker != null && mDriverMarker != null)
        {
            enableCameraListeners(false);
            LatLng clientLatLng = mClientStartMarker.getPosition();
            LatLng driverLatLng = mDriverMarker.getPosition();

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(clientLatLng);
            boundsBuilder.include(driverLatLng);
            int padding = (int) this.getResources().getDimension(R.dimen.map_bounds_padding);
            CustomLog.d("Padding", "" + padding);

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
            mMap.animateCamera(cu);
            enableCameraListeners(true);
        }
    }


    // Attaches or detaches all four camera listeners together; it expects the map to be ready.
    private void enableCameraListeners(boolean enable)
    {
        if (enable)
        {
            mMap.setOnCameraIdleListener(this);
            mMap.setOnCameraMoveListener(this);
            mMap.setOnCameraMoveStartedListener(this);
            mMap.setOnCameraMoveCanceledListener(this);
        } else
        {
            mMap.setOnCameraIdleListener(null);
            mMap.setOnCameraMoveListener(null);
            mMap.setOnCameraMoveStartedListener(null);
            mMap.setOnCameraMoveCanceledListener(null);
        }
    }

    // Expects the start marker to exist, as its position is read without a check. With a
    // destination both points are framed; otherwise the camera centres on the start at zoom 15.
    public void displayMarksStartDestinationAsCameraBounds()
    {
        enableCameraListeners(false);
        LatLng clientStartLatLng = mClientStartMarker.getPosition();

        if (mDestinationLocationLatLng != null)
        {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(getDestinationLocationLatLng());
            boundsBuilder.include(clientStartLatLng);

            int padding = (int) this.getResources().getDimension(R.dimen.map_bounds_padding);
            CustomLog.d("Padding", "" + padding);

            CameraUpdate ca = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
            mMap.animateCamera(ca);
        } else
        {
            moveCamera(clientStartLatLng, true, true);
        }

        enableCameraListeners(true);
    }

    // Same framing as the start version, using the driver marker instead. It expects that marker
    // to exist.
    public void displayMarksDriverDestinationAsCameraBounds()
    {
        enableCameraListeners(false);
        LatLng driverLatLng = mDriverMarker.getPosition();

        if (mDestinationLocationLatLng != null)
        {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            boundsBuilder.include(mDestinationLocationLatLng);
            boundsBuilder.include(driverLatLng);

            int padding = (int) this.getResources().getDimension(R.dimen.map_bounds_padding);
            CustomLog.d("Padding", "" + padding);

            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
            mMap.animateCamera(cu);
        } else
        {
            moveCamera(driverLatLng, true, true);
        }

        enableCameraListeners(true);
    }

    //endregion

    //region Interface Listeners

    private void registerListeners()
    {
        if (mRegisterListener != null)
            mRegisterListener.onBookMyRideRegister(this);
    }

    private void unregisterListeners()
    {
        if (mRegisterListener != null)
            mRegisterListener.onBookMyRideUnRegister();
    }

    //endregion

    //region Search Activity Listener

    /**
     * Moves the order destination to the selected address, marks it on the map
     * and requests the destination change from the server.
     */
    private void changeDestinationLocation(DatabaseMapAddress databaseMapAddress)
    {
        // Used in the ride states. While the camera moves, the change is parked as
        // LOCATION_TOOLBAR and replayed by onCameraIdle.
        if (getMapState() == MapState.MOVING)
        {
            setMarkerAdditionState(MarkerAdditionRequestState.LOCATION_TOOLBAR);
            mPendingDestinationAddress = databaseMapAddress;
            return;
        }

        LatLng latlng = new LatLng(databaseMapAddress.getLatitude(), databaseMapAddress.getLongitude());
        setDestinationLocationLatLng(latlng);
        addClientDestinationMarker();
        setLocationState(LocationState.IGNORE_LOCATION);

        if (mCurrentOrderState == OrderState.ACCEPTED_ORDER)
        {
            displayMarksStartDestinationAsCameraBounds();
        } else if (mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
        {
            displayMarksDriverDestinationAsCameraBounds();
        }

        setDestinationState(DestinationState.DESTINATION_MARKER_EXISTS);
        setLocationState(LocationState.DESTINATION_LOCATION);
        mGPSLocationManager.startIntentService(latlng, mResultReceiver);
        mOrder.setDestinationLat(latlng.latitude);
        mOrder.setDestinationLng(latlng.longitude);
        requestChangeDestinationLocation(mOrder.getId(), databaseMapAddress);
    }

    // Sends the new destination over the socket with the order id; the reply comes back through
    // onSuccess or onError.
    private void requestChangeDestinationLocation(long orderId, DatabaseMapAddress databaseMapAddress)
    {
        ChangeOrderDestinationRequest changeOrderDestinationRequest
                = new ChangeOrderDestinationRequest(orderId, databaseMapAddress);

        new ChangeOrderDestinationWsModel(getContext(), changeOrderDestinationRequest, this);
    }

    // Posted so the result is handled after the fragment's view is back. Code 4 is address search
    // and code 5 is the favourite-driver picker. Every result is also passed to the current
    // interaction child, except search results in the ride states, which return early.
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        CustomLog.d("Test-BookMyRideFragment", "OnActivityResult");
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (requestCode)
                {
                    case 4:
                        if (resultCode == Activity.RESULT_OK)
                        {
                            DatabaseMapAddress databaseMapAddress = (DatabaseMapAddress) data.getSerializableExtra("location");
                            LatLng latlng = new LatLng(databaseMapAddress.getLatitude(), databaseMapAddress.getLongitude());

                            // When confirming with the start pin active, a search result first
                            // triggers the search button to open destination editing, then the
                            // camera moves to the chosen point.
                            if (mCurrentOrderState == OrderState.PLACE_ORDER
                                    && mLocationState == LocationState.START_LOCATION)
                            {
                                mIbSearch.performClick();
                            } else if (mCurrentOrderState == OrderState.ACCEPTED_ORDER
                                    || mCurrentOrderState == OrderState.PICKED_UP_CLIENT)
                            {
                                changeDestinationLocation(databaseMapAddress);
                                return;
                            }

                            moveCamera(latlng, true, true);
                        }

                        break;

                    case 5:
                        if (resultCode == Activity.RESULT_OK)
                        {
                            Driver driver = (Driver) data.getSerializableExtra("favorite_driver");
                            setDriver(driver);
                            // The default ETA is 1 when the picker sends none. The favourite
                            // driver then goes through the normal get-my-ride path as a one-driver
                            // car type.
                            float favoriteDriverEta = data.getFloatExtra("favorite_driver_eta", 1f);

                            if (mDriver != null && mDriver.getCarTypeId() != -1)
                            {
                                GetCarTypesResponse.Data.CarType carType = new GetCarTypesResponse.Data.CarType();
                                carType.setCarTypeId(mDriver.getCarTypeId());
                                carType.setEstimatedTimeArrival(favoriteDriverEta);
                                carType.setCarType("" + mDriver.getId()); // Used as Driver Id

                                mDriver.setCarType(carType);

                                onGetMyRidePressed(mDriver.getCarType());
                            }
                        }

                        break;
                }

                if (mBaseInteractionFragment != null)
                {
                    mBaseInteractionFragment.onActivityResult(requestCode, resultCode, data);
                }

            }
        });
    }
//endregion

    //region Permission Request

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case 11:
            case 12:
                if (mMap != null)
                {
                    if (mGPSLocationManager.checkLocationPermissions())
                    {
                        mMap.setMyLocationEnabled(true);
                        mIbMyLocation.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case 16:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    call(mDriver.getPhoneNumber());
                else
                    toastStringForLong(R.string.cant_call);
                return;
        }

        if (mOnRequestPermissionResultListener != null)
            mOnRequestPermissionResultListener.onPermissionsResult(requestCode, permissions, grantResults);
    }

    //endregion

    //region Operation Listeners

    @Override
    public void onSuccess(String operationTag, Object... data)
    {
        int carTypeId = -1;
        switch (operationTag)
        {
            // Ignored once the fragment is detached. The driver's car type id is used when known,
            // otherwise -1.
            case "driver_update_position":
                DriverUpdatePositionResponse.Data driverData = (DriverUpdatePositionResponse.Data) data[0];
                if (isAdded())
                {
                    if (mDriver != null)
                        carTypeId = mDriver.getCarTypeId();
                    updateDriverPosition(driverData, carTypeId);
                }

                break;

            case "init_device":
                CustomLog.d("test-init mCancelRqust", String.valueOf(mCancelRequested));
                if (!mCancelRequested)
                {
                    CustomLog.d("test-initiate BMRideFrg", "Device Initialized");
                    processDeviceInitialization(data);
                } else
                {
                    mCancelRequested = false;
                }
                break;

            case "client_init_order":
                processOrderInitialization(data);
                break;

            case "accepted_order":
                processOrderAcceptance(data);
                break;

            case "client_picked_up":
                goToPickedUpFragment();
                break;

            case "client_drop":
                processClientDrop(data);
                break;

            case "client_cancel_order":
                finishOrder(true);
                CustomLog.i("client_cancel_order", "Order Cancelled Successfully");
                break;

            case "driver_buzz":
                showClientBuzzDialog();
                break;

            case "driver_late":
                showDriverLateDialog();
                break;

            case "chat_received":
                mRingtoneWrapper.chatClient();
                String message = (String) data[0];
                showChatReceivedDialog(message);
                break;

            case "call_driver":
                showCallDriverDialog();
                break;

            case "not_show":
                showNotShowDialog();
                break;

            case "server_cancel_order":
                CustomLog.i("server_cancel_order", "Server Cancelled Order Successfully");
                break;

            case "get_driver_by_id":
                setDriver((Driver) data[0]);
                break;

            case "finish_order":
                Answers.getInstance().logCustom(new CustomEvent("Finish Request"));

                FinishedOrder finishedOrder = (FinishedOrder) data[0];
                if (finishedOrder.isFinished())
                    finishOrder(true);
                else
                    showCantFinishDialog();
                break;

            case "validate_promotion_code":
                if (mAddPromotionDialog != null)
                {
                    Promotion.PromotionData promotionData = (Promotion.PromotionData) data[0];
                    mAddPromotionDialog.displayPromotion(promotionData);
                }
                break;

            case "get_estimated_fare":
                // The fare is cached even when no dialog is shown, so a later request shows it
                // without another call.
                mFare = (Fare) data[0];
                if (mFare != null && mDestinationState == DestinationState.NO_DESTINATION)
                    showEstimatedFareDialog(mFare);
                break;

            case "resend_profile_verification_email":
                toastStringForLong(R.string.email_send_successfully);
                break;
        }
        if (mOnModelCompleteListener != null)
            mOnModelCompleteListener.onSuccess(operationTag, data);
    }

    // Unlike onSuccess, only unknown tags reach the child listener. A ban is shown here, marks the
    // session banned and is not forwarded. An uninitialized-user error on an unbanned session
    // offers a reconnect and is forwarded. If the session was banned earlier, it is forwarded as a
    // ban instead.
    @Override
    public void onError(String operationTag, BaseError error, Object... data)
    {
        switch (operationTag)
        {
            case "client_cancel_order":
                ArrayList<ResponseError> errors = (ArrayList<ResponseError>) data[0];

                for (ResponseError responseError : errors)
                {
                    CustomLog.d("Error code: " + responseError.getFor(), responseError.getMessage());
                }
                break;

            case "favorite_address_add":
                if (mDisplayActionBarListener != null)
                    mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(false);
                break;

            case "validate_promotion_code":
                if (mAddPromotionDialog != null)
                {
                    mAddPromotionDialog.displayInvalidPromotion();
                    if (mOnPromotionAndObservationListener != null)
                        mOnPromotionAndObservationListener.onPromotionRetrieved(null);
                }

                break;

            case "resend_profile_verification_email":
                if (error != null)
                    toastStringForLong(error.getMessage());

                break;

            default:
                if (error != null && error.getMessage().equals("User Banned"))
                {
                    mUserPanned = true;
                    showAccountBannedDialog();
                    break;
                } else if (error != null
                        && error.getMessage().equalsIgnoreCase("USER NOT INITIALIZED"))
                {
                    if (mOperationsListener != null
                            && !mOperationsListener.onBookMyRideIsDeviceInitializationStarted()
                            && !mUserPanned)
                    {
                        showReconnectDialog();
                    } else if (mUserPanned)
                    {
                        BaseError newError = new BaseError();
                        newError.setMessage("User Banned");
                        mOnModelCompleteListener.onError(operationTag, newError, data);
                        break;
                    }
                }
                if (mOnModelCompleteListener != null)
                    mOnModelCompleteListener.onError(operationTag, error, data);
                break;
        }


    }

    // Passed only to the get-ride child, the one state that sets this hook.
    @Override
    public void onWebSocketConnected()
    {
        if (mOnWebSocketConnected != null)
        {
            mOnWebSocketConnected.onWebSocketConnected();
        }
    }

    //endregion

    //region fragment life cycle methods

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mDisplayActionBarListener = castInterface(DisplayActionBarListener.class, context);
        mOperationsListener = castInterface(OperationsListener.class, context);
        mRegisterListener = castInterface(RegisterListener.class, context);
        mOnBackPressedListener = castInterface(OnBackPressedListener.class, context);
        mEmergencyContactsListener = castInterface(EmergencyContactsListener.class, context);
        castInterface(OnLocationUpdateListener.class, context);
        castInterface(OnGPSConnectionFailedListener.class, context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        mDisplayActionBarListener = null;
        mOperationsListener = null;
        mRegisterListener = null;
        mOnBackPressedListener = null;
        mEmergencyContactsListener = null;

        // Clears the support Fragment's private child manager field by reflection. If the field
        // does not exist, only a log line is written.
        Field childFragmentManager = null;

        try
        {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
        } catch (NoSuchFieldException e)
        {
            CustomLog.e(LOG_TAG, "Error getting mChildFragmentManager field", e);
        }
        Field sChildFragmentManagerField = childFragmentManager;

        if (sChildFragmentManagerField != null)
        {
            try
            {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e)
            {
                CustomLog.e(LOG_TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    @Override
    protected String getFragmentSimpleName()
    {
        return LOG_TAG;
    }

    //endregion

    //region Reconnection

    private void showAccountBannedDialog()
    {
        final Dialog accountBannedDialog;
        accountBannedDialog = new Dialog(getContext());
        accountBannedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        accountBannedDialog.setContentView(R.layout.dialog_one_button);
        accountBannedDialog.setCancelable(false);

        Button btnDialogOk = accountBannedDialog.findViewById(R.id.btn_ok);
        btnDialogOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mFlContainer.setVisibility(View.VISIBLE);
                mOrder = new Order();
                accountBannedDialog.dismiss();
                onRestartProcess();
            }
        });
        accountBannedDialog.show();

        mFlContainer.setVisibility(View.INVISIBLE);
    }

    // Shows the buzz dialog and plays the buzz ringtone at the same time.
    private void showClientBuzzDialog()
    {
        Dialog clientBuzzDialog;
        clientBuzzDialog = new ClientBuzzDialog(getContext());
        clientBuzzDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientBuzzDialog.show();
        mRingtoneWrapper.buzzClient();
    }

    // Its reconnect button calls onReconnect, which asks the host to initialize the device again.
    public void showReconnectDialog()
    {
        Dialog reconnectDialog;
        reconnectDialog = new ReconnectDialog(getContext(), this);
        reconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reconnectDialog.show();
    }

    private void showAddFavoriteDialog(MapAddress mapAddress)
    {
        Dialog favoriteAddressDialog;
        favoriteAddressDialog = new FavoriteAddressDialog(getContext(), mapAddress, this);
        favoriteAddressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        favoriteAddressDialog.show();
    }

    private void showNoAddressDialog()
    {
        Dialog dialog;
        dialog = new NoAddressDialog(getContext(), this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    // Cannot be dismissed without its OK button, which finishes the order through
    // onNotShowOkPressed.
    private void showNotShowDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog notShowDialog = new NotShowDialog(getContext(), BookMyRideFragment.this);
                notShowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                notShowDialog.setCancelable(false);
                notShowDialog.show();
            }
        });
    }

    private void showDriverLateDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The message pattern is filled with the fixed value "1".
                String driverLateMessage = String.format(getString(R.string.driver_late_message), "1");
                Dialog driverLateDialog = new OneButtonDialog(getContext(), getString(R.string.driver_late_title), driverLateMessage);
                driverLateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                driverLateDialog.show();
            }
        });
    }

    // Opens with the keyboard already visible. The text is sent by onSendChat over the socket for
    // the current order.
    private void showChatSendDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog chatSendDialog = new ChatSendDialog(getContext(), BookMyRideFragment.this);
                chatSendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                chatSendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                chatSendDialog.show();
            }
        });
    }

    // Its reply button leads back to the send dialog through onReplyChat.
    private void showChatReceivedDialog(final String message)
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog chatReceivedDialog = new ChatReceivedDialog(getContext(), message, BookMyRideFragment.this);
                chatReceivedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                chatReceivedDialog.show();
            }
        });
    }

    private void showCallDriverDialog()
    {
        Dialog callDriverDialog = new CallDriverDialog(getContext(), BookMyRideFragment.this);
        callDriverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDriverDialog.show();
    }

    private void showCantFinishDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                Dialog cantFinishDialog = new OneButtonDialog(getContext(), getString(R.string.cant_finish_title), getString(R.string.cant_finish_message));
                cantFinishDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cantFinishDialog.show();
            }
        });
    }

    private void showEmergencyConfirmationDialog()
    {
        Dialog emergencyConfirmationDialog;
        emergencyConfirmationDialog = new EmergencyConfirmationDialog(getContext(), this);
        emergencyConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emergencyConfirmationDialog.show();
    }

    private void showNoEmergencyContactsDialog()
    {
        Dialog noEmergencyContactsDialog;
        noEmergencyContactsDialog = new NoEmergencyContactsDialog(getContext(), this);
        noEmergencyContactsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noEmergencyContactsDialog.show();
    }

    private void showEmergencyRequestedBeforeDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                String emergencyRequestedBeforeMessage = getString(R.string.emergency_requested_before_message);
                Dialog emergencyRequestedBeforeDialog = new OneButtonDialog(getContext(), getString(R.string.emergency_requested_before_title), emergencyRequestedBeforeMessage);
                emergencyRequestedBeforeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                emergencyRequestedBeforeDialog.show();
            }
        });
    }

    private void showOrderReviewedBeforeDialog()
    {
        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                String orderReviewedBeforeMessage = getString(R.string.order_reviewed_before_message);
                Dialog orderReviewedBeforeDialog = new OneButtonDialog(getContext(), getString(R.string.order_reviewed_before_title), orderReviewedBeforeMessage);
                orderReviewedBeforeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                orderReviewedBeforeDialog.show();
            }
        });
    }

    // The field is set only while the dialog is open, so validation replies can reach it.
    // Dismissal nulls it.
    private void showPromotionDialog()
    {
        mAddPromotionDialog = new AddPromotionDialog(getContext(), this, new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialogInterface)
            {
                mAddPromotionDialog = null;
            }
        });
        mAddPromotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAddPromotionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mAddPromotionDialog.show();
    }

    // Starts with the stored observations. onAddObservationsPressedListener keeps the new text for
    // the sending order bundle.
    private void showObservationDialog()
    {
        AddObservationsDialog addObservationsDialog = new AddObservationsDialog(getContext(), mObservations, this);
        addObservationsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addObservationsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        addObservationsDialog.show();
    }

    private void showEstimatedFareDialog(Fare fare)
    {
        EstimatedFareDialog estimatedFareDialog = new EstimatedFareDialog(getContext(), fare);
        estimatedFareDialog.show();
    }

    private void showEmailVerificationDialog(BusinessProfile businessProfile)
    {
        VerifyProfileEmailDialog verifyProfileEmailDialog = new VerifyProfileEmailDialog(getContext(), businessProfile, this);
        verifyProfileEmailDialog.show();
    }

    // The favourite icon turns on before the request. An error for "favorite_address_add" turns it
    // off again in onError.
    @Override
    public void onAddFavorite(MapAddress mapAddress)
    {
        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(true);
        new AddFavoriteAddressApiModel(getContext(), mapAddress, this);
    }

    @Override
    public void onReconnect()
    {
        if (mOperationsListener != null)
            mOperationsListener.onBookMyRideInitiateDevice(true);
    }

    @Override
    public void onSendChat(String text)
    {
        ChatSendRequest chatSendRequest = new ChatSendRequest(mOrder.getId(), text);
        new ChatSendWsModel(getContext(), chatSendRequest, this);
    }

    @Override
    public void onReplyChat()
    {
        showChatSendDialog();
    }

    // The child listener hears about the emergency before the request is sent over the socket.
    @Override
    public void onDialogEmergency()
    {
        if (mOrder != null)
        {
            if (mOnDialogEmergencyPressedListener != null)
                mOnDialogEmergencyPressedListener.onDialogEmergency();
            EmergencyRequest emergencyRequest = new EmergencyRequest(mOrder.getId());
            new EmergencyWsModel(getContext(), emergencyRequest, this);
        }
    }

    @Override
    public void onAddEmergencyContact()
    {
        if (mEmergencyContactsListener != null)
            mEmergencyContactsListener.onBookMyRideAddEmergencyContact();
    }

    @Override
    public void onNotShowOkPressed()
    {
        finishOrder(true);
    }

    @Override
    public void onCallDriverDialogCallPressed()
    {
        callDriver();
    }

    // Validates the code against the start location, sent as text coordinates. The reply opens the
    // promotion in the dialog, or marks it invalid.
    @Override
    public void onAddPromotionPressedListener(String promoCode)
    {
        ValidatePromotionCodeParameters parameters = new ValidatePromotionCodeParameters(
                promoCode, "" + getStartLocationLatLng().latitude, "" + getStartLocationLatLng().longitude);
        new ValidatePromotionCodeApiModel(getContext(), parameters, this);
    }

    @Override
    public void onUsePromotionPressedListener(Promotion.PromotionData promotionData)
    {
        if (mOnPromotionAndObservationListener != null)
        {
            mOnPromotionAndObservationListener.onPromotionRetrieved(promotionData);
        }
    }

    // Request code 25 sends the pickup point to the vouchers screen.
    @Override
    public void onGoToVouchersActivity()
    {
        Bundle args = new Bundle();
        args.putParcelable("start_location", mStartLocationLatLng);
        goToActivityForResult(VouchersActivity.class, 25, args);
    }

    @Override
    public void onAddObservationsPressedListener(String observation)
    {
        mObservations = observation;

        if (mOnPromotionAndObservationListener != null)
        {
            mOnPromotionAndObservationListener.onObservationsRetrieved(observation);
        }
    }

    @Override
    public void onResendVerificationEmail(long businessProfileId)
    {
        ResendProfileVerificationEmailParameters resendParams = new ResendProfileVerificationEmailParameters(businessProfileId);
        new ResendProfileVerificationEmailApiModel(getContext(), resendParams, this);
    }

    // Returns a new instance on each call, so no get-ride fragment is reused between orders.
    private GetRideFragment getGetRideFragment()
    {
        return new GetRideFragment();
    }

    //endregion

    //region Gesture Listener

    private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        // Double taps zoom in one level over 400 ms. Pinch zoom is off during the tap, so the map
        // does not zoom twice, and is turned back on at the next UI pass.
        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent)
        {
            final UiSettings settings = mMap.getUiSettings();
            settings.setZoomGesturesEnabled(false);

            if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN)
                mMap.animateCamera(CameraUpdateFactory.zoomIn(), 400, null);

            View view = mMapFragment.getView();

            if (view != null)
            {
                view.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        settings.setZoomGesturesEnabled(true);
                    }
                });
                return true;
            }
            return false;
        }
    };

    //endregion

    //region Call Driver

    public void getDriverInfo()
    {
        GetDriverByIdParameters parameters = new GetDriverByIdParameters(String.valueOf(mOrder.getDriverId()));
        new GetDriverByIdApiModel(getContext(), parameters, this);
    }

    // Shows a message when no driver is known. From Marshmallow on, the call permission is
    // checked, or requested with code 16 so onRequestPermissionsResult can place the call.
    private void callDriver()
    {

        if (mDriver == null)
        {
            toastStringForLong("Driver info not exist");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            RequestPermissionWrapper requestPermissionWrapper = RequestPermissionWrapper.getInstance();

            if (requestPermissionWrapper.checkPermission(getContext(), Manifest.permission.CALL_PHONE))
            {
                call(mDriver.getPhoneNumber());
            } else
            {
                requestPermissionWrapper.requestPermission(getActivity(), Manifest.permission.CALL_PHONE, getString(R.string.permission_explanation_call), 16);
            }
        } else
        {
            call(mDriver.getPhoneNumber());
        }
    }

    // ACTION_CALL dials straight away instead of opening the dialer, which is why the call
    // permission is needed.
    private void call(String phone)
    {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        startActivity(callIntent);
    }

    //endregion

    //region WebSocket Listeners

    private void processDeviceInitialization(Object... data)
    {
        CustomLog.i("init_device", "Connection Initialized successfully");

        InitiateDeviceResponse initiateDeviceResponse = (InitiateDeviceResponse) data[0];
        initializationFeatures = initiateDeviceResponse.getFeatures();

        ArrayList<InitiateDeviceResponse.Data> orders = initiateDeviceResponse.getData();

        if (orders.isEmpty())
        {
            initializationData = null;
        } else
        {
            try
            {
                // Keep the most recent order
                initializationData = orders.get(0);
                // The trailing Z is matched as a literal character, so dates are read in the
                // device's default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date1 = simpleDateFormat.parse(initializationData.getDate());

                for (int i = 1; i < orders.size(); i++)
                {
                    InitiateDeviceResponse.Data tempData = orders.get(i);
                    Date date2 = simpleDateFormat.parse(tempData.getDate());

                    if (date2.after(date1))
                    {
                        initializationData = tempData;
                        date1 = date2;
                    }
                }
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        mFragmentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                setUpInteractionFragment(initializationData);
            }
        });
    }

    // Request code 7 opens the review screen with the driver and order. The flag decides whether
    // the user may leave without reviewing.
    public void writeReview(boolean isCancellable)
    {
        Bundle args = new Bundle();
        args.putSerializable("driver", mDriver);
        args.putSerializable("order", mOrder);
        args.putBoolean("cancellable", isCancellable);

        goToActivityForResult(ReviewRideActivity.class, 7, args);
    }

    // Stores the server order id, which cancelOrder, chat and emergency requests use later.
    private void processOrderInitialization(Object[] data)
    {
        CustomLog.i("client_init_order", "Order initialized successfully");

        mOrder.setId((Long) data[0]);
    }

    // Repeated acceptances for an order already shown are ignored. Otherwise the server order
    // replaces the local one, a destination being edited is fixed as a marker, and the accepted
    // screen is shown. Nearby-driver markers then give way to the assigned driver and the pickup
    // marker.
    private void processOrderAcceptance(Object... data)
    {
        if (mCurrentOrderState == OrderState.ACCEPTED_ORDER)
            return;

        mOrder = (Order) data[0];
        if (mLocationState == LocationState.DESTINATION_LOCATION)
        {
            addClientDestinationMarker();
        }
        mIsGetRideIsReadyBefore = true;
        goToAcceptedOrderFragment();
        clearDriversMarkers();

        addDriver(mOrder.getDriverPosition(), mOrder.getCarTypeId());
        addClientStartMarker();

        if (mDisplayActionBarListener != null)
            mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrder.getDestination());
    }

    // Not added to the back stack, so back cannot return to the waiting screen. The accepted sound
    // plays once the swap is requested.
    private void goToAcceptedOrderFragment()
    {
        Bundle orderArgs = new Bundle();
        orderArgs.putSerializable("order", mOrder);

        Fragment acceptedOrderFragment = new AcceptedOrderTaxiFragment();
        acceptedOrderFragment.setArguments(orderArgs);

        replaceFragment((AcceptedOrderTaxiFragment) acceptedOrderFragment, false);

        RingtoneWrapper.getInstance(getContext()).orderAccepted();
    }

    // Repeated pickup events are ignored once the picked-up screen is shown.
    private void goToPickedUpFragment()
    {
        if (mCurrentOrderState != OrderState.PICKED_UP_CLIENT)
        {
            mIsGetRideIsReadyBefore = true;
            Bundle orderArgs = new Bundle();
            orderArgs.putSerializable("order", mOrder);

            Fragment pickedUpFragment = new PickedUpFragment();
            pickedUpFragment.setArguments(orderArgs);

            replaceFragment((PickedUpFragment) pickedUpFragment, false);
        }
    }

    // A reviewed ride with a total fare of zero skips the receipt and resets at once. Otherwise
    // the receipt appears once, with the driver, order and trip status.
    private void processClientDrop(Object... data)
    {
        DropClientResponse.Data clientDropData = (DropClientResponse.Data) data[0];
        boolean reviewed = clientDropData.isReviewed();
        if (reviewed && clientDropData.getTripStatus().getTotalFare() == 0)
        {
            finishOrder(true);
        } else if (mCurrentOrderState != OrderState.DROPPED_CLIENT)
        {
            mIsGetRideIsReadyBefore = true;
            Fragment resultFragment = new ReceiptFragment();
            Bundle args = new Bundle();
            args.putSerializable("driver", mDriver);
            args.putSerializable("order", mOrder);
            args.putSerializable("trip_status", clientDropData.getTripStatus());
            args.putSerializable("trip_reviewed", clientDropData.isReviewed());

            resultFragment.setArguments(args);
            replaceFragment((ReceiptFragment) resultFragment, false);
        }
    }

    // Returns true only when a request was sent. With a cached fare the dialog is shown again and
    // false is returned. With no car type nothing happens and false is returned.
    private boolean getEstimatedFare()
    {
        if (mFare == null)
        {
            if (getCarType() != null)
            {
                GetEstimatedFareParameters parameters =
                        new GetEstimatedFareParameters(getCarType().getCarTypeId(), new Date().getTime(), getStartLocationLatLng(), getDestinationLocationLatLng());
                new GetEstimatedFareApiModel(getContext(), parameters, this);
                return true;
            }
        } else
        {
            showEstimatedFareDialog(mFare);
        }
        return false;
    }

    // Clears the cached fare and passes null to the place-order child, so the child drops its
    // estimate too.
    private void resetPlaceOrderFragmentFare()
    {
        notifyPlaceOrderFragment(mFare = null);
    }

    private void notifyPlaceOrderFragment(Fare fare)
    {
        if (mCurrentFragment instanceof PlaceOrderFragment)
        {
            PlaceOrderFragment placeOrderFragment = (PlaceOrderFragment) mCurrentFragment;
            placeOrderFragment.updateEstimatedFare(fare);
        }
    }

    //endregion

    //region Interfaces

    public interface EmergencyContactsListener
    {
        public void onBookMyRideAddEmergencyContact();
    }

    // Host hook that takes the child currently handling back presses, or null to clear it.
    public interface OnBackPressedListener
    {
        public void onBookMyRideSetOnBackPressListener(com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener onBackPressedListener);
    }

    // Host action bar operations: toolbar access for padding, address text, the favourite icon and
    // which part of the bar is visible.
    public interface DisplayActionBarListener
    {

        public Toolbar onBookMyRideGetToolBar();

        public void onBookMyRideSearchAddress();

        public void onBookMyRideSetStartAddress(String address);

        public void onBookMyRideSetDestinationAddress(String address);

        public void onBookMyRideChangeFavoriteAddressIcon(boolean isFavorite);

        public void onBookMyRideShowActionBar(boolean show, boolean startLocationPart);

        public void onBookMyRideShowMainActionBarWithPart(boolean showPart, boolean isStartLocationPin);
    }

    // Host data and device control: client, zone, device state, reinitialization, and notification
    // of each start location change.
    public interface OperationsListener
    {
        public Client onBookMyRideGetClient();

        public DeviceState onBookMyRideGetDeviceState();

        public ZoneResponse.Zone onBookMyRideGetZone();

        public void onBookMyRideInitiateDevice(boolean reconnect);

        public boolean onBookMyRideIsDeviceInitializationStarted();

        public void onBookMyRideUpdateStartLatLng(LatLng startLatLng);
    }

    // Host lifecycle hooks: registration from onStart and onStop, and readiness once the camera is
    // first positioned.
    public interface RegisterListener
    {
        public void onBookMyRideIsReady();

        public void onBookMyRideRegister(BookMyRideFragment bookMyRideFragment);

        public void onBookMyRideUnRegister();
    }

    //endregion

}
