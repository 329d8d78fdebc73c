/*
 * Shows a single OK button that closes the dialog and then notifies the listener given to the
 * constructor.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.OnNotShownOkPressedListener;

public class NotShowDialog extends Dialog implements View.OnClickListener {

  private Button mBtnOk;

  private OnNotShownOkPressedListener mOnNotShownOkPressedListener;

  public NotShowDialog(Context context, OnNotShownOkPressedListener onNotShownOkPressedListener) {
    super(context);
    mOnNotShownOkPressedListener = onNotShownOkPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_not_shown);

    initializeView();
  }

  protected void initializeView() {
    mBtnOk = (Button) findViewById(R.id.btn_ok);
    mBtnOk.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // With a null listener the OK press does nothing, and the dialog stays open until it is
    // cancelled by other means.
    if (v == mBtnOk) {
      if (mOnNotShownOkPressedListener != null) {
        // The dialog is dismissed before the callback.
        dismiss();
        mOnNotShownOkPressedListener.onNotShowOkPressed();
      }
    }
  }
}
