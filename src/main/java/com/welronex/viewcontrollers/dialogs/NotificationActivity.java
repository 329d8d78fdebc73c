/*
 * Displays a push notification's alert text under a fixed notification title and closes when OK is
 * pressed. initializeView reads the serialized notification from the "notification" intent extra
 * and fills the text views. onCreate then checks the notification's state id and, for 113, buzzes
 * through RingtoneWrapper. initializeView must run first, because it is what fills
 * mBasePushNotification.
 */
package com.welronex.viewcontrollers.dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.viewcontrollers.entities.BasePushNotification;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

  private Button mBtnOk;

  /**
   * Null when the launching intent has no "notification" extra; in that case the title and message
   * also stay null and no buzz happens.
   */
  private BasePushNotification mBasePushNotification;

  private String mTitle;
  private String mMessage;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);

    initializeView();

    // State 113 triggers the client buzz
    if (mBasePushNotification != null && mBasePushNotification.getStateId() != -1
        && mBasePushNotification.getStateId() == 113) {
      RingtoneWrapper.getInstance(getApplicationContext()).buzzClient();
    }
  }

  protected void initializeView() {
    if (getIntent().hasExtra("notification")) {
      // The cast expects the extra to have been stored as a BasePushNotification; any other
      // Serializable throws a ClassCastException here.
      mBasePushNotification = (BasePushNotification) getIntent().getSerializableExtra("notification");
      mTitle = getString(R.string.notification);
      mMessage = mBasePushNotification.getAlert();
    }

    TextView tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
    TextView tvDialogMessage = (TextView) findViewById(R.id.tv_dialog_message);
    mBtnOk = (Button) findViewById(R.id.btn_ok);

    tvDialogTitle.setText(mTitle);
    tvDialogMessage.setText(mMessage);

    mBtnOk.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v == mBtnOk) {
      // Finishing the activity is the only action the OK button takes.
      finish();
    }
  }
}
