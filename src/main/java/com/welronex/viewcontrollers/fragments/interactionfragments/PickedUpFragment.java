/*
 * Shows the in-ride screen after pickup: driver photo, name, car, rating and favorite state, plus
 * finish, write-review and emergency actions. The host fragment's listeners are cast in
 * onAttachBaseInteractionFragment and cleared in onDetach. Driver data comes from
 * OnDriverInfoListener, either cached at view setup or fetched from the server and delivered to
 * onSuccess under "get_driver_by_id". Clicks are attached only after a driver is available. API
 * results for favorites, emergency and finish come back through onSuccess and onError, keyed by
 * operation tag, and mCurrentMessage holds the header text to restore after a transient message.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.FavoriteDriverAddApiModel;
import com.welronex.modellayer.apis.FavoriteDriverDeleteApiModel;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnTemporaryMessageFinishListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnDialogEmergencyPressedListener;
import com.welronex.viewcontrollers.entities.requests.apis.FavoriteDriverAddOrDeleteRequest;
import com.welronex.viewcontrollers.entities.requests.apis.FinishedOrder;
import com.squareup.picasso.Picasso;

/**
 * Serves as the click listener for its own views and as the callback target for the favorite API
 * models, which report back by tag.
 */
public class PickedUpFragment extends BaseInteractionFragment implements OnDialogEmergencyPressedListener {

    /**
     * Root info layout; applyEmergencySettings repaints its background with the emergency color.
     */
    private RelativeLayout mRlPickedUp;

    /**
     * Read from the "order" argument and may be null, in which case finish presses and emergency
     * dialog results are ignored.
     */
    private Order mOrder;

    // Driver Info Views
    private ImageView mIvDriverPhoto;
    private TextView mTvDriverName;
    private TextView mTvCarModel;
    private TextView mTvCarPlate;
    private RatingBar mRbDriverRate;
    private TextView mTvRateOutOf;
    private ImageView mIvFavorite;
    private Button mBtnFinish;
    private LinearLayout mLlFavorite;
    private LinearLayout mLlWriteReview;
    private LinearLayout mLlEmergency;
    private ProgressBar mPbLoading;

    /**
     * The message the header should fall back to; it is updated whenever the standing message
     * changes, and onSuccess restores it when finish_order reports the order unfinished.
     */
    private String mCurrentMessage;

    /**
     * Set when driver data arrives while mIsFragmentActive is false; onResume then redraws from
     * the host's driver and clears it.
     */
    private boolean mIsDriverInfoArrived = false;
    /**
     * Becomes true in applyEmergencySettings and is passed to the emergency listener so the host
     * can tell a repeat press.
     */
    private boolean mIsEmergencyRequested = false;

