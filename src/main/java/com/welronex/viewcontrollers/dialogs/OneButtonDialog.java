/*
 * Generic dialog showing a title and message supplied by the caller, with one OK button that
 * dismisses it. The two strings are kept from construction and copied into the text views in
 * onCreate.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;

public class OneButtonDialog extends Dialog implements View.OnClickListener {

  private TextView mTvTitle;
  private TextView mTvMessage;
  private Button mBtnOk;

  private String mTitle;
  private String mMessage;

  /**
   * Title and message are passed to setText unchanged, including null.
   */
  public OneButtonDialog(Context context, String title, String message) {
    super(context);

    mTitle = title;
    mMessage = message;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_one_button);

    initializeView();
  }

  protected void initializeView() {
    mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
    mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);
    mBtnOk = (Button) findViewById(R.id.btn_ok);

    mTvTitle.setText(mTitle);
    mTvMessage.setText(mMessage);

    mBtnOk.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Only dismisses; callers learn that the dialog closed only through the dismiss and cancel
    // listeners that Dialog itself provides.
    if (v == mBtnOk) {
      dismiss();
    }
  }
}
