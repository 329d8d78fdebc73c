/*
 * Offers a retry button and a customer-support button, each reporting to its own listener from the
 * constructor. Both listeners are optional and independent, and each button dismisses the dialog
 * after its callback. The reconnect listener type here comes from the shared dialog-listeners
 * package rather than the interface nested in AnotherSessionDialog, and its method is onReconnect.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnCallCustomerSupportPressedListener;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReconnectPressedListener;

public class IPBlockedDialog extends Dialog implements View.OnClickListener {

	private Button								mBtnTryAgain;
	private Button								mBtnCallCustomerSupport;

	private OnReconnectPressedListener			mOnReconnectPressedListener;
	private OnCallCustomerSupportPressedListener mOnCallCustomerSupportPressedListener;

	public IPBlockedDialog(Context context, OnReconnectPressedListener onReconnectPressedListener,
			OnCallCustomerSupportPressedListener onCallCustomerSupportPressedListener) {
		super(context);

		mOnReconnectPressedListener = onReconnectPressedListener;
		mOnCallCustomerSupportPressedListener = onCallCustomerSupportPressedListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ip_blocked);
		initializeView();

	}

	protected void initializeView() {

		mBtnTryAgain = (Button) findViewById(R.id.btn_try_again);
		mBtnCallCustomerSupport = (Button) findViewById(R.id.btn_call_customer_support);

		mBtnTryAgain.setOnClickListener(this);
		mBtnCallCustomerSupport.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Callbacks run before dismiss, and a null listener for either button still closes the
		// dialog.
		if (v == mBtnTryAgain) {
			if (mOnReconnectPressedListener != null) {
				mOnReconnectPressedListener.onReconnect();
			}

			dismiss();

		} else if (v == mBtnCallCustomerSupport) {
			if (mOnCallCustomerSupportPressedListener != null) {
				mOnCallCustomerSupportPressedListener.onCallCustomerSupportPressed();
			}
			dismiss();
		}
	}

}
