package com.welronex.viewcontrollers.main.bookmyride.acceptedorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;
import com.welronex.viewcontrollers.cancelresones.CancelReasonActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.GoogleDirectionsLeg;
import com.welronex.viewcontrollers.entities.GoogleDirectionsRoute;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnDriverUpdatedListener;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * An Accepted Order Fragment that display the basic information when the driver accepts my order :<br/>
 * 1. driver photo<br/>
 * 2. driver name<br/>
 * 3. driver car model<br/>
 * 4. driver car plate number<br/>
 * 5. distance between driver and client<br/>
 * 6. estimated time of driver arrival<br/>
 * 7. driver rating<br/>
 * 8. possible actions:<br/>
 * <ul>
 * <li>click on chat to start chat with driver
 * <li>click on call to start phone call with driver
 * <li>long click on cancel to cancel the order
 * </ul>
 */
public class AcceptedOrderTaxiFragment extends BaseInteractionFragment implements OnDriverUpdatedListener, View.OnLongClickListener {
    //---------------------------------------------Interfaces region-------------------------------------

    /**
     * Registers the fragment with its host
     */
    public interface OnRegisterListener {
        /**
         * Request to register the fragment via the activity that hosts it
         *
         * @param baseInteractionFragment the fragment who performs register
         */
        void onAcceptedOrderFragmentRegister(AcceptedOrderTaxiFragment baseInteractionFragment);

        /**
         * invoked when fragment should unregister from interface interaction
         */
        void onAcceptedOrderFragmentUnRegister();
    }

    /**
     * Interface that notifies the main activity to change map bounds according to driver and client established marks
     */
    public interface OnMapOperationListener {
        /**
         * Called when the map should show both driver and client marks
         */
        void onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
    }

    /**
     * Notify the main activity when the fragment is becoming active to set the title to action bar
     */
    public interface OnDisplayActionBarListener {
        /**
         * Called when the fragment becomes the active fragment
         */
        void onAcceptedOrderFragmentDisplayActionBarListener();
    }

    /**
     * Retrieves the driver information
     */
    public interface OnGetDriverInfoListener {
        /**
         * Controller to get driver information from activity
         *
         * @return the driver
         */
        Driver onAcceptedOrderFragmentGetDriver();

        /**
         * Get driver information from server
         */
        void onAcceptedOrderFragmentGetDriverInfoFromServer();
    }

    /**
     * Controller listener for chat feature
     */
    public interface OnChatPressedListener {
        /**
         * Invoked when Chat button is pressed
         */
        void onAcceptedOrderFragmentChatPressed();
    }

    /**
     * Controller listener for call feature
     */
    public interface OnCallPressedListener {
        /**
         * Invoked when Call button is pressed
         */
        void onAcceptedOrderFragmentCallPressed();
    }

    /**
     * Listener for computing time and distance for cases where the server doesn't return them or where google directions are not available
     */
    public interface OnComputationListener {
        /**
         * Search for distance to driver when google directions for some reason is not available
         *
         * @return distance in meters from driver to user
         */
        float onAcceptedOrderFragmentGetDistance();

        /**
         * Get distance from the given driver location to the user
         *
         * @param driverLatitude  the new driver latitude location
         * @param driverLongitude the new driver longitude location
         * @return distance from driver to user
         */
        float onAcceptedOrderFragmentGetDistance(double driverLatitude, double driverLongitude);

        /**
         * Get time difference according to distance and speed
         *
         * @param distance used to calculate numbers of minutes
         * @param speed    used to calculate number of minutes
         * @return time difference from user and driver
         */
        float onAcceptedOrderFragmentGetTimeDifference(float distance, float speed);

        /**
         * Search for distance to driver from google directions<br/>
         */
        void onAcceptedOrderFragmentGetGoogleDirections();
    }

    //---------------------------------------------Fields region-------------------------------------

    /**
     * Used for registration listener
     */
    private OnRegisterListener mOnRegisterListener;

    private OnMapOperationListener mOnMapOperationListener;

    /**
     * Notify the main activity when the fragment should display action bar
     */
    private OnDisplayActionBarListener mOnDisplayActionBarListener;


    /**
     * Call feature controller
     */
    private OnCallPressedListener mOnCallPressedListener;

    /**
     * Chat feature controller
     */
    private OnChatPressedListener mOnChatPressedListener;

    /**
     * Get Driver information from activity controller
     */
    private OnGetDriverInfoListener mOnGetDriverInfoListener;

    /**
     * Computes distance and time difference when they are not sent by the server
     */
    private OnComputationListener mOnComputationListener;

