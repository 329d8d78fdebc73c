/*
 * Shows the details of one finished ride. getRideDetails stores the order and asks
 * GetRideDetailsApiModel for its details with this fragment as the listener, showing mPbLoading
 * until onSuccess or onError hides it. On success the returned RideDetails fill the driver name,
 * the rating, the trip stats and the fare breakdown, and the start and end locations go to the
 * host through OnMapOperationListener, which onAttach takes from the context. An unrated ride
 * makes the rate title and bar open ReviewRideActivity with request code 7, and the rating
 * returned to onActivityResult switches them to the rated state. The view fields must be bound by
 * initializeViews before getRideDetails runs, because getDetails shows mPbLoading at once.
 */
package com.welronex.viewcontrollers.ridedetails;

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
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Car;
import com.welronex.viewcontrollers.entities.Driver;
import com.welronex.viewcontrollers.entities.Location;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.Rating;
import com.welronex.viewcontrollers.entities.RideDetails;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetRideDetailsParameters;
import com.welronex.viewcontrollers.reviewride.ReviewRideActivity;

public class RideDetailsFragment extends BaseFragment implements OnModelCompleteListener {

    private TextView mTvTotalDistanceInKm, mTvTripTotal;

    private TextView mTvDriverName, mTvRateTitle;
    private RatingBar mRbRideRate;

    private LinearLayout mLlPricingDetails;
    private TextView mTvBaseFare, mTvDistance, mTvDistanceFare, mTvDuration, mTvDurationFare;
    private TextView mTvIdleDuration, mTvIdleDurationFare, mTvAdditionalCharge;
    private TextView mTvSubtotal, mTvPromoCode, mTvPromoCodeFare, mTvChargeType, mTvChargeFare;
    private TextView mTvMinimumFee;

    /**
     * Set only in updateRideDetails while the fragment has a context; rateRide reads it, so a tap
     * before the response arrives does nothing.
     */
    private RideDetails mRideDetails;
    /**
     * Kept from getRideDetails so that rateRide can pass it to the review screen under the key
     * "order".
     */
    private Order mOrder;

    private ProgressBar mPbLoading;

    /**
     * Assigned in onAttach and called without a null check in updateRideDetails, so details must
     * only arrive while the fragment is attached.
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
        mTvTotalDistanceInKm = view.findViewById(R.id.tv_total_distance);
        mTvTripTotal = view.findViewById(R.id.tv_trip_total);

        mTvDriverName = view.findViewById(R.id.tv_driver_name);
        mTvRateTitle = view.findViewById(R.id.tv_rate_title);
        mRbRideRate = view.findViewById(R.id.rb_ride_rate);

        mLlPricingDetails = view.findViewById(R.id.ll_pricing_details);
        mTvBaseFare = view.findViewById(R.id.tv_base_fare);
        mTvDistance = view.findViewById(R.id.tv_distance);
        mTvDistanceFare = view.findViewById(R.id.tv_distance_fare);
        mTvDuration = view.findViewById(R.id.tv_duration);
        mTvDurationFare = view.findViewById(R.id.tv_duration_fare);
        mTvIdleDuration = view.findViewById(R.id.tv_idle_time);
        mTvIdleDurationFare = view.findViewById(R.id.tv_idle_time_fare);
        mTvAdditionalCharge = view.findViewById(R.id.tv_additional_charge);
        mTvSubtotal = view.findViewById(R.id.tv_subtotal);
        mTvPromoCode = view.findViewById(R.id.tv_promo_code);
        mTvPromoCodeFare = view.findViewById(R.id.tv_promo_code_fare);
        mTvChargeType = view.findViewById(R.id.tv_charge_type);
        mTvChargeFare = view.findViewById(R.id.tv_charged_fare);
        mTvMinimumFee = view.findViewById(R.id.tv_minimum_fee);

        mPbLoading = view.findViewById(R.id.pb_loading);
    }

    @Override
    public void onClick(View v) {
        // Only the two rate views get this fragment as their click listener, and only while
        // setRideRate sees no rating.
        switch (v.getId()) {
            case R.id.tv_rate_title:
            case R.id.rb_ride_rate:
                rateRide();
                break;
        }
    }

    /**
     * Public entry point; the order is stored before the request so the review screen can use it
     * later.
     */
    public void getRideDetails(Order order) {
        mOrder = order;
        getDetails(order);
    }

