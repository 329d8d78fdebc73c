/*
 * Shows the user's past rides in a LoadMoreListView, fetching orders in pages of 20 through
 * GetMyRidesApiModel and getting results back through onSuccess and onError. mRetrieveDataState
 * records what the pending request is for, and both callbacks branch on it. A refresh replaces the
 * adapter's list, hides the spinner and shows the refresh label when nothing came back. A
 * load-more appends the page and ends the list's loading footer. onLoadMore asks for another page
 * only when the current count is a nonzero multiple of 20. Tapping a ride opens
 * RideDetailsActivity with that Order in a Bundle under "order".
 */
package com.welronex.viewcontrollers.main.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.welronex.R;
import com.welronex.modellayer.apis.GetMyRidesApiModel;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Order;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetMyRidesParameters;
import com.welronex.viewcontrollers.ridedetails.RideDetailsActivity;

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment implements OnModelCompleteListener, LoadMoreListView.OnLoadMoreListener,
        HistoryAdapter.OnRideSelectedListener {

    /**
     * Tells onSuccess and onError how to treat the next response; those two act on REFRESH and
     * LOAD_MORE.
     */
    private enum RetrieveDataState {
        REFRESH,
        LOAD_MORE,
        GET_NEW
    }

    /**
     * Sent as the number of orders to fetch, and also used by onLoadMore to tell whether the last
     * page came back full.
     */
    private final int RETRIEVED_ORDERS_AMOUNT_NUMBER = 20;

    private LoadMoreListView mLvRides;
    private HistoryAdapter mAdapter;
    private ProgressBar mPbLoading;
    private TextView mTvRefresh;
    private RetrieveDataState mRetrieveDataState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        mLvRides = (LoadMoreListView) view.findViewById(R.id.lv_my_rides);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mTvRefresh = (TextView) view.findViewById(R.id.tv_press_to_refresh);

        mLvRides.setOnLoadMoreListener(this);

        // The first fetch counts as a refresh, so its result replaces the adapter's empty list.
        mRetrieveDataState = RetrieveDataState.REFRESH;
        getMyRidesItems(0);
        mAdapter = new HistoryAdapter(getActivity(), new ArrayList<Order>(), this);
        mLvRides.setAdapter(mAdapter);
        // Taps on the refresh label go to this fragment's onClick.
        mTvRefresh.setOnClickListener(this);
    }

    @Override
    protected String getFragmentSimpleName() {
        return HistoryFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        // A manual refresh restarts from skip 0, swapping the label for the spinner until a
        // callback hides it again.
        if (view == mTvRefresh) {
            mRetrieveDataState = RetrieveDataState.REFRESH;
            mTvRefresh.setVisibility(View.INVISIBLE);
            mPbLoading.setVisibility(View.VISIBLE);
            getMyRidesItems(0);
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... data) {
        if (operationTag.equals("get_my_rides")) {
            // Assumes the model puts the order list first in data for the "get_my_rides" tag.
            final ArrayList<Order> loadedOrders = (ArrayList<Order>) data[0];
            if (mRetrieveDataState == RetrieveDataState.REFRESH) {
                mPbLoading.setVisibility(View.INVISIBLE);
                // An empty refresh shows the refresh label and leaves the adapter's current rows
                // untouched.
                if (loadedOrders.size() == 0) {
                    mTvRefresh.setVisibility(View.VISIBLE);
                } else {
                    mTvRefresh.setVisibility(View.INVISIBLE);
                    mAdapter.setItems(loadedOrders);
                }
            } else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE){
                mAdapter.addItems(loadedOrders);
                mLvRides.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onError(String operationTag, BaseError mBaseError, Object... data) {
        // Ends whichever loading indicator matches the pending request, then shows the error
        // message for all states.
        if (mRetrieveDataState == RetrieveDataState.REFRESH) {
            mPbLoading.setVisibility(View.INVISIBLE);
        } else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE){
            mLvRides.onLoadMoreComplete();
        }
        toastStringForLong(mBaseError.getMessage());
    }

    private void getMyRidesItems(int skipElementsNumber) {
        // Both values are sent as strings; loading after 40 rows sends skip "40" and count "20".
        GetMyRidesParameters getMyRidesParameters = new GetMyRidesParameters(skipElementsNumber + "", RETRIEVED_ORDERS_AMOUNT_NUMBER + "");
        // This fragment is passed as the listener, so the result comes back through onSuccess or
        // onError.
        new GetMyRidesApiModel(getContext(), getMyRidesParameters, this);
    }

    @Override
    public void onLoadMore() {
        mRetrieveDataState = RetrieveDataState.LOAD_MORE;
        final int size = mAdapter.getCount();
        // With 40 rows the last page was full, so the request skips 40. With 35 rows the last page
        // was short, and with 0 nothing has loaded yet, so the footer just closes.
        if (size != 0 && size % RETRIEVED_ORDERS_AMOUNT_NUMBER == 0) {
            getMyRidesItems(size);
        } else {
            mLvRides.onLoadMoreComplete();
        }
    }

    @Override
    public void onRideSelected(Order ride) {
        final Bundle bundle = new Bundle();
        // The Order goes into the Bundle through putSerializable, so the entity must implement
        // Serializable.
        bundle.putSerializable("order", ride);
        goToActivity(RideDetailsActivity.class, bundle);
    }
}