    private OnRegisterListener mOnRegisterListener;
    private OnMapOperationListener mOnMapOperationListener;
    private OnCancelOrderPressedListener mOnCancelOrderPressedListener;
    private OnDisplayActionBarListener mOnDisplayActionBarListener;
    private OnEmergencyPressedListener mOnEmergencyPressedListener;
    private OnWriteReviewPressedListener mOnWriteReviewPressedListener;
    private OnDriverInfoListener mOnDriverInfoListener;
    private OnOrderListener mOnOrderListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picked_up, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mOnDisplayActionBarListener != null) mOnDisplayActionBarListener.onPickedUpDisplayActionBarListener();

        if (mOnMapOperationListener != null) mOnMapOperationListener.onPickedUpRemoveClientStartMarker();
    }

    @Override
    protected void initializeViews(View view) {

        if (getArguments() != null) mOrder = (Order) getArguments().getSerializable("order");

        mRlPickedUp = (RelativeLayout) view.findViewById(R.id.layout_info);
        mVFragmentMessage = view.findViewById(R.id.include_fragment_message);
        mTvMessage = (TextView) view.findViewById(R.id.tv_message);
        mIvDriverPhoto = (ImageView) view.findViewById(R.id.iv_driver_photo);
        mTvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
        mTvCarModel = (TextView) view.findViewById(R.id.tv_car_model);
        mTvCarPlate = (TextView) view.findViewById(R.id.tv_car_plate);
        mRbDriverRate = (RatingBar) view.findViewById(R.id.rb_driver_rate);
        mTvRateOutOf = (TextView) view.findViewById(R.id.tv_rate_out_of);
        // The finish button is looked up by the btn_cancel id, and its press is reported through
        // OnCancelOrderPressedListener.
        mBtnFinish = (Button) view.findViewById(R.id.btn_cancel);
        mLlFavorite = (LinearLayout) view.findViewById(R.id.ll_favorite);
        mIvFavorite = (ImageView) view.findViewById(R.id.iv_favorite);
        mLlWriteReview = (LinearLayout) view.findViewById(R.id.ll_write_review);
        mLlEmergency = (LinearLayout) view.findViewById(R.id.ll_emergency);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);

        mTvMessage.setText(R.string.enjoy_your_ride);
        mCurrentMessage = getString(R.string.enjoy_your_ride);

        // Restore the emergency look for an order that already has an emergency timestamp
        if (mOrder != null && mOrder.getEmergencyTimestamp() != null) applyEmergencySettings();

        if (mOnDriverInfoListener != null) {

            // With a cached driver the view is filled at once and clicks enabled; otherwise the
            // host is asked to fetch, and until onSuccess handles "get_driver_by_id" the spinner
            // stays visible and the action views do not respond.
            if (mOnDriverInfoListener.onPickedUpGetDriver() != null) {

                updateDriverData(mOnDriverInfoListener.onPickedUpGetDriver());

                attachClickListeners();

                mPbLoading.setVisibility(View.INVISIBLE);

            } else {

                mOnDriverInfoListener.onPickedUpGetDriverInfoFromServer();
            }
        }
    }

    /**
     * One listener for all four views; onClick tells them apart by reference identity.
     */
    private void attachClickListeners() {
        mBtnFinish.setOnClickListener(this);
        mLlFavorite.setOnClickListener(this);
        mLlWriteReview.setOnClickListener(this);
        mLlEmergency.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Catches up on a driver that arrived while the fragment was inactive.
        if (mIsDriverInfoArrived) {

            if (mOnDriverInfoListener != null) updateDriverData(mOnDriverInfoListener.onPickedUpGetDriver());

            mIsDriverInfoArrived = false;
        }

        // Paired with onPickedUpUnRegister in onPause, so registration follows the resumed state.
        if (mOnRegisterListener != null) mOnRegisterListener.onPickedUpRegister(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnRegisterListener != null) mOnRegisterListener.onPickedUpUnRegister();
    }

    /**
     * Requires a non-null driver with non-null first and last names, since concat is called on
     * them.
     */
    private void updateDriverData(Driver driver) {
        if (driver.getPhoto() != null) {

        Context context = getContext();
        Picasso.with(getContext()).load(driver.getPhoto()).placeholder(ContextCompat.getDrawable(context,R.drawable.driver_default_icon)).error(ContextCompat.getDrawable(context,R.drawable.driver_default_icon)).into(mIvDriverPhoto);
        } else Picasso.with(getContext()).load(R.drawable.driver_default_icon).into(mIvDriverPhoto);

        mTvDriverName.setText(driver.getFirstName().concat(" ").concat(driver.getLastName()));

        mTvCarModel.setText(driver.getCarModel());

        mTvCarPlate.setText(driver.getRegistrationNumber());

        String rateString = driver.getRatingAverage();

        // A missing rating shows as zero; any other non-numeric string would make parseFloat throw
        // NumberFormatException. For "4.5" the bar shows 4.5 and out_of is formatted with 4.5f.
        if (rateString == null) rateString = "0.0";

        float rate = Float.parseFloat(rateString);
        mRbDriverRate.setRating(rate);

        String outOf = String.format(getResources().getString(R.string.out_of), rate);
        mTvRateOutOf.setText(outOf);

        if (driver.isFavorite()) mIvFavorite.setImageResource(R.drawable.favo_selected);
        else mIvFavorite.setImageResource(R.drawable.favo_unselected);
    }

    @Override
    public void onClick(View v) {
        if (v == mLlFavorite) {

            if (mOnDriverInfoListener != null) {
                Driver driver = mOnDriverInfoListener.onPickedUpGetDriver();

                if (driver != null) {

                    FavoriteDriverAddOrDeleteRequest request = new FavoriteDriverAddOrDeleteRequest();
                    request.setDriverId(driver.getId());

                    // Optimistic toggle: icon and driver flag flip before the request, and the
                    // listener is removed to block repeat taps. onError reverts both and
                    // reattaches; onSuccess reattaches only after the temporary message ends.
                    if (!driver.isFavorite()) {

                        // Selected
                        mIvFavorite.setImageResource(R.drawable.favo_selected);
                        driver.setIsFavorite(true);
                        mLlFavorite.setOnClickListener(null);
                        new FavoriteDriverAddApiModel(getContext(), request, this);

                    } else {

                        // Un-Selected
                        mLlFavorite.setOnClickListener(null);
                        mIvFavorite.setImageResource(R.drawable.favo_unselected);
                        driver.setIsFavorite(false);
                        new FavoriteDriverDeleteApiModel(getContext(), request, this);
                    }
                }
            }

        } else if (v == mLlWriteReview) mOnWriteReviewPressedListener.onPickedUpWriteReview();

        else if (v == mLlEmergency) mOnEmergencyPressedListener.onPickedUpEmergencyPressed(mIsEmergencyRequested);

        else if (v == mBtnFinish) {

            // The header reads "sending" until the finish_order result; if that result says not
            // finished, mCurrentMessage is put back.
            if (mOrder != null) {

                // Show that the finish request is being sent
                mTvMessage.setText(getString(R.string.sending_finish_request));

                if (mOnCancelOrderPressedListener != null) mOnCancelOrderPressedListener.onPickedUpCancelOrderPressed();
            }
        }
    }

    @Override
    public void onDialogEmergency() {
        // Shows a pending state; a later "emergency" success replaces the blue header with the
        // emergency colors and text.
        if (mOrder != null && getContext() != null) {

            mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primary_transparent_blue));
            mTvMessage.setText(R.string.sending_emergency_request);
            mCurrentMessage = getString(R.string.sending_emergency_request);
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {

        // Results arriving after the fragment has lost its context are dropped, so no view is
        // touched then.
        if (getContext() != null) {

            switch (operationTag) {
                case "get_driver_by_id":

                    Driver driver = (Driver) objects[0];

                    if (mOnDriverInfoListener != null) {
                        mOnDriverInfoListener.onPickedUpSetDriver(driver);

                        // When inactive, rendering is deferred to onResume through
                        // mIsDriverInfoArrived, but the spinner and click listeners are still
                        // updated now.
                        if (mIsFragmentActive) updateDriverData(driver);
                        else mIsDriverInfoArrived = true;

                        mPbLoading.setVisibility(View.INVISIBLE);
                        attachClickListeners();
                    }

                    break;
                case "emergency":

                    applyEmergencySettings();

                    break;
                case "finish_order":

                    FinishedOrder finishedOrder = (FinishedOrder) objects[0];

                    // A finished result leaves the sending text in place; only an unfinished one
                    // restores the previous message.
                    if (!finishedOrder.isFinished()) mTvMessage.setText(mCurrentMessage);

                    break;
                case "favorite_driver_add":
                    // Tapping the favorite view stays disabled until the temporary confirmation
                    // message finishes.
                    changeMessageForAWhile(getString(R.string.driver_added_to_favorite), R.color.color_primary_dark, new OnTemporaryMessageFinishListener() {
                        @Override
                        public void onTemporaryMessageFinish() {
                            mLlFavorite.setOnClickListener(PickedUpFragment.this);
                        }
                    });

                    break;
                case "favorite_driver_delete":
                    changeMessageForAWhile(getString(R.string.driver_removed_from_favorite), R.color.color_primary_dark, new OnTemporaryMessageFinishListener() {
                        @Override
                        public void onTemporaryMessageFinish() {
                            mLlFavorite.setOnClickListener(PickedUpFragment.this);
                        }
                    });

                    break;
            }
        }
    }

    /**
     * Also called from initializeViews for an order already in emergency, so it must run after the
     * views are bound; updating mCurrentMessage keeps later restores showing the emergency text.
     */
    private void applyEmergencySettings() {
        mIsEmergencyRequested = true;

        Context context = getContext();
        mRlPickedUp.setBackgroundColor(ContextCompat.getColor(context,R.color.emergency_main_color));
        mVFragmentMessage.setBackgroundColor(ContextCompat.getColor(context,R.color.emergency_header_color));

        mTvMessage.setText(R.string.emergency_sent);
        mCurrentMessage = getString(R.string.emergency_sent);
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {

        // Favorite failures undo the optimistic change and re-enable taps; all other tags fall
        // through to the base handling.
        switch (operationTag) {
            case "favorite_driver_add":

                mIvFavorite.setImageResource(R.drawable.favo_unselected);
                mLlFavorite.setOnClickListener(this);

                // Relies on the host still returning a non-null driver, the one whose flag was
                // flipped in onClick.
                if (mOnDriverInfoListener != null) mOnDriverInfoListener.onPickedUpGetDriver().setIsFavorite(false);

                break;
            case "favorite_driver_delete":

                mIvFavorite.setImageResource(R.drawable.favo_selected);
                mLlFavorite.setOnClickListener(this);

                if (mOnDriverInfoListener != null) mOnDriverInfoListener.onPickedUpGetDriver().setIsFavorite(true);

                break;
            default:
                super.onError(operationTag, error, objects);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 7 with RESULT_OK marks the order reviewed; other results are ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK)
            if (mOnOrderListener != null) mOnOrderListener.onPickedUpSetOrderReviewed(true);
    }

    @Override
    public boolean onBackPressed() {
        // Do Nothing
        return false;
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment context) {
        super.onAttachBaseInteractionFragment(context);

        if (context != null) {

            mOnRegisterListener = castInterface(OnRegisterListener.class, context);
            mOnMapOperationListener = castInterface(OnMapOperationListener.class, context);
            mOnCancelOrderPressedListener = castInterface(OnCancelOrderPressedListener.class, context);
            mOnDisplayActionBarListener = castInterface(OnDisplayActionBarListener.class, context);
            mOnEmergencyPressedListener = castInterface(OnEmergencyPressedListener.class, context);
            mOnWriteReviewPressedListener = castInterface(OnWriteReviewPressedListener.class, context);
            mOnDriverInfoListener = castInterface(OnDriverInfoListener.class, context);
            mOnOrderListener = castInterface(OnOrderListener.class, context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mOnRegisterListener = null;
        mOnMapOperationListener = null;
        mOnCancelOrderPressedListener = null;
        mOnDisplayActionBarListener = null;
        mOnEmergencyPressedListener = null;
        mOnWriteReviewPressedListener = null;
        mOnDriverInfoListener = null;
        mOnOrderListener = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        // Fixed name string for this fragment, returned to the base class.
        return "picked_up_fragment";
    }

    /**
     * Called on every resume and pause, letting the host hold this fragment only while it is
     * resumed.
     */
    public interface OnRegisterListener {
        void onPickedUpRegister(PickedUpFragment pickedUpFragment);
        void onPickedUpUnRegister();
    }

    public interface OnMapOperationListener {
        void onPickedUpRemoveClientStartMarker();
    }

    /**
     * The host owns the driver: the fragment reads it, asks for a server fetch when it is missing,
     * hands back the fetched one, and writes favorite changes onto the object returned.
     */
    public interface OnDriverInfoListener {
        void onPickedUpGetDriverInfoFromServer();

        void onPickedUpSetDriver(Driver driver);

        Driver onPickedUpGetDriver();
    }

    public interface OnCancelOrderPressedListener {
        void onPickedUpCancelOrderPressed();
    }

    public interface OnDisplayActionBarListener {
        void onPickedUpDisplayActionBarListener();
    }

    public interface OnEmergencyPressedListener {
        /**
         * Receives true once an emergency has already been applied to this ride.
         */
        void onPickedUpEmergencyPressed(boolean isEmergencyRequested);
    }

    public interface OnWriteReviewPressedListener {
        void onPickedUpWriteReview();
    }

    public interface OnOrderListener {
        void onPickedUpSetOrderReviewed(boolean isOrderReviewed);
    }
}
