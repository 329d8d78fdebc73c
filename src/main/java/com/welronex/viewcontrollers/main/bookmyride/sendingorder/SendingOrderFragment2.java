/*
 * Uses the inherited order flow with its own layout and no countdown display, since its tick and
 * notify methods do nothing. Expiry still shows the no-driver dialog through the base finishTimer.
 */
package com.welronex.viewcontrollers.main.bookmyride.sendingorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welronex.R;

public class SendingOrderFragment2 extends BaseSendingOrderFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sending_order2,container,false);
    }

    //region Base_Interaction_Fragment_Override
    @Override
    protected void notifyNoDriverAvailable() {

    }
    //endregion

    //region Base_Function_Override
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    protected String getFragmentSimpleName() {
        return "sending_order_fragment";
    }
    //endregion

}
