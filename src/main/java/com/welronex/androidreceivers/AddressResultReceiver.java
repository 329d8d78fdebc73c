/*
 * Passes the outcome of an address lookup, delivered through a ResultReceiver, to an
 * OnAddressRetrievedListener as either a MapAddress or an error text.
 */
package com.welronex.androidreceivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.listeners.OnAddressRetrievedListener;

public class AddressResultReceiver
        extends ResultReceiver
{
    private OnAddressRetrievedListener mOnAddressRetrievedListener;

    /**
     * The handler decides which thread onReceiveResult runs on; the listener must be non-null
     * because every result is sent to it.
     */
    public AddressResultReceiver(Handler handler, OnAddressRetrievedListener onAddressRetrievedListener)
    {
        super(handler);
        mOnAddressRetrievedListener = onAddressRetrievedListener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        // A result code of 0 means the address was resolved
        if (resultCode == 0)
        {
            MapAddress address = (MapAddress)resultData.getSerializable("address");
            mOnAddressRetrievedListener.onAddressRetrieved(address);
        }
        else
        {
            // Any code other than 0 is treated as a failure and reads the "error" string instead.
            String error = resultData.getString("error");
            mOnAddressRetrievedListener.onAddressError(error);
        }
    }
}
