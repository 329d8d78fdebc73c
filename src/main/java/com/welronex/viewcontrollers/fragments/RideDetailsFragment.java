/*
 * Shows the details of one ride order and lets the user rate it. getRideDetails stores the order
 * and starts a request with the loading spinner shown. The reply comes back through onSuccess
 * under the tag "get_ride_details", which fills the driver, rating, trip-statistics and fare
 * views. It then asks the host activity, cast in onAttach to OnMapOperationListener, to place the
 * start and end markers and fit the camera. While the ride is unrated, tapping the rating title or
 * bar opens ReviewRideActivity with request code 7, and onActivityResult applies the returned
 * Rating. The view fields must be bound by initializeViews before getRideDetails is called,
 * because getDetails uses mPbLoading at once.
 */
package com.welronex.viewcontrollers.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.modellayer.apis.GetRideDetailsApiModel;
import com.welronex.utilties.TextUtility;
import com.welronex.utilties.TimeUtil;
import com.welronex.viewcontrollers.ReviewRideActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Car;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Location;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.Rating;
import com.welronex.viewcontrollers.entities.RideDetails;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetRideDetailsParameters;

public class RideDetailsFragment extends BaseFragment
        implements OnModelCompleteListener {

    private TextView mTvTotalDistanceInKm;
    private TextView mTvTripTotal;
    private TextView mTvDriverName;
    private TextView mTvRateTitle;
    private RatingBar mRbRideRate;
    private LinearLayout mLlPricingDetails;
    private TextView mTvBaseFare;
    private TextView mTvDistance;
    private TextView mTvDistanceFare;
    private TextView mTvDuration;
    private TextView mTvDurationFare;
    private TextView mTvIdleDuration;
    private TextView mTvIdleDurationFare;
    private TextView mTvAdditionalCharge;
    private TextView mTvSubtotal;
    private TextView mTvPromoCode;
    private TextView mTvPromoCodeFare;
    private TextView mTvChargeType;
    private TextView mTvChargeFare;
    private TextView mTvMinimumFee;
    private ProgressBar mPbLoading;

    /**
     * Last response passed to updateRideDetails; rateRide reads it, so tapping to rate does
     * nothing until a load has succeeded.
     */
    private RideDetails mRideDetails;
    /**
     * Order given to getRideDetails, forwarded unchanged to the review screen as the "order"
     * extra.
     */
    private Order mOrder;
    /**
     * Host activity set in onAttach; updateRideDetails calls it for both map operations.
     */
    private OnMapOperationListener mOnMapOperationListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ride_details, container, false);
    }

    @Override
    protected String getFragmentSimpleName() {
        return null;
    }

    @Override
    protected void initializeViews(View view) {
        mTvTotalDistanceInKm = (TextView) view.findViewById(R.id.tv_total_distance);
        mTvTripTotal = (TextView) view.findViewById(R.id.tv_trip_total);
        mTvDriverName = (TextView) view.findViewById(R.id.tv_driver_name);
        mTvRateTitle = (TextView) view.findViewById(R.id.tv_rate_title);
        mRbRideRate = (RatingBar) view.findViewById(R.id.rb_ride_rate);
        mLlPricingDetails = (LinearLayout) view.findViewById(R.id.ll_pricing_details);
        mTvBaseFare = (TextView) view.findViewById(R.id.tv_base_fare);
        mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
        mTvDistanceFare = (TextView) view.findViewById(R.id.tv_distance_fare);
        mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
        mTvDurationFare = (TextView) view.findViewById(R.id.tv_duration_fare);
        mTvIdleDuration = (TextView) view.findViewById(R.id.tv_idle_time);
        mTvIdleDurationFare = (TextView) view.findViewById(R.id.tv_idle_time_fare);
        mTvAdditionalCharge = (TextView) view.findViewById(R.id.tv_additional_charge);
        mTvSubtotal = (TextView) view.findViewById(R.id.tv_subtotal);
        mTvPromoCode = (TextView) view.findViewById(R.id.tv_promo_code);
        mTvPromoCodeFare = (TextView) view.findViewById(R.id.tv_promo_code_fare);
        mTvChargeType = (TextView) view.findViewById(R.id.tv_charge_type);
        mTvChargeFare = (TextView) view.findViewById(R.id.tv_charged_fare);
        mTvMinimumFee = (TextView) view.findViewById(R.id.tv_minimum_fee);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
    }

    @Override
    public void onClick(View v) {
        // Only the rating title and rating bar reach this handler, and setRideRate attaches this
        // fragment as their click listener only while the ride has no rating.
        switch (v.getId()) {
            case R.id.tv_rate_title:
            case R.id.rb_ride_rate:
                rateRide();
                break;
        }
    }

    /**
     * Entry point for callers; keeping the order here is what lets rateRide send it on later.
     */
    public void getRideDetails(Order order) {
        mOrder = order;
        getDetails(order);
    }

    private void getDetails(Order order) {
        mPbLoading.setVisibility(View.VISIBLE);
        GetRideDetailsParameters getRideDetailsParameters = new GetRideDetailsParameters(order.getId());
        // Only the constructor is called here, with this fragment as listener, and the reply is
        // handled in onSuccess or onError under the tag "get_ride_details".
        new GetRideDetailsApiModel(getContext(), getRideDetailsParameters, this);
    }

    private void updateRideDetails(RideDetails rideDetails) {
        mRideDetails = rideDetails;

        RideDetails.Details details = rideDetails.getDetails();
        // When the response has no details, the views keep whatever they showed before and the map
        // is not touched, though mRideDetails is still replaced.
        if (details != null) {
            setDriverData(details.getDriver());
            setRideRate(details.getRating());
            setTripStats(details.getTripStats());
            setFareData(details.getFare(), details.getTripStats());

            // Start and end locations are passed to the host even if either is null.
            updateMapMarkers(details.getStartLocation(), details.getEndLocation());
            boundCameraToStartAndDestinationLocations();
        }
    }

    private void boundCameraToStartAndDestinationLocations() {
        mOnMapOperationListener.boundCameraToStartAndDestinationLocations();
    }

    private void updateMapMarkers(Location startLocation, Location endLocation) {
        mOnMapOperationListener.updateMapMarkers(startLocation, endLocation);
    }

    private void setDriverData(Driver driver) {
        if (driver != null) {
            mTvDriverName.setText(driver.getFirstName()
                    .concat(" ").concat(driver.getLastName()));
        }
    }

    /**
     * A null rating means the ride is unrated: the title prompts for a rating and both views
     * become clickable. A non-null rating shows its stars and removes the click listeners, so the
     * ride cannot be rated twice from here. onActivityResult also uses this method to apply the
     * rating returned from the review screen.
     */
    private void setRideRate(Rating rating) {
        if (rating == null) {
            mTvRateTitle.setText(getString(R.string.rate_your_ride));
            mTvRateTitle.setOnClickListener(this);
            mRbRideRate.setOnClickListener(this);
        } else {
            mTvRateTitle.setText(getString(R.string.you_rated));
            mTvRateTitle.setOnClickListener(null);
            mRbRideRate.setOnClickListener(null);
            mRbRideRate.setRating(rating.getRating());
        }
    }

    /**
     * Needs loaded details with a driver, otherwise it returns silently.
     */
    private void rateRide() {
        if (mRideDetails != null && mRideDetails.getDetails() != null){
            RideDetails.Details details = mRideDetails.getDetails();
            Car car = details.getCar();
            Driver driver = details.getDriver();
            if (driver == null) {
                return;
            }
            // The car's model and plate are copied onto the driver object, so the review screen
            // gets them through the single "driver" extra. Without a car, the driver is sent
            // without them.
            if (car != null) {
                driver.setCarModel(car.getModel());
                driver.setRegistrationNumber(car.getPlateNumber());
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("order", mOrder);
            bundle.putSerializable("driver", driver);
            bundle.putSerializable("cancellable", true);
            bundle.putInt("review_ride_caller", 1);
            // Request code 7 must match the case handled in onActivityResult, or the new rating is
            // never shown.
            goToActivityForResult(ReviewRideActivity.class, 7, bundle);
        }
    }

    private void setTripStats(RideDetails.Details.TripStats tripStats) {
        if (tripStats != null) {
            // The same formatted distance fills both the summary and the fare-breakdown distance
            // row.
            String distanceInKm = String.format(getString(R.string.kilometer), tripStats.getDistanceInKilometers());
            mTvTotalDistanceInKm.setText(distanceInKm);
            mTvDistance.setText(distanceInKm);

            // The L suffix makes the seconds-to-milliseconds product long arithmetic, so a large
            // second count cannot overflow int; for example, 3600 s becomes 3,600,000 ms.
            String timeInMinutesString = String.format(getString(R.string.format_duration),
                    TimeUtil.convertMillisecondsToString(tripStats.getDurationInSeconds() * 1000L));
            mTvDuration.setText(timeInMinutesString);

            String idleTimeInMinutesString = String.format(getString(R.string.format_idle_time),
                    TimeUtil.convertMillisecondsToString(tripStats.getIdleTimeInSeconds() * 1000L));
            mTvIdleDuration.setText(idleTimeInMinutesString);
        }
    }

    /**
     * The total fare fills both the trip-total and charged-fare views. The breakdown and
     * minimum-fee rows are shown only when pricing details exist. The distance, duration and idle
     * costs are computed here from the trip statistics and per-unit prices.
     */
    private void setFareData(RideDetails.Details.Fare fare, RideDetails.Details.TripStats tripStats) {
        if (fare != null) {
            String tripTotalString = String.format(getString(R.string.currency_fare), fare.getCurrency(), getDecimalNumber(fare.getTotalFare()));
            mTvTripTotal.setText(tripTotalString);
            mTvChargeFare.setText(tripTotalString);

            RideDetails.Details.Fare.PricingDetails pricingDetails = fare.getPricingDetails();
            if (pricingDetails != null) {
                mLlPricingDetails.setVisibility(View.VISIBLE);
                mTvMinimumFee.setVisibility(View.VISIBLE);

                mTvBaseFare.setText(getDecimalNumber(pricingDetails.getBaseFee()));
                mTvAdditionalCharge.setText(getDecimalNumber(pricingDetails.getExtraFee()));

                String minimumFeeString = String.format(getString(R.string.minimum_fee),
                        fare.getCurrency(),
                        getDecimalNumber(pricingDetails.getMinFee()));
                mTvMinimumFee.setText(minimumFeeString);

                // Without trip statistics the three per-unit cost rows keep their previous text
                // while the other pricing rows are updated.
                if (tripStats != null) {
                    // Example: 12.5 km at a cost per km of 2.0 gives 25.0 before formatting.
                    float distanceCost = tripStats.getDistanceInKilometers() * pricingDetails.getCostPerKm();
                    mTvDistanceFare.setText(getDecimalNumber(distanceCost));

                    // Casting to float before dividing keeps fractional minutes. For example, 90 s
                    // gives 1.5 minutes, and at 0.5 per minute that costs 0.75.
                    float durationCost = ((float) tripStats.getDurationInSeconds() / 60) * pricingDetails.getCostPerMin();
                    mTvDurationFare.setText(getDecimalNumber(durationCost));

                    float idleDurationCost = ((float) tripStats.getIdleTimeInSeconds() / 60) * pricingDetails.getCostPerIdleMin();
                    mTvIdleDurationFare.setText(getDecimalNumber(idleDurationCost));
                }
            } else {
                mLlPricingDetails.setVisibility(View.GONE);
                mTvMinimumFee.setVisibility(View.GONE);
            }

            // Unlike the other amounts, the subtotal goes through String.valueOf rather than
            // getDecimalNumber, so it is not limited to one decimal place.
            mTvSubtotal.setText(String.valueOf(fare.getCost()));

            String promoCodeString = String.format(getString(R.string.promo_code), fare.getPromoCode());
            mTvPromoCode.setText(promoCodeString);
            // The discount is negated so it reads as a deduction, for example 3.0 becomes -3.0.
            mTvPromoCodeFare.setText(getDecimalNumber(-1 * fare.getDiscount()));

            updatePaymentMethod(fare);
        }
    }

    private void updatePaymentMethod(RideDetails.Details.Fare fare) {
        String chargeTypeString;
        // Id 1 maps to credit card and 2 to corporate; any other id is shown as cash.
        switch (fare.getPaymentMethodId()) {
            case 1:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_credit_card));
                break;
            case 2:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_corporate));
                break;
            default:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_cash));
        }

        mTvChargeType.setText(chargeTypeString);
    }

    /**
     * Every money and cost figure except the subtotal is formatted here with one decimal place.
     */
    private String getDecimalNumber(float value) {
        return TextUtility.getNumberWithDecimalPointsString(value, 1);
    }

    @Override
    public void onSuccess(String operationTag, Object... object) {
        switch (operationTag) {
            case "get_ride_details":
                RideDetails rideDetails = (RideDetails) object[0];
                updateRideDetails(rideDetails);
                mPbLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... object) {
        switch (operationTag) {
            case "get_ride_details":
                mPbLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 7 with RESULT_OK and non-null data. If the "rating" extra is
        // absent, getSerializableExtra returns null and setRideRate returns the row to the unrated
        // prompt.
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Rating rating = (Rating) data.getSerializableExtra("rating");
                        setRideRate(rating);
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must implement OnMapOperationListener; the conversion goes through
        // castInterface.
        mOnMapOperationListener = castInterface(OnMapOperationListener.class, context);
    }

    /**
     * Implemented by the host activity, which owns the map.
     */
    public interface OnMapOperationListener {
        void boundCameraToStartAndDestinationLocations();

        void updateMapMarkers(Location startLocation, Location endLocation);
    }
}
