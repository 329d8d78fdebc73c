/*
 * Shows the ride types the server offers near a map location in a horizontal list, lets the user
 * pick one and asks the host to book it. A request goes out through GetCarTypesWsModel with this
 * fragment as the callback, and its result arrives in onSuccess under "get_car_types". That branch
 * clears the list, re-adds the favorite entry, fills the adapter and starts a refresh loop timed
 * by the interval the server returns. Arrival times come either from Google Directions results or
 * from an in-app distance and speed estimate, and both paths end in updateTimeDifference. The host
 * fragment supplies location, device state and computations through the nested listener
 * interfaces, which are bound on attach and cleared on detach.
 */
package com.welronex.viewcontrollers.main.bookmyride.getride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.modellayer.websocket.GetCarTypesWsModel;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CarType;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.entities.GoogleDirectionsLeg;
import com.welronex.viewcontrollers.entities.GoogleDirectionsRoute;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.listeners.OnAddressRetrievedListener;
import com.welronex.viewcontrollers.entities.listeners.OnWebSocketConnectedListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetCarTypesRequest;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;

import java.util.ArrayList;

/**
 * The adapter is built with this fragment as its listener, so its row-level requests for
 * distances, arrival times and fares come back through the adapter callbacks at the bottom of the
 * class.
 */
