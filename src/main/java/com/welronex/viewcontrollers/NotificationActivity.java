/*
 * Shows a pushed notification's alert text on a dialog-style screen with a fixed title and an OK
 * button that closes it. The notification comes from the "notification" intent extra. When its
 * state id is 113, the client is also buzzed through RingtoneWrapper.
 */
package com.welronex.viewcontrollers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.RingtoneWrapper;
import com.welronex.viewcontrollers.entities.BasePushNotification;

public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private String mMessage;
    private Button mBtnOk;
    private BasePushNotification mBasePushNotification;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Has to run before the state check, because it is what sets mBasePushNotification from
        // the intent.
        initializeView();

        if (mBasePushNotification != null && mBasePushNotification.getStateId() != -1) {
            if (mBasePushNotification.getStateId() == 113) {
                RingtoneWrapper.getInstance(getApplicationContext()).
                        buzzClient();
            }
        }
    }

    protected void initializeView() {

        // Without the extra, mTitle and mMessage stay null, and both text views are set to null.
        if (getIntent().hasExtra("notification")) {

            mBasePushNotification = (BasePushNotification) getIntent().getSerializableExtra("notification");
            mTitle = getString(R.string.notification);
            mMessage = mBasePushNotification.getAlert();
        }

        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView message = (TextView) findViewById(R.id.tv_dialog_message);
        mBtnOk = (Button) findViewById(R.id.btn_ok);

        title.setText(mTitle);
        message.setText(mMessage);

        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == mBtnOk) {
            finish();
        }
    }
}
