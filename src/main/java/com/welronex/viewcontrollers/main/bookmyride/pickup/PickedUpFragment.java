/*
 * Shows the ride screen after pickup: the driver's photo, name, car, plate and rating, plus
 * actions to favorite the driver, write a review, raise an emergency and finish the order. Every
 * collaborator is a listener taken from the container fragment on attach and cleared on detach.
 * Driver data comes from that container; if it has none yet, the container is asked to fetch it,
 * and the reply reaches onSuccess, which stores it and either fills the views or defers that to
 * onResume. Favorite toggles update the screen before the request is sent and roll back on error.
 */
package com.welronex.viewcontrollers.main.bookmyride.pickup;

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
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.squareup.picasso.Picasso;

/**
 * Shown after the client has been picked up.
 * <p>
 * Contains the following components:<br/>
 * 1. Driver photo<br/>
 * 2. Driver name<br/>
 * 3. Car model<br/>
 * 4. Car plate<br/>
 * 5. Add to favorites<br/>
 * 6. Write a review<br/>
 * 7. Show emergency request<br/>
 * 8. Cancel order (finish the order)<br/>
 * 9. Driver average review<br/>
 * 10.Show ProgressBar if driver info not available yet<br/>
 **/

public class PickedUpFragment extends BaseInteractionFragment implements OnDialogEmergencyPressedListener {

    private ImageView mIvDriverPhoto;
    private ImageView mIvFavorite;
    private TextView mTvDriverName;
    private TextView mTvCarModel;
    private TextView mTvCarPlate;
    private RatingBar mRbDriverRate;
    private TextView mTvRateOutOf;
    private Button mBtnFinish;
    private LinearLayout mLlFavorite;
    private LinearLayout mLlWriteReview;
    private LinearLayout mLlEmergency;
    /**
     * Read from the "order" argument. Its emergency timestamp decides whether emergency styling is
     * applied at setup, and while it is null the finish button does nothing.
     */
    private Order mOrder;

    private RelativeLayout mRlPickedUp;

    /**
     * Set to true only by applyEmergencySettings and never reset here; its value is handed to the
     * emergency listener on each emergency press.
     */
    private boolean mIsEmergencyRequested = false;
    private ProgressBar mPbLoading;
    /**
     * Header text to restore when a finish request comes back unfinished. It starts as the "enjoy
     * your ride" text and is replaced whenever an emergency message is shown, so after an
     * emergency is sent a failed finish brings back the emergency text.
     */
    private String mCurrentMessage;
    /**
     * Marks driver data that arrived while the fragment was inactive; onResume applies it once and
     * clears the flag.
     */
    private boolean mIsDriverInfoArrived = false;

    /**
     * Each listener below is filled from the container in onAttachBaseInteractionFragment and set
     * back to null in onDetach.
     */
    private OnMapOperationListener mOnMapOperationListener;
    private OnCancelOrderPressedListener mOnCancelOrderPressedListener;
    private OnDisplayActionBarListener mOnDisplayActionBarListener;
    private OnEmergencyPressedListener mOnEmergencyPressedListener;
    private OnWriteReviewPressedListener mOnWriteReviewPressedListener;
    private OnDriverInfoListener mOnDriverInfoListener;
    private OnOrderListener mOnOrderListener;
    private OnRegisterListener mOnRegisterListener;

