/*
 * Offers two ways to reach customer care, dial or chat, and forwards the choice to the listener
 * passed at construction. The buttons are looked up by id and not kept in fields, because the
 * click handler tells them apart by view id.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welronex.R;

public class CustomerCareDialog extends BaseDialog {

	private OnCustomerCareListener	mOnCustomerCareListener;

	public CustomerCareDialog(Context context, OnCustomerCareListener onCustomerCareListener) {
		super(context);
		mOnCustomerCareListener = onCustomerCareListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_customer_care);
		initializeView();
	}

	protected void initializeView() {

		findViewById(R.id.btn_dial).setOnClickListener(this);
		findViewById(R.id.btn_chat).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_chat: {
				if (mOnCustomerCareListener != null) {
					mOnCustomerCareListener.onChatCustomerCare();
				}
				break;
			}
			case R.id.btn_dial: {
				if (mOnCustomerCareListener != null) {
					mOnCustomerCareListener.onDialCustomerCare();
				}
				break;
			}
		}

		// Dismiss sits after the switch, so any click routed here closes the dialog, even when the
		// listener is null.
		dismiss();
	}

	public interface OnCustomerCareListener {
		public void onDialCustomerCare();

		public void onChatCustomerCare();
	}
}
