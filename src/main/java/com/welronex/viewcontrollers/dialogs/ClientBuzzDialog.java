/*
 * Shows a fixed notice from its layout with a single OK button that only dismisses the dialog; it
 * takes no listener and reports nothing back to the caller.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;

public class ClientBuzzDialog extends Dialog implements View.OnClickListener {

	private Button	mBtnOk;

	public ClientBuzzDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_client_buzz);
		initializeView();

	}

	protected void initializeView() {

		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mBtnOk) {
			dismiss();
		}
	}

}
