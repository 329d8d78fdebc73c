/*
 * Asks for confirmation before exiting: yes notifies the exit listener and then dismisses, and no
 * only dismisses. The listener is supplied at construction and may be null, in which case yes just
 * closes the dialog.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.OnExitPressedListener;

public class ExitDialog extends Dialog implements View.OnClickListener {

	private Button				mBtnYes;
	private Button				mBtnNo;

	private OnExitPressedListener mOnExitPressedListener;

	public ExitDialog(Context context, OnExitPressedListener onExitPressedListener) {
		super(context);
		
		mOnExitPressedListener = onExitPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		initializeView();

	}

	protected void initializeView() {

		mBtnYes = (Button) findViewById(R.id.btn_yes);
		mBtnNo = (Button) findViewById(R.id.btn_no);

		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mBtnYes) {
			if (mOnExitPressedListener != null) {
				// The listener runs before dismiss, so whatever it does happens while this dialog
				// is still showing.
				mOnExitPressedListener.onExit();
			}
			dismiss();
			
		} else if (v == mBtnNo) {
			dismiss();
		}
	}

}