    private void getDetails(Order order) {
        mPbLoading.setVisibility(View.VISIBLE);
        GetRideDetailsParameters getRideDetailsParameters = new GetRideDetailsParameters(order.getId());
        // The result comes back to onSuccess or onError under the tag "get_ride_details", which is
        // the only tag either method handles.
        new GetRideDetailsApiModel(getContext(), getRideDetailsParameters, this);
    }

    private void updateRideDetails(RideDetails rideDetails) {
        // The response can arrive after the fragment is detached; getString and the views need a
        // context, so the update is skipped and mRideDetails keeps its old value.
        if (getContext() != null) {
            mRideDetails = rideDetails;
            RideDetails.Details details = rideDetails.getDetails();
            if (details != null) {
                setDriverData(details.getDriver());
                setRideRate(details.getRating());
                setTripStats(details.getTripStats());
                // Trip stats are passed too, because the per-distance, per-minute and idle costs
                // are computed here from them.
                setFareData(details.getFare(), details.getTripStats());
                updateMapMarkers(details.getStartLocation(), details.getEndLocation());
                // Runs after the markers are updated, so the camera is bounded to the new start
                // and end locations.
                boundCameraToStartAndDestinationLocations();
            }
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
            // The name is the first and last name joined by one space.
            mTvDriverName.setText(driver.getFirstName().concat(" ").concat(driver.getLastName()));
        }
    }

