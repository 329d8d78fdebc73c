// Stand-in for Play services' GcmReceiver (not served here): push messages cannot reach this device, so the
// registration broadcasts it is handed need no work.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
