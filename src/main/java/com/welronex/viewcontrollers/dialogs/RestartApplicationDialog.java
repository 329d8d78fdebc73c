/*
 * Shows a single restart button that closes the dialog and then tells the listener given to the
 * constructor that a restart was requested.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnRestartApplicationPressedListener;

public class RestartApplicationDialog extends Dialog implements View.OnClickListener {

  private Button mBtnRestart;

  /**
   * May be null; onClick then ignores the press.
   */
  private OnRestartApplicationPressedListener mOnRestartApplicationPressedListener;

  public RestartApplicationDialog(Context context, OnRestartApplicationPressedListener onRestartApplicationPressedListener) {
    super(context);
    mOnRestartApplicationPressedListener = onRestartApplicationPressedListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_restart_app);

    initializeView();
  }

  protected void initializeView() {
    mBtnRestart = (Button) findViewById(R.id.btn_restart);
    mBtnRestart.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Both the dismissal and the callback depend on the listener, so with a null listener the
    // dialog stays open after the press.
    if (v == mBtnRestart) {
      if (mOnRestartApplicationPressedListener != null) {
        // The dialog is closed before the callback runs.
        dismiss();
        mOnRestartApplicationPressedListener.onRestartApplicationPressed();
      }
    }
  }
}