    private void setRideRate(Rating rating) {
        // A null rating means the ride is not rated yet, so the title and bar become clickable;
        // otherwise their listeners are removed so a rated ride cannot be reviewed again, and the
        // bar shows the stored value.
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

    private void rateRide() {
        // Details without a driver open no review. The driver object held in mRideDetails is
        // changed by copying the car model and plate onto it, when there is a car.
        if (mRideDetails != null && mRideDetails.getDetails() != null) {
            RideDetails.Details details = mRideDetails.getDetails();
            Car car = details.getCar();
            Driver driver = details.getDriver();
            if (driver == null) {
                return;
            }
            if (car != null) {
                driver.setCarModel(car.getModel());
                driver.setRegistrationNumber(car.getPlateNumber());
            }
            // Request code 7 must match the case in onActivityResult, or the returned rating is
            // never shown.
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", mOrder);
            bundle.putSerializable("driver", driver);
            bundle.putSerializable("cancellable", true);
            bundle.putInt("review_ride_caller", 1);
            goToActivityForResult(ReviewRideActivity.class, 7, bundle);
        }
    }

    private void setTripStats(RideDetails.Details.TripStats tripStats) {
        if (tripStats != null) {
            // The same formatted distance appears in both the summary and the pricing breakdown.
            String distanceInKm = String.format(getString(R.string.kilometer), tripStats.getDistanceInKilometers());
            mTvTotalDistanceInKm.setText(distanceInKm);
            mTvDistance.setText(distanceInKm);
            // Seconds are multiplied by 1000L, so the product is at least a long; for example 1500
            // s becomes 1,500,000 ms before it is formatted.
            String timeInMinutesString = String.format(getString(R.string.format_duration), TimeUtil.convertMillisecondsToString(tripStats.getDurationInSeconds() * 1000L));
            mTvDuration.setText(timeInMinutesString);
            String idleTimeInMinutesString = String.format(getString(R.string.format_idle_time), TimeUtil.convertMillisecondsToString(tripStats.getIdleTimeInSeconds() * 1000L));
            mTvIdleDuration.setText(idleTimeInMinutesString);
        }
    }

    private void setFareData(RideDetails.Details.Fare fare, RideDetails.Details.TripStats tripStats) {
        if (fare != null) {
            // The same total text goes to the trip total and to the charged fare line.
            String tripTotalString = String.format(getString(R.string.currency_fare), fare.getCurrency(), getDecimalNumber(fare.getTotalFare()));
            mTvTripTotal.setText(tripTotalString);
            mTvChargeFare.setText(tripTotalString);
            RideDetails.Details.Fare.PricingDetails pricingDetails = fare.getPricingDetails();
            if (pricingDetails != null) {
                mLlPricingDetails.setVisibility(View.VISIBLE);
                mTvMinimumFee.setVisibility(View.VISIBLE);
                mTvBaseFare.setText(getDecimalNumber(pricingDetails.getBaseFee()));
                mTvAdditionalCharge.setText(getDecimalNumber(pricingDetails.getExtraFee()));
                String minimumFeeString = String.format(getString(R.string.minimum_fee), fare.getCurrency(), getDecimalNumber(pricingDetails.getMinFee()));
                mTvMinimumFee.setText(minimumFeeString);
                // Without trip stats the three component cost views keep whatever text they had
                // before.
                if (tripStats != null) {
                    // For example 12.5 km at a cost of 1.2 per km gives 15.0.
                    float distanceCost = tripStats.getDistanceInKilometers() * pricingDetails.getCostPerKm();
                    mTvDistanceFare.setText(getDecimalNumber(distanceCost));
                    // Dividing by 60f keeps partial minutes: 90 s gives 1.5 minutes, not 1, and at
                    // 0.5 per minute costs 0.75.
                    float durationCost = (tripStats.getDurationInSeconds() / 60f) * pricingDetails.getCostPerMin();
                    mTvDurationFare.setText(getDecimalNumber(durationCost));
                    float idleDurationCost = (tripStats.getIdleTimeInSeconds() / 60f) * pricingDetails.getCostPerIdleMin();
                    mTvIdleDurationFare.setText(getDecimalNumber(idleDurationCost));
                }
            } else {
                // Without pricing details the whole breakdown block and the minimum fee line are
                // hidden, while the total, subtotal, promo and charge lines are still filled.
                mLlPricingDetails.setVisibility(View.GONE);
                mTvMinimumFee.setVisibility(View.GONE);
            }
            mTvSubtotal.setText(getDecimalNumber(fare.getCost()));
            String promoCodeString = String.format(getString(R.string.promo_code), fare.getPromoCode());
            mTvPromoCode.setText(promoCodeString);
            // The discount is negated so it reads as a deduction; a discount of 3.0 is passed as
            // -3.0.
            mTvPromoCodeFare.setText(getDecimalNumber(-1.0f * fare.getDiscount()));
            updatePaymentMethod(fare);
        }
    }

    private void updatePaymentMethod(RideDetails.Details.Fare fare) {
        String chargeTypeString;
        // 1 = credit card, 2 = corporate, anything else = cash
        switch (fare.getPaymentMethodId()) {
            case 1:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_credit_card));
                break;
            case 2:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_corporate));
                break;
            default:
                chargeTypeString = String.format(getString(R.string.charge_type), getString(R.string.payment_cash));
                break;
        }
        mTvChargeType.setText(chargeTypeString);
    }

    private String getDecimalNumber(float value) {
        // Every amount and distance cost on this screen is formatted to one decimal place through
        // this helper.
        return TextUtility.getNumberWithDecimalPointsString(value, 1);
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        switch (operationTag) {
            case "get_ride_details":
                // For this tag the first extra object is the RideDetails; any other tag is
                // ignored.
                RideDetails rideDetails = (RideDetails) objects[0];
                updateRideDetails(rideDetails);
                // The spinner is hidden only after the views are filled.
                mPbLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        switch (operationTag) {
            case "get_ride_details":
                // On error only the spinner is hidden; the views keep their previous contents and
                // no message is shown here.
                mPbLoading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7:
                // A cancelled review or a missing intent leaves the rate views unchanged; a result
                // without a "rating" extra passes null, which puts them back in the clickable
                // unrated state.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Rating rating = (Rating) data.getSerializableExtra("rating");
                    setRideRate(rating);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context supplies the map callbacks; this must happen before any details
        // response is handled.
        mOnMapOperationListener = castInterface(OnMapOperationListener.class, context);
    }

    /**
     * Implemented by the host; on each successful update updateMapMarkers is called first, then
     * boundCameraToStartAndDestinationLocations.
     */
    public interface OnMapOperationListener {
        void boundCameraToStartAndDestinationLocations();

        void updateMapMarkers(Location start, Location destination);
    }
}