    /**
     * Driver image view display
     */
    private ImageView mIvDriverPhoto;

    /**
     * Text view for driver name
     */
    private TextView mTvDriverName;

    /**
     * Text view for driver car model
     */
    private TextView mTvCarModel;

    /**
     * Text view for driver car plate
     */
    private TextView mTvCarPlate;

    /**
     * Text view for estimated time of arrival
     */
    private TextView mTvTimeDifference;

    /**
     * The initial estimated time arrival in minutes in the first arrival map display
     */
    private int mInitialEstimatedTimeArrivalInMinutes;

    /**
     * Linear layout with distance metteric information
     */
    private LinearLayout mLlDistance;

    /**
     * Distance left from driver to user
     */
    private TextView mTvDistance;

    /**
     * Driver rating
     */
    private RatingBar mRbDriverRate;

    /**
     * Driver rate as text
     */
    private TextView mTvRateOutOf;

    /**
     * Long click on cancel order leads to {@link CancelReasonActivity}
     */
    private Button mBtnCancel;

    /**
     * Call button
     */
    private LinearLayout mLlCall;

/**
 * Chat button
 */
private LinearLayout mLlChat;

/**
 * Used for 2 purposes: <br/>
 * 1. set correct bounds for camera map in order to display driver and client on the same map <br/>
 * 2. Set correct time difference by setting time difference according to driver's progress
 */
private boolean mFirstTime = true;

/**
 * Indicates that a driver information has arrived from server but could not be applied to UI yet
 */
private boolean mIsDriverInfoArrived = false;

/**
 * Used for driver progression in case the driver's estimated time and distance arrival is received from server
 */
private float mTotalDistance;

/**
 * The Order data is loaded here
 */
private Order mOrder;

/**
 * Displays loading indicator in case of cancellation request send to server
 */
private ProgressBar mPbLoading;

/**
 * Shows progress according to driver and user location marks distance
 */
private ProgressBar mPbDistance;

@Override
@Nullable
public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    return layoutInflater.inflate(R.layout.fragment_order_accepted, viewGroup, false);
}

@Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (mOnDisplayActionBarListener != null) {
        mOnDisplayActionBarListener.onAcceptedOrderFragmentDisplayActionBarListener();
    }
    if (mOnMapOperationListener != null) {
        mOnMapOperationListener.onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
    }
}

@Override
protected void initializeViews(View view) {
    super.initializeViews(view);
    if (this.getArguments() != null) {
        // The order comes from the "order" argument; without arguments mOrder stays null and only
        // the default message is shown, with no time or distance.
        mOrder = (Order) getArguments().getSerializable("order");
    }
    mIvDriverPhoto = (ImageView) view.findViewById(R.id.iv_driver_photo);
    mTvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
    mTvCarModel = (TextView) view.findViewById(R.id.tv_car_model);
    mTvCarPlate = (TextView) view.findViewById(R.id.tv_car_plate);
    mTvTimeDifference = (TextView) view.findViewById(R.id.tv_time_difference);
    mLlDistance = (LinearLayout) view.findViewById(R.id.ll_distance);
    mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
    mRbDriverRate = (RatingBar) view.findViewById(R.id.rb_driver_rate);
    mTvRateOutOf = (TextView) view.findViewById(R.id.tv_rate_out_of);
    mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
    mLlCall = (LinearLayout) view.findViewById(R.id.ll_call);
    mLlChat = (LinearLayout) view.findViewById(R.id.ll_chat);
    mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
    mPbDistance = (ProgressBar) view.findViewById(R.id.pb_distance);

    // display estimated arrival time and distance if it exists
    setTextMessage(R.string.your_ride_will_arrive_shortly);
    if (mOrder != null) {
        // Estimate types: 0 means none, 2 asks for Google directions, 3 computes in the app, and
        // any other value, including 1, uses the server's own figures from the order.
        switch (mOrder.getEstimateArrivalType()) {
            case 0:
                // no estimated time arrival nor distance available
                mInitialEstimatedTimeArrivalInMinutes = -1;
                float distance = -1.0F;
                setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                setDistance(distance);
                break;

            case 2:
                // get distance from google via webservice
                mOnComputationListener.onAcceptedOrderFragmentGetGoogleDirections();
            break;
            case 3:
                // get distance from in-app calculation
                computeTimeDifferenceAndDistanceInApp();
            break;

            default:
                // Integer division truncates to whole minutes, so 150 s shows as 2 min and 59 s as
                // 0 min.
                mInitialEstimatedTimeArrivalInMinutes = mOrder.getEstimatedTimeArrivalInSeconds() / 60;
                distance = mOrder.getEstimatedDistanceArrivalInMeters();
                setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                setDistance(distance);
            break;
        }
    }

    // get driver information from server
    if (mOnGetDriverInfoListener != null) {
        // The reply arrives in onSuccess as "get_driver_by_id", which is also where the click
        // listeners are attached, so cancel, call and chat do nothing until it succeeds.
        mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriverInfoFromServer();
    }
}

