/*
 * Lists vouchers in two tabs, collected and used, chosen by two ToggleButtons that behave as a
 * radio pair. Vouchers are loaded 20 at a time into a LoadMoreListView. Checking a toggle clears
 * the list and requests the first page, and reaching the end of the list requests the next page.
 * mRetrieveDataState tells onSuccess and onError whether to replace the list or append to it. A
 * request counter drops replies from superseded requests. Inside VouchersActivity, selection with
 * apply is enabled and loading waits for getVouchers; in other hosts the collected tab loads as
 * soon as the views are initialized.
 */
package com.welronex.viewcontrollers.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.costum.android.widget.LoadMoreListView;
import com.google.android.gms.maps.model.LatLng;
import com.welronex.R;
import com.welronex.modellayer.apis.GetVouchersApiModel;
import com.welronex.viewcontrollers.MainActivity;
import com.welronex.viewcontrollers.VouchersActivity;
import com.welronex.viewcontrollers.adapters.VouchersAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetVouchersParameters;

import java.util.ArrayList;

public class VouchersFragment extends BaseFragment
        implements OnModelCompleteListener, LoadMoreListView.OnLoadMoreListener, VouchersAdapter.OnVoucherSelectedListener, CompoundButton.OnCheckedChangeListener {

    private ToggleButton mTbtnCollected;
    private ToggleButton mTbtnUsed;
    private LoadMoreListView mLvVouchers;
    private ProgressBar mPbLoading;
    private TextView mTvNoVouchers;
    private View mIvVoucher;

    /**
     * Page size for every request; onLoadMore also uses it to tell whether the last page came back
     * full.
     */
    private final int RETRIEVED_VOUCHERS_AMOUNT_NUMBER = 20;
    private VouchersAdapter mAdapter;
    /**
     * REFRESH makes a reply replace the list; LOAD_MORE makes it append.
     */
    private RetrieveDataState mRetrieveDataState;
    private VouchersAdapter.OnVoucherSelectedListener mOnVoucherSelectedListener;
    /**
     * Set in onCreateView and read in initializeViews, so initializeViews must run after
     * onCreateView.
     */
    private boolean getVouchersAutomatically;
    /**
     * Sent with every request; it comes from the "start_location" argument or from getVouchers.
     */
    private LatLng mStartLatLng;
    /**
     * Tab of the latest request, reused by load-more, retry and the empty-list message.
     */
    private VoucherType mVouchersType;
    private boolean isApplyEnabled;
    /**
     * Incremented for each request; only the reply whose id still equals it is handled.
     */
    private int mRequestId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vouchers, container, false);

        // The title and top separator are shown only inside MainActivity.
        if (!(getContext() instanceof MainActivity)) {
            view.findViewById(R.id.tv_vouchers_fragment_title).setVisibility(View.GONE);
            view.findViewById(R.id.v_separator_top).setVisibility(View.GONE);
        }

        if (getContext() instanceof VouchersActivity) {
            getVouchersAutomatically = false;
        } else {
            getVouchersAutomatically = true;
        }

        return view;
    }

    @Override
    protected String getFragmentSimpleName() {
        return VouchersFragment.class.getSimpleName();
    }

    @Override
    protected void initializeViews(View view) {
        mTbtnCollected = (ToggleButton) view.findViewById(R.id.tbtn_collected);
        mTbtnUsed = (ToggleButton) view.findViewById(R.id.tbtn_used);
        mLvVouchers = (LoadMoreListView) view.findViewById(R.id.lv_vouchers);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mIvVoucher = view.findViewById(R.id.iv_voucher);
        mTvNoVouchers = (TextView) view.findViewById(R.id.tv_no_vouchers);

        mLvVouchers.setOnLoadMoreListener(this);
        mRetrieveDataState = RetrieveDataState.REFRESH;
        // The apply flag is read here once, after onAttach has set it, and passed as a value, so a
        // later setApplyEnabled call does not reach this adapter.
        mAdapter = new VouchersAdapter(getContext(), new ArrayList<Voucher>(), isApplyEnabled(), this);
        mLvVouchers.setAdapter(mAdapter);
        mTvNoVouchers.setOnClickListener(this);
        mTbtnCollected.setOnCheckedChangeListener(this);
        mTbtnUsed.setOnCheckedChangeListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("start_location")) {
                mStartLatLng = bundle.getParcelable("start_location");
            }
        }

        // The checked-change listener is attached above, so checking the toggle here starts the
        // first request through onCheckedChanged.
        if (getVouchersAutomatically) {
            checkToggleButton(mTbtnCollected);
        }
    }

    /**
     * setChecked notifies listeners only when the state changes, so calling this while the
     * collected tab is already checked sends no new request, though mStartLatLng is still updated.
     */
    public void getVouchers(LatLng startLatLng) {
        mStartLatLng = startLatLng;
        checkToggleButton(mTbtnCollected);
    }

    private void checkToggleButton(ToggleButton toggleButton) {
        toggleButton.setChecked(true);
        toggleButton.setSelected(true);
    }

    private void uncheckToggleButton(ToggleButton toggleButton) {
        toggleButton.setChecked(false);
        toggleButton.setSelected(false);
    }

    /**
     * The collected tab maps to type id 1 and the used tab to 2; skipElementsNumber is the number
     * of items already listed, and it is 0 for a refresh.
     */
    private void getVouchersItems(int skipElementsNumber, VoucherType vouchersType) {
        mVouchersType = vouchersType;

        int voucherTypeId;
        switch (vouchersType) {
            case COLLECTED:
                voucherTypeId = 1;
                break;
            case USED:
            default:
                voucherTypeId = 2;
        }

        GetVouchersParameters getVouchersParameters = new GetVouchersParameters(skipElementsNumber,
                RETRIEVED_VOUCHERS_AMOUNT_NUMBER,
                voucherTypeId,
                mStartLatLng);
        // Example: request 1 asks for collected vouchers, then the user switches tabs and request
        // 2 asks for used ones. A late reply to request 1 sees 1 ≠ 2 and is dropped.
        final int requestId = ++mRequestId;
        new GetVouchersApiModel(getContext(), getVouchersParameters, new OnModelCompleteListener() {
            @Override
            public void onSuccess(String operationTag, Object... object) {
                if (requestId == mRequestId) {
                    VouchersFragment.this.onSuccess(operationTag, object);
                }
            }

            @Override
            public void onError(String operationTag, BaseError error, Object... object) {
                if (requestId == mRequestId) {
                    VouchersFragment.this.onError(operationTag, error, object);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        mRetrieveDataState = RetrieveDataState.LOAD_MORE;
        int itemsNumber = mAdapter.getCount();

        // Example: with 20 items, 20 % 20 == 0, so the next page is requested with skip 20. With
        // 27 items the last page was short, so nothing more is fetched and the footer is released.
        // An empty list never triggers a request.
        if (itemsNumber != 0 && itemsNumber % RETRIEVED_VOUCHERS_AMOUNT_NUMBER == 0) {
            getVouchersItems(itemsNumber, mVouchersType);
        } else {
            mLvVouchers.onLoadMoreComplete();
        }
    }

    @Override
    public void onVoucherSelected(Voucher voucher) {
        if (mOnVoucherSelectedListener != null) {
            mOnVoucherSelectedListener.onVoucherSelected(voucher);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecking the other toggle re-enters this method with checked false, which is ignored.
        // The request is sent before that uncheck.
        if (checked) {
            mAdapter.clearItems();
            mRetrieveDataState = RetrieveDataState.REFRESH;
            setNoVouchersLayoutsVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);

            switch (compoundButton.getId()) {
                case R.id.tbtn_collected:
                    getVouchersItems(0, VoucherType.COLLECTED);

                    uncheckToggleButton(mTbtnUsed);
                    break;
                case R.id.tbtn_used:
                    getVouchersItems(0, VoucherType.USED);

                    uncheckToggleButton(mTbtnCollected);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the empty-list message retries the first page of the current tab.
            case R.id.tv_no_vouchers:
                mRetrieveDataState = RetrieveDataState.REFRESH;
                mTvNoVouchers.setVisibility(View.INVISIBLE);
                mPbLoading.setVisibility(View.VISIBLE);
                getVouchersItems(0, mVouchersType);
                break;
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... object) {
        switch (operationTag) {
            case "get_vouchers":
                // object[0] is expected to be an ArrayList of Voucher; the cast is unchecked.
                ArrayList<Voucher> loadedVouchers = (ArrayList<Voucher>) object[0];
                // On refresh, an empty reply shows the tab-specific empty message, and otherwise
                // the list is replaced. On load-more, the page is appended and the list's loading
                // footer is released.
                if (mRetrieveDataState == RetrieveDataState.REFRESH) {
                    mPbLoading.setVisibility(View.INVISIBLE);
                    if (loadedVouchers.size() == 0) {
                        mTvNoVouchers.setText(getNoVouchersString(mVouchersType));
                        setNoVouchersLayoutsVisibility(View.VISIBLE);
                    } else {
                        setNoVouchersLayoutsVisibility(View.GONE);
                        mAdapter.setItems(loadedVouchers);
                    }
                } else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE) {
                    mAdapter.addItems(loadedVouchers);
                    mLvVouchers.onLoadMoreComplete();
                }
                break;
        }
    }

    private String getNoVouchersString(VoucherType mVouchersType) {
        String voucherString = null;
        switch (mVouchersType) {
            case COLLECTED:
                voucherString = getString(R.string.no_collected_vouchers);
                break;
            case USED:
                voucherString = getString(R.string.no_used_vouchers);
                break;
        }

        return voucherString;
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... object) {
        // Handles any tag. It clears whichever loading indicator the current state uses, shows the
        // empty message if nothing is listed, and always shows the error message in a long toast.
        if (mRetrieveDataState == RetrieveDataState.REFRESH) {
            mPbLoading.setVisibility(View.INVISIBLE);
        } else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE) {
            mLvVouchers.onLoadMoreComplete();
        }


        if (mAdapter.getCount() == 0) {
            mTvNoVouchers.setText(getNoVouchersString(mVouchersType));
            setNoVouchersLayoutsVisibility(View.VISIBLE);
        }
        toastStringForLong(error.getMessage());
    }

    private void setNoVouchersLayoutsVisibility(int visibility) {
        mTvNoVouchers.setVisibility(visibility);
        mIvVoucher.setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a VouchersActivity host receives voucher selections and enables apply in the
        // adapter.
        if (context instanceof VouchersActivity) {
            mOnVoucherSelectedListener = castInterface(VouchersAdapter.OnVoucherSelectedListener.class, context);
            setApplyEnabled(true);
        } else {
            setApplyEnabled(false);
        }
    }

    public boolean isApplyEnabled() {
        return isApplyEnabled;
    }

    public void setApplyEnabled(boolean applyEnabled) {
        isApplyEnabled = applyEnabled;
    }

    private enum RetrieveDataState {
        REFRESH, LOAD_MORE, GET_NEW
    }

    private enum VoucherType {
        COLLECTED, USED
    }
}
