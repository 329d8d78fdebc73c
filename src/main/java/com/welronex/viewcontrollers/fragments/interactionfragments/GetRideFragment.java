/*
 * Shows a horizontal list of ride types for the map's start location, fetched over a websocket,
 * and lets the user pick one and request a ride. Each car-types response rebuilds the adapter as a
 * fixed favorite entry followed by the returned types. It picks a default selection from shared
 * preferences and schedules a repeating refresh using the server's interval. Arrival estimates for
 * each available car come either from Google Directions results, which arrive back through
 * onSuccess and onError, or from an in-app distance and speed calculation. The parent fragment
 * supplies every listener in onAttachBaseInteractionFragment; they are cleared in onDetach, and
 * this fragment registers and unregisters itself with the parent on resume and pause.
 */
package com.welronex.viewcontrollers.fragments.interactionfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.modellayer.websocket.GetCarTypesWsModel;
import com.welronex.serverservices.websocketorders.entities.responses.GetCarTypesResponse;
import com.welronex.utilties.CustomLog;
import com.welronex.utilties.SharedPreferencesWrapper;
import com.welronex.viewcontrollers.adapters.RideTypeAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.entities.GoogleDirectionsLeg;
import com.welronex.viewcontrollers.entities.GoogleDirectionsRoute;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.listeners.OnAddressRetrievedListener;
import com.welronex.viewcontrollers.entities.listeners.OnWebSocketConnectedListener;
import com.welronex.viewcontrollers.entities.requests.websocket.GetCarTypesRequest;

import java.util.ArrayList;

