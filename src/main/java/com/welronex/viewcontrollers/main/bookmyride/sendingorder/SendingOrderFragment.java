/*
 * Shows the countdown as elapsed seconds, in a progress bar scaled to 90 and in a two-digit label.
 * It updates both only while the fragment is active. When the wait expires it shows the full time
 * before the no-driver dialog appears.
 */
package com.welronex.viewcontrollers.main.bookmyride.sendingorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welronex.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SendingOrderFragment extends BaseSendingOrderFragment {

    //region View_Elements
    private ProgressBar mProgressBarTimer;
    private TextView mTvTimer;
    //endregion

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sending_order,container,false);
    }

    //region Base_Interaction_Fragment_Override
    @Override
    protected void initializeViews(View contentView) {
        super.initializeViews(contentView);
        mProgressBarTimer = (ProgressBar)contentView.findViewById(R.id.pb_timer);
        mTvTimer = (TextView)contentView.findViewById(R.id.tv_timer);
        // With COUNTER_TIME at 90000 ms the bar's maximum is 90, one step per second.
        mProgressBarTimer.setMax((int) TimeUnit.MILLISECONDS.toSeconds(COUNTER_TIME));
        mProgressBarTimer.setProgress(0);
    }


    /**
     * Called by the base class when the countdown ran out while the fragment was inactive; it
     * fills the bar and shows "90".
     */
    protected void notifyNoDriverAvailable() {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(COUNTER_TIME);
        String time = String.format(Locale.ENGLISH, "%02d", seconds);
        mProgressBarTimer.setProgress((int) seconds);
        mTvTimer.setText(time);
    }
    //endregion

    //region Base_Function_Override
    @Override
    public void onTick(long millis) {
        if (mIsFragmentActive) {
            // Treats the reported value as the time remaining and turns it into elapsed time:
            // 60000 ms left gives 30000 ms elapsed, so the label reads "30"; 85000 ms left gives
            // "05".
            millis = COUNTER_TIME - millis;
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            String time = String.format(Locale.ENGLISH, "%02d", seconds);
            mProgressBarTimer.setProgress((int) seconds);
            mTvTimer.setText(time);
        }
    }

    @Override
    public void finishTimer() {
        if (mIsFragmentActive) {
            // Uses String.valueOf instead of the two-digit format; for 90 seconds both give "90".
            mTvTimer.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(COUNTER_TIME)));
            showNoDriverDialog();
        } else {
            setNoDriverAvailable(true);
        }
    }

    @Override
    protected String getFragmentSimpleName() {
        return "sending_order_fragment";
    }
    //endregion
}
