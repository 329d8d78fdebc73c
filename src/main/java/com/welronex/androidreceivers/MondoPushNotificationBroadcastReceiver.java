package com.welronex.androidreceivers;

import android.content.Context;
import android.content.Intent;

import com.welronex.R;

/**
 * The app's push receiver. A push carries its text in "BODY", its state id as a decimal string in
 * "state" and its sound in "sound", the same extras the splash and main screens forward.
 */
public class MondoPushNotificationBroadcastReceiver extends BaseMondoPushNotificationBroadcastReceiver {

    @Override
    protected String getIdentifierStringExtra() {
        return "BODY";
    }

    /**
     * Pushes carry no deep link, so opening one reopens the splash or main screen.
     */
    @Override
    protected String getUriString(Context context, Intent intent) {
        return null;
    }

    @Override
    protected NotificationData getNotificationData(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        int stateId = state != null ? Integer.parseInt(state) : 0;
        return new NotificationData(R.drawable.mondo_notification_icon, 0, getDefaultTitle(context, intent),
                intent.getStringExtra("BODY"), null, stateId, intent.getStringExtra("sound"));
    }
}