public class GetRideFragment extends BaseInteractionFragment implements OnAddressRetrievedListener,
        GoogleMap.OnCameraChangeListener, OnWebSocketConnectedListener, RideTypeAdapter.OnCarTypeAdapterListener {

    private LayoutInflater mInflater;
    private Button mBtnGetRide;
    private RecyclerView mRvRideTypes;
    private RideTypeAdapter mAdapter;

    /**
     * Set when a non-empty list of car types has been loaded and reset on every camera move, so it
     * only stays true for the location currently shown.
     */
    private boolean isCarTypesRetrieved = false;
    /**
     * Refresh task built in initializeViews; it reschedules itself while conditions hold, and
     * mIsUpdateCarTypesRunnableActive records whether a chain of these posts is still pending.
     */
    private Runnable mUpdateCarTypesRunnable;

    private Handler mCarTypesRefresherHandler;

    /**
     * Upper bound in minutes (2 * 60 = 120) for an arrival estimate to be shown; for example an
     * estimate of 95 is shown, and one of 150 is stored on the car type but not displayed.
     */
    private final int MAX_TIME = 2 * 60;
    private SharedPreferencesWrapper mSharedPreferencesWrapper;

    private OnFavoriteTypePressedListener mOnFavoriteTypePressedListener;
    private OnMapOperationListener mOnMapOperationListener;
    private OnComputationListener mOnComputationListener;
    private OnRegisterListener mOnRegisterListener;
    private OnDeviceDataListener mOnDeviceDataListener;
    private OnGetMyRidePressedListener mOnGetMyRidePressedListener;

    /**
     * Holds the refresh delay in milliseconds, taken from the server's seconds value in
     * updateCarTypes (30 seconds becomes 30000); zero or less stops the refresh chain.
     */
    private long mNextRefreshSeconds;
    private boolean mIsUpdateCarTypesRunnableActive;

    /**
     * When true, the next non-empty car-types response scrolls the list to the selected position;
     * it is cleared after that scroll and set again on each camera move.
     */
    private boolean mIsFirstAdapterCreation = true;

    public GetRideFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return mInflater.inflate(R.layout.fragment_get_ride, container, false);
    }

    @Override
    protected void initializeViews(View view) {
        Context context = getContext();
        mVFragmentMessage = view.findViewById(R.id.include_fragment_message);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);

        // The adapter starts empty and must exist before addFavoriteType runs below, because that
        // method adds straight into mAdapter.
        mRvRideTypes = (RecyclerView) view.findViewById(R.id.rv_ride_types);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvRideTypes.setLayoutManager(linearLayoutManager);
        mAdapter = new RideTypeAdapter(context, new ArrayList<GetCarTypesResponse.Data.CarType>(), this);
        mRvRideTypes.setAdapter(mAdapter);

        mBtnGetRide = (Button) view.findViewById(R.id.btn_get_ride);
        addFavoriteType();

        mBtnGetRide.setOnClickListener(this);


        setBackgroundColor(R.color.primary_transparent_blue);
        setMessage(getString(R.string.loading));

        // Issues the first request at once if the parent already knows a start location; later
        // requests come from camera moves, websocket reconnects and the refresh task.
        getCarTypesForCurrentLocation();

        mUpdateCarTypesRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the chain when the fragment is inactive or there is no start location, and
                // clears the active flag so the next updateCarTypes call can start a new chain.
                if (mIsFragmentActive && mOnMapOperationListener.onGetStartLatLng() != null) {
                    LatLng latLng = mOnMapOperationListener.onGetStartLatLng();
                    getCarTypes(latLng);
                    if(mNextRefreshSeconds > 0) {
                        new Handler().postDelayed(this, mNextRefreshSeconds);
                    } else {
                        mIsUpdateCarTypesRunnableActive = false;
                    }
                } else {
                    mIsUpdateCarTypesRunnableActive = false;
                }
            }
        };

        mSharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(getContext().getApplicationContext());
    }

    /**
     * Sends a request only when the parent reports an initialized device state and a location is
     * given. The fragment is passed as the callback, and onSuccess handles the get_car_types tag
     * by casting objects[0] to the response data.
     */
    private void getCarTypes(LatLng latLng) {
        if(mOnDeviceDataListener != null) {
            DeviceState deviceState = mOnDeviceDataListener.onGetMyRideGetDeviceState();
            if(deviceState == DeviceState.INITIALIZED && latLng != null) {
                GetCarTypesRequest getCarTypesRequest = new GetCarTypesRequest(
                        latLng.latitude, latLng.longitude);
                new GetCarTypesWsModel(getContext(), getCarTypesRequest, this);
            }
        }
    }

    /**
     * Builds the pseudo car type with id 0 and the localized favorite label; after each clear it
     * is re-added, so it always sits at position 0 ahead of the server's types.
     */
    private void addFavoriteType() {
        GetCarTypesResponse.Data.CarType carType = new GetCarTypesResponse.Data.CarType();
        carType.setCarTypeId(0);
        carType.setCarType(getString(R.string.favorite));

        mAdapter.addItem(carType);
        mAdapter.notifyDataChanged();
    }

    private void setMessage(int messageRes) {
        setMessage(getString(messageRes));
    }

    private void setMessage(String message) {
        mTvMessage.setText(message);
    }

    /**
     * Persists the chosen id so getDefaultCarTypeId can restore the same selection on the next
     * response.
     */
    private void setDefaultCarType(int carTypeId) {
        mSharedPreferencesWrapper.setDefaultSelectedCarType(carTypeId);
    }

    @Override
    public void onClick(View view) {
        // A ride is only requested when the adapter has a selection and the parent listener is
        // attached; in every other case the user is asked to select a ride.
        if(view == mBtnGetRide) {
            GetCarTypesResponse.Data.CarType selectedCarType = mAdapter.getSelectedCarType();
            if(mOnGetMyRidePressedListener != null && selectedCarType != null) {
                mOnGetMyRidePressedListener.onGetMyRidePressed(selectedCarType);
            } else {
                toastStringForLong(R.string.select_your_ride);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers with the parent on every resume, which matches the unregister in onPause.
        if(mOnRegisterListener != null) {
            mOnRegisterListener.onGetRideRegister(this);
        }

        if(mOnRegisterListener != null) {
            // Posting to the view defers onGetRideViewCreated until the main thread has finished
            // its current work. The listener is checked again inside because the fragment may have
            // been detached by then.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    if(mOnRegisterListener != null) {
                        mOnRegisterListener.onGetRideViewCreated();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mOnRegisterListener != null) {
            mOnRegisterListener.onGetRideUnRegister();
        }

        // Disables the button while paused; only a later car-type selection enables it again.
        enableGetRideButton(false);
    }

    @Override
    public void onSuccess(String tag, Object... objects) {
        // All results are ignored while the fragment is inactive, so no view is updated after it
        // has left the screen.
        if(mIsFragmentActive) {
            switch (tag) {
                // Once the device is initialized, the message is reset to loading and car types
                // are requested for the current start location.
                case "init_device":
                    setBackgroundColor(R.color.primary_transparent_blue);
                    setMessage(R.string.loading);
                    if(mOnMapOperationListener != null && mOnMapOperationListener.onGetStartLatLng() != null) {
                        LatLng startLatLng = mOnMapOperationListener.onGetStartLatLng();
                        getCarTypes(startLatLng);
                    }
                    break;

                case "get_car_types":
                    // Resets the adapter to just the favorite entry before the new response is
                    // applied, so types from the previous location never remain.
                    removeAllCarTypes();
                    mOnMapOperationListener.prepareDriversMarkers();

                    GetCarTypesResponse.Data data = (GetCarTypesResponse.Data) objects[0];
                    if(data.getCarTypes() == null || data.getCarTypes().isEmpty()) {
                        setMessage(R.string.no_available_cars_for_this_area);
                        setBackgroundColor(R.color.pink_color);
                        mRvRideTypes.setVisibility(View.GONE);
                    } else {
                        setMessage(R.string.select_your_ride);
                        setBackgroundColor(R.color.primary_transparent_blue);
                        mRvRideTypes.setVisibility(View.VISIBLE);

                        updateCarTypes(data);

                        int selectedPosition = mAdapter.getSelectedPosition();
                        // Scrolls only once per location: for example, if the saved default ends
                        // up at position 3, the first response after a camera move scrolls there
                        // and later refreshes leave the scroll alone.
                        if(mIsFirstAdapterCreation && selectedPosition != -1) {
                            mIsFirstAdapterCreation = false;
                            mRvRideTypes.getLayoutManager().smoothScrollToPosition(mRvRideTypes,
                                    new RecyclerView.State(), selectedPosition);
                        }

                    }
                    break;

                case "get_google_directions":
                    // objects is read as carTypeId, Available, then the route list; when the id no
                    // longer matches any adapter item the result is dropped.
                    if(objects[0] instanceof Integer) {
                        int carTypeId = (int) objects[0];
                        GetCarTypesResponse.Data.CarType carType = mAdapter.getCarTypeById(carTypeId);

                        if(carType != null) {
                            GetCarTypesResponse.Data.CarType.Available available =
                                    (GetCarTypesResponse.Data.CarType.Available) objects[1];

                            Object object = objects[2];
                            // When there is no route list, no route, or a first route without
                            // legs, the estimate falls back to the in-app distance and speed
                            // calculation.
                            if(!(object instanceof ArrayList)) {
                                computeTimeDifferenceInApp(carType, available);
                                break;
                            }

                            ArrayList<GoogleDirectionsRoute> googleDirectionsRoutes =
                                    (ArrayList<GoogleDirectionsRoute>) object;
                            if(googleDirectionsRoutes.isEmpty()) {
                                computeTimeDifferenceInApp(carType, available);
                                break;
                            }

                            ArrayList<GoogleDirectionsLeg> googleDirectionsLegs =
                                    googleDirectionsRoutes.get(0).getGoogleDirectionsLegs();

                            if(googleDirectionsLegs.isEmpty()) {
                                computeTimeDifferenceInApp(carType, available);
                                break;
                            }

                            // The first leg's duration in seconds is divided by 60 to get minutes;
                            // for example 600 seconds gives 10. That value is then shown with the
                            // Google colour code.
                            CustomLog.i("Google_Directions", "Duration in min: " +
                                    googleDirectionsLegs.get(0).getDuration().getValueInSeconds() / 60);
                            updateTimeDifference(carType,
                                    googleDirectionsLegs.get(0).getDuration().getValueInSeconds() / 60,
                                    R.color.color_code_google_in_app);

                        }
                    }
                    break;
            }

        }
    }

    @Override
    public void onError(String tag, BaseError error, Object... objects) {
        switch (tag) {
            // A failed directions request falls back to the in-app estimate;
            // computeTimeDifferenceInApp ignores a null car type, so a car type that has since
            // been removed is skipped.
            case "get_google_directions":
                int carTypeId = (int) objects[0];
                GetCarTypesResponse.Data.CarType carType = mAdapter.getCarTypeById(carTypeId);
                GetCarTypesResponse.Data.CarType.Available available =
                        (GetCarTypesResponse.Data.CarType.Available) objects[1];
                computeTimeDifferenceInApp(carType, available);
                break;

            default:
                // Any other error turns the message bar pink and shows the server text, except
                // that the exact USER NOT INITIALIZED message is replaced by a localized string.
                if(mVFragmentMessage != null && mTvMessage != null && getContext() != null) {
                    mVFragmentMessage.setBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.pink_color));

                    if(error.getMessage().equals("USER NOT INITIALIZED")) {
                        mTvMessage.setText(getString(R.string.user_not_initialized_error));
                    } else {
                        mTvMessage.setText(error.getMessage());
                    }
                }
                break;

        }
    }

    private void setBackgroundColor(int colorCode) {
        mVFragmentMessage.setBackgroundColor(
                ContextCompat.getColor(getContext(), colorCode));
    }

    private void removeAllCarTypes() {
        mAdapter.clearItems();
        addFavoriteType();
    }

    private void updateCarTypes(GetCarTypesResponse.Data data) {
        ArrayList<GetCarTypesResponse.Data.CarType> newCarTypes = data.getCarTypes();
        // The server gives seconds; the value is multiplied by 1000 because Handler.postDelayed
        // takes milliseconds.
        mNextRefreshSeconds = data.getNextRefreshSeconds() * 1000;
        if(mCarTypesRefresherHandler == null) {
            mCarTypesRefresherHandler = new Handler();
        }

        // Posts the refresh task only when no chain is pending, so repeated responses do not stack
        // several refresh loops.
        if(!mIsUpdateCarTypesRunnableActive) {
            mIsUpdateCarTypesRunnableActive = true;
            mCarTypesRefresherHandler.postDelayed(mUpdateCarTypesRunnable, mNextRefreshSeconds);
        }

        // Keeps the button disabled after a reload until onCarTypeSelected enables it for a type
        // that has available cars.
        enableGetRideButton(false);

        if(!newCarTypes.isEmpty()) {
            isCarTypesRetrieved = true;

            // Sets the default before the items are added, which lets the adapter mark it as
            // selected while the list is filled.
            int carTypeId = getDefaultCarTypeId(newCarTypes);
            mAdapter.setDefaultCarTypeId(carTypeId);

            for(GetCarTypesResponse.Data.CarType carType : newCarTypes) {
                mAdapter.addItem(carType);
            }

            mAdapter.notifyDataChanged();

        } else {
            if(mIsFragmentActive) {
                mOnMapOperationListener.onClearDriversMarkers();

                isCarTypesRetrieved = false;
                mVFragmentMessage.setBackgroundColor(
                        ContextCompat.getColor(getContext(), R.color.pink_color));
                mTvMessage.setText(getString(R.string.no_rides_available));

                enableGetRideButton(false);

            }
        }
    }

    /**
     * Restores the saved default if it is still offered, and otherwise falls back to the first
     * returned type and saves that. For example, with a list [3, 7]: saved -1 gives 3, saved 7
     * gives 7, and saved 9 gives 3, which is then stored. Its only caller passes a non-empty list,
     * so get(0) always has an element.
     */
    private int getDefaultCarTypeId(ArrayList<GetCarTypesResponse.Data.CarType> newCarTypes) {
        int carTypeId = mSharedPreferencesWrapper.getDefaultSelectedCarType();
        if(carTypeId == -1 && newCarTypes.size() > 0) {
            carTypeId = newCarTypes.get(0).getCarTypeId();
            setDefaultCarType(carTypeId);
        } else {
            for(GetCarTypesResponse.Data.CarType carType : newCarTypes) {
                if(carType.getCarTypeId() == carTypeId) {
                    return carTypeId;
                }
            }

            carTypeId = newCarTypes.get(0).getCarTypeId();
            setDefaultCarType(carTypeId);
        }

        return carTypeId;
    }

    /**
     * Reuses the button's click path so the same selection and listener checks apply.
     */
    public void clickOnGetMyRide() {
        mBtnGetRide.performClick();
    }

    @Override
    public void onWebSocketConnected() {
        getCarTypesForCurrentLocation();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // A camera move invalidates the loaded types and re-arms the one-time scroll before car
        // types are requested for the new camera target.
        mIsFirstAdapterCreation = true;
        isCarTypesRetrieved = false;

        if(mOnDeviceDataListener.onGetMyRideGetDeviceState() == DeviceState.INITIALIZED) {
            getCarTypes(cameraPosition.target);
        }
    }

    @Override
    public void onAddressRetrieved(MapAddress mapAddress) {
        if(isCarTypesRetrieved && mIsFragmentActive) {

        }
    }

    @Override
    public void onAddressError(String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // On RESULT_OK for request code 5, the ride request is triggered again through the
            // button.
            case 5:
                if(resultCode == Activity.RESULT_OK) {
                    clickOnGetMyRide();
                }
                break;
        }
    }

    /**
     * Sets the button state through the activity's runOnUiThread, which runs the change at once
     * when already on the UI thread and queues it otherwise.
     */
    private void enableGetRideButton(final boolean isEnabled) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isEnabled) {
                    mBtnGetRide.setEnabled(true);
                } else {
                    mBtnGetRide.setEnabled(false);
                }
            }
        });
    }

    /**
     * No-op when the parent listener is missing or has no start location yet; getCarTypes then
     * applies the device-state check.
     */
    private void getCarTypesForCurrentLocation() {
        if(mOnMapOperationListener != null) {
            LatLng latLng = mOnMapOperationListener.onGetStartLatLng();
            if(latLng != null) {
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
        if(fragment != null) {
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
    public void onCarTypeSelected(View view, GetCarTypesResponse.Data.CarType carType, String estimatedTime) {
        // A type with no available cars shows a pink message, keeps the button disabled and clears
        // the shown estimate. Otherwise it enables the button and shows the estimate passed in by
        // the adapter.
        if(carType.getAvailables().isEmpty()) {
            setBackgroundColor(R.color.pink_color);
            setMessage(R.string.no_available_cars_for_this_type);
            enableGetRideButton(false);
            mOnComputationListener.onSetTimeDifference("");
        } else {
            setBackgroundColor(R.color.primary_transparent_blue);
            setMessage(R.string.click_on_get_me_a_ride);
            enableGetRideButton(true);
            mOnComputationListener.onSetTimeDifference(estimatedTime);
        }

        // The selection is saved as default in both cases, and the map is told to show this type's
        // cars and drop markers that are no longer listed.
        setDefaultCarType(carType.getCarTypeId());
        mOnMapOperationListener.onAddCarTypeAvailables(carType);
        mOnMapOperationListener.onClearNotExistDriversMarkers();
    }

    @Override
    public void onFavoriteDriversSelected() {
        if(mOnFavoriteTypePressedListener != null) {
            mOnFavoriteTypePressedListener.onFavoriteTypePressed();
        }
    }

    @Override
    public float onGetDistanceInMeter(GetCarTypesResponse.Data.CarType.Available available) {
        return getDistanceInMeters(available);
    }

    @Override
    public float onGetTimeDifferenceInMinutes(GetCarTypesResponse.Data.CarType.Available available) {
        return getTimeDifferenceInMinutes(available);
    }

    @Override
    public void onGetTimeDifferenceInMinutesFromGoogleDirections(int carTypeId, GetCarTypesResponse.Data.CarType.Available available) {
        getTimeDifferenceInMinutesFromGoogleDirections(carTypeId, available);
    }

    @Override
    public void onUpdateTimeDifference(GetCarTypesResponse.Data.CarType carTypeObject, float timeDifference, int colorCode) {
        updateTimeDifference(carTypeObject, timeDifference, colorCode);
    }

    @Override
    public void onComputeTimeDifferenceInApp(GetCarTypesResponse.Data.CarType carType, GetCarTypesResponse.Data.CarType.Available available) {
        computeTimeDifferenceInApp(carType, available);
    }

    private float getDistanceInMeters(GetCarTypesResponse.Data.CarType.Available available) {
        return mOnComputationListener.onGetDistance(available.getLatitude(), available.getLongitude());
    }

    private void getTimeDifferenceInMinutesFromGoogleDirections(int carTypeId, GetCarTypesResponse.Data.CarType.Available available) {
        mOnComputationListener.onGetGoogleDirectionsForCarType(carTypeId, available);
    }


    /**
     * Returns 0 when the computation listener is missing. Otherwise it passes the distance from
     * the parent in meters and the car's speed, read as km/h, to the parent's time calculation,
     * whose result is treated as minutes.
     */
    private float getTimeDifferenceInMinutes(GetCarTypesResponse.Data.CarType.Available available) {
        if(mOnComputationListener == null) {
            return 0;
        }

        float distanceInMeters = getDistanceInMeters(available);
        float speedInkmh = available.getSpeed();

        return mOnComputationListener.onGetTimeDifference(distanceInMeters, speedInkmh);
    }

    /**
     * The estimate is always stored on the car type, but the adapter and the parent's display are
     * only updated when it is within MAX_TIME. The parent's display only changes when the car type
     * is the one currently selected.
     */
    private void updateTimeDifference(GetCarTypesResponse.Data.CarType carType, float timeDifferenceInMin, int colorCodeId) {
        if(carType != null) {
            carType.setEstimatedTimeArrival(timeDifferenceInMin);
            String showableEAT = getTimeDifferenceString(timeDifferenceInMin, true);
            if(timeDifferenceInMin <= MAX_TIME) {
                mAdapter.updateTimeDifference(carType, showableEAT, colorCodeId);

                GetCarTypesResponse.Data.CarType selectedCarType = mAdapter.getSelectedCarType();
                if(mOnComputationListener != null && selectedCarType != null
                        && selectedCarType.getCarTypeId() == carType.getCarTypeId()) {
                    mOnComputationListener.onSetTimeDifference(showableEAT);
                }
            }
        }
    }

    /**
     * Colours the result with the in-app code so it can be told apart from Google-based estimates
     * in the adapter.
     */
    private void computeTimeDifferenceInApp(GetCarTypesResponse.Data.CarType carType,
                                                 GetCarTypesResponse.Data.CarType.Available available) {
        if(carType != null) {
            float timeDifferenceInMinutes = getTimeDifferenceInMinutes(available);
            updateTimeDifference(carType, timeDifferenceInMinutes, R.color.color_code_in_app);
        }
    }

    /**
     * Map operations the parent fragment must provide; onGetStartLatLng is the location used for
     * every car-types request.
     */
    public interface OnMapOperationListener {
        LatLng onGetClientCurrentLatLng();
        LatLng onGetStartLatLng();
        void onAddCarTypeAvailables(GetCarTypesResponse.Data.CarType carType);
        void onClearNotExistDriversMarkers();
        void prepareDriversMarkers();
        void onClearDriversMarkers();
    }

    /**
     * Distance and time calculations delegated to the parent; onSetTimeDifference receives the
     * formatted estimate shown for the selected type, or an empty string when that type has no
     * cars.
     */
    public interface OnComputationListener {
        float onGetDistance(double latitude, double longitude);
        void onGetGoogleDirectionsForCarType(int carType, GetCarTypesResponse.Data.CarType.Available available);
        float onGetTimeDifference(float meters, float kmh);
        void onSetTimeDifference(String timeDifference);
    }

    public interface OnFavoriteTypePressedListener {
        void onFavoriteTypePressed();
    }

    /**
     * Lifecycle hooks: register and unregister are called from onResume and onPause, and
     * onGetRideViewCreated is called from a post that runs after onResume.
     */
    public interface OnRegisterListener {
        void onGetRideRegister(GetRideFragment getRideFragment);
        void onGetRideUnRegister();
        void onGetRideViewCreated();
    }

    /**
     * The device state gates every car-types request; requests are only sent when it is
     * INITIALIZED.
     */
    public interface OnDeviceDataListener {
        DeviceState onGetMyRideGetDeviceState();
    }

    public interface OnGetMyRidePressedListener {
        void onGetMyRidePressed(GetCarTypesResponse.Data.CarType carType);
    }
}
