/*
 * Presents fare rules and an estimated fare range from the Fare passed at construction, and hides
 * each block whose values are zero or missing. In onCreate the layout is inflated, then
 * initializeView finds the views and fills them through setBaseFare and setEstimatedFare. Those
 * setters must run after the views are found and after the formatting helper is fetched. OK
 * dismisses the dialog. The details button builds a URL carrying the app's language and passes it
 * to the listener, and it is hidden when the fare has no details URL.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.ComputationsUtility;
import com.welronex.utilties.DeviceWrapper;
import com.welronex.viewcontrollers.entities.Fare;

public class EstimatedFareDialog extends Dialog implements View.OnClickListener {

	private LinearLayout				mLlBaseFare;
	private TextView					mTvBaseFare;
	private TextView					mTvPerMin;
	private TextView					mTvPerKm;

	private TextView					mTvCheckWithDriver;

	private TextView					mTvEstimatedCurrency;
	private TextView					mTvEstimatedFare;

	private TextView					mTvAdditionalFee;
	private TextView					mTvMinimumFee;

	/**
	 * Source of every value shown; it is read in initializeView and again when the details button
	 * builds its URL.
	 */
	private Fare						mFare;

	private OnEstimatedFareDialogListener mOnEstimatedFareDialogListener;

	/**
	 * Formats amounts for display; it is null until initializeView fetches it, so it must be set
	 * before the two setters that use it.
	 */
	private ComputationsUtility			mComputationsUtility;

	public EstimatedFareDialog(Context context, Fare fare, OnEstimatedFareDialogListener onEstimatedFareDialogListener) {
		super(context);
		mFare = fare;
		mOnEstimatedFareDialogListener = onEstimatedFareDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_estimated_fare);
		initializeView();
	}

	protected void initializeView() {

		// This is fetched before setBaseFare and setEstimatedFare below, since both format amounts
		// with it.
		mComputationsUtility = ComputationsUtility.getInstance(getContext().getApplicationContext());

		mTvCheckWithDriver = (TextView) findViewById(R.id.tv_check_with_driver);
		mLlBaseFare = (LinearLayout) findViewById(R.id.ll_base_fare);
		mTvBaseFare = (TextView) findViewById(R.id.tv_base_fare);
		mTvPerMin = (TextView) findViewById(R.id.tv_per_min);
		mTvPerKm = (TextView) findViewById(R.id.tv_per_km);
		mTvEstimatedCurrency = (TextView) findViewById(R.id.tv_estimated_fare_currency);
		mTvEstimatedFare = (TextView) findViewById(R.id.tv_estimated_fare);
		mTvAdditionalFee = (TextView) findViewById(R.id.tv_additional_fee);
		mTvMinimumFee = (TextView) findViewById(R.id.tv_minimum_fee);

		setBaseFare(mFare.getFareDetails());
		setEstimatedFare(mFare.getFareEstimate());

		Button btnOk = (Button) findViewById(R.id.btn_ok);
		Button btnMoreDetails = (Button) findViewById(R.id.btn_more_details);

		mTvBaseFare.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnMoreDetails.setOnClickListener(this);

		// A null or empty URL hides the details button and its separator, so the URL-building
		// click branch is reachable only when the URL has text.
		if (TextUtils.isEmpty(mFare.getFareDetails().getDetailsUrl())) {
			btnMoreDetails.setVisibility(View.GONE);
			findViewById(R.id.v_separator_2).setVisibility(View.GONE);
		}
	}

	/**
	 * Set base fare, per minute and per kilometer cost and the additional fees
	 * @param fareDetails
	 */
	private void setBaseFare(Fare.FareDetails fareDetails) {

		Context context = getContext();
		// Base fare
		if (fareDetails.getBaseFee() == 0 && fareDetails.getCostPerKm() == 0 && fareDetails.getCostPerMin() == 0) {
			mLlBaseFare.setVisibility(View.GONE);
			mTvCheckWithDriver.setVisibility(View.VISIBLE);
		} else {
			// Else display the fare and cost
			mTvCheckWithDriver.setVisibility(View.GONE);
			mLlBaseFare.setVisibility(View.VISIBLE);

			String baseFareString = mComputationsUtility.getFareStringInThousand(fareDetails.getBaseFee());
			// The base fee goes through the helper's thousand formatting and is placed with the
			// currency into the currency_fare pattern. The per-minute and per-kilometer costs are
			// shown with String.valueOf, without that formatting.
			mTvBaseFare.setText(String.format(context.getString(R.string.currency_fare), fareDetails.getCurrency(),
					baseFareString));
			mTvPerMin.setText(String.format(context.getString(R.string.per_minute),
					String.valueOf(fareDetails.getCostPerMin())));
			mTvPerKm.setText(String.format(context.getString(R.string.per_kilometer),
					String.valueOf(fareDetails.getCostPerKm())));
		}
		// Additional fee
		float additionalFee = fareDetails.getExtraFee();
		float minFee = fareDetails.getMinFee();

		String currency = fareDetails.getCurrency();

		// The whole additional-fee section is removed only when both extras are zero or negative.
		// If only one is positive, that line is shown and the other is hidden; for example, extra
		// 0 and minimum 50 shows only the minimum-fare line.
		boolean hideAdditionalFee = (additionalFee <= 0 && minFee <= 0);

		if (hideAdditionalFee)
			findViewById(R.id.ll_additional_fee).setVisibility(View.GONE);
		else {
			if (additionalFee <= 0) {
				mTvAdditionalFee.setVisibility(View.GONE);
			} else {
				String additionalFeeString = mComputationsUtility.getFareStringInThousand(fareDetails.getExtraFee());
				mTvAdditionalFee.setText(String.format(context.getString(R.string.additional_fee), currency,
						additionalFeeString));
			}

			if (minFee <= 0) {
				mTvMinimumFee.setVisibility(View.GONE);
			} else {
				String minimumFeeString = mComputationsUtility.getFareStringInThousand(fareDetails.getMinFee());
				mTvMinimumFee.setText(String.format(context.getString(R.string.additional_minimum_fare), currency,
						minimumFeeString));
			}
		}
	}

	private void setEstimatedFare(Fare.FareEstimate fareEstimate) {

		// The range is shown only when an estimate exists and both bounds are above zero. A null
		// estimate, or a bound of 0 or less, hides the whole estimated-cost block.
		if (fareEstimate != null && !(fareEstimate.getValue1() <= 0) && !(fareEstimate.getValue2() <= 0)) {

			String value1String = mComputationsUtility.getFareStringInThousand(fareEstimate.getValue1());
			String value2String = mComputationsUtility.getFareStringInThousand(fareEstimate.getValue2());

			String estimateFare = String.format(getContext().getString(R.string.dialog_estimated_fare), value1String,
					value2String);

			mTvEstimatedCurrency.setText(fareEstimate.getCurrency());
			mTvEstimatedFare.setText(estimateFare);
		} else {
			findViewById(R.id.ll_estimated_cost).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_more_details: {

				// The link is the details URL with a lang query parameter appended, whose value is
				// the locale string from DeviceWrapper. This branch does not dismiss, so the
				// dialog stays open while the listener handles the URL.
				StringBuilder url = new StringBuilder(mFare.getFareDetails().getDetailsUrl()).append("?lang=")
						.append(DeviceWrapper.getInstance().getApplicationLocaleString(getContext().getApplicationContext()));

				if (mOnEstimatedFareDialogListener != null) {
					mOnEstimatedFareDialogListener.onMoreDetailsPressed(url.toString());
				}
				break;
			}
			case R.id.btn_ok:
				dismiss();
				break;
		}

	}

	public interface OnEstimatedFareDialogListener {

		public void onMoreDetailsPressed(String url);
	}
}
