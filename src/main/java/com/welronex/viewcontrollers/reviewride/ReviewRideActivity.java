/*
 * Shows a finished ride's driver and date, collects a star rating with an optional comment, posts
 * the review and returns the outcome to the calling screen. The order, the driver and a
 * cancellable flag come from the intent's "bundle" extra. When no driver is passed, it is fetched
 * by the order's driver id. Both request replies arrive in onSuccess and are told apart by
 * operation tag, while onError handles failures of either. A successful submit finishes with
 * RESULT_OK and a Rating extra, and cancel finishes with RESULT_CANCELED.
 */
package com.welronex.viewcontrollers.reviewride;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetDriverByIdApiModel;
import com.welronex.modellayer.apis.SubmitDriverReviewApiModel;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.utilties.DateUtil;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.Rating;
import com.welronex.viewcontrollers.entities.requests.apis.SubmitDriverReviewRequest;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetDriverByIdParameters;
import com.squareup.picasso.Picasso;

public class ReviewRideActivity extends BaseActivity {

    /**
     * Supplies the displayed date, the driver id used for lookup and the order id sent with the
     * review.
     */
    private Order mOrder;
    /**
     * Either passed in or filled by the driver lookup; while null, a submit click requests the
     * driver instead of sending the review.
     */
    private Driver mDriver;
    /**
     * Defaults to false when absent; it hides the cancel row and makes onBackPressed ignore the
     * back key, so the user can only leave by submitting.
     */
    private boolean mCancellable;