/**
 * Attach click listeners for buttons in order to receive user interaction
 */
private void attachClickListeners() {
    // Cancelling needs a long click; the cancel button has no plain click listener.
    mBtnCancel.setOnLongClickListener(this);

    mLlDistance.setOnClickListener(this);
    mLlCall.setOnClickListener(this);
    mLlChat.setOnClickListener(this);
}

@Override
public void onResume() {
    super.onResume();
    // Driver info that arrived while the fragment was inactive is applied here once, and the flag
    // is cleared so a later resume does not apply it again.
    if (mIsDriverInfoArrived) {
        if (mOnGetDriverInfoListener != null) {
            updateDriverData(mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriver());
        }
        mIsDriverInfoArrived = false;
    }


    // Registration is paired with the unregister in onPause, so the host reaches this fragment
    // only while it is resumed.
    if (mOnRegisterListener != null) {
        mOnRegisterListener.onAcceptedOrderFragmentRegister(this);
    }
}

@Override
public void onPause() {
    super.onPause();
    if (mOnRegisterListener != null) {
        mOnRegisterListener.onAcceptedOrderFragmentUnRegister();
    }
}

@Override
public boolean onLongClick(View view) {
    boolean result = true;
    switch (view.getId()) {
        case R.id.btn_cancel:
            // long click on cancel
            Bundle bundle = new Bundle();
            // The cancel screen receives the order id under "order_id"; request code 6 must match
            // the case in onActivityResult.
            bundle.putLong("order_id", mOrder.getId());
            goToActivityForResult(CancelReasonActivity.class, 6, bundle);
        break;

        default:
            // Returning false leaves long clicks on other views unconsumed.
            result = false;
        break;
    }
    return result;
}

@Override
public void onClick(View view) {
    switch (view.getId()) {
        case R.id.ll_call:
            mOnCallPressedListener.onAcceptedOrderFragmentCallPressed();
        break;
        case R.id.ll_chat:
            mOnChatPressedListener.onAcceptedOrderFragmentChatPressed();
        break;
    }
}

@Override
public void onSuccess(String tag, Object... objects) {
    switch (tag) {
        // This case falls through into "init_device" so the message and its background are reset
        // after driver info loads.
        case "get_driver_by_id":
            // While inactive the driver is not drawn; onResume draws it later from the flag.
            if (mIsFragmentActive && mOnGetDriverInfoListener != null) {
                updateDriverData(mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriver());
            } else {
                mIsDriverInfoArrived = true;
            }
            attachClickListeners();
            mPbLoading.setVisibility(View.INVISIBLE);
            // falls through
        case "init_device":
            // Without a context the string and color resources cannot be resolved, so the message
            // update is skipped.
            if (getContext() != null) {
                setTextMessageBackgroundColor(R.color.primary_transparent_blue);
                setTextMessage(R.string.your_ride_will_arrive_shortly);
            }
        break;

        case "get_google_directions":
            // Any reply that is not a list of routes falls back to the in-app estimate.
            if (objects[0] instanceof ArrayList) {
                ArrayList<GoogleDirectionsRoute> googleDirectionsRoutes = (ArrayList<GoogleDirectionsRoute>) objects[0];
                if (googleDirectionsRoutes.isEmpty()) {
                    // nothing to display -> get distance and time difference from app calculation
                    computeTimeDifferenceAndDistanceInApp();
                } else {
                    // Only the first leg of the first route is used; for example, a leg duration
                    // of 425 s is stored and shown as 7 minutes.
                    ArrayList<GoogleDirectionsLeg> googleDirectionsLegs = googleDirectionsRoutes.get(0).getGoogleDirectionsLegs();
                    if (googleDirectionsLegs.isEmpty()) {
                        // nothing to display -> get distance and time difference from app calculation
                        computeTimeDifferenceAndDistanceInApp();
                    } else {
                        // display time and distance of the first leg
                        mInitialEstimatedTimeArrivalInMinutes = (int) (googleDirectionsLegs.get(0).getDuration().getValueInSeconds() / 60);
                        setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                        setDistance(googleDirectionsLegs.get(0).getDistance().getValueInMeters());
                    }
                }
            } else {
                // if for some reason the cast is wrong get distance and time difference from app calculation
                computeTimeDifferenceAndDistanceInApp();
            }

        break;
    }
}

