/*
 * Shows the end-of-trip screen: a review panel for rating the driver and a receipt panel with
 * fare, savings, distance and duration, both filled from fragment arguments in initializeViews. If
 * no driver was passed in, it is fetched by the order's driver id. Both network calls report back
 * through onSuccess and onError, told apart by method name. A successful review hides its panel,
 * and when the receipt panel is hidden as well, onBackPressed tells the listener to drop the order
 * from the server cache. Listeners come from the fragment given to onAttachBaseInteractionFragment
 * and are cleared in onDetach.
 */
package com.welronex.viewcontrollers.main.bookmyride.receipt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetDriverByIdApiModel;
import com.welronex.modellayer.apis.SubmitDriverReviewApiModel;
import com.welronex.serverservices.websocketorders.entities.responses.TripStatus;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.requests.apis.SubmitDriverReviewRequest;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetDriverByIdParameters;
import com.welronex.viewcontrollers.main.bookmyride.BaseInteractionFragment;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiptFragment extends BaseInteractionFragment {

    private RelativeLayout mRlReview, mRlReceipt, mRlTotalSavings;
    private TextView mTvTotalTripCurrency;
    private TextView mTvDateTime, mTvDriverName, mTvCarModel, mTvCarPlate;
    private TextView mTvTotalTripFare, mTvTotalSavingsCurrency, mTvTotalSavingsAmount, mTvPromotionCode;
    private TextView mTvTripDistance, mTvTripDuration;
    private ImageView mIvDriverPhoto;
    private RatingBar mRbDriverRate;
    private EditText mEtComments;
    private Button mBtnSubmit;
    private ProgressBar mProgressBar;

    /**
     * May still be null after initializeViews until the "get_driver_by_id" response arrives;
     * sendReview reads both mDriver and mOrder.
     */
    private Driver mDriver;
    private Order mOrder;

    /**
     * Both listeners are assigned in onAttachBaseInteractionFragment and reset to null in
     * onDetach, so every call site null-checks them.
     */
    private OnReceiptListener mOnReceiptListener;
    private OnReceiptRegistrationListener mOnReceiptRegistrationListener;

    public interface OnReceiptListener {
        void onReceiptDropOrderFromServerCache();
    }

    /**
     * Called with this fragment in onResume and undone in onPause, so registration lasts only
     * while the fragment is resumed.
     */
    public interface OnReceiptRegistrationListener {
        void onReceiptRegistration(ReceiptFragment receiptFragment);
        void onReceiptUnregistration();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receipt, container, false);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        //region find and set views
        mRlReview = (RelativeLayout) view.findViewById(R.id.rl_review_driver);
        mTvDateTime = (TextView) view.findViewById(R.id.tv_date_time);
        // Driver views are looked up inside the review panel, so their ids resolve within that
        // subtree.
        mIvDriverPhoto = (ImageView) mRlReview.findViewById(R.id.iv_driver_photo);
        mTvDriverName = (TextView) mRlReview.findViewById(R.id.tv_driver_name);
        mTvCarModel = (TextView) mRlReview.findViewById(R.id.tv_car_model);
        mTvCarPlate = (TextView) mRlReview.findViewById(R.id.tv_car_plate);
        mRbDriverRate = (RatingBar) mRlReview.findViewById(R.id.rb_driver_rate);
        mEtComments = (EditText) mRlReview.findViewById(R.id.et_review_comments);
        mBtnSubmit = (Button) mRlReview.findViewById(R.id.btn_review_submit);
        // The fragment itself handles clicks, and onClick acts only when the clicked view is the
        // submit button.
        mBtnSubmit.setOnClickListener(this);

        mRlReceipt = (RelativeLayout) view.findViewById(R.id.rl_receipt);
        mTvTotalTripCurrency = (TextView) mRlReceipt.findViewById(R.id.tv_total_trip_currency);
        mTvTotalTripFare = (TextView) mRlReceipt.findViewById(R.id.tv_trip_fare);
        mRlTotalSavings = (RelativeLayout) mRlReceipt.findViewById(R.id.rl_trip_savings);
        mTvTotalSavingsCurrency = (TextView) mRlReceipt.findViewById(R.id.tv_savings_currency);
        mTvTotalSavingsAmount = (TextView) mRlReceipt.findViewById(R.id.tv_savings_amount);
        mTvPromotionCode = (TextView) mRlReceipt.findViewById(R.id.tv_promo_code);
        mTvTripDistance = (TextView) mRlReceipt.findViewById(R.id.tv_trip_distance);
        mTvTripDuration = (TextView) mRlReceipt.findViewById(R.id.tv_trip_duration);
        //endregion

        //region progress bar
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        //endregion

        //region get arguments and init initial data
        Bundle bundle = getArguments();
        // Without arguments, both panels stay visible as inflated, mOrder stays null and the date
        // falls back to the current time.
        if (bundle != null) {
            mDriver = (Driver) bundle.getSerializable("driver");
            mOrder = (Order) bundle.getSerializable("order");
            boolean mTripReviewed = bundle.getBoolean("trip_reviewed");
            TripStatus status = (TripStatus) bundle.getSerializable("trip_status");

            // An already reviewed trip hides the review panel and skips loading driver data
            // entirely.
            if (mTripReviewed) {
                mRlReview.setVisibility(View.GONE);
            } else {
                // When the driver is missing, it is requested by id, and the views fill in once
                // onSuccess receives "get_driver_by_id".
                if (mDriver != null)
                    updateDriverData(mDriver);
                else
                    getDriverInfo();

            }

            // The receipt is shown only if the fare or the cost is nonzero; with both at 0 the
            // whole receipt panel is hidden.
            if (status != null && (status.getTotalFare() != 0 || status.getCost() != 0)) {

                String currency = status.getCurrency();
                mTvTotalTripFare.setText(String.valueOf(status.getTotalFare()));
                mTvTotalTripCurrency.setText(currency);
                // The savings row is hidden when the discount is 0. The promo line is hidden only
                // when the code is empty; otherwise it is formatted through the promo_code string
                // resource.
                if (status.getDiscount() != 0) {
                    mTvTotalSavingsAmount.setText(String.valueOf(status.getDiscount()));
                    mTvTotalSavingsCurrency.setText(currency);
                    if (TextUtils.isEmpty(status.getPromoCode()))
                        mTvPromotionCode.setVisibility(View.GONE);
                    else {
                        mTvPromotionCode.setText(String.format(getString(R.string.promo_code), status.getPromoCode()));
                    }
                } else {
                    mRlTotalSavings.setVisibility(View.GONE);
                }
                // Locale.ENGLISH keeps '.' as the decimal separator on any device, with one
                // decimal place, e.g. 12.345 becomes "12.3".
                mTvTripDistance.setText(String.format(Locale.ENGLISH, "%.1f", status.getTotalDistance()));
                mTvTripDuration.setText(String.format(Locale.ENGLISH, "%.1f", status.getTripDuration()));

            } else {
                mRlReceipt.setVisibility(View.GONE);
            }
        }

        if (mOrder != null && mOrder.getDate() != null)
            mTvDateTime.setText(getDateAndTime(mOrder.getDate()));
        else
            mTvDateTime.setText(getDateAndTime(null));
        //endregion
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOnReceiptRegistrationListener != null) {
            mOnReceiptRegistrationListener.onReceiptRegistration(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnReceiptRegistrationListener != null) {
            mOnReceiptRegistrationListener.onReceiptUnregistration();
        }
    }

    private void getDriverInfo() {
        // The numeric driver id is sent as a string, and the resulting Driver comes back as
        // result[0] in onSuccess.
        GetDriverByIdParameters parameter = new GetDriverByIdParameters(String.valueOf(mOrder.getDriverId()));
        new GetDriverByIdApiModel(getContext(), parameter, this);
    }

    /**
     * Parses and formats with the same pattern, so well-formed input round-trips. Blank, null or
     * unparseable input leaves d as the current time. The output is uppercased, e.g. "05 Mar 2021
     * 09:15pm" gives "05 MAR 2021 09:15PM", and month and am/pm text follow the default locale.
     */
    private String getDateAndTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mma");
        Date d = new Date();
        if (date != null && !date.trim().equals("")) {
            try {
                d = sdf.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String dateAndTime = sdf.format(d);
        return dateAndTime.toUpperCase();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSubmit) {
            // Ratings under one star stop here with a toast, and no request is sent.
            if (mRbDriverRate.getRating() < 1.0)
                toastStringForLong(R.string.minimum_rating_is_one);
            else {
                // The progress bar shown here is hidden again in onSuccess or onError. When the
                // driver is not loaded yet, this tap only fetches the driver, and the review goes
                // out on a later tap.
                mProgressBar.setVisibility(View.VISIBLE);
                if (mDriver == null)
                    getDriverInfo();
                else
                    sendReview(mRbDriverRate.getRating(), mEtComments.getText().toString().trim());
            }
        }
    }

    private void sendReview(float rating, String comments) {
        SubmitDriverReviewRequest request = new SubmitDriverReviewRequest();
        request.setDriverId(mDriver.getId());
        request.setOrderId(mOrder.getId());
        request.setRating(rating);
        request.setReview(comments);
        new SubmitDriverReviewApiModel(getContext(), request, this);
    }

    @Override
    public void onSuccess(String methodName, Object... result) {
        if (methodName.equals("submit_driver_review")) {
            Context context = getContext();
            if (context != null) {
                // Analytics are sent only while the fragment still has a context.
                AnalyticsUtility.getInstance(context.getApplicationContext()).sendEvent(context, "order", "event - review driver", "home screen");
            }
            mProgressBar.setVisibility(View.INVISIBLE);
            mRlReview.setVisibility(View.GONE);
            // With the receipt also hidden nothing remains on screen, so the listener is asked to
            // drop the order.
            if (mRlReceipt.getVisibility() == View.GONE) {
                onBackPressed();
            }
        } else if (methodName.equals("get_driver_by_id")) {
            // The first result is cast to Driver and cached so later submits skip the fetch.
            mDriver = (Driver) result[0];
            updateDriverData(mDriver);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void updateDriverData(Driver driver) {
        Context context = getContext();

        // Images load only while attached, but the text fields below are set either way. A null
        // photo URL loads the default icon, which also serves as placeholder and error image for
        // remote photos.
        if (getContext() != null) {
            if (driver.getPhoto() != null) {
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
        }
        // Name parts are joined with a space, so a null part appears as "null".
        mTvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());
        mTvCarModel.setText(driver.getCarModel());
        mTvCarPlate.setText(driver.getRegistrationNumber());
    }

    @Override
    public void onError(String methodName, BaseError error, Object... parameters) {
        // Each failed request, fetch or submit alike, hides the progress bar and toasts the error
        // message.
        mProgressBar.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    @Override
    public boolean onBackPressed() {
        // Asks the listener to drop the order from the server cache each time back is handled
        // here, including after a review when the receipt is hidden.
        if (mOnReceiptListener != null) {
            mOnReceiptListener.onReceiptDropOrderFromServerCache();
        }
        return false;
    }

    @Override
    protected void onAttachBaseInteractionFragment(Fragment fragment) {
        super.onAttachBaseInteractionFragment(fragment);
        // Both listeners are derived from the same fragment through castInterface.
        if (fragment != null) {
            mOnReceiptListener = castInterface(OnReceiptListener.class, fragment);
            mOnReceiptRegistrationListener = castInterface(OnReceiptRegistrationListener.class, fragment);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the lifecycle and back callbacks find null listeners and skip notifying.
        mOnReceiptListener = null;
        mOnReceiptRegistrationListener = null;
    }

    @Override
    protected String getFragmentSimpleName() {
        // The fixed identifier this fragment reports to its base class.
        return "receipt_fragment";
    }
}
