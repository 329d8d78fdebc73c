/*
 * Shows a single try-again button that closes the dialog and asks the listener given to the
 * constructor to reconnect.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReconnectPressedListener;

public class ReconnectDialog extends Dialog implements View.OnClickListener {

  private Button mBtnTryAgain;

  /**
   * May be null, in which case pressing try again has no effect.
   */
  private OnReconnectPressedListener mOnReconnectPressedListener;

  public ReconnectDialog(Context context, OnReconnectPressedListener onReconnectPressedListener) {
    super(context);
    mOnReconnectPressedListener = onReconnectPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_reconnect);

    initializeView();
  }

  protected void initializeView() {
    mBtnTryAgain = (Button) findViewById(R.id.btn_try_again);
    mBtnTryAgain.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // With a null listener the dialog stays open after the press, so this button cannot close it.
    if (v == mBtnTryAgain) {
      if (mOnReconnectPressedListener != null) {
        // The dialog is closed before the listener is told to reconnect.
        dismiss();
        mOnReconnectPressedListener.onReconnect();
      }
    }
  }
}
