/*
 * Shows the driver and arrival estimate for an order a driver has accepted, inside a parent
 * fragment that supplies the callbacks through the listener interfaces declared at the end of the
 * class. When the views are set up, the order's estimate type picks the source of the first
 * arrival time and distance: none, the order's own values, a Google Directions request or an
 * in-app computation. Directions results and errors come back through onSuccess and onError, and
 * fall back to the in-app path. Driver details are requested from the parent at setup and shown
 * when the get_driver_by_id result arrives, or in onResume if the fragment was inactive then.
 * While resumed, the fragment registers itself with the parent, and onDriverUpdated refreshes the
 * arrival text, distance text and progress bar from position data.
 */
package com.welronex.viewcontrollers.fragments.interactionfragments;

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
import com.welronex.viewcontrollers.CancelReasonActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.GoogleDirectionsLeg;
import com.welronex.viewcontrollers.entities.GoogleDirectionsRoute;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnDriverUpdatedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AcceptedOrderTaxiFragment extends BaseInteractionFragment implements OnDriverUpdatedListener {

    private OnRegisterListener mOnRegisterListener;
    private ImageView mIvDriverPhoto;
    private TextView mTvDriverName;
    private TextView mTvCarModel;
    private TextView mTvCarPlate;
    private TextView mTvTimeDifference;
    private Button mBtnCancel;
    private LinearLayout mLlCall;
    private LinearLayout mLlChat;
    private RatingBar mRbDriverRate;

    /**
     * Read from the "order" argument in initializeViews. When it is null, no first estimate is
     * shown and onDriverUpdated ignores every update.
     */
    private Order mOrder;
    private OnMapOperationListener mOnMapOperationListener;

    /**
     * Stays true until the first non-zero distance passes through updateViews. That first distance
     * fixes the progress bar maximum and mTotalDistance.
     */
    private boolean mFirstTime = true;
    private ProgressBar mPbDistance;
    /**
     * Distance in meters from the first non-zero update. It is the reference for the progress bar
     * and for scaling the first arrival estimate.
     */
    private float mTotalDistance;
    private OnDisplayActionBarListener mOnDisplayActionBarListener;
    private OnCallPressedListener mOnCallPressedListener;
    private OnChatPressedListener mOnChatPressedListener;
    private ProgressBar mPbLoading;
    /**
     * Set when driver data arrives while the fragment is inactive, so onResume can apply it once
     * and then clear the flag.
     */
    private boolean mIsDriverInfoArrived = false;
    private OnGetDriverInfoListener mOnGetDriverInfoListener;
    private LinearLayout mLlDistance;
    private TextView mTvDistance;
    private OnComputationListener mOnComputationListener;
    /**
     * Whole minutes, or -1 when no estimate is available, which setTimeDifference shows as the
     * not-available label.
     */
    private int mInitialEstimatedTimeArrivalInMinutes;
    private TextView mTvRateOutOf;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_accepted, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null checks let this run under a parent that supplied no such listener.
        if (mOnDisplayActionBarListener != null) {
            mOnDisplayActionBarListener.onAcceptedOrderFragmentDisplayActionBarListener();
        }
        if (mOnMapOperationListener != null) {
            mOnMapOperationListener.onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
        }
    }

    @Override
    protected void initializeViews(View view) {
        // The order has to be placed in the arguments as a Serializable under "order" before the
        // views are initialized.
        if (getArguments() != null) {
            mOrder = (Order) getArguments().getSerializable("order");
        }
        mVFragmentMessage = view.findViewById(R.id.include_fragment_message);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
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
        mTvMessage.setText(R.string.your_ride_will_arrive_shortly);
        if (mOrder != null) {
            float distanceInMeters;
            // Types 0, 2 and 3 are handled explicitly. Any other value, the server-computed type 1
            // among them, takes the default branch and uses the estimate stored on the order.
            switch (mOrder.getEstimateArrivalType()) {
                // estimate not available
                case 0: {
                    // -1 marks both values as unknown. setTimeDifference turns it into the
                    // not-available text.
                    mInitialEstimatedTimeArrivalInMinutes = -1;
                    distanceInMeters = -1;
                    setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                    setDistance(distanceInMeters);
                }
                break;

                // computed in the app
                case 3: {
                    computeTimeDifferenceAndDistanceInApp();
                }
                break;

                // Google Directions API
                case 2: {
                    // The result arrives later in onSuccess or onError under
                    // "get_google_directions". This branch expects the parent to implement
                    // OnComputationListener.
                    mOnComputationListener.onAcceptedOrderFragmentGetGoogleDirections();
                }
                break;

                default: {
                    // Integer division truncates, so 150 seconds gives 2 minutes.
                    mInitialEstimatedTimeArrivalInMinutes = mOrder.getEstimatedTimeArrivalInSeconds() / 60;
                    distanceInMeters = mOrder.getEstimatedDistanceArrivalInMeters();
                    setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                    setDistance(distanceInMeters);
                }
                break;
            }
        }

        // The reply comes back as a get_driver_by_id success, and the driver itself is then read
        // back from the same listener.
        if (mOnGetDriverInfoListener != null) {
            mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriverInfoFromServer();
        }
    }


    /**
     * Called only after driver data succeeds, so cancel, call and chat do nothing on tap until
     * then.
     */
    private void attachClickListeners() {
        mBtnCancel.setOnClickListener(this);
        mLlDistance.setOnClickListener(this);
        mLlCall.setOnClickListener(this);
        mLlChat.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies driver data that arrived while the fragment was not active, then clears the flag
        // so it is applied only once.
        if (mIsDriverInfoArrived) {
            if (mOnGetDriverInfoListener != null) {
                updateDriverData(mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriver());
            }
            mIsDriverInfoArrived = false;
        }
        // Registering on every resume and unregistering on every pause keeps the parent's
        // reference valid only while the fragment is in the foreground.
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
    public void onClick(View v) {
        // Request code 6 is matched again in onActivityResult. The order id travels inside the
        // "bundle" extra that goToActivityForResult adds.
        if (v == mBtnCancel) {
            Bundle bundle = new Bundle();
            bundle.putLong("order_id", mOrder.getId());
            goToActivityForResult(CancelReasonActivity.class, 6, bundle);
        } else if (v == mLlCall) {
            mOnCallPressedListener.onAcceptedOrderFragmentCallPressed();
        } else if (v == mLlChat) {
            mOnChatPressedListener.onAcceptedOrderFragmentChatPressed();
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        switch (operationTag) {
            case "get_driver_by_id": {
                // Shows the driver now if the fragment is active, otherwise defers it to onResume.
                // Either way the buttons become clickable and the spinner hides.
                if (mIsFragmentActive && mOnGetDriverInfoListener != null) {
                    updateDriverData(mOnGetDriverInfoListener.onAcceptedOrderFragmentGetDriver());
                } else {
                    mIsDriverInfoArrived = true;
                }
                attachClickListeners();
                mPbLoading.setVisibility(View.INVISIBLE);
            }
            // The get_driver_by_id case has no break, so it continues here and also resets the
            // banner to the blue arrival message.
            case "init_device": {
                if (getContext() != null) {
                    mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_transparent_blue));
                    mTvMessage.setText(getString(R.string.your_ride_will_arrive_shortly));
                }
            }
            break;

            case "get_google_directions": {
                // A non-list payload, an empty route list or a route with no legs each fall back
                // to the in-app estimate.
                if (objects[0] instanceof ArrayList) {
                    ArrayList<GoogleDirectionsRoute> googleDirectionsRoutes = (ArrayList<GoogleDirectionsRoute>) objects[0];
                    if (googleDirectionsRoutes.isEmpty()) {
                        computeTimeDifferenceAndDistanceInApp();
                        return;
                    }
                    ArrayList<GoogleDirectionsLeg> googleDirectionsLegs =
                            googleDirectionsRoutes.get(0).getGoogleDirectionsLegs();
                    if (googleDirectionsLegs.isEmpty()) {
                        computeTimeDifferenceAndDistanceInApp();
                        return;
                    }
                    // Only the first leg of the first route is used. Its duration in seconds is
                    // truncated to whole minutes, so 430 seconds gives 7.
                    mInitialEstimatedTimeArrivalInMinutes = (int) (googleDirectionsLegs.get(0).getDuration().getValueInSeconds() / 60);
                    setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
                    // Unlike the in-app path, this sets only the two texts and leaves the progress
                    // bar and mFirstTime unchanged.
                    setDistance(googleDirectionsLegs.get(0).getDistance().getValueInMeters());
                } else {
                    computeTimeDifferenceAndDistanceInApp();
                }
            }
            break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        // Overrides the base handler without calling it, so these errors neither turn the banner
        // pink nor show the error text. Other tags are ignored.
        switch (operationTag) {
            case "client_cancel_order": {
                // Hides the spinner that onActivityResult showed when the cancellation was
                // confirmed.
                mPbLoading.setVisibility(View.INVISIBLE);
            }
            break;

            case "get_google_directions": {
                computeTimeDifferenceAndDistanceInApp();
            }
            break;
        }
    }

    /**
     * A null driver leaves the views as they are.
     */
    private void updateDriverData(Driver driver) {
        if (driver != null) {
            Context context = getActivity();
            // A photo URL loads with the default icon as placeholder and on error. Without a URL,
            // the default icon is loaded directly.
            if (driver.getPhoto() != null) {
                Picasso.with(context).load(driver.getPhoto())
                        .placeholder(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                        .error(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                        .into(mIvDriverPhoto);
            } else {
                Picasso.with(context).load(R.drawable.driver_default_icon)
                        .into(mIvDriverPhoto);
            }
            mTvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());
            mTvCarModel.setText(driver.getCarModel());
            mTvCarPlate.setText(driver.getRegistrationNumber());
            // A missing rating shows as 0.0. A non-null rating has to be a numeric string for
            // Float.parseFloat.
            String rateString = driver.getRatingAverage();
            if(rateString == null) {
                rateString = "0.0";
            }
            float rate = Float.parseFloat(rateString);
            mRbDriverRate.setRating(rate);
            // The out_of resource is a format string that receives the float rating.
            String outOf = String.format(getResources().getString
                    (R.string.out_of), rate);
            mTvRateOutOf.setText(outOf);
        }
    }

    @Override
    public synchronized void onDriverUpdated(DriverUpdatePositionResponse.Data data) {
        if (mOnComputationListener != null && mOrder != null) {
            float distance;
            switch (data.getEstimateArrivalType()) {

                // Google Directions API
                case 2: {
                    mOnComputationListener.onAcceptedOrderFragmentGetGoogleDirections();
                }
                break;


                // computed by the server
                case 1: {
                    distance = data.getEstimatedDistanceArrivalInMeters();
                    // The first non-zero distance captures the first estimate. A zero distance
                    // leaves mFirstTime set, so tracking starts at the next non-zero value.
                    if (mFirstTime && distance != 0) {
                        mInitialEstimatedTimeArrivalInMinutes = data.getEstimatedTimeArrivalInSeconds() / 60;
                    }
                    setTimeDifference(data.getEstimatedTimeArrivalInSeconds() / 60);
                    updateViews(distance);
                }
                break;
            }
        }
    }

    /**
     * On the first non-zero distance, this fixes the bar maximum to that distance, reframes the
     * map on both markers and stores mTotalDistance. Later calls only move the progress. For
     * example, a first 3000 m sets max and progress to 3000, and a later 1200 m sets progress to
     * 1200, a bar 40% full.
     */
    private void updateViews(float distance) {
        if (mFirstTime && distance != 0) {
            mFirstTime = false;
            setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
            mPbDistance.setMax((int) distance);
            mPbDistance.setProgress((int) (distance));
            if (mOnMapOperationListener != null) {
                mOnMapOperationListener.onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
            }
            mTotalDistance = distance;
        }
        setDistance(distance);
        mPbDistance.setProgress((int) (distance));
    }

    private void setDistance(float distanceInMeters) {
        mTvDistance.setText(getDistanceString(distanceInMeters));
    }

    private void setTimeDifference(float time) {
        // -1 is the not-available sentinel. Any other value is formatted by
        // getTimeDifferenceString with abbreviation.
        if (time == -1) {
            mTvTimeDifference.setText(getString(R.string.not_available));
        } else {
            mTvTimeDifference.setText(getTimeDifferenceString(time, true));
        }
    }

    private void setTimeDifferenceByDistance(float distance) {

        // Scales the first estimate by the share of the first distance that remains. With 10
        // minutes, a total of 2000 m and 500 m left, this gives 2.5.
        float time = mInitialEstimatedTimeArrivalInMinutes * distance / mTotalDistance;
        setTimeDifference(time);
    }

    /**
     * Passes the distance from the reported position, together with the reported speed, to the
     * parent, which returns the time. Without a listener the result is 0.
     */
    private float getTimeDifferencePerMinute(DriverUpdatePositionResponse.Data data) {
        if (mOnComputationListener == null) {
            return 0;
        } else {
            float distance = mOnComputationListener.onAcceptedOrderFragmentGetDistance
                    (data.getLatitude(), data.getLongitude());
            float speed = data.getSpeed();
            return mOnComputationListener.onAcceptedOrderFragmentGetTimeDifference
                    (distance, speed);
        }
    }

    private void computeTimeDifferenceAndDistanceInApp() {
        // Converts the parent-supplied distance to a time at speed 0, truncated to int. It then
        // goes through updateViews, so a first non-zero distance also sets the progress bar
        // maximum.
        float distanceInMeters = mOnComputationListener.onAcceptedOrderFragmentGetDistance();
        mInitialEstimatedTimeArrivalInMinutes = (int) mOnComputationListener.onAcceptedOrderFragmentGetTimeDifference
                (distanceInMeters, 0);
        setTimeDifference(mInitialEstimatedTimeArrivalInMinutes);
        updateViews(distanceInMeters);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code 6 used by the cancel button. A confirmed cancellation shows the
        // in-progress banner and a spinner, which a client_cancel_order error later hides.
        if (requestCode == 6
                && resultCode == Activity.RESULT_OK && getContext() != null) {
            mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_transparent_blue));
            mTvMessage.setText(getString(R.string.cancel_order_in_progress));
            mPbLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        // Runs from BaseInteractionFragment.onCreate with the parent fragment, so these listeners
        // are bound before any view exists. The super call binds the logo and activity listeners.
        super.onAttachBaseInteractionFragment(fragment);
        if (fragment != null) {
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
        // Dropped on detach so the fragment holds no reference to the parent after it leaves.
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

    /**
     * Lets the parent hold this fragment only between onResume and onPause.
     */
    public interface OnRegisterListener {
        void onAcceptedOrderFragmentRegister(AcceptedOrderTaxiFragment
                                                     acceptedOrderTaxiFragment);

        void onAcceptedOrderFragmentUnRegister();
    }

    public interface OnMapOperationListener {
        void onAcceptedOrderFragmentDisplayClientDriverMarksAsCameraBounds();
    }

    public interface OnDisplayActionBarListener {
        void onAcceptedOrderFragmentDisplayActionBarListener();
    }

    public interface OnCallPressedListener {
        void onAcceptedOrderFragmentCallPressed();
    }

    public interface OnChatPressedListener {
        void onAcceptedOrderFragmentChatPressed();
    }

    /**
     * The request starts the server fetch. The getter returns the Driver the parent holds, which
     * updateDriverData tolerates being null.
     */
    public interface OnGetDriverInfoListener {
        void onAcceptedOrderFragmentGetDriverInfoFromServer();

        Driver onAcceptedOrderFragmentGetDriver();
    }

    /**
     * The distance overload that takes coordinates measures from a given position. The no-argument
     * form yields the distance used for the in-app estimate, which the time method converts using
     * a speed.
     */
    public interface OnComputationListener {
        float onAcceptedOrderFragmentGetTimeDifference(float distance, float speed);

        float onAcceptedOrderFragmentGetDistance(double latitude, double longitude);

        float onAcceptedOrderFragmentGetDistance();

        void onAcceptedOrderFragmentGetGoogleDirections();
    }
}
