/*
 * Turns system connectivity broadcasts into connect and disconnect callbacks for the listener that
 * NetworkManager last installed. The first broadcast after each registration is skipped, since it
 * only reports the current state. Later broadcasts read the active network and call
 * onInternetConnected when it is connected, or onInternetDisconnected once a connection has been
 * seen.
 */
package com.welronex.serverservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.listeners.OnInternetConnectedListener;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Once a connection has been reported this stays true for the life of the receiver, so every
     * later offline broadcast reports a disconnect.
     */
    private boolean isConnectedBefore = false;
    /**
     * Public so NetworkManager can swap in a new screen's listener on each registration.
     */
    public OnInternetConnectedListener mOnInternetConnectedListener;
    private boolean mIsRegisteration = true;

    public NetworkStateBroadcastReceiver(OnInternetConnectedListener onInternetConnectedListener) {
        this.mOnInternetConnectedListener = onInternetConnectedListener;
    }

    public void setIsRegisteration(boolean isRegisteration) {
        this.mIsRegisteration = isRegisteration;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = false;

        // True only for the delivery right after registration; that delivery just clears the flag.
        if (!mIsRegisteration) {

            CustomLog.d("app", "Network connectivity change");

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.isConnected()) {
                    isConnected = true;
                }
            }

            if (mOnInternetConnectedListener != null) {

                if (isConnected) {
                    mOnInternetConnectedListener.onInternetConnected();
                    isConnectedBefore = true;
                } else if (isConnectedBefore) {
                    mOnInternetConnectedListener.onInternetDisconnected();

                }
            }
        } else {
            mIsRegisteration = false;
        }
    }
}
