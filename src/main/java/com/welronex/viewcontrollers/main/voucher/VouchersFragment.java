/*
 * Shows one page at a time of the user's collected or used vouchers and switches between the two
 * kinds with a pair of toggle buttons that act as one choice. Checking a toggle clears the list,
 * sets the state to REFRESH and asks for the first page of 20. Each later page comes from
 * onLoadMore with the state set to LOAD_MORE, and the shared state tells onSuccess and onError
 * whether to replace the rows or append to them. A generation counter lets only the newest request
 * reach those callbacks. The host activity decides whether vouchers can be applied and whether
 * loading starts at once or waits for getVouchers.
 */
package com.welronex.viewcontrollers.main.voucher;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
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
import com.welronex.utilties.TextUtility;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Voucher;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetVouchersParameters;
import com.welronex.viewcontrollers.voucher.VouchersActivity;

import java.util.ArrayList;

public class VouchersFragment extends BaseFragment implements OnModelCompleteListener,
        LoadMoreListView.OnLoadMoreListener, VouchersAdapter.OnVoucherSelectedListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Page size sent with each request; onLoadMore also uses it to decide whether a further page
     * can exist.
     */
    private final int RETRIEVED_VOUCHERS_AMOUNT_NUMBER = 20;
    private ToggleButton mTbtnCollected;
    private ToggleButton mTbtnUsed;
    private RetrieveDataState mRetrieveDataState;
    private VouchersAdapter mAdapter;
    private LoadMoreListView mLvVouchers;
    private VoucherType mVouchersType;
    private ProgressBar mPbLoading;
    private OnVoucherSelectedListener mOnVoucherSelectedListener;
    private boolean isApplyEnabled;
    private View mIvVoucher;
    private TextView mTvNoVouchers;
    private OnOpenFreeRidesListener mOnOpenFreeRidesListener;
    private LatLng mStartLatLng;
    /**
     * False when the host is VouchersActivity; that host must then call getVouchers to start the
     * first load.
     */
    private boolean getVouchersAutomatically;
    /**
     * Incremented for every request; a callback whose captured value no longer matches came from
     * an older request and is dropped.
     */
    private int mRequestGeneration;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vouchers, container, false);
        if (getContext() instanceof VouchersActivity)
        {
            getVouchersAutomatically = false;
        }
        else
        {
            this.getVouchersAutomatically = true;
        }
        return view;
    }

    @Override
    protected void initializeViews(View view)
    {
        mTbtnCollected = (ToggleButton) view.findViewById(R.id.tbtn_collected);
        mTbtnUsed = (ToggleButton) view.findViewById(R.id.tbtn_used);
        mLvVouchers = (LoadMoreListView) view.findViewById(R.id.lv_vouchers);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mIvVoucher = view.findViewById(R.id.iv_voucher);
        mTvNoVouchers = (TextView) view.findViewById(R.id.tv_no_vouchers);

        mLvVouchers.setOnLoadMoreListener(this);
        mRetrieveDataState = RetrieveDataState.REFRESH;

        // The adapter reads isApplyEnabled() only once, here, so onAttach must set the flag before
        // this point; a later setApplyEnabled does not reach rows already built.
        mAdapter = new VouchersAdapter(getContext(), new ArrayList<Voucher>(), isApplyEnabled(), this);
        mLvVouchers.setAdapter(mAdapter);

        // The empty-state text doubles as a link handled in onClick.
        mTvNoVouchers.setOnClickListener(this);
        mTbtnCollected.setOnCheckedChangeListener(this);
        mTbtnUsed.setOnCheckedChangeListener(this);

        Bundle args = getArguments();
        if (args != null && args.containsKey("start_location"))
        {
            mStartLatLng = args.getParcelable("start_location");
        }
        if (getVouchersAutomatically)
        {
            checkToggleButton(mTbtnCollected);
        }
    }

    /**
     * Stores the location that later requests send. If Collected is already checked,
     * setChecked(true) raises no change event, so no new request starts.
     */
    public void getVouchers(LatLng latLng)
    {
        mStartLatLng = latLng;
        checkToggleButton(mTbtnCollected);
    }

    private void checkToggleButton(ToggleButton toggleButton)
    {
        toggleButton.setChecked(true);
        toggleButton.setSelected(true);
    }

    private void uncheckToggleButton(ToggleButton toggleButton)
    {
        toggleButton.setChecked(false);
        toggleButton.setSelected(false);
    }

    private void getVouchersItems(int skip, final VoucherType voucherType)
    {
        // Stored so that onLoadMore and the empty-state message use the kind last requested.
        mVouchersType = voucherType;
        int voucherTypeId;
        switch (voucherType)
        {
            case COLLECTED:
                // COLLECTED is sent as 1; USED, and any other value, as 2.
                voucherTypeId = 1;
                break;
            case USED:
            default:
                voucherTypeId = 2;
                break;
        }

        GetVouchersParameters parameters = new GetVouchersParameters(skip, RETRIEVED_VOUCHERS_AMOUNT_NUMBER,
                voucherTypeId, mStartLatLng);
        // For example, checking Collected (generation 1) and then Used (generation 2) before the
        // first reply arrives means only the Used reply is shown.
        final int generation = ++mRequestGeneration;
        new GetVouchersApiModel(getContext(), parameters, new OnModelCompleteListener()
        {
            @Override
            public void onSuccess(String operationTag, Object... objects)
            {
                if (generation == mRequestGeneration)
                {
                    VouchersFragment.this.onSuccess(operationTag, objects);
                }
            }

            @Override
            public void onError(String operationTag, BaseError error, Object... objects)
            {
                if (generation == mRequestGeneration)
                {
                    VouchersFragment.this.onError(operationTag, error, objects);
                }
            }
        });
    }

    @Override
    public void onLoadMore()
    {
        mRetrieveDataState = RetrieveDataState.LOAD_MORE;
        int itemCount = mAdapter.getCount();
        // A new page is asked for only when the row count is a nonzero multiple of 20. With 40
        // rows it asks for skip 40; with 35 the last page was short, so the footer is closed at
        // once.
        if (itemCount != 0 && itemCount % RETRIEVED_VOUCHERS_AMOUNT_NUMBER == 0)
        {
            getVouchersItems(itemCount, mVouchersType);
        }
        else
        {
            mLvVouchers.onLoadMoreComplete();
        }
    }

    @Override
    public void onVoucherSelected(Voucher voucher)
    {
        if (mOnVoucherSelectedListener != null)
        {
            mOnVoucherSelectedListener.onVoucherSelected(voucher);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        // Unchecked events are ignored, including the one raised when the other toggle is
        // unchecked below, so only the checked toggle starts a request.
        if (checked)
        {
            mAdapter.clearItems();
            // A page load still running when the user switches kind is closed here; its reply will
            // be dropped by the generation check.
            if (mRetrieveDataState == RetrieveDataState.LOAD_MORE)
            {
                mLvVouchers.onLoadMoreComplete();
            }
            mRetrieveDataState = RetrieveDataState.REFRESH;
            setNoVouchersLayoutsVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
            switch (compoundButton.getId())
            {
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
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_no_vouchers:
                if (mOnOpenFreeRidesListener != null)
                {
                    mOnOpenFreeRidesListener.onOpenFreeRides();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects)
    {
        switch (operationTag)
        {
            case "get_vouchers":
                if (getContext() != null && !isDetached())
                {
                    // Cast without a type check; the model is assumed to deliver an ArrayList of
                    // vouchers as the first object.
                    ArrayList<Voucher> vouchers = (ArrayList<Voucher>) objects[0];
                    // REFRESH replaces the list with the reply and shows the empty state for zero
                    // items; LOAD_MORE appends and closes the list's loading footer.
                    if (mRetrieveDataState == RetrieveDataState.REFRESH)
                    {
                        mPbLoading.setVisibility(View.INVISIBLE);
                        if (vouchers.size() == 0)
                        {
                            customizeNoVouchersTextView(mTvNoVouchers, mVouchersType);
                            setNoVouchersLayoutsVisibility(View.VISIBLE);
                        }
                        else
                        {
                            setNoVouchersLayoutsVisibility(View.GONE);
                            // The adapter takes this list itself, so the next LOAD_MORE appends
                            // into it.
                            mAdapter.setItems(vouchers);
                        }
                    }
                    else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE)
                    {
                        mAdapter.addItems(vouchers);
                        mLvVouchers.onLoadMoreComplete();
                    }
                }
                break;
        }
    }

    /**
     * Returns null for a type with no case here, and customizeNoVouchersTextView then leaves the
     * text unchanged.
     */
    private String getNoVouchersString(VoucherType voucherType)
    {
        String message = null;
        switch (voucherType)
        {
            case COLLECTED:
                message = getString(R.string.no_collected_vouchers);
                break;
            case USED:
                message = getString(R.string.no_used_vouchers);
                break;
        }
        return message;
    }

    private void customizeNoVouchersTextView(TextView textView, VoucherType voucherType)
    {
        String noVouchers = getNoVouchersString(voucherType);
        if (noVouchers == null)
        {
            return;
        }
        // The free-rides text is appended after the message and only that part is underlined and
        // colored. For example, with a 20-character message and a 10-character suffix, characters
        // 20 to 30 are styled.
        String text = noVouchers.concat(getString(R.string.vouchers_free_rides));
        SpannableString spannableString = TextUtility.underlineText(text, noVouchers.length(), text.length());
        TextUtility.changeWordColorInTextView(textView, spannableString, noVouchers.length(), text.length(),
                ContextCompat.getColor(getContext(), R.color.primary_blue));
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects)
    {
        if (getContext() == null || isDetached())
        {
            return;
        }
        if (mRetrieveDataState == RetrieveDataState.REFRESH)
        {
            mPbLoading.setVisibility(View.INVISIBLE);
        }
        else if (mRetrieveDataState == RetrieveDataState.LOAD_MORE)
        {
            mLvVouchers.onLoadMoreComplete();
        }

        // The empty state appears only when no rows are shown, so a failed page load after 20
        // loaded rows keeps those rows and only shows the toast.
        if (mAdapter.getCount() == 0)
        {
            customizeNoVouchersTextView(mTvNoVouchers, mVouchersType);
            setNoVouchersLayoutsVisibility(View.VISIBLE);
        }

        toastStringForLong(error.getMessage());
    }

    private void setNoVouchersLayoutsVisibility(int state)
    {
        mTvNoVouchers.setVisibility(state);
        mIvVoucher.setVisibility(state);
    }

    @Override
    protected String getFragmentSimpleName()
    {
        return VouchersFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Only VouchersActivity gets a voucher-selected listener and the apply button; any other
        // host gets just the free-rides listener.
        if (context instanceof VouchersActivity)
        {
            mOnOpenFreeRidesListener = castInterface(OnOpenFreeRidesListener.class, context);
            mOnVoucherSelectedListener = castInterface(OnVoucherSelectedListener.class, context);
            setApplyEnabled(true);
        }
        else
        {
            mOnOpenFreeRidesListener = castInterface(OnOpenFreeRidesListener.class, context);
            setApplyEnabled(false);
        }
    }

    public boolean isApplyEnabled()
    {
        return isApplyEnabled;
    }

    public void setApplyEnabled(boolean applyEnabled)
    {
        isApplyEnabled = applyEnabled;
    }

    public interface OnOpenFreeRidesListener
    {
        void onOpenFreeRides();
    }

    public interface OnVoucherSelectedListener
    {
        void onVoucherSelected(Voucher voucher);
    }

    private enum VoucherType
    {
        COLLECTED, USED
    }

    /**
     * REFRESH makes a reply replace the rows; LOAD_MORE makes it append to them.
     */
    private enum RetrieveDataState
    {
        REFRESH, LOAD_MORE, GET_NEW
    }
}