@Override
public void onError(String tag, BaseError baseError, Object... objects) {
    switch (tag) {
        case "client_cancel_order":
            // A failed cancellation hides the spinner shown in onActivityResult; the message set
            // there is left as it is.
            mPbLoading.setVisibility(View.INVISIBLE);
        break;
        case "get_google_directions":
            // when google directions API responded illegally
            computeTimeDifferenceAndDistanceInApp();
        break;
    }
}

/**
 * Update driver information to UI
 *
 * @param driver the driver to be updated in the UI
 */
private void updateDriverData(Driver driver) {
    if (driver != null) {
        Context context = getActivity();

        // driver photo
        if (driver.getPhoto() != null) {
            // The default icon covers both the loading time and a failed download.
            Picasso.with(context)
                    .load(driver.getPhoto())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                    .error(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                    .into(mIvDriverPhoto);
        } else {
            Picasso.with(context)
                    .load(R.drawable.driver_default_icon)
                    .into(mIvDriverPhoto);
        }

        // driver name
        mTvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());

        // driver car model
        mTvCarModel.setText(driver.getCarModel());

        // driver car plate
        mTvCarPlate.setText(driver.getRegistrationNumber());

        // driver rate
        String rateString = driver.getRatingAverage();
        if (rateString == null) {
            // A missing rating is shown as 0.0; a non-numeric string would throw
            // NumberFormatException from parseFloat.
            rateString = "0.0";
        }
        float rate = Float.parseFloat(rateString);
        mRbDriverRate.setRating(rate);
        // The rating is formatted into the out_of resource string, so that string must hold a
        // placeholder that accepts a float, e.g. 4.5.
        String outOf = String.format(getResources().getString(R.string.out_of), rate);
        mTvRateOutOf.setText(outOf);
    }

}

/**
 * This method notifies when driver updates his position<br/>
 * In this state, the client sees driver progress indication that includes the following :<br/>
 * 1. distance from user<br/>
 * 2. time difference from user<br/>
 *
 * @param data the driver position update data send from the server
 */
@Override
public synchronized void onDriverUpdated(DriverUpdatePositionResponse.Data data) {
    // Position updates that arrive while inactive, before the listeners are bound or with no order
    // are dropped, not deferred like driver info; synchronized keeps updates from running at the
    // same time.
    if (mIsFragmentActive && mOnComputationListener != null && mOrder != null) {
        // Type 0 and unknown types leave the display unchanged.
        switch (data.getEstimateArrivalType()) {
            // get time difference and distance from server on driver real-time progress
            case 1:
                float distance = data.getEstimatedDistanceArrivalInMeters();
                // the server returns time difference in seconds
                if (mFirstTime && distance != 0) {
                    mInitialEstimatedTimeArrivalInMinutes = data.getEstimatedTimeArrivalInSeconds() / 60;
                }

                // Seconds are truncated to whole minutes, for example 600 s gives 10 min.
                setTimeDifference(data.getEstimatedTimeArrivalInSeconds() / 60);
                updateViews(distance);
            break;
            // get  time difference and distance from google directions,
            // in this case my back-end doesn't send me the expected time arrival and distance
            case 2:
                mOnComputationListener.onAcceptedOrderFragmentGetGoogleDirections();
            break;
            // get  time difference and distance from internal application calculation
            case 3:
                computeTimeDifferenceAndDistanceInApp();
            break;
        }
    }
}

/**
 * Update all the views<br/>
 * 1. progress bar for distance<br/>
 * 2. distance<br/>
 * 3. time difference<br/>
 * 4. map display according to driver and user marks bounds
 *
 * @param distance the new distance from driver to user
 */
private void updateViews(float distance) {
    // first time is special and initialized accordingly
    if (mFirstTime && distance != 0) {
        // The baseline is taken once, and later calls, including those from
        // computeTimeDifferenceAndDistanceInApp, only move the bar.
        mFirstTime = false;
        setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
        // The first distance becomes the bar's max so it starts full and shrinks: a max of 2000 m
        // with 500 m left shows a quarter of the bar. Fractions of a meter are truncated.
        mPbDistance.setMax((int) distance);
        mPbDistance.setProgress((int) distance);

        if (mOnMapOperationListener != null) {
            mOnMapOperationListener.onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
        }
        // used to compute how much distance the driver covered between the notifications
        mTotalDistance = distance;
    }
    setDistance(distance);
    mPbDistance.setProgress((int) distance);
}

