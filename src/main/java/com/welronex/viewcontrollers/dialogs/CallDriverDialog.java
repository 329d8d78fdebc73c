/*
 * Asks the user whether to call, reports a confirmed call to the listener given at construction,
 * and closes on either button. Both buttons share one click handler, which tells them apart by
 * object reference rather than by view id.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;

public class CallDriverDialog extends BaseDialog {

	private Button					mBtnCall;
	private Button					mBtnCancel;

	private OnCallPressedListener	mOnCallPressedListener;

	public CallDriverDialog(Context context, OnCallPressedListener onCallPressedListener) {
		super(context);
		mOnCallPressedListener = onCallPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_driver);
		initializeView();

	}

	protected void initializeView() {

		mBtnCall = (Button) findViewById(R.id.btn_call);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mBtnCall.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The listener is notified before dismiss, and a null listener still lets the call button
		// close the dialog.
		if (v == mBtnCall) {
			if (mOnCallPressedListener != null) {
				mOnCallPressedListener.onCallDriverDialogCallPressed();
			}
			dismiss();
		} else if (v == mBtnCancel) {
			dismiss();
		}
	}

	public interface OnCallPressedListener {
		public void onCallDriverDialogCallPressed();
	}
}
