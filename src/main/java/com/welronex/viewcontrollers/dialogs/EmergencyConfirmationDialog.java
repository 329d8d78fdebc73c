/*
 * Confirms an emergency action before it happens. The send button closes the dialog and then calls
 * the emergency listener, while cancel only closes it. The listener comes from the constructor and
 * is called only after this confirmation.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnDialogEmergencyPressedListener;

public class EmergencyConfirmationDialog extends Dialog implements View.OnClickListener {

	private String								mMessage;

	private Button								mBtnSend;
	private Button								mBtnCancel;

	private OnDialogEmergencyPressedListener	mOnDialogEmergencyPressedListener;

	public EmergencyConfirmationDialog(Context context, OnDialogEmergencyPressedListener onDialogEmergencyPressedListener) {
		super(context);
		mOnDialogEmergencyPressedListener = onDialogEmergencyPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This must run before super.onCreate and setContentView, because a window feature cannot
		// be requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_emergency_confirmation);
		initializeView();

	}

	protected void initializeView() {

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mBtnSend.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mBtnSend) {
			// Because the dialog closes first, the listener runs while this dialog is already
			// being removed.
			dismiss();
			mOnDialogEmergencyPressedListener.onDialogEmergency();
		} else if (v == mBtnCancel) {
			dismiss();
		}
	}

}
