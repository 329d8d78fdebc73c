/*
 * Hosts the ride-booking map and carries a ride through its stages: choosing a pickup, placing the
 * order, waiting for a driver, the accepted ride, the ride after pickup and the receipt. A
 * MapController owns pins, markers and the camera. An OrderController holds the current order and
 * its stage. An InteractionFragmentsController shows one child fragment per stage, and those
 * children call back through the many listener interfaces implemented here. Websocket and API
 * models report to onSuccess and onError by operation tag; these advance the stage through
 * replaceFragment and then forward the result to the interaction controller. Camera-idle events
 * set the pickup or destination according to mLocationState, and actions requested while the map
 * is still moving are parked in mMarkerAdditionState and replayed once the camera settles.
 */
package com.welronex.viewcontrollers.main.bookmyride;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.view.LayoutInflater;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.androidreceivers.AddressResultReceiver;
import com.welronex.controllers.InteractionFragmentsController;
import com.welronex.controllers.MapController;
import com.welronex.controllers.OrderController;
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
import com.welronex.modellayer.websocket.GetPickUpZoneDetailsWsModel;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.ContactRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.serverservices.websocketorders.entities.ResponseError;
import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;
import com.welronex.serverservices.websocketorders.entities.responses.DropClientResponse;
import com.welronex.serverservices.websocketorders.entities.responses.InitiateDeviceResponse;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.RequestPermissionWrapper;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.bases.BaseFragment;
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
import com.welronex.viewcontrollers.entities.CarType;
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
import com.welronex.viewcontrollers.entities.Profile;
import com.welronex.viewcontrollers.entities.Promotion;
import com.welronex.viewcontrollers.entities.Reason;
import com.welronex.viewcontrollers.entities.Zone;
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
import com.welronex.viewcontrollers.entities.requests.websocket.GetPickUpZoneDetailsRequest;
import com.welronex.viewcontrollers.favoritedrivers.FavouriteDriversActivity;
import com.welronex.viewcontrollers.main.bookmyride.acceptedorder.AcceptedOrderTaxiFragment;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.main.bookmyride.pickup.PickedUpFragment;
import com.welronex.viewcontrollers.main.bookmyride.placeorder.PlaceOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.receipt.ReceiptFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.BaseSendingOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.SendingOrderFragment;
import com.welronex.viewcontrollers.main.bookmyride.sendingorder.SendingOrderFragment2;
import com.welronex.viewcontrollers.reviewride.ReviewRideActivity;
import com.welronex.viewcontrollers.search.SearchActivity;
import com.welronex.viewcontrollers.voucher.VouchersActivity;
import com.welronex.viewcontrollers.webview.WebViewActivity;
import com.welronex.widgets.PinView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookMyRideFragment extends BaseFragment
        implements MapController.OnMapListener,
        InteractionFragmentsController.OnInteractionFragmentControllerListener,
        OnLocationUpdateListener,
        OnAddressRetrievedListener,
        OnModelCompleteListener,
        OnSearchListener,
        OnFavoritePressedListener,
        OnAddFavoritePressedListener,
        OnReconnectPressedListener,
        OnRestartProcessPressedListener,
        OnSendChatPressedListener,
        OnReplyChatPressedListener,
        OnDialogEmergencyPressedListener,
        OnAddEmergencyContactPressedListener,
        OnNotShownOkPressedListener,
        OnWebSocketConnectedListener,
        CallDriverDialog.OnCallPressedListener,
        AddPromotionDialog.OnApplyPromotionListener,
        AddObservationsDialog.OnAddObservationsListener,
        VerifyProfileEmailDialog.OnVerifyProfileEmailDialogListener,
        EstimatedFareDialog.OnEstimatedFareDialogListener,
        BaseInteractionFragment.OnGoogleLogoListener,
        BaseInteractionFragment.OnActivityOperationsListener,
        GetRideFragment.OnFavoriteTypePressedListener,
        GetRideFragment.OnMapOperationListener,
        GetRideFragment.OnComputationListener,
        GetRideFragment.OnRegisterListener,
        GetRideFragment.OnDeviceDataListener,
        GetRideFragment.OnGetMyRidePressedListener,
        PlaceOrderFragment.OnMapOperationListener,
        PlaceOrderFragment.OnBackPressedListener,
        PlaceOrderFragment.OnDataListener,
        PlaceOrderFragment.OnRegisterListener,
        PlaceOrderFragment.OnPlaceOrderPressedListener,
        PlaceOrderFragment.OnActionBarListener,
        BaseSendingOrderFragment.OnCancelOrderPressedListener,
        BaseSendingOrderFragment.OnRegisterListener,
        BaseSendingOrderFragment.OnMapOperationListener,
        BaseSendingOrderFragment.OnGetDriverListener,
        BaseSendingOrderFragment.OnRefreshFragmentListener,
        AcceptedOrderTaxiFragment.OnRegisterListener,
        AcceptedOrderTaxiFragment.OnMapOperationListener,
        AcceptedOrderTaxiFragment.OnDisplayActionBarListener,
        AcceptedOrderTaxiFragment.OnCallPressedListener,
        AcceptedOrderTaxiFragment.OnChatPressedListener,
        AcceptedOrderTaxiFragment.OnGetDriverInfoListener,
        AcceptedOrderTaxiFragment.OnComputationListener,
        PickedUpFragment.OnRegisterListener,
        PickedUpFragment.OnDisplayActionBarListener,
        PickedUpFragment.OnMapOperationListener,
        PickedUpFragment.OnDriverInfoListener,
        PickedUpFragment.OnOrderListener,
        PickedUpFragment.OnCancelOrderPressedListener,
        PickedUpFragment.OnEmergencyPressedListener,
        PickedUpFragment.OnWriteReviewPressedListener,
        ReceiptFragment.OnReceiptRegistrationListener,
        ReceiptFragment.OnReceiptListener
{
    private final String LOG_TAG = BookMyRideFragment.class.getSimpleName();

    // Tracks the destination chosen from the local location toolbar. NO_DESTINATION applies before
    // the search button is pressed, DESTINATION_ADDED while the destination pin follows the
    // camera, and DESTINATION_MARKER_EXISTS once a fixed marker is placed. The ib_search click
    // handler moves through these three in a cycle, and finishOrder or the clear button returns to
    // NO_DESTINATION.
    private enum DestinationState {
        NO_DESTINATION,
        DESTINATION_ADDED,
        DESTINATION_MARKER_EXISTS
    }

    // Names an action that was requested while the camera was moving and is therefore postponed.
    // onCameraIdle runs it and resets the state to NOT_REQUESTED. GET_MY_RIDE re-presses get my
    // ride, PLACE_ORDER re-presses place order, and LOCATION_TOOLBAR either clicks the search
    // button again or replays mPendingDestinationAddress. Only one action is remembered, so a
    // later request overwrites an earlier one.
    private enum MarkerAdditionRequestState {
        NOT_REQUESTED,
        GET_MY_RIDE,
        PLACE_ORDER,
        LOCATION_TOOLBAR
    }

    /**
     * Views.
     */
    private Toolbar mTbLocation;
    private FrameLayout mFlContainer;
    private TextView mTvStartLocation;
    private View mVDestinationCircle;
    private TextView mTvDestinationLocation;
    private ImageButton mIbClearDestination;
    private ImageButton mIbSearch;
    private RelativeLayout mRlCenterPoint;
    private ImageButton mIbMyLocation;

    /**
     * Variables.
     */
    private DisplayActionBarListener mDisplayActionBarListener;
    // Host-activity callbacks that are cast from the context in onAttach and set to null again in
    // onDetach.
    private OperationsListener mOperationsListener;
    private RegisterListener mRegisterListener;
    private OnBackPressedListener mOnBackPressedListener;
    private EmergencyContactsListener mEmergencyContactsListener;
    // The listeners below are installed through the public setters, mostly by the register and
    // unregister callbacks of the stage fragments. As a result, the stage that is currently shown
    // receives address, camera, emergency, promotion and driver updates.
    private OnAddressRetrievedListener mOnAddressRetrievedListener;
    private GoogleMap.OnCameraChangeListener mOnCameraChangeListener;
    private OnDialogEmergencyPressedListener mOnDialogEmergencyPressedListener;
    private OnPromotionAndObservationListener mOnPromotionAndObservationListener;
    private OnRequestPermissionResultListener mOnRequestPermissionResultListener;
    private OnDriverUpdatedListener mOnDriverUpdatedListener;

    // Set to true when an error carries the message "User Banned". After that, "USER NOT
    // INITIALIZED" errors are passed on as bans instead of offering a reconnect. No code here sets
    // it back to false.
    private boolean mUserPanned = false;
    // When true, the next init_device success is consumed without processing, and the flag returns
    // to false.
    private boolean mCancelRequested = false;
    // Becomes true when the GetRide view is first created, or when a server event jumps straight
    // to the accepted, picked-up or receipt stage. Until then onUpdate ignores GPS fixes and
    // onMapReady skips the first camera move.
    private boolean mIsGetRideIsReadyBefore;
    private MarkerAdditionRequestState mMarkerAdditionState = MarkerAdditionRequestState.NOT_REQUESTED;
    // A destination change chosen in a ride state while the camera moves, replayed by onCameraIdle.
    private DatabaseMapAddress mPendingDestinationAddress;
    private DestinationState mDestinationState = DestinationState.NO_DESTINATION;
    // Selects which point camera-idle events edit. START_LOCATION updates the pickup,
    // DESTINATION_LOCATION updates the destination, and IGNORE_LOCATION freezes both and skips the
    // address lookup.
    private LocationState mLocationState = LocationState.START_LOCATION;
    private MapController mMapController;
    private OrderController mOrderController;
    private NetworkManager mNetworkManager;
    private GPSLocationManager mGPSLocationManager;
    private AddressResultReceiver mResultReceiver;
    // Last geocoded pickup address. It is null after a failed lookup, and onResume then requests
    // it again from mClientCurrentLatLng.
    private MapAddress mStartMapAddress;
    private MapAddress mDestinationMapAddress;
    // Latest GPS fix, recorded by onUpdate only once mIsGetRideIsReadyBefore is true. It serves as
    // the search origin and, after pickup, as the vehicle position drawn on the map.
    private LatLng mClientCurrentLatLng;
    private InteractionFragmentsController mInteractionFragmentsController;
    // Handler bound to the looper of the thread that constructs the fragment. It runs the delayed
    // panel re-show in checkMapFragmentInteractivity.
    private Handler checkInteractivityHandler = new Handler();
    private Driver mDriver;
    private RingtoneWrapper mRingtoneWrapper;
    // Non-null only while the promotion dialog is open, because its dismiss listener sets it back
    // to null. Validation replies that arrive after dismissal are therefore dropped.
    private AddPromotionDialog mAddPromotionDialog;
    // Cached fare estimate for the current car type and route; null means the next
    // getEstimatedFare call sends a new request. It is cleared whenever the destination, the car
    // type or the stage changes.
    private Fare mFare;
    private CarType mCarType;
    // The order chosen from the last init_device reply (the one with the latest date), or null
    // when there is none. onMapReady replays it into setUpInteractionFragment, and finishOrder
    // clears it so that a finished order is not rebuilt.
    private InitiateDeviceResponse.Data mInitializationData;
    // Feature flags from init_device. Their loading screen type selects the sending-order fragment
    // in onPlaceOrderPressed; while they are null, the default fragment is used.
    private InitiateDeviceResponse.Features mInitializationFeatures;

    @Override
    protected String getFragmentSimpleName() {
        return BookMyRideFragment.class.getSimpleName();
    }

    // Public hook for the host. It needs onViewCreated to have run first, because
    // mGPSLocationManager is assigned there.
    public void clearGPSInstance() {
        mGPSLocationManager.clearData();
    }

    @Override
    public void onAttach(Context context) {
        // The controllers are created here, before any view exists, so that initializeViews can
        // hand them the pins. The pickup is seeded from the coordinates saved in shared
        // preferences, which gives the map a start point before the first GPS fix. The two casts
        // whose results are not stored only check that the host implements those interfaces.
        super.onAttach(context);
        mDisplayActionBarListener = castInterface(DisplayActionBarListener.class, context);
        mOperationsListener = castInterface(OperationsListener.class, context);
        mRegisterListener = castInterface(RegisterListener.class, context);
        mOnBackPressedListener = castInterface(OnBackPressedListener.class, context);
        mEmergencyContactsListener = castInterface(EmergencyContactsListener.class, context);
        castInterface(OnLocationUpdateListener.class, context);
        castInterface(OnGPSConnectionFailedListener.class, context);

        mMapController = new MapController(context, this);
        mMapController.setStartLocationLatLng(SharedPreferencesWrapper.getInstance(context)
                .getUserLatitudeAndLongitude());
        mOrderController = new OrderController(context);
        mInteractionFragmentsController = new InteractionFragmentsController(context, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Pops the newest entry of the child back stack at once. On a freshly created fragment the
        // child stack is empty, and the call then does nothing.
        super.onCreate(savedInstanceState);

        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CustomLog.d("Test-BookMyRideFragment", "onCreate");
        return inflater.inflate(R.layout.fragment_book_my_ride, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The GPS and network singletons and the address receiver are assigned before
        // super.onViewCreated runs. The receiver is bound to the main looper and delivers
        // geocoding results to onAddressRetrieved or onAddressError on the UI thread.
        CustomLog.d("Test-BookMyRideFragment", "onViewCreated");

        Activity activity = getActivity();
        mGPSLocationManager = GPSLocationManager.getInstance(activity);
        mNetworkManager = NetworkManager.getInstance(activity);
        mResultReceiver = new AddressResultReceiver(new Handler(Looper.getMainLooper()), this);

        mRingtoneWrapper = RingtoneWrapper.getInstance(activity.getApplicationContext());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initializeViews(View v) {
        // Looks up the views of the local location toolbar and builds the two map pins. Both
        // PinView objects receive the same pair of base image views, and the pins are handed to
        // the MapController, which animates them.
        Context context = getContext();

        /**
         * Action bar.
         */
        mTbLocation = (Toolbar) v.findViewById(R.id.tb_location_action_bar);
        mTvStartLocation = (TextView) v.findViewById(R.id.tv_start_location);
        mVDestinationCircle = v.findViewById(R.id.v_end_point);
        mTvDestinationLocation = (TextView) v.findViewById(R.id.tv_destination);
        mIbClearDestination = (ImageButton) v.findViewById(R.id.ib_clear_destination);
        mIbSearch = (ImageButton) v.findViewById(R.id.ib_search);
        mRlCenterPoint = (RelativeLayout) v.findViewById(R.id.rl_center_point);
        mIbMyLocation = (ImageButton) v.findViewById(R.id.ibtn_my_location);

        /**
         * Map views.
         */
        // Start location views.
        ImageView ivPinBaseUp = (ImageView) v.findViewById(R.id.iv_map_pin_base_up);
        ImageView ivPinBaseDown = (ImageView) v.findViewById(R.id.iv_map_pin_base_down);
        View startLocationPin = v.findViewById(R.id.layout_map_start_location_pin);
        PinView pinStartLocation = new PinView(context, startLocationPin,
                ivPinBaseUp, ivPinBaseDown);
        // Tapping the start pin is handled in onClick as a get-my-ride press.
        pinStartLocation.setOnClickListener(this);
        mMapController.setPinStartLocation(pinStartLocation);

        // End location views.
        ImageView destinationLocationPin = (ImageView) v.findViewById(R.id.iv_map_end_location_pin);
        PinView pinDestinationLocation = new PinView(context, destinationLocationPin,
                ivPinBaseUp, ivPinBaseDown);
        mMapController.setPinDestinationLocation(pinDestinationLocation);

        /**
         * Other views.
         */
        mFlContainer = (FrameLayout) v.findViewById(R.id.fl_fragments_container);

        // Setup listeners.
        mTvDestinationLocation.setOnClickListener(this);
        mIbClearDestination.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        mIbMyLocation.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        // References to the host and to the controllers are dropped, so nothing reaches the
        // activity after detach.
        super.onDetach();

        mDisplayActionBarListener = null;
        mOperationsListener = null;
        mRegisterListener = null;
        mOnBackPressedListener = null;
        mEmergencyContactsListener = null;
        mMapController = null;
        mOrderController = null;

        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null, so that a later attach of this instance builds a new child manager. A failed
        // lookup or a failed write is only logged, and detach continues.
        Field childFragmentManagerField = null;
        try {
            childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            CustomLog.e(LOG_TAG, "Error getting mChildFragmentManager field", e);
        }

        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                CustomLog.e(LOG_TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks on the local toolbar, the my-location button and the start pin.
        switch (v.getId()) {
            // Tapping the destination text asks the host to open address search.
            case R.id.tv_destination: {
                if (mDisplayActionBarListener != null) {
                    mDisplayActionBarListener.onBookMyRideSearchAddress();
                }
            }
            break;

            /**
             * No destination marker.
             */
            case R.id.ib_clear_destination: {
                // Clear destination: pickup editing resumes, the destination pin is hidden, the
                // ring icon and one-pin search icon come back, and the text turns back into a
                // clickable blue prompt. The stored destination address is also dropped.
                setLocationState(LocationState.START_LOCATION);
                showEndLocationPin(false);
                changeDestinationCircle(false);
                mIbSearch.setImageResource(R.drawable.ic_one_pin);
                mTvDestinationLocation.setOnClickListener(BookMyRideFragment.this);
                mIbClearDestination.setVisibility(View.INVISIBLE);
                mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));

                setDestinationState(DestinationState.NO_DESTINATION);
                setDestinationMapAddress(null);
            }
            break;

            case R.id.ib_search: {
                // First press: the destination pin appears at the current camera target.
                // mMapController.onCameraIdle is then called directly, so the new point is handled
                // as if the camera had just settled, without waiting for a real move.
                if (mDestinationState == DestinationState.NO_DESTINATION) {
                    setLocationState(LocationState.DESTINATION_LOCATION);
                    showEndLocationPin(true);
                    mIbSearch.setImageResource(R.drawable.ic_two_pins);
                    mTvDestinationLocation.setText(getString(R.string.move_to_pick_destination));
                    mIbClearDestination.setVisibility(View.VISIBLE);
                    setDestinationState(DestinationState.DESTINATION_ADDED);

                    LatLng currentCameraPosition = mMapController.getCameraTarget();
                    setDestinationLocationLatLng(currentCameraPosition);

                    mMapController.onCameraIdle();

                    /**
                     * Destination exists.
                     */
                } else if (mDestinationState == DestinationState.DESTINATION_ADDED) {
                    // A moving camera means the target is not final yet. The press is therefore
                    // parked as LOCATION_TOOLBAR, and onCameraIdle clicks this button again once
                    // the map settles.
                    if (getMapState() == MapState.MOVING) {
                        setMarkerAdditionState(MarkerAdditionRequestState.LOCATION_TOOLBAR);
                    } else {
                        // The destination becomes a fixed marker, location editing stops and the
                        // camera fits both points. The cached fare is cleared so that an estimate
                        // is requested for the new route.
                        addClientDestinationMarker();
                        setLocationState(LocationState.IGNORE_LOCATION);
                        displayMarksStartDestinationAsCameraBounds();

                        mIbSearch.setImageResource(R.drawable.ic_two_pins);
                        setDestinationState(DestinationState.DESTINATION_MARKER_EXISTS);

                        // Get estimated fare.
                        mFare = null;
                        getEstimatedFare(getCarType());
                    }

                    /**
                     * Destination marker exists.
                     */
                } else {
                    // Third press: the camera returns to the marker, the marker is swapped for the
                    // movable pin, and the state goes back to DESTINATION_ADDED, so the user can
                    // reposition the destination.
                    moveCamera(getDestinationLocationLatLng(), true, true);
                    setLocationState(LocationState.DESTINATION_LOCATION);
                    removeClientDestinationMarker();
                    showDestinationPin(true);
                    setDestinationState(DestinationState.DESTINATION_ADDED);
                }
            }
            break;

            case R.id.ibtn_my_location: {
                // Animates to the last known GPS position without changing the zoom. Nothing
                // happens when no position is known.
                moveToCurrentLocation(true, false);
            }
            break;

            case R.id.layout_map_start_location_pin: {
                // A tap on the start pin triggers get my ride only while the pin is not in the
                // middle of an animation.
                if (!ifPinStartLocationIsAnimated()) {
                    pressOnGetMyRide();
                }
            }
            break;
        }
    }

    private boolean ifPinStartLocationIsAnimated() {
        return mMapController.isPinStartLocationIsAnimated();
    }

    // Does nothing unless GetRideFragment is the current stage, so a replay from onCameraIdle
    // after the stage has changed is dropped.
    private void pressOnGetMyRide() {
        GetRideFragment getRideFragment = mInteractionFragmentsController
                .checkCurrentFragment(GetRideFragment.class);
        if (getRideFragment != null) {
            getRideFragment.clickOnGetMyRide();
        }
    }

    // Does nothing unless PlaceOrderFragment is the current stage.
    private void pressOnPlaceOrder() {
        PlaceOrderFragment placeOrderFragment = mInteractionFragmentsController
                .checkCurrentFragment(PlaceOrderFragment.class);
        if (placeOrderFragment != null) {
            placeOrderFragment.clickOnPlaceOrder();
        }
    }

    /**
     * Uses setBackgroundDrawable below API 16 and setBackground from API 16.
     */
    private void changeDestinationCircle(boolean haveDestination) {
        // true selects the filled circle drawable, false the empty ring.
        int destinationCircle = haveDestination ? R.drawable.destination_circle : R.drawable.destination_ring;
        if (Build.VERSION.SDK_INT < 16) {
            mVDestinationCircle.setBackgroundDrawable
                    (ContextCompat.getDrawable(getContext(), destinationCircle));
        } else {
            mVDestinationCircle.setBackground
                    (ContextCompat.getDrawable(getContext(), destinationCircle));
        }
    }

    // Rebuilds the stage for an order restored from init_device. OrderController derives the stage
    // from orderData, and a null stage means there is nothing to restore. The interaction
    // controller installs the matching fragment, and only when that succeeds does the map receive
    // the markers the stage needs. Like replaceFragment, the method is synchronized on this
    // fragment.
    private synchronized void setUpInteractionFragment(InitiateDeviceResponse.Data orderData) {
        if (mOrderController != null) {
            OrderController.OrderState orderState = mOrderController.setUpOrderData(getActivity(), orderData);

            if (orderState != null) {
                Order order = mOrderController.getOrder();

                boolean success = mInteractionFragmentsController.setUpInteractionFragment(getActivity(),
                        this, orderState, order, getDriver());

                if (success) {
                    switch (orderState) {
                        case ACCEPTED_ORDER: {
                            // Accepted: location editing stops, and the driver marker is drawn at
                            // the order's last known driver position. The pickup marker is drawn
                            // without ETA text, and the destination marker is added.
                            setLocationState(LocationState.IGNORE_LOCATION);

                            addDriver(order.getDriverPosition(), order.getCarTypeId());
                            addClientStartMarker(false);
                            addClientDestinationMarker();
                        }
                        break;
                        case PICKED_UP_CLIENT: {
                            // After pickup the pickup pin is hidden. From then on, the client's
                            // own GPS fixes move the vehicle marker through onUpdate.
                            mMapController.setPinStartLocationVisibility(View.INVISIBLE);
                            setLocationState(LocationState.IGNORE_LOCATION);
                            // Location request priority 102 (balanced power accuracy).
                            mGPSLocationManager.updateLocationRequest(102, 0);

                            setLocationState(LocationState.IGNORE_LOCATION);
                            addDriver(order.getDriverPosition(), order.getCarTypeId());
                            addClientDestinationMarker();
                        }
                        break;
                        case DROPPED_CLIENT: {
                            // After drop-off, only location editing is frozen; the receipt stage
                            // needs no markers.
                            setLocationState(LocationState.IGNORE_LOCATION);
                        }
                        break;
                    }
                }
            }
        }
    }

    public void showActionBarSearchPart(boolean show, boolean withStartLocationPart) {
        if (mDisplayActionBarListener != null) {
            // Asks the host to show or hide the main action bar together with its search part,
            // with or without the pickup section.
            mDisplayActionBarListener.onBookMyRideShowMainActionBarWithPart(show, withStartLocationPart);
        }
    }

    public void showMainActionBar(boolean show, boolean isStartLocationPart) {
        if (mDisplayActionBarListener != null) {
            mDisplayActionBarListener.onBookMyRideShowActionBar(show, isStartLocationPart);
        }
    }

    // Same call as showMainActionBar(false, true).
    public void hideMainActionBar() {
        if (mDisplayActionBarListener != null) {
            mDisplayActionBarListener.onBookMyRideShowActionBar(false, true);
        }
    }

    @Override
    public void onFinishOrder(final boolean replace) {
        finishOrder(replace);
    }

    @Override
    public void onClearMapObjects() {
        clearMapObjects();
    }

    // Resets the screen to a fresh GetRide stage. The reset is posted to the view queue so that it
    // runs on the UI thread after the current callback. With replace set to false, the current
    // child fragment stays, and only map, order, route, fare and car-type state are cleared. The
    // camera move back to the pickup is posted 200 ms later, after the reset has been queued.
    public void finishOrder(final boolean replace) {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                // Clearing the init data stops a later onMapReady from rebuilding the finished
                // order.
                mInitializationData = null;
                setOnBackPressedListener(null);

                showMainActionBar(true, true);
                showLocationActionBar(false);

                if (replace) {
                    // All stage fragments are removed before a new GetRide is added, so none of
                    // them is left underneath it.
                    clearBackStack();
                    replaceFragment(new GetRideFragment(), true);
                }
                clearMapObjects();
                mMapController.setPinStartLocationVisibility(View.VISIBLE);

                mOrderController.clearOrder();

                setDriver(null);
                setDestinationLocationLatLng(null);
                setDestinationMapAddress(null);
                setDestinationState(DestinationState.NO_DESTINATION);

                setLocationState(LocationState.START_LOCATION);

                mFare = null;
                setCarType(null);
                // Resets the location request that was changed to balanced power when the
                // picked-up stage began.
                mGPSLocationManager.resetLocationRequest();
            }
        });

        mFragmentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                moveCamera(getStartLocationLatLng(), true, true);
            }
        }, 200);
    }

    // Empties the child back stack by popping it entry by entry. Fragments added without a back
    // stack (accepted, picked up and receipt are added with addToBackStack false) are not popped,
    // so any fragment still found under one of the listed tags is then removed in one transaction.
    // The whole method is skipped while the fragment is not active.
    private void clearBackStack() {
        if (mIsFragmentActive) {
            FragmentManager fm = getChildFragmentManager();
            while (fm.getBackStackEntryCount() != 0) {
                fm.popBackStackImmediate();
            }

            String[] fragmentsTag = new String[]{
                    "receipt_fragment",
                    "picked_up_fragment",
                    "accepted_order_fragment",
                    "sending_order_fragment",
                    "place_order_fragment",
                    "get_ride_fragment"
            };

            FragmentTransaction ft = fm.beginTransaction();
            for (String fragmentTag : fragmentsTag) {
                Fragment fragment = fm.findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commit();
        }
    }

    // OrderController maps the fragment to its order stage and records it. A null stage means the
    // fragment is not a known stage, and nothing changes. Otherwise the interaction controller
    // swaps the fragment, and the new fragment handles back presses, except GetRide, for which the
    // handler is cleared. The method also does nothing when the fragment is not active or has no
    // context.
    public synchronized void replaceFragment(BaseInteractionFragment fragment, boolean addToBackStack) {
        Context context = getContext();
        if (mIsFragmentActive && context != null) {
            OrderController.OrderState orderState = mOrderController.replaceOrderState(fragment);

            if (orderState != null) {
                mInteractionFragmentsController.replaceFragment(this, orderState,
                        fragment, addToBackStack);

                setOnBackPressedListener(fragment);

                switch (orderState) {
                    case ACCEPTED_ORDER:
                        setLocationState(LocationState.IGNORE_LOCATION);
                        break;
                    case PICKED_UP_CLIENT:
                        setLocationState(LocationState.IGNORE_LOCATION);
                        // Same balanced-power location request as for an order restored into the
                        // picked-up stage.
                        mGPSLocationManager.updateLocationRequest(102, 0);
                        break;
                    case DROPPED_CLIENT:
                        setLocationState(LocationState.IGNORE_LOCATION);
                        break;
                    case GET_MY_RIDE:
                        setOnBackPressedListener(null);
                        break;
                }
            }
        }
    }

    // Packs the order choices into a Bundle under string keys for the sending-order fragment. The
    // business profile and the payment method are optional. A wallet id is added only when the
    // payment id is 4 and a wallet is present; for example, payment 4 with wallet 9 stores
    // payment_method_id=4 and wallet_id=9, while payment 1 stores only payment_method_id=1.
    private Bundle prepareSendingOrderBundle(PlaceOrderData placeOrderData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("car_type", placeOrderData.getCarType());
        bundle.putSerializable("promotion", placeOrderData.getPromotionData());
        bundle.putString("observations", placeOrderData.getObservation());

        if (placeOrderData.getProfile() != null) {
            bundle.putLong("business_profile_id", placeOrderData.getProfile().getId());
        }

        if (placeOrderData.getPayment() != null) {
            int paymentId = placeOrderData.getPayment().getId();
            bundle.putInt("payment_method_id", paymentId);

            if (paymentId == 4) {
                if (placeOrderData.getWallet() != null) {
                    bundle.putLong("wallet_id", placeOrderData.getWallet().getId());
                }
            }
        }

        bundle.putSerializable("expense", placeOrderData.getExpense());
        bundle.putSerializable("voucher", placeOrderData.getVoucher());

        return bundle;
    }

    // Detaching and then reattaching makes the fragment rebuild its view. The commit allows state
    // loss, so it may run after the activity has saved its state.
    public void refreshFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commitAllowingStateLoss();
    }

    // Clearing the map also hides the destination pin and resets the destination prompt text
    // through showEndLocationPin(false).
    public void clearMapObjects() {
        mMapController.clearMap();
        showEndLocationPin(false);
        clearDriversMarkers();
    }

    public void showEndLocationPin(boolean show) {
        mMapController.showEndLocationPin(show);

        if (!show) {
            if (mTvDestinationLocation != null) {
                // The text view may be missing when this runs before initializeViews.
                mTvDestinationLocation.setText(getString(R.string.click_to_add_destination));
            }
        }
    }

    // Returns the car type id used for the driver marker icon. The chosen car type wins, then the
    // assigned driver's car type, and -1 when neither exists. For example, with no chosen car type
    // and a driver whose car type is 3, the result is 3.
    private int getDriverCarTypeId() {
        int driverCarTypeId = -1;
        if (getCarType() != null) {
            driverCarTypeId = getCarType().getCarTypeId();
        } else if (getDriver() != null) {
            driverCarTypeId = getDriver().getCarTypeId();
        }

        return driverCarTypeId;
    }

    // Dispatches server results by operation tag. After the switch, the same tag and arguments
    // always go to the interaction controller as well, so the current stage fragment can react to
    // them.
    @Override
    public void onSuccess(String operationTag, Object... args) {
        switch (operationTag) {
            case "driver_update_position":
                // Position updates are drawn only while the fragment is still added to its
                // activity.
                DriverUpdatePositionResponse.Data responseData = (DriverUpdatePositionResponse.Data) args[0];

                if (isAdded()) {
                    updateDriverPosition(responseData, getDriverCarTypeId());
                }
                break;

            case "init_device":
                CustomLog.d("test-init mCancelRqust", String.valueOf(mCancelRequested));
                // The order data, if any, is applied once the device has been initialized.
                if (!mCancelRequested) {
                    CustomLog.d("test-initiate BMRideFrg", "Device Initialized");
                    //If order data exists, it will show it.
                    processDeviceInitialization(args);
                } else {
                    mCancelRequested = false;
                }
                break;

            case "client_init_order":
                // Stores the order id the server assigned to the newly placed order; cancelOrder
                // and chat use it.
                processOrderInitialization(args);
                break;

            case "get_pick_up_zone_details":
                // Pickup zone details mean an order can be placed. processPlacingOrder opens
                // PlaceOrder, or parks the request while the map is moving.
                processPlacingOrder(args);
                break;

            case "accepted_order":
                processOrderAcceptance(args);
                break;

            case "client_picked_up":
                // goToPickedUpFragment ignores the event when the stage is already picked up.
                goToPickedUpFragment();
                break;

            case "client_drop":
                processClientDrop(args);
                break;

            case "client_cancel_order":
                // A confirmed cancel resets the screen to a fresh GetRide.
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

                // A sound plays first, then the text opens in a dialog with a reply option.
                mRingtoneWrapper.chatClient();
                String message = (String) args[0];
                showChatReceivedDialog(message);

                break;

            case "call_driver":
                showCallDriverDialog();
                break;

            case "not_show":

                showNotShowDialog();

                break;

            case "server_cancel_order":
                // A server-side cancel is only logged here; the stage fragment receives it through
                // the forward after the switch.
                CustomLog.i("server_cancel_order", "Server Cancelled Order Successfully");
                break;

            case "get_driver_by_id":
                setDriver((Driver) args[0]);
                break;

            case "finish_order":
                // A finished order resets the screen; otherwise a dialog says the ride could not
                // be finished. An Answers event is logged in both cases.
                Answers.getInstance().logCustom(new CustomEvent("Finish Request"));

                FinishedOrder finishedOrder = (FinishedOrder) args[0];
                if (finishedOrder.isFinished()) {
                    finishOrder(true);
                } else {
                    showCantFinishDialog();
                }
                break;

            case "validate_promotion_code": {
                // The validated promotion is shown only when the dialog is still open.
                if (mAddPromotionDialog != null) {
                    Promotion.PromotionData promotionData = (Promotion.PromotionData) args[0];
                    mAddPromotionDialog.displayPromotion(promotionData);
                }
            }
            break;

            case "get_estimated_fare":
                // The fare is always cached. The dialog opens only when no destination is in
                // progress; otherwise the result reaches the stage fragment only through the
                // forward.
                mFare = (Fare) args[0];
                if (mFare != null) {
                    if (mDestinationState == DestinationState.NO_DESTINATION) {
                        showEstimatedFareDialog(mFare);
                    }
                }
                break;

            case "resend_profile_verification_email":
                toastStringForLong(R.string.email_send_successfully);
                break;
        }

        mInteractionFragmentsController.onSuccess(operationTag, args);
    }

    // A few tags are handled here and not forwarded. Every other error goes to the interaction
    // controller, with special handling when a user is banned or not initialized.
    @Override
    public void onError(String operationTag, BaseError baseError, Object... args) {
        switch (operationTag) {
            case "client_cancel_order":
                // The error list is only logged, and the order stays on screen.
                ArrayList<ResponseError> errorsList = (ArrayList<ResponseError>) args[0];
                for (ResponseError error : errorsList) {
                    CustomLog.d("Error code: " + error.getFor(), error.getMessage());
                }
                break;

            case "favorite_address_add":
                // Reverts the favorite icon, which onAddFavorite switched on before sending the
                // request.
                if (mDisplayActionBarListener != null) {
                    mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(false);
                }
                break;

            case "validate_promotion_code": {
                // Marks the code as invalid and tells the place-order stage that no promotion
                // applies.
                if (mAddPromotionDialog != null) {
                    mAddPromotionDialog.displayInvalidPromotion();

                    if (mOnPromotionAndObservationListener != null) {
                        mOnPromotionAndObservationListener.onPromotionRetrieved(null);
                    }
                }
            }
            break;

            case "resend_profile_verification_email":
                if (baseError != null) {
                    toastStringForLong(baseError.getMessage());
                }
                break;

            default:
                // A ban marks the user and shows the blocking dialog; the error is not forwarded.
                if (baseError != null && baseError.getMessage().equals("User Banned")) {
                    mUserPanned = true;
                    showAccountBannedDialog();
                    break;
                }
                // For an uninitialized user, a reconnect dialog appears unless the host is already
                // initializing or the user is banned. For a banned user, the error is rewritten as
                // a ban for the stage fragment. If initialization is already running, the original
                // error is forwarded unchanged.
                if (baseError != null
                        && baseError.getMessage().equalsIgnoreCase("USER NOT INITIALIZED")) {
                    if (mOperationsListener != null
                            && !mOperationsListener.onBookMyRideIsDeviceInitializationStarted() && !mUserPanned) {
                        showReconnectDialog();
                    } else if (mUserPanned) {
                        // Banned user: pass the error on as a ban.
                        BaseError error = new BaseError();
                        error.setMessage("User Banned");
                        mInteractionFragmentsController.onError(operationTag, error, args);
                        break;
                    }
                }
                mInteractionFragmentsController.onError(operationTag, baseError, args);
                break;
        }
    }

    @Override
    public void onWebSocketConnected() {
        mInteractionFragmentsController.onWebSocketConnected();
    }

    // Sets the top padding to the base action-bar margin plus the height of the toolbar that is
    // visible in the current stage. The host toolbar counts for GetRide, accepted and picked up,
    // the local location toolbar for PlaceOrder, and no toolbar for other stages. For example, a
    // 16 px margin, a 56 px toolbar and marginBottom 300 give top 72 and bottom 300, applied both
    // to the map logo and to the centre-point layout. Nothing is done once the host listener is
    // gone.
    public void changeGoogleLogoPosition(int marginBottom) {
        if (mDisplayActionBarListener != null) {
            int marginTop = getResources().getDimensionPixelSize(R.dimen.action_bar_margin);

            OrderController.OrderState orderState = mOrderController.getCurrentOrderState();
            if (orderState != null) {
                switch (orderState) {
                    case ACCEPTED_ORDER:
                    case PICKED_UP_CLIENT:
                    case GET_MY_RIDE:
                        marginTop += mDisplayActionBarListener.onBookMyRideGetToolBar().getHeight();
                        break;

                    case PLACE_ORDER:
                        marginTop += mTbLocation.getHeight();
                        break;
                }
            }

            mMapController.changeGoogleLogoPosition(marginTop, marginBottom);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mRlCenterPoint.getLayoutParams();
            rlp.setMargins(0, marginTop, 0, marginBottom);
        }
    }

    private void setUpMapIfNeeded() {
        // Passes the child fragment manager, since the map fragment lives inside this fragment.
        mMapController.setUpMapIfNeeded(getChildFragmentManager());
    }

    @Override
    public void onMapReady() {
        // Posted so that the stage is rebuilt on the UI queue after the map callback. The first
        // camera move runs here only when the GetRide view appeared before the map was ready; the
        // opposite order is covered by onGetRideViewCreated.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                setUpInteractionFragment(mInitializationData);

                if (mIsGetRideIsReadyBefore) {
                    moveToCurrentPositionAfterFirstInitialization();
                }
            }
        });
    }

    @Override
    public void onUpdate(Location location) {
        // Location changed and map exists.
        if (location != null && mMapController.getMap() != null && mIsGetRideIsReadyBefore) {
            // Each fix is stored. Only after pickup does it also drive the map: the client's own
            // position, bearing and speed are fed to the vehicle marker as if the driver had
            // reported them, and the camera follows. In other stages the fix is only stored.
            LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            OrderController.OrderState orderState = mOrderController.getCurrentOrderState();
            mClientCurrentLatLng = currentLatLng;
            if (orderState != null) {
                switch (orderState) {
                    case PICKED_UP_CLIENT: {
                        DriverUpdatePositionResponse.Data data = new DriverUpdatePositionResponse.Data();
                        data.setLatitude(mClientCurrentLatLng.latitude);
                        data.setLongitude(mClientCurrentLatLng.longitude);
                        data.setBearing((int) location.getBearing());
                        data.setHasBearing(true);
                        data.setSpeed((int) location.getSpeed());
                        updateDriverPosition(data, getDriverCarTypeId());

                        moveCamera(currentLatLng, true, true);
                    }
                    break;
                }
            }
        }
    }

    // Routes a geocoding result by mLocationState. Pickup results go to the host toolbar and to
    // mStartMapAddress. Destination results are stored, then sent to the order and the host
    // toolbar during a ride, or shown in black in the local toolbar during PlaceOrder. In
    // IGNORE_LOCATION nothing is stored. The stage listener receives every result, but nothing at
    // all happens once the fragment has no context.
    @Override
    public void onAddressRetrieved(final MapAddress mapAddress) {
        Context context = getContext();

        if (context != null) {
            if (mLocationState == LocationState.START_LOCATION) {
                if (mDisplayActionBarListener != null) {
                    mDisplayActionBarListener.onBookMyRideSetStartAddress(mapAddress.getAddress());
                }
                mStartMapAddress = mapAddress;

            } else if (mLocationState == LocationState.DESTINATION_LOCATION) {
                setDestinationMapAddress(mapAddress);
                OrderController.OrderState orderState = mOrderController.getCurrentOrderState();

                if (orderState != null) {
                    switch (orderState) {
                        case ACCEPTED_ORDER:
                        case PICKED_UP_CLIENT: {
                            mOrderController.setDestination(mapAddress.getAddress());
                            if (mDisplayActionBarListener != null) {
                                mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mapAddress.getAddress());
                            }
                        }
                        break;

                        case PLACE_ORDER:
                            changeDestinationCircle(true);
                            mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                            mTvDestinationLocation.setText(mapAddress.getAddress());
                            break;
                    }
                }
            }

            if (mOnAddressRetrievedListener != null) {
                mOnAddressRetrievedListener.onAddressRetrieved(mapAddress);
            }
        }
    }

    // "no_address_found" is replaced by the localized message, and other error strings are shown
    // as received. Clearing mStartMapAddress makes onGetMyRidePressed and onPlaceOrderPressed fall
    // back to bare coordinates.
    @Override
    public void onAddressError(String error) {
        if (getContext() != null) {
            if (error.equals("no_address_found")) {
                error = getString(R.string.no_address_found);
            }

            if (mLocationState == LocationState.START_LOCATION) {
                if (mDisplayActionBarListener != null) {
                    mDisplayActionBarListener.onBookMyRideSetStartAddress(error);
                }
                mStartMapAddress = null;

            } else if (mLocationState == LocationState.DESTINATION_LOCATION) {
                mTvDestinationLocation.setText(error);
                setDestinationMapAddress(null);
            }

            if (mOnAddressRetrievedListener != null) {
                mOnAddressRetrievedListener.onAddressError(error);
            }
        }
    }

    public void addClientStartMarker(boolean hasEstimatedTime) {
        mMapController.addClientStartMarker(hasEstimatedTime);
    }

    public void removeClientStartMarker() {
        mMapController.removeClientStartMarker();
    }

    public void addClientDestinationMarker() {
        mMapController.addClientDestinationMarker();
    }

    private void showDestinationPin(boolean show) {
        mMapController.showDestinationPin(show);
    }

    public void removeClientDestinationMarker() {
        mMapController.removeClientDestinationMarker();
    }

    // Draws the driver marker with the bearing from the data. The stage listener then receives the
    // same data.
    public void addDriverMarker(final DriverUpdatePositionResponse.Data data, int carTypeId) {
        LatLng driverLatLng = new LatLng(data.getLatitude(), data.getLongitude());

        mMapController.addDriverMarker(driverLatLng, data.getBearing(), carTypeId);

        if (mOnDriverUpdatedListener != null) {
            mOnDriverUpdatedListener.onDriverUpdated(data);
        }
    }

    // Does nothing when the order carries no driver position. Only latitude and longitude are
    // copied into the update data.
    private void addDriver(DriverPosition driverPosition, int carTypeId) {
        if (driverPosition != null) {
            DriverUpdatePositionResponse.Data data = new DriverUpdatePositionResponse.Data();
            data.setLatitude(driverPosition.getLatitude());
            data.setLongitude(driverPosition.getLongitude());

            addDriverMarker(data, carTypeId);
        }
    }

    // Adds an available driver near the pickup to the temporary marker list, animated with the
    // duration for the current stage.
    public void addDriverMarkerToTemporaryDriversMarkersList(CarType.Available available, int carTypeId) {
        mMapController.addDriverMarkerToTemporaryDriversMarkersList(available,
                carTypeId, getDriverAnimationDuration());
    }

    public void clearDriversMarkers() {
        mMapController.clearDriversMarkers();
    }

    // Posted to the view queue, so the map change and the listener call run on the UI thread.
    public void updateDriverPosition(final DriverUpdatePositionResponse.Data data, final int carTypeId) {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                LatLng driverLatLng = new LatLng(data.getLatitude(), data.getLongitude());

                mMapController.updateDriverPosition(driverLatLng, data.isHasBearing(),
                        data.getBearing(), data.getSpeed(), getDriverAnimationDuration(), carTypeId);

                if (mOnDriverUpdatedListener != null) {
                    mOnDriverUpdatedListener.onDriverUpdated(data);
                }
            }
        });
    }

    // 500 ms in the picked-up stage, when the client's own GPS moves the marker, and 2400 ms in
    // every other stage, including no stage.
    private int getDriverAnimationDuration() {
        OrderController.OrderState orderState = mOrderController.getCurrentOrderState();
        int animationDuration;

        if (orderState == OrderController.OrderState.PICKED_UP_CLIENT) {
            animationDuration = 500;
        } else {
            animationDuration = 2400;
        }

        return animationDuration;
    }

    public void moveCamera(LatLng latLng, boolean animate, boolean applyZooming) {
        mMapController.moveCamera(latLng, animate, applyZooming);
    }

    // Returns the position moved to, or null without any camera move when GPSLocationManager knows
    // no location.
    private LatLng moveToCurrentLocation(boolean animate, boolean applyZooming) {
        Location currentLocation = mGPSLocationManager.getCurrentLocation(getContext());
        LatLng currentLatLng = null;
        if (currentLocation != null) {
            currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            moveCamera(currentLatLng, animate, applyZooming);
        }

        return currentLatLng;
    }

    private void setPinStartBounceAllowance(boolean allowed) {
        mMapController.setPinStartBounceAllowance(allowed);
    }

    private void setPinDestinationBounceAllowance(boolean allowed) {
        mMapController.setPinDestinationBounceAllowance(allowed);
    }

    // Runs each time the camera settles. It first asks NetworkManager to connect the websocket,
    // then replays a destination change parked while the camera was moving, but only if a ride is
    // still accepted or picked up. After that, and only in GetRide or PlaceOrder with scroll
    // gestures enabled and location editing on, it stores the new target as pickup or destination,
    // runs any deferred action, requests the target's address and notifies the stage's camera
    // listener.
    @Override
    public void onCameraIdle(CameraPosition cameraPosition) {
        mNetworkManager.connectWebSocket(getContext().getApplicationContext());

        OrderController.OrderState orderState = mOrderController.getCurrentOrderState();

        if (mPendingDestinationAddress != null) {
            DatabaseMapAddress pendingAddress = mPendingDestinationAddress;
            mPendingDestinationAddress = null;
            // The parked state is cleared first. If the camera is moving again,
            // changeDestinationLocation parks the address once more.
            setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
            if (orderState == OrderController.OrderState.ACCEPTED_ORDER
                    || orderState == OrderController.OrderState.PICKED_UP_CLIENT)
                changeDestinationLocation(pendingAddress);
        }

        if (orderState != null && (
                orderState == OrderController.OrderState.GET_MY_RIDE ||
                        orderState == OrderController.OrderState.PLACE_ORDER)) {
            if (mOperationsListener != null) {
                // If websocket opened but device not initialized: initiate device.
                if (mOperationsListener.onBookMyRideGetDeviceState() == DeviceState.NOT_INITIALIZED &&
                        NetworkManager.getInstance(getContext()).isWebSocketOpen(getContext())) {
                    mOperationsListener.onBookMyRideInitiateDevice(true);
                }
            }

            if (mMapController.isMapScrollGesturesEnabled()) {
                if (mLocationState != LocationState.IGNORE_LOCATION) {
                    switch (mLocationState) {
                        case START_LOCATION:
                            /**
                             * Update the start LatLng only in GetRideFragment.
                             */
                            if (orderState == OrderController.OrderState.GET_MY_RIDE) {
                                setStartLocationLatLng(cameraPosition.target);

                                // Allows the start pin to bounce on the next drag. A get-my-ride
                                // press parked by processPlacingOrder is replayed here.
                                setPinStartBounceAllowance(true);

                                if (getMarkerAdditionState() == MarkerAdditionRequestState.GET_MY_RIDE) {
                                    setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
                                    pressOnGetMyRide();
                                }
                            }
                            break;

                        case DESTINATION_LOCATION:
                            if (orderState == OrderController.OrderState.PLACE_ORDER) {
                                // Any move of the destination makes the fare stale, so PlaceOrder
                                // is told to drop its estimate.
                                setDestinationLocationLatLng(cameraPosition.target);

                                setPinDestinationBounceAllowance(true);
                                resetPlaceOrderFragmentFare();

                                /**
                                 * Run the request that waited for the map to settle.
                                 */
                                if (getMarkerAdditionState() == MarkerAdditionRequestState.PLACE_ORDER) {
                                    pressOnPlaceOrder();
                                } else if (getMarkerAdditionState() == MarkerAdditionRequestState.LOCATION_TOOLBAR) {
                                    mIbSearch.performClick();
                                }
                            }
                            // The reset also runs outside PlaceOrder, so a request parked in
                            // another stage is discarded here.
                            setMarkerAdditionState(MarkerAdditionRequestState.NOT_REQUESTED);
                            break;
                    }

                    /**
                     * Request the address of the new camera target.
                     */
                    mGPSLocationManager.startIntentService(getContext(),
                            cameraPosition.target, mResultReceiver);

                    if (mOnCameraChangeListener != null) {
                        mOnCameraChangeListener.onCameraChange(cameraPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onCameraMoveStarted() {
        // Any camera move switches the favorite-address icon back to its unset look.
        if (mDisplayActionBarListener != null) {
            mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(false);
        }
    }

    @Override
    public void onMapLongClick() {
        showOrHideInteractionFragments(false);
    }

    // While the user touches the map in GetRide or PlaceOrder, the stage panel hides and the
    // active pin lifts. On release, the pin drops and the panel comes back after a delay if no new
    // touch has started. Other stages ignore touches, and nothing happens once the order
    // controller has been released.
    @Override
    public void onInteractingWithMap(boolean interact) {
        if (mOrderController != null) {
            OrderController.OrderState orderState = mOrderController.getCurrentOrderState();

            if (interact && orderState != null) {
                switch (orderState) {
                    case GET_MY_RIDE:
                        showOrHideInteractionFragments(false);
                        animateStartPinUp();
                        break;

                    case PLACE_ORDER:
                        showOrHideInteractionFragments(false);
                        animateDestinationPinUp();
                        break;
                }

            } else {
                if (orderState != null) {
                    switch (orderState) {
                        case GET_MY_RIDE:
                            animateStartPinDown();

                            checkMapFragmentInteractivity();
                            break;

                        case PLACE_ORDER:
                            animateDestinationPinDown();

                            checkMapFragmentInteractivity();
                            break;
                    }
                }
            }
        }
    }

    // After 500 ms the panels reappear only if the map is not being touched again. Panels
    // therefore stay hidden across quick successive drags.
    private void checkMapFragmentInteractivity() {
        checkInteractivityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mMapController.isInteractingWithMap()) {
                    showOrHideInteractionFragments(true);
                }
            }
        }, 500);
    }

    private void showOrHideInteractionFragments(boolean show) {
        mInteractionFragmentsController.showOrHideInteractionFragments(show);
    }

    private void animateStartPinUp() {
        mMapController.animateStartPinUp();
    }

    private void animateDestinationPinUp() {
        mMapController.animateDestinationPinUp();
    }

    private void animateStartPinDown() {
        mMapController.animateStartPinDown();
    }

    private void animateDestinationPinDown() {
        mMapController.animateDestinationPinDown();
    }

    public void lockMap(boolean enable) {
        mMapController.lockMap(enable);
    }

    // Distance from the pickup to the driver marker, or 0 when no driver marker exists.
    public float getDistance() {
        LatLng driverLatLng = mMapController.getDriverPosition();

        return (driverLatLng == null) ? 0 : getDistance(driverLatLng.latitude, driverLatLng.longitude);
    }

    // Distance between the pickup and the given point, computed by GPSLocationManager. A pickup
    // must already be set.
    public float getDistance(double destinationLatitude, double destinationLongitude) {
        Location location1 = new Location("client");
        location1.setLatitude(getStartLocationLatLng().latitude);
        location1.setLongitude(getStartLocationLatLng().longitude);

        Location location2 = new Location("driver");
        location2.setLatitude(destinationLatitude);
        location2.setLongitude(destinationLongitude);

        return mGPSLocationManager.getDistance(location1, location2);
    }

    // Turns a distance and a speed into a time estimate using the host's current zone. Returns 0
    // once the host listener is gone.
    public float getTimeDifference(float distance, float speed) {
        return (mOperationsListener == null) ? 0 : ComputationsUtility.getInstance(getContext().getApplicationContext())
                .getTimeDifference(mOperationsListener.onBookMyRideGetZone(), distance, speed);
    }

    public void displayClientDriverMarkersAsCameraBounds() {
        mMapController.displayClientDriverMarksAsCameraBounds();
    }

    public void displayMarksStartDestinationAsCameraBounds() {
        mMapController.displayMarksStartDestinationAsCameraBounds();
    }


    public void displayMarkersDriverDestinationAsCameraBounds() {
        mMapController.displayMarkersDriverDestinationAsCameraBounds();
    }

    // Registered in onStart and unregistered in onStop, so the host holds this fragment only while
    // it is started.
    private void registerListeners() {
        if (mRegisterListener != null) {
            mRegisterListener.onBookMyRideRegister(this);
        }
    }

    private void unregisterListeners() {
        if (mRegisterListener != null) {
            mRegisterListener.onBookMyRideUnRegister();
        }
    }

    // Sends a websocket request with the pickup and the chosen car type id. The reply comes back
    // through onSuccess or onError.
    private void getPickUpZoneDetails(MapAddress startMapAddress, CarType carType) {
        GetPickUpZoneDetailsRequest getPickUpZoneDetailsRequest =
                new GetPickUpZoneDetailsRequest(startMapAddress, carType.getCarTypeId());
        new GetPickUpZoneDetailsWsModel(getContext(), getPickUpZoneDetailsRequest, this);
    }

    @Override
    public void onStart() {
        CustomLog.d("Test-BookMyRideFragment", "OnStart");
        super.onStart();

        registerListeners();
    }

    @Override
    public void onResume() {
        CustomLog.d("Test-BookMyRideFragment", "OnResume");
        super.onResume();

        setUpMapIfNeeded();

        // If the pickup address was never resolved but a GPS fix exists, the lookup is retried.
        if (mStartMapAddress == null && mClientCurrentLatLng != null) {
            mGPSLocationManager.startIntentService(getContext(), mClientCurrentLatLng, mResultReceiver);
        }
    }

    @Override
    public void onPause() {
        CustomLog.d("Test-BookMyRideFragment", "OnPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        CustomLog.d("Test-BookMyRideFragment", "OnStop");
        super.onStop();

        unregisterListeners();
    }

    // Changes the destination of a running order. While the map is moving, the change is
    // recorded as LOCATION_TOOLBAR and replayed by onCameraIdle.
    private void changeDestinationLocation(final DatabaseMapAddress databaseMapAddress) {
        if (getMapState() == MapState.MOVING) {
            setMarkerAdditionState(MarkerAdditionRequestState.LOCATION_TOOLBAR);
            mPendingDestinationAddress = databaseMapAddress;
        } else {
            // A marker is placed at the new point, and the camera fits pickup and destination
            // before pickup, or driver and destination after it. Location state is then set to
            // DESTINATION_LOCATION just before the single address lookup, so the geocoding reply
            // updates the order's destination text. The controller and the server both receive the
            // new point.
            LatLng destinationLatLng =
                    new LatLng(databaseMapAddress.getLatitude(), databaseMapAddress.getLongitude());
            setDestinationLocationLatLng(destinationLatLng);

            addClientDestinationMarker();
            setLocationState(LocationState.IGNORE_LOCATION);

            OrderController.OrderState orderState = mOrderController.getCurrentOrderState();

            if (orderState != null) {
                switch (orderState) {
                    case ACCEPTED_ORDER:
                        displayMarksStartDestinationAsCameraBounds();
                        break;

                    case PICKED_UP_CLIENT:
                        displayMarkersDriverDestinationAsCameraBounds();
                        break;
                }
            }

            setDestinationState(DestinationState.DESTINATION_MARKER_EXISTS);

            setLocationState(LocationState.DESTINATION_LOCATION);
            mGPSLocationManager.startIntentService(getContext(), destinationLatLng, mResultReceiver);
            mOrderController.setDestinationLatLng(destinationLatLng);

            requestChangeDestinationLocation(mOrderController.getOrderId(), databaseMapAddress);
        }
    }

    private void requestChangeDestinationLocation(long orderId, DatabaseMapAddress databaseMapAddress) {
        ChangeOrderDestinationRequest changeOrderDestinationRequest =
                new ChangeOrderDestinationRequest(orderId, databaseMapAddress);
        new ChangeOrderDestinationWsModel(getContext(), changeOrderDestinationRequest, this);
    }

    // Results are handled on the view queue. Afterwards each one is forwarded to the interaction
    // controller, except a search result during a running ride, which returns early after changing
    // the destination.
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        CustomLog.d("Test-BookMyRideFragment", "OnActivityResult");

        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                switch (requestCode) {

                    /**
                     * From SearchActivity.
                     */
                    case 4:
                        // On RESULT_OK the intent must carry a DatabaseMapAddress under
                        // "location".
                        if (resultCode == Activity.RESULT_OK) {
                            DatabaseMapAddress databaseMapAddress = (DatabaseMapAddress)
                                    data.getSerializableExtra("location");

                            LatLng searchLatLng =
                                    new LatLng(databaseMapAddress.getLatitude(), databaseMapAddress.getLongitude());

                            OrderController.OrderState orderState = mOrderController.getCurrentOrderState();
                            if (orderState != null) {
                                switch (orderState) {
                                    /**
                                     * Order started: Change destination location.
                                     */
                                    case ACCEPTED_ORDER:
                                    case PICKED_UP_CLIENT:
                                        changeDestinationLocation(databaseMapAddress);
                                        return;

                                    // In PlaceOrder while the pickup is being edited, the search
                                    // button is clicked first, which normally switches to
                                    // destination editing, so the camera move below places the
                                    // destination. In GetRide the same move relocates the pickup.
                                    case PLACE_ORDER:
                                        if (mLocationState == LocationState.START_LOCATION) {
                                            mIbSearch.performClick();
                                        }
                                        break;
                                }
                            }

                            moveCamera(searchLatLng, true, true);
                        }
                        break;

                    /**
                     * Favorite driver activity.
                     */
                    case 5:
                        // For example, a favourite driver with id 42 and car type 3 yields a
                        // CarType with id 3, name "42" and the returned ETA (1 when missing). It
                        // then follows the normal get-my-ride path. A driver whose car type id is
                        // -1 is stored but not booked.
                        if (resultCode == Activity.RESULT_OK) {
                            setDriver((Driver) data.getSerializableExtra("favorite_driver"));
                            float driverEta = data.getFloatExtra("favorite_driver_eta", 1);

                            /**
                             * Checks if driver's car type still exists.
                             */
                            if (mDriver != null && mDriver.getCarTypeId() != -1) {
                                CarType carType = new CarType();
                                carType.setCarTypeId(mDriver.getCarTypeId());
                                carType.setEstimatedTimeArrival(driverEta);
                                // The driver id is stored as the car type name.
                                carType.setCarType(mDriver.getId() + "");
                                mDriver.setCarType(carType);

                                onGetMyRidePressed(mDriver.getCarType());
                            }
                        }
                        break;

                    case 25:
                        // This result comes from the vouchers screen opened with code 25 in
                        // onGoToVouchersActivity. Result code 1 sends the host to free rides.
                        if (resultCode == 1) {
                            mOperationsListener.onGoToFreeRides();
                        }
                        break;
                }

                mInteractionFragmentsController.onActivityResult(requestCode, resultCode, data);
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Codes 11 and 12 re-check the location permission instead of reading grantResults, and
        // enable the my-location layer and button once it is granted. They also reach the stage
        // listener. Code 16 is the call permission requested in callDriver: if granted, the call
        // goes through, otherwise a toast appears, and the result is not forwarded.
        switch (requestCode) {
            case 11:
            case 12:
                if (mMapController.getMap() != null &&
                        mGPSLocationManager.checkLocationPermissions(getContext())) {
                    mMapController.setMyLocationEnabled(true);
                    mIbMyLocation.setVisibility(View.VISIBLE);
                }
                break;

            case 16:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(mDriver.getPhoneNumber());
                } else {
                    toastStringForLong(R.string.cant_call);
                }
                return;
        }

        if (mOnRequestPermissionResultListener != null) {
            mOnRequestPermissionResultListener.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyView() {
        // The map fragment is removed before super, while the child manager is still in use.
        mMapController.destroyMapFragment(getChildFragmentManager());
        super.onDestroyView();
    }

    @Override
    public void onSetStartAndDestinationLocations(Order order) {
        setStartLocationLatLng(new LatLng(order.getLatitude(), order.getLongitude()));

        // A destination is set only when both coordinates are non-zero, so an order with latitude
        // 0 or longitude 0 counts as having none.
        if (order.getDestinationLat() != 0 && order.getDestinationLng() != 0) {
            setDestinationLocationLatLng(new LatLng(order.getDestinationLat(), order.getDestinationLng()));
        }
    }

    public void setDestinationState(DestinationState destinationState) {
        mDestinationState = destinationState;
    }

    public void setLocationState(LocationState locationState) {
        mLocationState = locationState;
    }

    public void setDestinationLocationLatLng(LatLng destinationLocationLatLng) {
        mMapController.setDestinationLocationLatLng(destinationLocationLatLng);
    }

    public LatLng getDestinationLocationLatLng() {
        return mMapController.getDestinationLocationLatLng();
    }

    public LocationState getLocationState() {
        return mLocationState;
    }

    public void setStartLocationLatLng(LatLng startLocationLatLng) {
        // Null is ignored, so an unknown GPS fix never clears the pickup. The host is told about
        // each new pickup.
        if (startLocationLatLng != null) {
            mMapController.setStartLocationLatLng(startLocationLatLng);

            if (mOperationsListener != null) {
                mOperationsListener.onBookMyRideUpdateStartLatLng(startLocationLatLng);
            }
        }
    }

    public LatLng getStartLocationLatLng() {
        return mMapController.getStartLocationLatLng();
    }

    public MapAddress getStartMapAddress() {
        return mStartMapAddress;
    }

    public MapAddress getDestinationMapAddress() {
        return mDestinationMapAddress;
    }

    public void setDestinationMapAddress(MapAddress mapAddress) {
        mDestinationMapAddress = mapAddress;
    }

    public void setOnAddressRetrievedListener(OnAddressRetrievedListener listener) {
        mOnAddressRetrievedListener = listener;
    }

    public String getDestinationText() {
        return mTvDestinationLocation.getText().toString();
    }

    // The handler is passed to the host; null clears the handler the host holds.
    public void setOnBackPressedListener(com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener onBackPressedListener) {
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBookMyRideSetOnBackPressListener(onBackPressedListener);
        }
    }

    public void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public Driver getDriver() {
        return mDriver;
    }

    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    public void setOnRequestPermissionResultListener(OnRequestPermissionResultListener onRequestPermissionResultListener) {
        mOnRequestPermissionResultListener = onRequestPermissionResultListener;
    }

    public void setOnDriverUpdatedListener(OnDriverUpdatedListener onDriverUpdatedListener) {
        mOnDriverUpdatedListener = onDriverUpdatedListener;
    }

    public void setOnDialogEmergencyPressedListener(OnDialogEmergencyPressedListener onDialogEmergencyPressedListener) {
        mOnDialogEmergencyPressedListener = onDialogEmergencyPressedListener;
    }

    public void setOnPromotionAndObservationListener(OnPromotionAndObservationListener onPromotionAndObservationListener) {
        mOnPromotionAndObservationListener = onPromotionAndObservationListener;
    }

    public CarType getCarType() {
        return mCarType;
    }

    public void setCarType(CarType carType) {
        mCarType = carType;
    }

    private MapState getMapState() {
        return mMapController.getMapState();
    }

    public MarkerAdditionRequestState getMarkerAdditionState() {
        return mMarkerAdditionState;
    }

    public void setMarkerAdditionState(MarkerAdditionRequestState markerAdditionState) {
        mMarkerAdditionState = markerAdditionState;
    }

    // An order id of 0 means no id was stored from client_init_order. In that case the screen is
    // reset locally instead of sending a cancel request.
    public void cancelOrder(Reason.BaseReason reason) {
        long orderId = mOrderController.getOrderId();
        if (orderId != 0) {
            ClientCancelOrderTaxiRequest clientCancelOrderTaxiRequest =
                    new ClientCancelOrderTaxiRequest(orderId, reason);
            new ClientCancelOrderWsModel(getContext(), clientCancelOrderTaxiRequest, this);
        } else {
            finishOrder(true);
        }
    }

    @Override
    public void onSearch() {
        // The search is centred on the GPS fix when one is known, otherwise on the pickup. The
        // chosen place comes back under request code 4.
        Bundle bundle = new Bundle();
        bundle.putParcelable("location",
                (mClientCurrentLatLng == null) ? getStartLocationLatLng() : mClientCurrentLatLng);

        goToActivityForResult(SearchActivity.class,
                4, bundle);
    }

    @Override
    public void onFavoritePressed() {
        // Offers to save the address currently being edited as a favourite. Nothing happens when
        // that address is unresolved or location editing is ignored.
        if (mStartMapAddress != null && mLocationState == LocationState.START_LOCATION) {
            showAddFavoriteDialog(mStartMapAddress);
        } else if (mDestinationMapAddress != null && mLocationState == LocationState.DESTINATION_LOCATION) {
            showAddFavoriteDialog(mDestinationMapAddress);
        }
    }

    public LatLng getClientCurrentLatLng() {
        return mClientCurrentLatLng;
    }

    @Override
    public void onChangeGoogleLogoListener(int height) {
        changeGoogleLogoPosition(height);
    }

    @Override
    public void onBaseInteractionStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onFavoriteTypePressed() {
        // Opens the favourite drivers screen with the pickup and the host's zone. The chosen
        // driver comes back under request code 5.
        if (getStartLocationLatLng() != null) {
            AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent(getContext(),
                    "order", "event - favorite driver pressed", "home screen");
            Bundle bundle = new Bundle();
            bundle.putParcelable("location", getStartLocationLatLng());
            bundle.putSerializable("zone", mOperationsListener.onBookMyRideGetZone());

            goToActivityForResult(FavouriteDriversActivity.class,
                    5,
                    bundle);
        }
    }

    @Override
    public void onAddCarTypeAvailables(CarType carType) {
        // Each available car of the type is added to the temporary marker list with that type's
        // icon id.
        int carTypeId = carType.getCarTypeId();
        for (CarType.Available available : carType.getAvailables()) {
            addDriverMarkerToTemporaryDriversMarkersList(available, carTypeId);
        }
    }

    @Override
    public LatLng onGetStartLatLng() {
        return getStartLocationLatLng();
    }

    @Override
    public void onClearDriversMarkers() {
        clearDriversMarkers();
    }

    @Override
    public void prepareDriversMarkers() {
        // Empties the temporary driver marker list before GetRide supplies a new set.
        mMapController.clearTemporaryDriversMarkers();
    }

    @Override
    public void onClearNotExistDriversMarkers() {
        mMapController.clearNotExistDriversMarkers();
    }

    @Override
    public LatLng onGetClientCurrentLatLng() {
        return getClientCurrentLatLng();
    }

    @Override
    public void onGetMyRidePressed(CarType carType) {
        setCarType(carType);

        MapAddress mapAddress = getStartMapAddress();

        /**
         * If address is not clear (i.e. during requesting a new address, or after 'no address was found')
         * then use the map start latitude and longitude to request get pick up zone details.
         */
        if (mapAddress == null || mapAddress.getLatitude() != getStartLocationLatLng().latitude ||
                mapAddress.getLongitude() != getStartLocationLatLng().longitude) {
            mapAddress = new MapAddress();
            mapAddress.setLatitude(getStartLocationLatLng().latitude);
            mapAddress.setLongitude(getStartLocationLatLng().longitude);
        }
        getPickUpZoneDetails(mapAddress, carType);
    }

    @Override
    public void onSetTimeDifference(String estimatedTimeString) {
        // A two-word estimate is split over two lines for the pin label; any other string is shown
        // as it is. For example, "5 min" becomes "5", newline, "min", while "1 h 5 min" stays on
        // one line.
        String[] message = estimatedTimeString.split(" ");

        if (message.length == 2) {
            String updateMessage = message[0].concat("\n").concat(message[1]);

            mMapController.setPinStartText(updateMessage);

        } else {
            mMapController.setPinStartText(estimatedTimeString);
        }
    }

    @Override
    public float onGetDistance(double destinationLatitude, double destinationLongitude) {
        return getDistance(destinationLatitude, destinationLongitude);
    }

    @Override
    public float onGetTimeDifference(float distance, float speed) {
        return getTimeDifference(distance, speed);
    }

    // GetRide receives addresses and camera changes and handles back presses. The map is unlocked,
    // and only the main action bar is shown.
    @Override
    public void onGetRideRegister(GetRideFragment getRideFragment) {
        setOnAddressRetrievedListener(getRideFragment);
        lockMap(false);
        setOnCameraChangeListener(getRideFragment);

        showMainActionBar(true, true);
        showLocationActionBar(false);

        setOnBackPressedListener(getRideFragment);
    }

    @Override
    public void onGetRideUnRegister() {
        setOnAddressRetrievedListener(null);
        setOnCameraChangeListener(null);
        setOnBackPressedListener(null);
    }

    @Override
    public void onGetRideViewCreated() {
        // First time only: the camera jumps to the current location and, if one is found, a
        // synthetic idle event with that target is fed in. The pickup and its address are then set
        // without waiting for a camera callback. Later recreations of the GetRide view do nothing
        // here.
        if (!mIsGetRideIsReadyBefore) {
            mIsGetRideIsReadyBefore = true;
            LatLng latLng = moveToCurrentPositionAfterFirstInitialization();

            if (latLng != null) {
                CameraPosition cameraPosition = new CameraPosition(latLng, 0f, 0f, 0f);
                onCameraIdle(cameraPosition);
            }
        }
    }

    // Does nothing and returns null without a map. It enables the my-location layer only with
    // permission and GPS switched on, jumps to the GPS position without animation and tells the
    // host that the screen is ready. Camera listeners are enabled 200 ms later, after the jump has
    // been issued. The GPS position becomes the pickup only when no pickup was saved.
    private LatLng moveToCurrentPositionAfterFirstInitialization() {
        LatLng latLng = null;
        if (mMapController.getMap() != null) {
            if (mGPSLocationManager != null &&
                    mGPSLocationManager.checkLocationPermissions(getContext()) &&
                    mGPSLocationManager.checkEnabled()) {
                mIbMyLocation.setVisibility(View.VISIBLE);
                mMapController.setMyLocationEnabled(true);
            }

            latLng = moveToCurrentLocation(false, true);

            if (mRegisterListener != null) {
                mRegisterListener.onBookMyRideIsReady();
            }

            mFragmentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMapController != null) {
                        mMapController.enableCameraListeners(true);
                    }
                }
            }, 200);

            if (!isStartLocationExist()) {
                setStartLocationLatLng(latLng);
            }
        }

        return latLng;
    }

    // A null pickup or exactly (0, 0) counts as no pickup.
    private boolean isStartLocationExist() {
        LatLng startLatLng = getStartLocationLatLng();
        return (startLatLng != null && !(getStartLocationLatLng().latitude == 0 &&
                startLatLng.longitude == 0));
    }

    @Override
    public DeviceState onGetMyRideGetDeviceState() {
        return (mOperationsListener != null) ? mOperationsListener.onBookMyRideGetDeviceState() : null;
    }

    // Requests a route from one available car to the pickup. The car type id and the car are
    // passed along with the request so that the reply can be matched to them.
    @Override
    public void onGetGoogleDirectionsForCarType(int carTypeId, CarType.Available available) {
        LatLng endLatLng = getStartLocationLatLng();
        GetGoogleDirectionsParameters getGoogleDirectionsParameters = new GetGoogleDirectionsParameters(
                available.getLatitude(),
                available.getLongitude(),
                endLatLng.latitude,
                endLatLng.longitude);

        CustomLog.i("Google_Directions", "Start Car " + carTypeId + ": " +
                new LatLng(available.getLatitude(), available.getLongitude()).toString());
        CustomLog.i("Google_Directions", "End: " + endLatLng.toString());

        new GetGoogleDirectionsForCarTypesApiModel(getContext(), getGoogleDirectionsParameters, this,
                carTypeId, available);
    }

    @Override
    public void onGetRideGetFareEstimate(CarType carType) {
        // Clears the cache so that a new estimate is always requested.
        mFare = null;
        getEstimatedFare(carType);
    }

    @Override
    public void onPlaceOrderLockMap() {
    }

    @Override
    public void onPlaceOrderRegister(PlaceOrderFragment placeOrderFragment) {
        setOnBackPressedListener(placeOrderFragment);
        setOnPromotionAndObservationListener(placeOrderFragment);
    }

    @Override
    public void onPlaceOrderUnRegister() {
        setOnBackPressedListener(null);
        setOnPromotionAndObservationListener(null);
    }

    @Override
    public void onPlaceOrderPressed(PlaceOrderData placeOrderData) {
        // Without a destination point, any leftover marker and pin are removed. With one, the
        // marker is added now unless the camera is moving, in which case the press is parked as
        // PLACE_ORDER and replayed by onCameraIdle.
        if (getDestinationLocationLatLng() == null) {
            /**
             * Ensure no destination marker is left.
             */
            removeClientDestinationMarker();
            showDestinationPin(false);

        } else {
            if (!mMapController.isClientDestinationMarkerExist()) {
                if (getMapState() == MapState.MOVING) {
                    setMarkerAdditionState(MarkerAdditionRequestState.PLACE_ORDER);
                    return;
                }
                addClientDestinationMarker();
                setLocationState(LocationState.IGNORE_LOCATION);
            }
        }

        // A resolved pickup is saved to the recent addresses. An unresolved one is replaced by a
        // MapAddress that holds only coordinates.
        if (mStartMapAddress != null) {
            addToRecentDatabase();

        } else {
            mStartMapAddress = new MapAddress();
            mStartMapAddress.setLatitude(getStartLocationLatLng().latitude);
            mStartMapAddress.setLongitude(getStartLocationLatLng().longitude);
        }

        Answers.getInstance().logCustom(new CustomEvent("Place Order"));

        BaseInteractionFragment sendingOrderFragment;
        // Loading screen type 2 selects SendingOrderFragment2. Any other type, or missing
        // features, selects SendingOrderFragment.
        if (mInitializationFeatures == null) {
            sendingOrderFragment = new SendingOrderFragment();
        } else {
            switch (mInitializationFeatures.getLoadingScreenType()) {
                case 2:
                    sendingOrderFragment = new SendingOrderFragment2();
                    break;

                default:
                    sendingOrderFragment = new SendingOrderFragment();
                    break;
            }
        }

        sendingOrderFragment.setArguments(prepareSendingOrderBundle(placeOrderData));
        replaceFragment(sendingOrderFragment, true);
    }

    @Override
    public void onPlaceOrderBackPressed() {
        finishOrder(true);
    }

    @Override
    public void onPlaceOrderAddPromotionPressed() {
        showPromotionDialog();
    }

    @Override
    public void onPlaceOrderAddObservationsPressed(String observation) {
        showObservationDialog(observation);
    }

    @Override
    public boolean onPlaceOrderGetFareEstimate() {
        // Returns true only when a new request was sent. With a cached fare the dialog opens and
        // false is returned; false is also returned when no car type is chosen.
        return getEstimatedFare(getCarType());
    }

    @Override
    public void onPlaceOrderShowFareEstimateDialog() {
        showEstimatedFareDialog(mFare);
    }

    @Override
    public void onPlaceOrderShowEmailVerificationDialog(Profile profile) {
        showEmailVerificationDialog(profile);
    }

    @Override
    public void onPlaceOrderDisplayLocationActionBar(boolean show) {
        showLocationActionBar(show);
    }

    // The local location toolbar replaces the main action bar. When shown, the pickup text comes
    // from the resolved address, and in destination mode the destination pin and the clear button
    // reappear.
    private void showLocationActionBar(boolean show) {
        if (show) {
            mTbLocation.setVisibility(View.VISIBLE);

            if (getContext() != null) {
                mTvDestinationLocation.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue));
            }

            hideMainActionBar();

            if (mStartMapAddress != null) {
                mTvStartLocation.setText(mStartMapAddress.getAddress());
            }

            if (getLocationState() == LocationState.DESTINATION_LOCATION) {
                showEndLocationPin(true);
                mTvDestinationLocation.setText(getDestinationText());
                mIbClearDestination.setVisibility(View.VISIBLE);
            }

        } else {
            mTbLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSendingOrdeCancelOrderPressed(Object... args) {
        // With arguments, a server-side cancel is attempted through cancelOrder with no reason.
        // Without them, only the local reset runs. An analytics event is sent either way.
        if (args != null && args.length > 0) {
            cancelOrder(null);
        } else {
            finishOrder(true);
        }

        AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent(getContext(),
                "order", "event - cancel before driver offer", "home screen");
    }

    @Override
    public void onSendingOrderFinishOrder() {
        finishOrder(true);
    }

    @Override
    public void onSendingOrderFragmentRegister(BaseSendingOrderFragment sendingOrderFragment) {
        // Both action bars are hidden and the map is locked while the app waits for a driver.
        hideMainActionBar();
        showLocationActionBar(false);

        lockMap(true);

        setOnBackPressedListener(sendingOrderFragment);
    }

    @Override
    public void onSendingOrderFragmentUnRegister() {
        setOnBackPressedListener(null);
    }

    @Override
    public MapAddress onSendingOrderGetStartMapAddress() {
        return getStartMapAddress();
    }

    @Override
    public void onSendingOrderMoveCameraToStartLocation() {
        moveCamera(getStartLocationLatLng(), true, true);
    }

    @Override
    public MapAddress onSendingOrderGetDestinationMapAddress() {
        return getDestinationMapAddress();
    }

    @Override
    public Driver onSendingOrderGetDriver() {
        return getDriver();
    }

    @Override
    public void onSendingOrderRefreshFragment(BaseSendingOrderFragment sendingOrderFragment) {
        refreshFragment(sendingOrderFragment);
    }

    @Override
    public void onAcceptedOrderFragmentRegister(AcceptedOrderTaxiFragment acceptedOrderTaxiFragment) {
        lockMap(false);

        setOnBackPressedListener(acceptedOrderTaxiFragment);
        setOnDriverUpdatedListener(acceptedOrderTaxiFragment);
    }

    @Override
    public void onAcceptedOrderFragmentUnRegister() {
        setOnBackPressedListener(null);
        setOnDriverUpdatedListener(null);
    }

    @Override
    public void onAcceptedOrderFragmentDisplayActionBarListener() {
        // Shows the search part without the pickup section and fills in the destination from the
        // order.
        showLocationActionBar(false);
        showActionBarSearchPart(true, false);
        mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrderController.getDestination());
    }

    @Override
    public void onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds() {
        displayClientDriverMarkersAsCameraBounds();
    }

    @Override
    public void onAcceptedOrderFragmentCallPressed() {
        callDriver();
    }

    @Override
    public void onAcceptedOrderFragmentChatPressed() {
        showChatSendDialog();
    }

    @Override
    public void onAcceptedOrderFragmentGetDriverInfoFromServer() {
        getDriverInfo();
    }

    @Override
    public Driver onAcceptedOrderFragmentGetDriver() {
        return getDriver();
    }

    @Override
    public float onAcceptedOrderFragmentGetDistance() {
        return getDistance();
    }

    @Override
    public float onAcceptedOrderFragmentGetDistance(double latitude, double longitude) {
        return getDistance(latitude, longitude);
    }

    @Override
    public float onAcceptedOrderFragmentGetTimeDifference(float distance, float speed) {
        return getTimeDifference(distance, speed);
    }

    // Requests a route from the driver marker to the pickup. Nothing is sent when no driver marker
    // exists.
    @Override
    public void onAcceptedOrderFragmentGetGoogleDirections() {
        LatLng startLatLng = mMapController.getDriverPosition();

        if (startLatLng != null) {
            LatLng endLatLng = getStartLocationLatLng();
            GetGoogleDirectionsParameters getGoogleDirectionsParameters = new GetGoogleDirectionsParameters(
                    startLatLng.latitude,
                    startLatLng.longitude,
                    endLatLng.latitude,
                    endLatLng.longitude);

            new GetGoogleDirectionsForSingleDriverApiModel(getContext(), getGoogleDirectionsParameters, this);
        }
    }

    @Override
    public void onPickedUpRegister(PickedUpFragment pickedUpFragment) {
        // The map is unlocked, and the picked-up fragment handles back presses and emergency
        // confirmations.
        lockMap(false);

        setOnBackPressedListener(pickedUpFragment);
        setOnDialogEmergencyPressedListener(pickedUpFragment);
    }

    @Override
    public void onPickedUpUnRegister() {
        setOnBackPressedListener(null);
        setOnDialogEmergencyPressedListener(null);
    }

    @Override
    public void onPickedUpDisplayActionBarListener() {
        showLocationActionBar(false);
        showActionBarSearchPart(true, false);
        mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrderController.getDestination());
    }

    @Override
    public void onPickedUpRemoveClientStartMarker() {
        removeClientStartMarker();
    }

    @Override
    public void onPickedUpGetDriverInfoFromServer() {
        getDriverInfo();
    }

    @Override
    public Driver onPickedUpGetDriver() {
        return getDriver();
    }

    @Override
    public void onPickedUpSetDriver(Driver driver) {
        // If a driver marker is shown, it jumps to the client's own GPS position with bearing 0.
        setDriver(driver);

        if (mMapController.isDriverMarkerExist()) {
            if (mClientCurrentLatLng != null) {
                DriverUpdatePositionResponse.Data data = new DriverUpdatePositionResponse.Data();
                data.setLatitude(mClientCurrentLatLng.latitude);
                data.setLongitude(mClientCurrentLatLng.longitude);
                data.setBearing(0);
                updateDriverPosition(data, getDriverCarTypeId());
            }
        }
    }

    @Override
    public void onPickedUpSetOrderReviewed(boolean reviewed) {
        mOrderController.setReviewed(reviewed);
    }

    @Override
    public void onPickedUpCancelOrderPressed() {
        // Sends a finish-order API request for the current order id. The result arrives as
        // finish_order in onSuccess.
        Context context = getContext();

        AnalyticsUtility.getInstance(context.getApplicationContext()).sendEvent(getContext(),
                "order", "event - request finish order", "home screen");
        FinishOrderParameters finishOrderParameters = new FinishOrderParameters(mOrderController.getOrderId() + "");
        new FinishOrderApiModel(context, finishOrderParameters, this);
    }

    @Override
    public void onPickedUpEmergencyPressed(boolean sentBefore) {
        // An emergency needs at least one contact saved in the local Realm store; with none, the
        // user is offered to add one. A repeated press only shows a notice that it was already
        // requested.
        if (!sentBefore) {
            if (RealmWrapper.getInstance(getContext().getApplicationContext())
                    .getCount(ContactRealm.class) > 0) {
                showEmergencyConfirmationDialog();
            } else {
                showNoEmergencyContactsDialog();
            }

        } else {
            showEmergencyRequestedBeforeDialog();
        }
    }

    @Override
    public void onPickedUpWriteReview() {
        // The review screen opens only once per order; later presses show a notice instead.
        if (!mOrderController.getOrder().isReviewed()) {
            writeReview(true);
        } else {
            showOrderReviewedBeforeDialog();
        }
    }

    @Override
    public void onReceiptRegistration(ReceiptFragment receiptFragment) {

        // The receipt fills the whole fragment container, and unregistration restores
        // wrap_content.
        View thisView = getView();
        if (thisView != null) {
            View view = thisView.findViewById(R.id.fl_fragments_container);
            view.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        setOnBackPressedListener(receiptFragment);

        hideMainActionBar();
    }

    @Override
    public void onReceiptUnregistration() {
        View thisView = getView();
        if (thisView != null) {
            View view = thisView.findViewById(R.id.fl_fragments_container);
            view.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }

        setOnBackPressedListener(null);
    }

    @Override
    public void onReceiptDropOrderFromServerCache() {
        // Sends the drop request and resets the screen at once, without waiting for the reply.
        Context context = getContext().getApplicationContext();
        DropOrderFromServerCacheRequest dropOrderFromServerCacheRequest = new DropOrderFromServerCacheRequest(context,
                mOrderController.getOrderId());
        new DropOrderFromServerCacheWsModel(context, dropOrderFromServerCacheRequest, this);

        finishOrder(true);
    }

    @Override
    public void onRestartProcess() {
        finishOrder(true);
    }

    // Saves the pickup as a recent address in the local Realm store.
    private void addToRecentDatabase() {
        Context context = getContext();
        DatabaseMapAddress databaseMapAddress = new DatabaseMapAddress();
        databaseMapAddress.setMapAddress(context, mStartMapAddress, "map_address_type_recent");
        RealmWrapper.getInstance(context.getApplicationContext()).addDatabaseMapAddressToRealm(databaseMapAddress);
    }

    // The dialog cannot be cancelled. The stage container stays hidden while it shows, and OK
    // restores the container and resets the order.
    private void showAccountBannedDialog() {
        final Dialog accountBannedDialog = new Dialog(getContext());
        accountBannedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        accountBannedDialog.setContentView(R.layout.dialog_one_button);
        accountBannedDialog.setCancelable(false);

        Button btnDialogOk = (Button) accountBannedDialog.findViewById(R.id.btn_ok);
        btnDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlContainer.setVisibility(View.VISIBLE);
                accountBannedDialog.dismiss();
                finishOrder(true);
            }
        });

        accountBannedDialog.show();
        mFlContainer.setVisibility(View.INVISIBLE);
    }

    private void showClientBuzzDialog() {
        ClientBuzzDialog clientBuzzDialog = new ClientBuzzDialog(getContext());
        clientBuzzDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clientBuzzDialog.show();

        mRingtoneWrapper.buzzClient();
    }

    public void showReconnectDialog() {
        ReconnectDialog reconnectDialog = new ReconnectDialog(getContext(), this);
        reconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reconnectDialog.show();
    }

    private void showAddFavoriteDialog(MapAddress mapAddressData) {
        FavoriteAddressDialog favoriteAddressDialog = new FavoriteAddressDialog(getContext(),
                mapAddressData, this);
        favoriteAddressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        favoriteAddressDialog.show();
    }

    private void showNoAddressDialog() {
        NoAddressDialog noAddressDialog = new NoAddressDialog(getContext(), this);
        noAddressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noAddressDialog.show();
    }

    private void showNotShowDialog() {
        // Posted, like the other dialogs here, so the dialog opens on the view queue.
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                NotShowDialog notShowDialog = new NotShowDialog(getContext(), BookMyRideFragment.this);
                notShowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                notShowDialog.setCancelable(false);
                notShowDialog.show();
            }
        });
    }

    private void showDriverLateDialog() {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                // The message template is filled with the string "1".
                String message = String.format(getString(R.string.driver_late_message), 1 + "");
                OneButtonDialog oneButtonDialog = new OneButtonDialog(getContext(),
                        getString(R.string.driver_late_title), message);
                oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                oneButtonDialog.show();
            }
        });
    }

    private void showChatSendDialog() {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                ChatSendDialog chatSendDialog = new ChatSendDialog(getContext(), BookMyRideFragment.this);
                chatSendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The keyboard opens together with the chat dialog.
                chatSendDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                chatSendDialog.show();
            }
        });
    }

    private void showChatReceivedDialog(final String message) {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                ChatReceivedDialog chatReceivedDialog = new ChatReceivedDialog(getContext(), message, BookMyRideFragment.this);
                chatReceivedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                chatReceivedDialog.show();
            }
        });
    }

    private void showCallDriverDialog() {
        CallDriverDialog callDriverDialog = new CallDriverDialog(getContext(), this);
        callDriverDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        callDriverDialog.show();
    }

    private void showCantFinishDialog() {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                OneButtonDialog oneButtonDialog = new OneButtonDialog(getContext(),
                        getString(R.string.cant_finish_title), getString(R.string.cant_finish_message));
                oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                oneButtonDialog.show();
            }
        });
    }

    private void showEmergencyConfirmationDialog() {
        EmergencyConfirmationDialog emergencyConfirmationDialog = new EmergencyConfirmationDialog(getContext(), this);
        emergencyConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        emergencyConfirmationDialog.show();
    }

    private void showNoEmergencyContactsDialog() {
        NoEmergencyContactsDialog noEmergencyContactsDialog = new NoEmergencyContactsDialog(getContext(), this);
        noEmergencyContactsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noEmergencyContactsDialog.show();
    }

    private void showEmergencyRequestedBeforeDialog() {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                String message = getString(R.string.emergency_requested_before_message);
                OneButtonDialog oneButtonDialog = new OneButtonDialog(getContext(),
                        getString(R.string.emergency_requested_before_title), message);
                oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                oneButtonDialog.show();
            }
        });
    }

    private void showOrderReviewedBeforeDialog() {
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                String message = getString(R.string.order_reviewed_before_message);
                OneButtonDialog oneButtonDialog = new OneButtonDialog(getContext(),
                        getString(R.string.order_reviewed_before_title), message);
                oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                oneButtonDialog.show();
            }
        });
    }

    private void showPromotionDialog() {
        // The field gives validation replies a way to reach the open dialog. The dismiss listener
        // clears it.
        mAddPromotionDialog = new AddPromotionDialog(getContext(), this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAddPromotionDialog = null;
            }
        });
        mAddPromotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAddPromotionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mAddPromotionDialog.show();
    }

    private void showObservationDialog(String currentObservation) {
        AddObservationsDialog addObservationsDialog =
                new AddObservationsDialog(getContext(), currentObservation, this);
        addObservationsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addObservationsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        addObservationsDialog.show();
    }

    // Tapping more details in the dialog calls onMoreDetailsPressed.
    private void showEstimatedFareDialog(Fare fare) {
        EstimatedFareDialog fareDialog = new EstimatedFareDialog(getContext(), fare, this);
        fareDialog.show();
    }

    private void showEmailVerificationDialog(Profile profile) {
        VerifyProfileEmailDialog verifyProfileEmailDialog = new VerifyProfileEmailDialog(getContext(), profile, this);
        verifyProfileEmailDialog.show();
    }

    /**
     * Observes buttons' pressed from Dialogs.
     */

    @Override
    public void onAddFavorite(MapAddress mapAddressData) {
        // The icon is switched on before the request is sent, and the favorite_address_add error
        // path switches it back.
        if (mDisplayActionBarListener != null) {
            mDisplayActionBarListener.onBookMyRideChangeFavoriteAddressIcon(true);
        }

        new AddFavoriteAddressApiModel(getContext(), mapAddressData, this);
    }

    @Override
    public void onReconnect() {
        if (mOperationsListener != null) {
            // Restarts device initialization, with progress shown.
            mOperationsListener.onBookMyRideInitiateDevice(true);
        }
    }

    @Override
    public void onSendChat(String message) {
        ChatSendRequest chatSendRequest = new ChatSendRequest(mOrderController.getOrderId(), message);
        new ChatSendWsModel(getContext(), chatSendRequest, this);
    }

    @Override
    public void onReplyChat() {
        showChatSendDialog();
    }

    @Override
    public void onDialogEmergency() {
        // The stage is notified first, then the emergency request for the current order is sent.
        if (mOnDialogEmergencyPressedListener != null) {
            mOnDialogEmergencyPressedListener.onDialogEmergency();
        }

        EmergencyRequest emergencyRequest = new EmergencyRequest(mOrderController.getOrderId());
        new EmergencyWsModel(getContext(), emergencyRequest, this);
    }

    @Override
    public void onAddEmergencyContact() {
        if (mEmergencyContactsListener != null) {
            mEmergencyContactsListener.onBookMyRideAddEmergencyContact();
        }
    }

    @Override
    public void onNotShowOkPressed() {
        finishOrder(true);
    }

    @Override
    public void onCallDriverDialogCallPressed() {
        callDriver();
    }

    @Override
    public void onAddPromotionPressedListener(String couponCode) {
        // The pickup coordinates are sent as decimal strings. The reply is handled under
        // validate_promotion_code.
        ValidatePromotionCodeParameters parameters = new ValidatePromotionCodeParameters(couponCode,
                getStartLocationLatLng().latitude + "", getStartLocationLatLng().longitude + "");
        new ValidatePromotionCodeApiModel(getContext(), parameters, this);
    }

    @Override
    public void onUsePromotionPressedListener(Promotion.PromotionData promotionData) {
        if (mOnPromotionAndObservationListener != null) {
            mOnPromotionAndObservationListener.onPromotionRetrieved(promotionData);
        }
    }

    @Override
    public void onGoToVouchersActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("start_location", getStartLocationLatLng());
        // The vouchers screen receives the pickup, and its result comes back under code 25.
        goToActivityForResult(VouchersActivity.class, 25, bundle);
    }

    @Override
    public void onAddObservationsPressedListener(String observations) {
        if (mOnPromotionAndObservationListener != null) {
            mOnPromotionAndObservationListener.onObservationsRetrieved(observations);
        }
    }

    @Override
    public void onResendVerificationEmail(long profileId) {
        ResendProfileVerificationEmailParameters resendProfileVerificationEmailParameters = new
                ResendProfileVerificationEmailParameters(profileId);
        new ResendProfileVerificationEmailApiModel(getContext(), resendProfileVerificationEmailParameters, this);
    }

    @Override
    public void onMoreDetailsPressed(String moreDetailsLink) {
        openWebViewActivity(moreDetailsLink);
    }

    // Fetches the assigned driver by id. The reply is stored through the get_driver_by_id handler.
    public void getDriverInfo() {
        GetDriverByIdParameters getDriverByIdParameters = new GetDriverByIdParameters(String.valueOf(mOrderController.getDriverId()));
        new GetDriverByIdApiModel(getContext(), getDriverByIdParameters, this);
    }

    // From API 23 (Marshmallow) on, CALL_PHONE must be granted at runtime. Without it, permission
    // is requested under code 16, and onRequestPermissionsResult then places the call.
    private void callDriver() {
        if (mDriver == null) {
            toastStringForLong("Driver info not exist");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RequestPermissionWrapper requestPermissionWrapper = RequestPermissionWrapper.getInstance();
                if (requestPermissionWrapper.checkPermission(getContext(), Manifest.permission.CALL_PHONE)) {
                    call(mDriver.getPhoneNumber());
                } else {
                    requestPermissionWrapper.requestPermission(getActivity(),
                            Manifest.permission.CALL_PHONE,
                            getString(R.string.permission_explanation_call),
                            16);
                }

            } else {
                call(mDriver.getPhoneNumber());
            }
        }
    }

    // ACTION_CALL dials the number directly. When no app can handle it, a toast appears.
    private void call(String phoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);

        } catch (ActivityNotFoundException activityException) {
            toastStringForLong(R.string.activity_not_found_for_call);
        }
    }

    private void openWebViewActivity(String moreDetailsLink) {
        Bundle bundle = new Bundle();
        bundle.putString("web_url", moreDetailsLink);
        bundle.putString("title", getString(R.string.more_details_title));

        goToActivity(WebViewActivity.class, bundle);
    }

    // Among the returned orders, keeps the one with the latest date. For example, orders dated
    // 10:00, 12:00 and 11:00 select the 12:00 order. A date that fails to parse ends the scan and
    // keeps the best order found so far. The features are stored in every case, and the chosen
    // order, or null, is installed on the UI queue.
    private void processDeviceInitialization(Object... args) {
        CustomLog.i("init_device", "Connection Initialized successfully");

        InitiateDeviceResponse initiateDeviceResponse = (InitiateDeviceResponse) args[0];
        mInitializationFeatures = initiateDeviceResponse.getFeatures();

        ArrayList<InitiateDeviceResponse.Data> orders = initiateDeviceResponse.getData();

        if (orders.isEmpty()) {
            mInitializationData = null;
        } else {
            try {
                mInitializationData = orders.get(0);

                // Keep the most recent order.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date newOrderDate = simpleDateFormat.parse(mInitializationData.getDate());

                int length = orders.size();
                InitiateDeviceResponse.Data orderData;
                for (int i = 1; i < length; i++) {
                    orderData = orders.get(i);
                    Date orderDate = simpleDateFormat.parse(orderData.getDate());

                    if (orderDate.after(newOrderDate)) {
                        mInitializationData = orderData;
                        newOrderDate = orderDate;
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                setUpInteractionFragment(mInitializationData);
            }
        });
    }

    // Opens the review screen with the driver and the order under request code 7. The cancellable
    // flag is passed through unchanged.
    public void writeReview(boolean cancellable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("driver", mDriver);
        bundle.putSerializable("order", mOrderController.getOrder());
        bundle.putBoolean("cancellable", cancellable);

        goToActivityForResult(ReviewRideActivity.class, 7, bundle);
    }

    private void processOrderInitialization(Object... args) {
        CustomLog.i("client_init_order", "Order initialized successfully");
        // The first argument must be a Long order id.
        mOrderController.setOrderId((Long) args[0]);
    }

    // Runs on the view queue. If the map is not settled, the press is parked as GET_MY_RIDE, and
    // onCameraIdle presses get my ride again, which requests the zone again. Otherwise
    // nearby-driver markers are cleared, the pickup marker with ETA text is drawn, and PlaceOrder
    // is added to the back stack with the car type and the zone.
    private void processPlacingOrder(Object... args) {
        final Zone zone = (Zone) args[0];
        mFragmentView.post(new Runnable() {
            @Override
            public void run() {
                mFare = null;
                if (getMapState() != MapState.SETTLED) {
                    setMarkerAdditionState(MarkerAdditionRequestState.GET_MY_RIDE);
                } else {
                    clearDriversMarkers();
                    addClientStartMarker(true);

                    AnalyticsUtility.getInstance(getContext().getApplicationContext()).sendEvent(getContext(),
                            "order", "event - order intention", "home screen");
                    Answers.getInstance().logCustom(new CustomEvent("Get me a ride"));

                    PlaceOrderFragment placeOrderFragment = new PlaceOrderFragment();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("car_type", getCarType());
                    bundle.putSerializable("zone", zone);
                    placeOrderFragment.setArguments(bundle);

                    replaceFragment(placeOrderFragment, true);
                }
            }
        });
    }

    // Ignored when the stage is already accepted, so repeated events do not rebuild it. A
    // destination still being edited becomes a marker. Nearby-driver markers are replaced by the
    // assigned driver's marker, and the pickup marker is redrawn without ETA text.
    private void processOrderAcceptance(Object... args) {
        if (mOrderController.getCurrentOrderState() != OrderController.OrderState.ACCEPTED_ORDER) {
            mOrderController.setOrder((Order) args[0]);

            if (mLocationState == LocationState.DESTINATION_LOCATION) {
                addClientDestinationMarker();
            }

            mIsGetRideIsReadyBefore = true;
            goToAcceptedOrderFragment();
            clearDriversMarkers();

            addDriver(mOrderController.getDriverPosition(), mOrderController.getCarTypeId());
            removeClientStartMarker();
            addClientStartMarker(false);

            if(mDisplayActionBarListener!=null) {
                mDisplayActionBarListener.onBookMyRideSetDestinationAddress(mOrderController.getDestination());
            }
        }
    }

    // Added without a back stack entry, and the order-accepted sound plays.
    private void goToAcceptedOrderFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", mOrderController.getOrder());

        AcceptedOrderTaxiFragment acceptedOrderTaxiFragment = new AcceptedOrderTaxiFragment();
        acceptedOrderTaxiFragment.setArguments(bundle);
        replaceFragment(acceptedOrderTaxiFragment, false);

        RingtoneWrapper.getInstance(getContext()).orderAccepted();
    }

    private void goToPickedUpFragment() {
        // A repeated pickup event is ignored.
        if (mOrderController.getCurrentOrderState() != OrderController.OrderState.PICKED_UP_CLIENT) {
            mIsGetRideIsReadyBefore = true;
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", mOrderController.getOrder());

            PickedUpFragment pickedUpFragment = new PickedUpFragment();
            pickedUpFragment.setArguments(bundle);
            replaceFragment(pickedUpFragment, false);
        }
    }

    private void processClientDrop(Object... args) {
        DropClientResponse.Data data = (DropClientResponse.Data) args[0];

        // A reviewed trip with a total fare of 0 ends at once without a receipt. Otherwise the
        // receipt opens once, with the driver, order, trip status and review flag.
        if (data.isReviewed() && data.getTripStatus().getTotalFare() == 0) {
            finishOrder(true);

        } else if (mOrderController.getCurrentOrderState()
                != OrderController.OrderState.DROPPED_CLIENT) {

            mIsGetRideIsReadyBefore = true;
            ReceiptFragment receiptFragment = new ReceiptFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("driver", mDriver);
            bundle.putSerializable("order", mOrderController.getOrder());
            bundle.putSerializable("trip_status", data.getTripStatus());
            bundle.putSerializable("trip_reviewed", data.isReviewed());

            receiptFragment.setArguments(bundle);
            replaceFragment(receiptFragment, false);
        }
    }

    // The request carries the car type id, the current time in epoch milliseconds, the pickup and
    // the destination; the destination may be null. With a cached fare, the dialog opens instead.
    private boolean getEstimatedFare(CarType carType) {
        if (mFare == null) {
            if (carType != null) {
                GetEstimatedFareParameters getEstimatedFareParameters =
                        new GetEstimatedFareParameters(carType.getCarTypeId(),
                                new Date().getTime(),
                                getStartLocationLatLng(),
                                getDestinationLocationLatLng());
                new GetEstimatedFareApiModel(getContext(), getEstimatedFareParameters, this);
                return true;
            }

        } else {
            showEstimatedFareDialog(mFare);
        }

        return false;
    }

    // Passes null so that PlaceOrder clears the estimate it shows.
    private void resetPlaceOrderFragmentFare() {
        mFare = null;
        notifyPlaceOrderFragment(mFare);
    }

    private void notifyPlaceOrderFragment(Fare fare) {
        PlaceOrderFragment placeOrderFragment = mInteractionFragmentsController
                .checkCurrentFragment(PlaceOrderFragment.class);
        if (placeOrderFragment != null) {
            placeOrderFragment.updateEstimatedFare(fare);
        }
    }

    // Host services: device state and initialization, the current zone, pickup updates and
    // navigation to free rides.
    public interface OperationsListener {
        DeviceState onBookMyRideGetDeviceState();

        Zone onBookMyRideGetZone();

        void onBookMyRideInitiateDevice(boolean showProgress);

        boolean onBookMyRideIsDeviceInitializationStarted();

        void onBookMyRideUpdateStartLatLng(LatLng latLng);

        void onGoToFreeRides();
    }

    // Host action bar control: visibility, address texts, the favorite icon and access to the
    // toolbar, whose height is used for the map padding.
    public interface DisplayActionBarListener {
        void onBookMyRideShowMainActionBarWithPart(boolean show, boolean startLocationPart);

        void onBookMyRideShowActionBar(boolean show, boolean isStartLocationPart);

        void onBookMyRideSearchAddress();

        void onBookMyRideSetStartAddress(String startAddress);

        void onBookMyRideSetDestinationAddress(String endAddress);

        void onBookMyRideChangeFavoriteAddressIcon(boolean change);

        Toolbar onBookMyRideGetToolBar();
    }

    public interface EmergencyContactsListener {
        void onBookMyRideAddEmergencyContact();
    }

    // Host back-press routing; the current stage fragment is installed here.
    public interface OnBackPressedListener {
        void onBookMyRideSetOnBackPressListener(com.welronex.viewcontrollers.entities.listeners.OnBackPressedListener onBackPressedListener);
    }

    // Host registration of this fragment between onStart and onStop, plus a ready signal after the
    // first camera move.
    public interface RegisterListener {
        void onBookMyRideRegister(BookMyRideFragment bookMyRideFragment);

        void onBookMyRideUnRegister();

        void onBookMyRideIsReady();
    }
}
