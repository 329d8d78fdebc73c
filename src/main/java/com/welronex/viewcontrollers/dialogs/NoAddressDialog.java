/*
 * Offers to restart a process or cancel. Restart first closes the dialog and then asks the
 * listener given to the constructor to restart, while cancel only closes it. Layout inflation and
 * click wiring happen in onCreate through initializeView.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnRestartProcessPressedListener;

public class NoAddressDialog extends Dialog implements View.OnClickListener {

  private Button mBtnRestart;
  private Button mBtnCancel;

  private OnRestartProcessPressedListener mOnRestartProcessPressedListener;

  public NoAddressDialog(Context context, OnRestartProcessPressedListener onRestartProcessPressedListener) {
    super(context);
    mOnRestartProcessPressedListener = onRestartProcessPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_no_address);

    initializeView();
  }

  protected void initializeView() {
    mBtnRestart = (Button) findViewById(R.id.btn_restart);
    mBtnCancel = (Button) findViewById(R.id.btn_cancel);

    mBtnRestart.setOnClickListener(this);
    mBtnCancel.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnRestart) {
      // The dialog is closed before the listener runs, so any screen or dialog the listener opens
      // does not sit under this one.
      dismiss();

      // With a null listener, restart behaves exactly like cancel.
      if (mOnRestartProcessPressedListener != null) {
        mOnRestartProcessPressedListener.onRestartProcess();
      }
    } else if (v == mBtnCancel) {
      dismiss();
    }
  }
}