    public PickedUpFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.fragment_picked_up, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Once the view exists, the container is told to show the picked-up action bar and drop
        // the client's start marker; either step is skipped if its listener is absent.
        super.onViewCreated(view, savedInstanceState);
        if (mOnDisplayActionBarListener != null) {
            mOnDisplayActionBarListener.onPickedUpDisplayActionBarListener();
        }
        if (mOnMapOperationListener != null) {
            mOnMapOperationListener.onPickedUpRemoveClientStartMarker();
        }
    }

    @Override
    protected void initializeViews(View view) {
        // Reads the order, binds the views and sets the default header before deciding whether
        // driver data can be shown at once.
        super.initializeViews(view);

        if (getArguments() != null) {
            mOrder = (Order) getArguments().getSerializable("order");
        }

        mRlPickedUp = (RelativeLayout) view.findViewById(R.id.layout_info);
        mIvDriverPhoto = (ImageView) view.findViewById(R.id.iv_driver_photo);
        mTvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
        mTvCarModel = (TextView) view.findViewById(R.id.tv_car_model);
        mTvCarPlate = (TextView) view.findViewById(R.id.tv_car_plate);
        mRbDriverRate = (RatingBar) view.findViewById(R.id.rb_driver_rate);
        mTvRateOutOf = (TextView) view.findViewById(R.id.tv_rate_out_of);

        mBtnFinish = (Button) view.findViewById(R.id.btn_cancel);
        mLlFavorite = (LinearLayout) view.findViewById(R.id.ll_favorite);
        mIvFavorite = (ImageView) view.findViewById(R.id.iv_favorite);
        mLlWriteReview = (LinearLayout) view.findViewById(R.id.ll_write_review);
        mLlEmergency = (LinearLayout) view.findViewById(R.id.ll_emergency);

        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);


        // The header text and mCurrentMessage are set together so a later failed finish request
        // can restore this text.
        setTextMessage(R.string.enjoy_your_ride);

        mCurrentMessage = getString(R.string.enjoy_your_ride);

        // Runs after the default message so an order that already carries an emergency timestamp
        // shows the emergency styling and text in its place.
        if (mOrder != null && mOrder.getEmergencyTimestamp() != null) {
            applyEmergencySettings();
        }


        // With a cached driver, the views are filled, clicks enabled and the spinner hidden at
        // once. Otherwise only a server fetch is requested: the spinner stays visible and no click
        // listeners are attached until the "get_driver_by_id" success arrives.
        if (mOnDriverInfoListener != null) {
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
     * The fragment itself handles all four clicks in onClick, which tells them apart by view
     * identity. Until this runs, none of the four views reacts to taps.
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
        // Applies driver data that arrived while the fragment was inactive. The flag is cleared so
        // the update happens only once.
        if (mIsDriverInfoArrived) {
            if (mOnDriverInfoListener != null) {
                updateDriverData(mOnDriverInfoListener.onPickedUpGetDriver());
            }
            mIsDriverInfoArrived = false;
        }

        // The fragment registers itself with the container only while resumed; onPause undoes it.
        if (mOnRegisterListener != null) {
            mOnRegisterListener.onPickedUpRegister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mOnRegisterListener != null) {
            mOnRegisterListener.onPickedUpUnRegister();
        }
    }

    /**
     * Expects a non-null driver. The photo loads through Picasso with the default icon as both
     * placeholder and error image, and a driver without a photo gets the default icon directly.
     */
    private void updateDriverData(Driver driver) {

        if (driver.getPhoto() != null) {
            Context context = getContext();
            Picasso.with(getContext()).load(driver.getPhoto())
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                    .error(ContextCompat.getDrawable(context, R.drawable.driver_default_icon))
                    .into(mIvDriverPhoto);
        } else
            Picasso.with(getContext()).load(R.drawable.driver_default_icon).into(mIvDriverPhoto);

        mTvDriverName.setText(driver.getFirstName().concat(" ").concat(driver.getLastName()));
        mTvCarModel.setText(driver.getCarModel());
        mTvCarPlate.setText(driver.getRegistrationNumber());
        // A missing rating average counts as "0.0". For example, "4.5" sets the bar to 4.5 stars
        // and is passed as a float into the out_of format string.
        String rateString = driver.getRatingAverage();
        if (rateString == null)
            rateString = "0.0";
        float rate = Float.parseFloat(rateString);
        mRbDriverRate.setRating(rate);
        String outOf = String.format(getResources().getString(R.string.out_of), rate);
        mTvRateOutOf.setText(outOf);

        // The icon mirrors the driver's current favorite flag, so a later toggle starts from the
        // state shown.
        if (driver.isFavorite())
            mIvFavorite.setImageResource(R.drawable.favo_selected);
        else
            mIvFavorite.setImageResource(R.drawable.favo_unselected);

    }

    @Override
    public void onClick(View v) {
        if (v == mLlFavorite) {
            if (mOnDriverInfoListener != null) {
                Driver driver = mOnDriverInfoListener.onPickedUpGetDriver();
                if (driver != null) {

                    FavoriteDriverAddOrDeleteRequest request = new FavoriteDriverAddOrDeleteRequest();
                    request.setDriverId(driver.getId());

                    // The icon and the driver's flag change before the request is sent, and the
                    // click listener is removed so a second tap cannot start another request. A
                    // success re-enables it after a temporary message, and an error restores the
                    // old icon and flag.
                    if (!driver.isFavorite()) {
                        mIvFavorite.setImageResource(R.drawable.favo_selected);
                        driver.setIsFavorite(true);

                        //Disable icon after pressing on it once
                        mLlFavorite.setOnClickListener(null);

                        // This fragment is passed as the callback for the request's result.
                        new FavoriteDriverAddApiModel(getContext(), request, this);
                    } else {
                        //Disable icon after pressing on it once
                        mLlFavorite.setOnClickListener(null);

                        mIvFavorite.setImageResource(R.drawable.favo_unselected);
                        driver.setIsFavorite(false);

                        new FavoriteDriverDeleteApiModel(getContext(), request, this);
                    }


                }
            }


        } else if (v == mLlWriteReview) {
            mOnWriteReviewPressedListener.onPickedUpWriteReview();


        } else if (v == mLlEmergency) {
            // Passes whether an emergency has already been applied, letting the container treat a
            // repeat press differently from the first.
            mOnEmergencyPressedListener.onPickedUpEmergencyPressed(mIsEmergencyRequested);

        } else if (v == mBtnFinish) {
            // Without an order the button does nothing. The header shows the sending text, but
            // mCurrentMessage is left unchanged so an unfinished reply can bring the previous text
            // back.
            if (mOrder != null) {

                setTextMessage(R.string.sending_finish_request);

                if (mOnCancelOrderPressedListener != null) {
                    mOnCancelOrderPressedListener.onPickedUpCancelOrderPressed();
                }
            }

        }
    }

    /**
     * Called when the emergency dialog is confirmed. It shows the sending text and remembers it;
     * the full emergency styling waits for the "emergency" success. Nothing happens if there is no
     * order or the fragment is detached.
     */
    @Override
    public void onDialogEmergency() {
        if (mOrder != null && getContext() != null) {
            setTextMessageBackgroundColor(R.color.primary_transparent_blue);
            setTextMessage(R.string.sending_emergency_request);
            mCurrentMessage = getString(R.string.sending_emergency_request);

        }
    }

    /**
     * Results that arrive while the fragment has no context are dropped.
     */
    @Override
    public void onSuccess(String operationTag, Object... objects) {
        if (getContext() != null) {
            switch (operationTag) {
                case "get_driver_by_id":
                    Driver driver = (Driver) objects[0];
                    if (mOnDriverInfoListener != null) {
                        mOnDriverInfoListener.onPickedUpSetDriver(driver);
                        // mIsFragmentActive comes from the base class. When it is false, the
                        // driver is still stored in the container but the view update waits for
                        // onResume, while the spinner and clicks are handled right away.
                        if (mIsFragmentActive) {
                            updateDriverData(driver);
                        } else {
                            mIsDriverInfoArrived = true;
                        }
                        mPbLoading.setVisibility(View.INVISIBLE);
                        attachClickListeners();
                    }
                    break;

                case "emergency":
                    applyEmergencySettings();
                    break;

                case "finish_order":
                    FinishedOrder finishedOrder = (FinishedOrder) objects[0];

                    // Only a reply that is not finished restores the earlier header; a finished
                    // one keeps the sending text.
                    if (!finishedOrder.isFinished()) {
                        //Return old text
                        setTextMessage(mCurrentMessage);
                    }
                    break;

                case "favorite_driver_add":
                    // Clicks on the favorite icon return only when the temporary message ends,
                    // which keeps the icon locked while the confirmation is shown.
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
     * Needs an attached context. It recolors the info panel and header, and stores the sent text
     * as the message to restore.
     */
    private void applyEmergencySettings() {
        mIsEmergencyRequested = true;
        Context context = getContext();

        mRlPickedUp.setBackgroundColor(ContextCompat.getColor(context, R.color.emergency_main_color));
        setTextMessageBackgroundColor(R.color.emergency_header_color);
        setTextMessage(R.string.emergency_sent);
        mCurrentMessage = getString(R.string.emergency_sent);
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {

        // The two favorite cases undo the change made in onClick by resetting the icon, the
        // driver's flag and the click listener. Every other tag goes to the base class.
        switch (operationTag) {
            case "favorite_driver_add":
                mIvFavorite.setImageResource(R.drawable.favo_unselected);
                mLlFavorite.setOnClickListener(this);
                if (mOnDriverInfoListener != null) {
                    mOnDriverInfoListener.onPickedUpGetDriver().setIsFavorite(false);
                }
                break;

            case "favorite_driver_delete":
                mIvFavorite.setImageResource(R.drawable.favo_selected);
                mLlFavorite.setOnClickListener(this);
                if (mOnDriverInfoListener != null) {
                    mOnDriverInfoListener.onPickedUpGetDriver().setIsFavorite(true);
                }
                break;


            default:
                super.onError(operationTag, error, objects);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 7 returning RESULT_OK marks the order as reviewed; any other result is
        // ignored.
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {
                if (mOnOrderListener != null) {
                    mOnOrderListener.onPickedUpSetOrderReviewed(true);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        super.onAttachBaseInteractionFragment(fragment);
        if (fragment != null) {
            mOnRegisterListener = castInterface(OnRegisterListener.class, fragment);
            mOnMapOperationListener = castInterface(OnMapOperationListener.class, fragment);
            mOnCancelOrderPressedListener = castInterface(OnCancelOrderPressedListener.class, fragment);
            mOnDisplayActionBarListener = castInterface(OnDisplayActionBarListener.class, fragment);
            mOnEmergencyPressedListener = castInterface(OnEmergencyPressedListener.class, fragment);
            mOnWriteReviewPressedListener = castInterface(OnWriteReviewPressedListener.class, fragment);
            mOnDriverInfoListener = castInterface(OnDriverInfoListener.class, fragment);
            mOnOrderListener = castInterface(OnOrderListener.class, fragment);

        }
    }

    @Override
    public void onDetach() {
        // Clearing the listeners stops the fragment from calling a container it no longer belongs
        // to.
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
        // Fixed name returned to the base class for this fragment.
        return "picked_up_fragment";
    }

    /**
     * {@link PickedUpFragment#mOnDisplayActionBarListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnDisplayActionBarListener {
        void onPickedUpDisplayActionBarListener();
    }

    /**
     * When the user clicks on the "Write a Review" option, implement this method to do the required action.
     * It's {@code OnWriteReviewPressedListener}.
     * {@link PickedUpFragment#mOnWriteReviewPressedListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnWriteReviewPressedListener {
        void onPickedUpWriteReview();
    }

    /**
     * When the user clicks on the "Show Emergency Request" option, implement this method to do the required action.
     * It's {@code OnEmergencyPressedListener}.
     * {@link PickedUpFragment#mOnEmergencyPressedListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnEmergencyPressedListener {
        void onPickedUpEmergencyPressed(boolean isEmergencyRequested);
    }

    /**
     * When the user clicks on the "Cancel Order(finish the order)" button, implement this method to do the required operation.<br/>
     * It's {@code OnCancelOrderPressedListener}.<br/>
     * {@link PickedUpFragment#mOnCancelOrderPressedListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnCancelOrderPressedListener {
        void onPickedUpCancelOrderPressed();
    }

    /**
     * Implement this interface to set whether the order has been reviewed.<br/>
     * It's {@code OnOrderListener}.<br/>
     * {@link PickedUpFragment#mOnOrderListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnOrderListener {
        void onPickedUpSetOrderReviewed(boolean review);
    }

    /**
     * Implement this interface to provide the current driver, request its info from the server
     * and store the driver passed as argument.<br/>
     * It's {@code OnDriverInfoListener}.<br/>
     * {@link PickedUpFragment#mOnDriverInfoListener} should be implemented in the fragment container that has this fragment.
     */
    public interface OnDriverInfoListener {
        /**
         * A null return means the driver is not loaded yet, which makes initializeViews request it
         * from the server.
         */
        Driver onPickedUpGetDriver();

        void onPickedUpGetDriverInfoFromServer();

        void onPickedUpSetDriver(Driver driver);
    }

    /**
     * Called only from onViewCreated.
     */
    public interface OnMapOperationListener {
        void onPickedUpRemoveClientStartMarker();
    }

    /**
     * onPickedUpRegister receives this fragment in onResume and onPickedUpUnRegister is called in
     * onPause, so registration lasts only while the fragment is resumed.
     */
    public interface OnRegisterListener {
        void onPickedUpRegister(PickedUpFragment pickedUpFragment);

        void onPickedUpUnRegister();
    }

}