public class GetRideFragment extends BaseInteractionFragment implements OnAddressRetrievedListener,
        GoogleMap.OnCameraChangeListener, OnWebSocketConnectedListener, RideTypeAdapter.OnCarTypeAdapterListener {

    private LayoutInflater mInflater;

    private RideTypeAdapter mAdapter;
    private RecyclerView mRvRideTypes;
    private Button mBtnGetRide;

    /**
     * Set true only when a non-empty list is loaded, and reset by every camera move.
     */
    private boolean isCarTypesRetrieved = false;
    /**
     * Upper bound in minutes for showing an arrival time. A value of 130 is still stored on the
     * car type, but the adapter row and message text are not updated.
     */
    private final int MAX_TIME = 120;

    /**
     * Auto refresher
     **/
    private long mNextRefreshSeconds;
    /**
     * Built in initializeViews and first posted by updateCarTypes. Each run reposts itself for as
     * long as the conditions in run still hold.
     */
    private Runnable mUpdateCarTypesRunnable;
    private Handler mCarTypesRefresherHandler;
    /**
     * True while a refresh is pending. It stops updateCarTypes from starting a second chain when a
     * new response arrives mid-cycle.
     */
    private boolean mIsUpdateCarTypesRunnableActive;

    /**
     * Lets the list scroll to the selected item once after a load. It is re-armed on every camera
     * move.
     */
    private boolean mIsFirstAdapterCreation = true;

    private SharedPreferencesWrapper mSharedPreferencesWrapper;

    /**
     * Listeners
     **/
    private OnFavoriteTypePressedListener mOnFavoriteTypePressedListener;
    /**
     * The host's listeners are bound in onAttachBaseInteractionFragment and set to null in
     * onDetach, so they are null outside that window.
     */
    private OnMapOperationListener mOnMapOperationListener;
    private OnComputationListener mOnComputationListener;
    private OnRegisterListener mOnRegisterListener;
    private OnDeviceDataListener mOnDeviceDataListener;
    private OnGetMyRidePressedListener mOnGetMyRidePressedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return mInflater.inflate(R.layout.fragment_get_ride, container, false);
    }

    @Override
    protected void initializeViews(View view) {
        super.initializeViews(view);

        Context context = getContext();

        mRvRideTypes = (RecyclerView) view.findViewById(R.id.rv_ride_types);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Ride types are laid out side by side in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvRideTypes.setLayoutManager(linearLayoutManager);

        // The adapter starts with an empty list, and the favorite entry is added right after.
        mAdapter = new RideTypeAdapter(context, new ArrayList<>(), this);
        mRvRideTypes.setAdapter(mAdapter);

        mBtnGetRide = (Button) view.findViewById(R.id.btn_get_ride);
        // The favorite entry goes in before any server data, so it sits ahead of the car types
        // added later.
        addFavoriteType();
        mBtnGetRide.setOnClickListener(this);

        setTextMessageBackgroundColor(R.color.primary_transparent_blue);
        setTextMessage(R.string.loading);

        // The first fetch does nothing if the host has no start location yet or the device is not
        // INITIALIZED. onSuccess("init_device") and onWebSocketConnected retry it.
        getCarTypesForCurrentLocation();

        // Each run re-fetches for the host's current start location, then reschedules itself using
        // the interval that updateCarTypes last stored. If the fragment is inactive, the location
        // is null or the interval is zero, the chain ends and the active flag is cleared so a
        // later response can start a new one.
        mUpdateCarTypesRunnable = new Runnable() {
            @Override
            public void run() {
                if (mIsFragmentActive && mOnMapOperationListener.onGetStartLatLng() != null) {
                    LatLng newLatLng = mOnMapOperationListener.onGetStartLatLng();
                    getCarTypes(newLatLng);

                    if (mNextRefreshSeconds > 0) {
                        // The delay is in milliseconds, because updateCarTypes converted the
                        // server's seconds. A changed server interval therefore applies from the
                        // next cycle.
                        new Handler().postDelayed(this, mNextRefreshSeconds);
                    } else {
                        mIsUpdateCarTypesRunnableActive = false;
                    }
                } else {
                    mIsUpdateCarTypesRunnableActive = false;
                }
            }
        };

        // The application context is used so the preferences wrapper does not depend on this
        // fragment's activity.
        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getContext().getApplicationContext());
    }

    /**
     * Get car types depending on the passed latitude and longitude
     *
     * @param latLng latitude and longitude
     */
    private void getCarTypes(LatLng latLng) {
        // Nothing is sent when the host is not attached, the device is not INITIALIZED or the
        // location is null. Otherwise the request carries the coordinates, and the model reports
        // back to this fragment's onSuccess and onError.
        if (mOnDeviceDataListener != null) {
            DeviceState deviceState = mOnDeviceDataListener.onGetMyRideGetDeviceState();

            if (deviceState == DeviceState.INITIALIZED && latLng != null) {
                GetCarTypesRequest getCarTypesRequest = new GetCarTypesRequest(latLng.latitude, latLng.longitude);

                new GetCarTypesWsModel(getContext(), getCarTypesRequest, this);
            }
        }
    }

    /**
     * Create custom [FAVORITE] car type model
     */
    private void addFavoriteType() {
        // Car type id 0 is used for the favorite entry. removeAllCarTypes calls this again after
        // each clear, so the entry survives every refresh.
        CarType favoriteCarType = new CarType();
        favoriteCarType.setCarTypeId(0);
        favoriteCarType.setCarType(getString(R.string.favorite));

        mAdapter.addItem(favoriteCarType);
        mAdapter.notifyDataChanged();
    }

    /**
     * Set selected car type id into shared preferences
     *
     * @param carTypeId car type id
     */
    private void setDefaultCarType(int carTypeId) {
        // The stored id is read back by getDefaultCarTypeId on the next load, so the last chosen
        // type is preselected.
        mSharedPreferencesWrapper.setDefaultSelectedCarType(carTypeId);
    }

    /**
     * Ask interface to get distance from
     * client current location to driver location
     *
     * @param available available car
     * @return driver distance
     */
    private float getDistanceInMeters(CarType.Available available) {
        // The host measures the distance from the client to the driver's coordinates.
        return mOnComputationListener.onGetDistance(available.getLatitude(), available.getLongitude());
    }

    /**
     * Execute Google Directions request
     *
     * @param carTypeId car type id
     * @param available available car
     */
    private void getTimeDifferenceInMinutesFromGoogleDirections(int carTypeId,
                                                                CarType.Available available) {
        // The result comes back through the "get_google_directions" branches of onSuccess and
        // onError. Both read params as the car type id, the available car and, on success, the
        // route list.
        mOnComputationListener.onGetGoogleDirectionsForCarType(carTypeId, available);
    }


    /**
     * Ask interface to get time difference from
     * driver current location to client location
     *
     * @param available available car
     * @return time difference
     */
    private float getTimeDifferenceInMinutes(CarType.Available available) {
        // Without a host listener the estimate is 0 minutes.
        if (mOnComputationListener == null) {
            return 0;
        }

        float distance = getDistanceInMeters(available);
        float speed = available.getSpeed();

        // The host turns distance and speed into minutes. For example, 1000 metres at a given
        // speed gives whatever minute value the host computes.
        return mOnComputationListener.onGetTimeDifference(distance, speed);
    }

    /**
     * The arrival time is always stored on the car type, but it is shown only up to MAX_TIME. If
     * the updated type is the selected one, the same text is also pushed to the host's message
     * view. For example, 15 minutes for the selected id 3 updates both the row and the host text.
     */
    private void updateTimeDifference(CarType carTypeObject, float timeDifferenceMinutes, int colorCodeId) {
        if (carTypeObject != null) {
            carTypeObject.setEstimatedTimeArrival(timeDifferenceMinutes);

            String time = getTimeDifferenceString(timeDifferenceMinutes, true);
            if (timeDifferenceMinutes <= MAX_TIME) {

                mAdapter.updateTimeDifference(carTypeObject, time, colorCodeId);

                CarType selectedCarType = mAdapter.getSelectedCarType();

                if (mOnComputationListener != null && selectedCarType != null) {
                    if (selectedCarType.getCarTypeId() == carTypeObject.getCarTypeId()) {
                        mOnComputationListener.onSetTimeDifference(time);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Booking needs both a selected car type and a bound host listener. Otherwise the user
        // gets a long toast and no request is made.
        if (v == mBtnGetRide) {
            // Get my ride
            CarType selectedCarType = mAdapter.getSelectedCarType();
            if (mOnGetMyRidePressedListener == null || selectedCarType == null) {
                toastStringForLong(R.string.select_your_ride);
                return;
            }

            // The loading message stays up while the host handles the booking.
            setTextMessageBackgroundColor(R.color.primary_transparent_blue);
            setTextMessage(R.string.loading);

            mOnGetMyRidePressedListener.onGetMyRidePressed(selectedCarType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The fragment registers with the host on every resume, matching the unregister in
        // onPause.
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onGetRideRegister(this);
        }

        if (mOnRegisterListener != null) {
            // The view-created notice is posted to the view's message queue, so it runs after
            // onResume returns. The listener is checked again because a detach can happen in
            // between.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if (mOnRegisterListener != null) {
                        mOnRegisterListener.onGetRideViewCreated();
                    }
                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onGetRideUnRegister();
        }

        // The button stays disabled after a pause until a car type that has available cars is
        // selected again.
        enableGetRideButton(false);
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        // Responses that arrive while the fragment is inactive are dropped.
        if (!mIsFragmentActive) { // if not in get ride
            return;
        }

        switch (operationTag) {
            // Once the device reports it is initialized, the car types for the start location are
            // fetched.
            case "init_device": {
                setTextMessageBackgroundColor(R.color.primary_transparent_blue);
                setTextMessage(R.string.loading);

                if (mOnMapOperationListener != null && mOnMapOperationListener.onGetStartLatLng() != null) {
                    LatLng latLng = mOnMapOperationListener.onGetStartLatLng();
                    getCarTypes(latLng);
                }
                break;
            }
            case "get_car_types": {
                // The list is cleared and the favorite entry re-added first, and the host prepares
                // driver markers before the new data is applied.
                removeAllCarTypes();
                mOnMapOperationListener.prepareDriversMarkers();
                GetCarTypesResponse.Data getCarTypesData = (GetCarTypesResponse.Data) params[0];

                // For a null or empty list, the fragment shows a message, hides the list and
                // returns early. It never calls updateCarTypes, so this response schedules no
                // refresh.
                if (getCarTypesData.getCarTypes() == null || getCarTypesData.getCarTypes().isEmpty()) {
                    setTextMessage(R.string.no_available_cars_for_this_area);
                    setTextMessageBackgroundColor(R.color.pink_color);
                    mRvRideTypes.setVisibility(View.GONE);
                    break;
                }

                setTextMessage(R.string.select_your_ride);
                setTextMessageBackgroundColor(R.color.primary_transparent_blue);
                mRvRideTypes.setVisibility(View.VISIBLE);

                updateCarTypes(getCarTypesData);

                int currentSelectedPosition = mAdapter.getSelectedPosition();

                // The scroll happens only on the first load after creation or after a camera move,
                // and only when the adapter has a selection (-1 means none).
                if (mIsFirstAdapterCreation && currentSelectedPosition != -1) {
                    mIsFirstAdapterCreation = false;

                    mRvRideTypes.getLayoutManager()
                            .smoothScrollToPosition(mRvRideTypes, new RecyclerView.State(), currentSelectedPosition);
                }

                break;
            }
            case "get_google_directions": {
                // A result whose id is not an Integer, or whose id is unknown to the adapter, is
                // dropped. A missing or empty route list, or a first route with no legs, falls
                // back to the in-app estimate.
                if (!(params[0] instanceof Integer)) {
                    break;
                }

                int carTypeId = (int) params[0];
                CarType carType = mAdapter.getCarTypeById(carTypeId);
                if (carType == null) {
                    break;
                }

                CarType.Available available = (CarType.Available) params[1];

                if (!(params[2] instanceof ArrayList)) {
                    computeTimeDifferenceInApp(carType, available);
                    break;
                }

                ArrayList<GoogleDirectionsRoute> mRoutes = (ArrayList<GoogleDirectionsRoute>) params[2];
                if (mRoutes.isEmpty()) {
                    computeTimeDifferenceInApp(carType, available);
                    break;
                }

                ArrayList<GoogleDirectionsLeg> mLegs = mRoutes.get(0).getGoogleDirectionsLegs();
                if (mLegs.isEmpty()) {
                    computeTimeDifferenceInApp(carType, available);
                    break;
                }

                // Use the Google Directions duration of the first leg as the ETA
                CustomLog.i("Google_Directions",
                        "Duration in min: " + mLegs.get(0).getDuration().getValueInSeconds() / 60L);
                // Whole-number division truncates the duration, so 599 seconds becomes 9 minutes.
                // The Google colour marks where the estimate came from.
                updateTimeDifference(carType, mLegs.get(0).getDuration().getValueInSeconds() / 60L,
                        R.color.color_code_google_in_app);

                break;
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... params) {
        switch (operationTag) {
            case "get_google_directions": {
                // A failed directions request falls back to the in-app estimate. If the id is
                // unknown, carType is null and computeTimeDifferenceInApp skips it.
                int carTypeId = (int) params[0];
                CarType carType = mAdapter.getCarTypeById(carTypeId);
                CarType.Available available = (CarType.Available) params[1];

                computeTimeDifferenceInApp(carType, available);
                break;
            }
            default: {
                // Other errors are shown only while a context exists. One specific server message
                // is replaced by a localized string, and the rest are shown as received.
                if (getContext() == null) {
                    return;
                }

                setTextMessageBackgroundColor(R.color.pink_color);
                if (error.getMessage().equals("USER NOT INITIALIZED")) {
                    setTextMessage(R.string.user_not_initialized_error);
                } else {
                    setTextMessage(error.getMessage());
                }
                break;
            }
        }
    }

    /**
     * Remove all added car types and re-add the favorite car type
     */
    private void removeAllCarTypes() {
        // Clearing and then re-adding the favorite entry keeps it in the list across reloads.
        mAdapter.clearItems();
        addFavoriteType();
    }

    /**
     * Auto update car types refresher
     */
    private void updateCarTypes(GetCarTypesResponse.Data getCarTypesData) {
        ArrayList<CarType> mCurrentCarTypes = getCarTypesData.getCarTypes();
        // The server gives seconds, which are stored as milliseconds for postDelayed. For example,
        // 30 becomes 30000.
        mNextRefreshSeconds = (getCarTypesData.getNextRefreshSeconds() * 1000);
        if (mCarTypesRefresherHandler == null) {
            mCarTypesRefresherHandler = new Handler();
        }

        // A new chain starts only when none is pending and the interval is positive.
        if (!mIsUpdateCarTypesRunnableActive && mNextRefreshSeconds > 0) {
            mIsUpdateCarTypesRunnableActive = true;
            mCarTypesRefresherHandler.postDelayed(mUpdateCarTypesRunnable, mNextRefreshSeconds);
        }

        // Each reload disables the button. onCarTypeSelected re-enables it when the chosen type
        // has available cars.
        enableGetRideButton(false);

        if (!mCurrentCarTypes.isEmpty()) {
            isCarTypesRetrieved = true;
            // The default id is worked out before the items are added, so the adapter can
            // preselect it.
            int defaultId = getDefaultCarTypeId(mCurrentCarTypes);

            mAdapter.setDefaultCarTypeId(defaultId);

            for (CarType ct : mCurrentCarTypes) {
                mAdapter.addItem(ct);
            }
            mAdapter.notifyDataChanged();

        } else if (mIsFragmentActive) {
            mOnMapOperationListener.onClearDriversMarkers();
            isCarTypesRetrieved = false;
            setTextMessageBackgroundColor(R.color.pink_color);
            setTextMessage(R.string.no_rides_available);
            enableGetRideButton(false);
        }
    }

    /**
     * Returns the stored id if it is still in the list. Otherwise it takes the first item's id and
     * persists it. For example, stored 4 with list ids [2, 5] returns 2 and stores 2. A stored -1
     * skips the search. get(0) needs at least one element, and the caller only gets here with a
     * non-empty list.
     */
    private int getDefaultCarTypeId(ArrayList<CarType> mCurrentCarTypes) {
        int defaultId = mSharedPreferencesWrapper.getDefaultSelectedCarType();
        if (defaultId != -1 || mCurrentCarTypes.size() <= 0) {
            for (CarType ct : mCurrentCarTypes) {
                if (ct.getCarTypeId() == defaultId) {
                    // The stored default car type is still available
                    return defaultId;
                }
            }
        }

        defaultId = mCurrentCarTypes.get(0).getCarTypeId();

        setDefaultCarType(defaultId);
        return defaultId;
    }

    /**
     * Public method for proceeding with the ride,
     * performs a click on the get ride button
     */
    public void clickOnGetMyRide() {
        // performClick goes through onClick, so the same selection and listener checks apply.
        mBtnGetRide.performClick();
    }

    private void computeTimeDifferenceInApp(CarType carType, CarType.Available available) {
        // If the car type is null, nothing is computed or shown.
        if (carType != null) {
            // Set the time difference in app
            float timeDifferenceInApp = getTimeDifferenceInMinutes(available);
            updateTimeDifference(carType, timeDifferenceInApp, R.color.color_code_in_app);
        }
    }

    @Override
    public void onWebSocketConnected() {
        // Reload the car types whenever the web socket connects
        getCarTypesForCurrentLocation();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Moving the map re-arms the scroll, marks the types as not retrieved and fetches for the
        // new camera target.
        mIsFirstAdapterCreation = true;
        isCarTypesRetrieved = false;
        if (mOnDeviceDataListener.onGetMyRideGetDeviceState() == DeviceState.INITIALIZED) {
            getCarTypes(cameraPosition.target);
        }
    }

    @Override
    public void onAddressRetrieved(MapAddress address) {
        if (isCarTypesRetrieved && mIsFragmentActive) {

        }
    }

    @Override
    public void onAddressError(String errorMessage) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // An OK result for this request code re-runs the booking flow through
            // clickOnGetMyRide.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    clickOnGetMyRide();
                }
                break;
        }
    }

    private void enableGetRideButton(final boolean isEnable) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
        // on any thread can toggle the button.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isEnable) {
                    mBtnGetRide.setEnabled(true);
                } else {
                    mBtnGetRide.setEnabled(false);
                }
            }
        });
    }

    private void getCarTypesForCurrentLocation() {
        // Without a host or a start location, no request is sent.
        if (mOnMapOperationListener != null) {
            LatLng latLng = mOnMapOperationListener.onGetStartLatLng();

            // Get ride(s) for current location
            if (latLng != null) {
                getCarTypes(latLng);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        super.onAttachBaseInteractionFragment(fragment);

        // Each interface is resolved from the host fragment through the base class's
        // castInterface.
        if (fragment != null) {
            mOnFavoriteTypePressedListener = castInterface(OnFavoriteTypePressedListener.class, fragment);
            mOnMapOperationListener = castInterface(OnMapOperationListener.class, fragment);
            mOnComputationListener = castInterface(OnComputationListener.class, fragment);
            mOnRegisterListener = castInterface(OnRegisterListener.class, fragment);
            mOnDeviceDataListener = castInterface(OnDeviceDataListener.class, fragment);
            mOnGetMyRidePressedListener = castInterface(OnGetMyRidePressedListener.class, fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // All host references are dropped here, and several callers check them for null before
        // use.
        mOnFavoriteTypePressedListener = null;
        mOnMapOperationListener = null;
        mOnComputationListener = null;
        mOnRegisterListener = null;
        mOnDeviceDataListener = null;
        mOnGetMyRidePressedListener = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "get_ride_fragment";
    }

    @Override
    public void onCarTypeSelected(View carTypeView, CarType carTypeObject, String timeDifference) {
        // If the chosen type has no available cars, the button is disabled and the host's time
        // text is cleared. Otherwise the button is enabled and the row's time is shown. Either way
        // the choice is persisted, its available cars go to the map, and markers for drivers no
        // longer present are removed.
        if (carTypeObject.getAvailables().isEmpty()) {
            setTextMessageBackgroundColor(R.color.pink_color);
            setTextMessage(R.string.no_available_cars_for_this_type);

            enableGetRideButton(false);
            mOnComputationListener.onSetTimeDifference("");
        } else {
            setTextMessageBackgroundColor(R.color.primary_transparent_blue);
            setTextMessage(R.string.click_on_get_me_a_ride);

            enableGetRideButton(true);
            mOnComputationListener.onSetTimeDifference(timeDifference);
        }
        setDefaultCarType(carTypeObject.getCarTypeId());
        mOnMapOperationListener.onAddCarTypeAvailables(carTypeObject);
        mOnMapOperationListener.onClearNotExistDriversMarkers();
    }

    @Override
    public void onGetFare(CarType carTypeObject) {
        // Fare estimation is left entirely to the host.
        mOnComputationListener.onGetRideGetFareEstimate(carTypeObject);
    }

    @Override
    public void onFavoriteDriversSelected() {
        // Pressing the favorite entry is passed to the host only when that listener is bound.
        if (mOnFavoriteTypePressedListener != null) {
            mOnFavoriteTypePressedListener.onFavoriteTypePressed();
        }
    }

    @Override
    public float onGetDistanceInMeter(CarType.Available available) {
        return getDistanceInMeters(available);
    }

    @Override
    public float onGetTimeDifferenceInMinutes(CarType.Available available) {
        return getTimeDifferenceInMinutes(available);
    }

    @Override
    public void onGetTimeDifferenceInMinutesFromGoogleDirections(int carTypeId, CarType.Available available) {
        getTimeDifferenceInMinutesFromGoogleDirections(carTypeId, available);
    }

    @Override
    public void onUpdateTimeDifference(CarType carTypeObject, float timeDifferenceMinutes, int colorCodeId) {
        updateTimeDifference(carTypeObject, timeDifferenceMinutes, colorCodeId);
    }

    @Override
    public void onComputeTimeDifferenceInApp(CarType carTypeObject, CarType.Available available) {
        computeTimeDifferenceInApp(carTypeObject, available);
    }

    /**
     * Implemented by the host, which receives the selected car type when the booking passes
     * onClick's checks.
     */
    public interface OnGetMyRidePressedListener {
        /**
         * When get my ride button is pressed
         */
        void onGetMyRidePressed(CarType selectedCarType);
    }

    /**
     * The device state gates every car type request, and only INITIALIZED lets one through.
     */
    public interface OnDeviceDataListener {
        /**
         * Get the current device state
         */
        DeviceState onGetMyRideGetDeviceState();
    }

    /**
     * The host sees register on resume, then the posted view-created notice, then unregister on
     * pause.
     */
    public interface OnRegisterListener {
        /**
         * @param getRideFragment registering this fragment as a listener instance
         */
        void onGetRideRegister(GetRideFragment getRideFragment);

        /**
         * Unregister the listener
         */
        void onGetRideUnRegister();

        /**
         * Status of the view for getting ride after it is created
         */
        void onGetRideViewCreated();
    }

    /**
     * The host's distance and time results feed the arrival times that updateTimeDifference shows.
     */
    public interface OnComputationListener {
        /**
         * Set estimated time on the message text view
         * (when only when car type is selected)
         */
        void onSetTimeDifference(String timeDifferenceText);

        /**
         * Get distance between client and driver
         */
        float onGetDistance(double driverLatitude, double driverLongitude);

        /**
         * Get time difference between client and driver
         */
        float onGetTimeDifference(float distance, float driverSpeed);

        /**
         * Get time difference between client and driver using Google Directions
         */
        void onGetGoogleDirectionsForCarType(int carTypeId, CarType.Available available);

        /**
         * Get fare estimate
         */
        void onGetRideGetFareEstimate(CarType carTypeObject);
    }

    /**
     * The host owns the map: it provides the start location used for requests and draws the driver
     * markers.
     */
    public interface OnMapOperationListener {
        /**
         * Get starting latitude and longitude
         */
        LatLng onGetStartLatLng();

        /**
         * Clear the markers of drivers that no longer exist
         */
        void onClearNotExistDriversMarkers();

        /**
         * Clear all drivers markers from map
         */
        void onClearDriversMarkers();

        /**
         * Add car types according to their type and their availables
         */
        void onAddCarTypeAvailables(CarType carTypeObject);

        /**
         * Prepare the drivers markers
         */
        void prepareDriversMarkers();

        /**
         * Get the client's current location
         */
        LatLng onGetClientCurrentLatLng();
    }

    /**
     * Notified when the favorite entry in the list is pressed.
     */
    public interface OnFavoriteTypePressedListener {
        /**
         * When favorite type is selected
         */
        void onFavoriteTypePressed();
    }
}