    private TextView mTvDateTime;
    private ImageView mIvDriverPhoto;
    private TextView mTvDriverName;
    private TextView mTvCarModel;
    private TextView mTvCarPlate;
    private RatingBar mRbDriverRate;
    private EditText mEtComments;
    private Button mBtnSubmit;
    private Button mBtnCancel;
    private LinearLayout mLlCancel;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_ride);

        // initialize view objects and set click listeners
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        // date and time text view
        mTvDateTime = (TextView) findViewById(R.id.tv_date_time);

        // driver photo image view
        mIvDriverPhoto = (ImageView) findViewById(R.id.iv_driver_photo);

        // driver name text view
        mTvDriverName = (TextView) findViewById(R.id.tv_driver_name);

        // driver car model text view
        mTvCarModel = (TextView) findViewById(R.id.tv_car_model);

        // driver car plate text view
        mTvCarPlate = (TextView) findViewById(R.id.tv_car_plate);

        // driver rate
        mRbDriverRate = (RatingBar) findViewById(R.id.rb_driver_rate);

        // driver review comments
        mEtComments = (EditText) findViewById(R.id.et_review_comments);

        // send review button
        mBtnSubmit = (Button) findViewById(R.id.btn_review_submit);

        // cancel button
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        // cancel layout
        mLlCancel = (LinearLayout) findViewById(R.id.ll_cancel_layout);

        // progress bar
        mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);

        // The activity itself handles both clicks in onClick, which compares the clicked view
        // against these two buttons.
        mBtnSubmit.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);


        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mDriver = (Driver) bundle.getSerializable("driver");
            // A missing flag reads as false, so the screen is non-cancellable unless the caller
            // opts in.
            mCancellable = bundle.getBoolean("cancellable", false);
            if (!mCancellable) {
                mLlCancel.setVisibility(View.GONE);
            }
            mOrder = (Order) bundle.getSerializable("order");
        }

        // A passed-in driver is shown at once; otherwise a lookup is sent and the fields are
        // filled when onSuccess receives the "get_driver_by_id" reply.
        if (mDriver != null) {
            // we have driver details
            updateDriverData(mDriver);
        } else {
            // no driver information is loaded, load them from API
            getDriverInfo();
        }

        if (mOrder != null && mOrder.getDate() != null) {
            // set order date and time
            mTvDateTime.setText(getDateAndTime(mOrder.getDate()));
        } else {
            // A missing order or date still goes through DateUtil with null, so the text shown
            // depends on how DateUtil treats null.
            mTvDateTime.setText(getDateAndTime(null));
        }
    }

    /**
     * send API request to get driver data
     */
    private void getDriverInfo() {
        // The numeric driver id is turned into a string for the request parameters, and the reply
        // comes back through onSuccess or onError.
        GetDriverByIdParameters parameters = new GetDriverByIdParameters(String.valueOf(mOrder.getDriverId()));
        new GetDriverByIdApiModel(this, parameters, this);
    }

    /**
     * convert date and time into user's current time zone.
     * @param dateString date string in UTC time zone
     * @return date string properly formatted
     */
    private String getDateAndTime(String dateString) {
        return DateUtil.getDateAccordingToCurrentTimeZone(dateString);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnSubmit) {
            // Ratings under one star, such as 0 or 0.5, are rejected with a toast and nothing is
            // sent.
            if (mRbDriverRate.getRating() < 1) {
                toastStringForLong(R.string.minimum_rating_is_one);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                // If the driver has not loaded yet, this click only requests it; on success the
                // details are shown and the progress bar hidden, so the user has to press submit
                // again to send the review.
                if (mDriver == null) {
                    getDriverInfo();
                } else {
                    sendReview(mRbDriverRate.getRating(), getTextFromEditTextWithTrim(mEtComments));
                }
            }
        } else if (view == mBtnCancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * send API request to post a review for the driver
     * @param rating driver rating
     * @param comments driver rating comments
     */
    private void sendReview(float rating, String comments) {
        // Needs both mDriver and mOrder to be set, since their ids are read directly.
        SubmitDriverReviewRequest submitDriverReviewRequest = new SubmitDriverReviewRequest();
        submitDriverReviewRequest.setDriverId(mDriver.getId());
        submitDriverReviewRequest.setOrderId(mOrder.getId());
        submitDriverReviewRequest.setRating(rating);
        submitDriverReviewRequest.setReview(comments);
        new SubmitDriverReviewApiModel(this, submitDriverReviewRequest, this);
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        // Replies are told apart only by operation tag; any other tag is ignored.
        if (operationTag.equals("submit_driver_review")) {
            // The Rating returned to the caller is built from the current widget values, meaning
            // what the user entered, not from the server reply.
            Rating rating = new Rating();
            rating.setRating(mRbDriverRate.getRating());
            rating.setReview(getTextFromEditTextWithTrim(mEtComments));
            Intent submittedRate = new Intent();
            submittedRate.putExtra("rating", rating);

            // track submit review button
            AnalyticsUtility.getInstance(getApplicationContext()).sendEvent(this, "order", "event - review driver", "review drivers screen");
            mProgressBar.setVisibility(View.INVISIBLE);
            setResult(Activity.RESULT_OK, submittedRate);
            finish();
        } else if (operationTag.equals("get_driver_by_id")) {
            // The driver lookup reply is read as a Driver from the first parameter.
            mDriver = (Driver) params[0];
            updateDriverData(mDriver);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * update driver data to UI
     * @param driver driver account
     */
    private void updateDriverData(Driver driver) {
        // set driver's picture
        if (driver.getPhoto() != null) {
            // A photo reference shows the default icon while loading and on failure; with no
            // photo, the default icon is loaded directly.
            Picasso.with(this)
                    .load(driver.getPhoto())
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.driver_default_icon))
                    .error(ContextCompat.getDrawable(this, R.drawable.driver_default_icon))
                    .into(mIvDriverPhoto);
        } else {
            Picasso.with(this)
                    .load(R.drawable.driver_default_icon)
                    .into(mIvDriverPhoto);
        }

        mTvDriverName.setText(driver.getFirstName() + " " + driver.getLastName());
        mTvCarModel.setText(driver.getCarModel());
        mTvCarPlate.setText(driver.getRegistrationNumber());
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... params) {
        // Used for failures of both the lookup and the submit, so the progress bar is hidden in
        // either case and the error message is shown.
        mProgressBar.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onBackPressed() {
        // When the screen is not cancellable, back presses are ignored, so the activity stays
        // open.
        if (mCancellable) {
            super.onBackPressed();
        }
    }
}
