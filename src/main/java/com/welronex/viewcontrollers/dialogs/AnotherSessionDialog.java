/*
 * Shows a one-button dialog whose reconnect button closes it and then notifies the listener
 * interface nested below. The caller passes that listener to the constructor. The layout is
 * inflated and the button is wired in onCreate, so the button field stays null until the dialog is
 * created.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;

public class AnotherSessionDialog extends Dialog implements View.OnClickListener {

	private Button					mBtnReconnect;

	private OnReconnectPressedListener mOnReconnectPressedListener;

	public AnotherSessionDialog(Context context, OnReconnectPressedListener onReconnectPressedListener) {
		super(context);

		mOnReconnectPressedListener = onReconnectPressedListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_another_session);
		initializeView();

	}

	protected void initializeView() {

		mBtnReconnect = (Button) findViewById(R.id.btn_reconnect);
		mBtnReconnect.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_reconnect: {
				// With no listener the click does nothing at all, not even dismiss, so the dialog
				// stays open.
				if (mOnReconnectPressedListener != null) {
					dismiss();
					mOnReconnectPressedListener.onReconnectSession();
				}
				break;
			}
		}
	}

	public interface OnReconnectPressedListener {
		public void onReconnectSession();
	}
}