/**
 * Display the distance
 *
 * @param distanceInMeters the distance in meters
 */
private void setDistance(float distanceInMeters) {
    mTvDistance.setText(getDistanceString(distanceInMeters));
}

/**
 * Set the time difference
 *
 * @param time the time difference in minutes to be set to UI, -1 when not available
 */
private void setTimeDifference(float time) {
    // Only the exact sentinel -1 shows "not available"; any other value, including 0, is formatted
    // as minutes.
    if (time == -1.0F) {
        mTvTimeDifference.setText(getString(R.string.not_available));
    } else {
        mTvTimeDifference.setText(getTimeDifferenceString(time, true));
    }
}

/**
 * Set time difference proportionally to the remaining distance of the total distance
 *
 * @param distance the distance in meters
 */
private void setTimeDifferenceByDistance(float distance) {
    float time = distance * mInitialEstimatedTimeArrivalInMinutes / mTotalDistance;
    setTimeDifference(time);
}

/**
 * Get the time difference from the driver's location and speed
 *
 * @param data the data to be used for driver and client locations calculation received from server
 * @return the time difference in minutes
 */
private float getTimeDifferencePerMinute(DriverUpdatePositionResponse.Data data) {
    float timeDifference;
    if (mOnComputationListener == null) {
        timeDifference = 0;
    } else {
        float distance = mOnComputationListener.onAcceptedOrderFragmentGetDistance(data.getLatitude(), data.getLongitude());
        float speed = data.getSpeed();
        timeDifference = mOnComputationListener.onAcceptedOrderFragmentGetTimeDifference(distance, speed);
    }
    return timeDifference;
}

/**
 * Compute un-precise time difference and distance when google directions API is not available and my server doesn't return estimated time and distance
 */
private void computeTimeDifferenceAndDistanceInApp() {
    // Straight-line estimate from the host; speed 0 is passed because no driver speed is known
    // here.
    float distanceInMeters = mOnComputationListener.onAcceptedOrderFragmentGetDistance();
    // The cast truncates to whole minutes.
    mInitialEstimatedTimeArrivalInMinutes = (int) mOnComputationListener.onAcceptedOrderFragmentGetTimeDifference(distanceInMeters, 0);
    setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
    // On the first call this also sets the progress baseline and map bounds.
    updateViews(distanceInMeters);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 6 is the one used when starting CancelReasonActivity from the long click.
    switch (requestCode) {
        case 6:
            // Only the UI is changed here; the spinner stays visible until a "client_cancel_order"
            // error hides it.
            if (resultCode == Activity.RESULT_OK) {
                // only handle UI
                if (getContext() != null) {
                    setTextMessageBackgroundColor(R.color.primary_transparent_blue);
                    setTextMessage(R.string.cancel_order_in_progress);
                    // let client know cancellation request has been made and processing
                    mPbLoading.setVisibility(View.VISIBLE);
                }
            }
        break;
    }
}

@Override
public boolean onBackPressed() {
    // no back option available
    return false;
}

@Override
protected void onAttachBaseInteractionFragment(Fragment fragment) {
    super.onAttachBaseInteractionFragment(fragment);
    // Listeners are bound from the given fragment, not from the activity; later calls that check
    // for null skip when an interface is not bound.
    if (fragment != null) {
        // bind listeners
        mOnRegisterListener = castInterface(OnRegisterListener.class, fragment);
        mOnMapOperationListener = castInterface(OnMapOperationListener.class, fragment);
        mOnDisplayActionBarListener = castInterface(OnDisplayActionBarListener.class, fragment);
        mOnCallPressedListener = castInterface(OnCallPressedListener.class, fragment);
        mOnChatPressedListener = castInterface(OnChatPressedListener.class, fragment);
        mOnGetDriverInfoListener = castInterface(OnGetDriverInfoListener.class, fragment);
        mOnComputationListener = castInterface(OnComputationListener.class, fragment);
    }
}

@Override
public void onDetach() {
    super.onDetach();
    // All listeners are cleared on detach so callbacks after detach do not reach the old host; the
    // null checks elsewhere depend on this.
    mOnRegisterListener = null;
    mOnMapOperationListener = null;
    mOnChatPressedListener = null;
    mOnCallPressedListener = null;
    mOnDisplayActionBarListener = null;
    mOnGetDriverInfoListener = null;
    mOnComputationListener = null;
}

@Override
protected String getFragmentSimpleName() {
    return "accepted_order_fragment";
}
}
