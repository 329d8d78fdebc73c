/*
 * Runs a two-step promotion code flow. Apply sends the trimmed code to OnApplyPromotionListener
 * and swaps the input for a spinner; the owner then answers by calling displayPromotion or
 * displayInvalidPromotion, which replace the spinner with the result. Use returns the stored
 * PromotionData stamped with the entered code, and the vouchers link asks the listener to navigate
 * away; use, vouchers and cancel dismiss the dialog, while apply keeps it open. The dismiss
 * listener passed in is registered on the dialog itself.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welronex.R;
import com.welronex.utilties.TextUtility;
import com.welronex.viewcontrollers.entities.Promotion;
import com.squareup.picasso.Picasso;

public class AddPromotionDialog extends BaseDialog {

    private EditText mEtPromotionCode;
    private TextView mTvPromotionTitle;
    private TextView mTvPromotionText;
    private ImageView mIvPromotionPhoto;
    private View mVSeparator;
    private View mLlVouchers;
    private ProgressBar mPbLoading;
    private OnApplyPromotionListener mOnApplyPromotionListener;
    /**
     * Set only by displayPromotion; the use button reads it.
     */
    private Promotion.PromotionData mPromotionData;
    /**
     * Remembered at apply time and written onto the promotion data that is handed back on use.
     */
    private String mPromotionCode;
    private Context mContext;

    private Button mBtnApply;
    private Button mBtnUse;

    public AddPromotionDialog(Context context, OnApplyPromotionListener onApplyPromotionListener, OnDismissListener onDismissListener) {
        super(context);
        this.mContext = context;
        this.mOnApplyPromotionListener = onApplyPromotionListener;
        setOnDismissListener(onDismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_promotion);
        initializeView();
    }

    protected void initializeView() {
        this.mTvPromotionTitle = (TextView) findViewById(R.id.tv_dialog_title);
        this.mVSeparator = findViewById(R.id.v_separator_1);
        this.mLlVouchers = findViewById(R.id.ll_voucher);
        TextView tvVouchers = (TextView) findViewById(R.id.tv_vouchers);
        TextUtility.underlineTextView(tvVouchers);
        this.mEtPromotionCode = (EditText) findViewById(R.id.et_promotion_code);
        this.mTvPromotionText = (TextView) findViewById(R.id.tv_promotion_text);
        this.mTvPromotionText.setMovementMethod(new ScrollingMovementMethod());
        this.mIvPromotionPhoto = (ImageView) findViewById(R.id.iv_promotion_photo);
        this.mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        this.mBtnApply = (Button) findViewById(R.id.btn_apply);
        this.mBtnUse = (Button) findViewById(R.id.btn_use);
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);

        tvVouchers.setOnClickListener(this);
        this.mBtnApply.setOnClickListener(this);
        this.mBtnUse.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_vouchers:
                goToVouchersActivity();
                dismiss();
                break;
            case R.id.btn_use:
                // Relies on displayPromotion having run, since it stores mPromotionData and makes
                // this button visible; the code set is the one remembered at apply, not the
                // field's current text.
                this.mPromotionData.setCode(this.mPromotionCode);
                if (this.mOnApplyPromotionListener != null)
                    this.mOnApplyPromotionListener.onUsePromotionPressedListener(this.mPromotionData);
                dismiss();
                break;
            case R.id.btn_apply:
                hideKeyboard();
                String promotionCode = this.mEtPromotionCode.getText().toString().trim();
                // An input that is empty after trimming only toasts; the field and vouchers link
                // stay so the user can retry.
                if (!promotionCode.equals("")) {
                    // With no listener nothing is requested and the views stay unchanged.
                    if (this.mOnApplyPromotionListener != null) {
                        this.mPromotionCode = promotionCode;
                        this.mOnApplyPromotionListener.onAddPromotionPressedListener(promotionCode);

                        this.mEtPromotionCode.setVisibility(View.GONE);
                        this.mLlVouchers.setVisibility(View.GONE);
                        this.mPbLoading.setVisibility(View.VISIBLE);
                    }
                } else
                    Toast.makeText(this.mContext, R.string.empty_promotion_code, Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void displayPromotion(Promotion.PromotionData promotionData) {
        // Results that arrive after the dialog has closed are ignored.
        if (isShowing()) {
            this.mPromotionData = promotionData;
            this.mPbLoading.setVisibility(View.INVISIBLE);
            this.mBtnApply.setVisibility(View.GONE);
            this.mBtnUse.setVisibility(View.VISIBLE);
            // A non-blank image URL replaces the title and separator with the image, and the
            // description is not shown; otherwise the title and description text are used.
            if (promotionData.getImageUrl() != null && !promotionData.getImageUrl().trim().equals("")) {
                this.mTvPromotionTitle.setVisibility(View.GONE);
                this.mVSeparator.setVisibility(View.GONE);
                this.mIvPromotionPhoto.setVisibility(View.VISIBLE);
                Picasso.with(this.mContext)
                        .load(promotionData.getImageUrl())
                        .into(this.mIvPromotionPhoto);
            } else {
                this.mTvPromotionTitle.setText(promotionData.getTitle());
                this.mTvPromotionText.setVisibility(View.VISIBLE);
                this.mTvPromotionText.setText(promotionData.getDescription());
            }
        }
    }

    public void displayInvalidPromotion() {
        if (isShowing()) {
            this.mPbLoading.setVisibility(View.INVISIBLE);
            // Apply is hidden without use being shown, so no promotion data is stored for this
            // code.
            this.mBtnApply.setVisibility(View.GONE);
            this.mTvPromotionTitle.setText(this.mContext.getString(R.string.invalid_promotion_title));
            this.mTvPromotionText.setVisibility(View.VISIBLE);
            this.mTvPromotionText.setText(this.mContext.getString(R.string.invalid_promotion_message));
        }
    }

    private void goToVouchersActivity() {
        if (this.mOnApplyPromotionListener != null)
            this.mOnApplyPromotionListener.onGoToVouchersActivity();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.mContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard unconditionally, using the code field's window token.
        imm.hideSoftInputFromWindow(this.mEtPromotionCode.getWindowToken(), 0);
    }

    public interface OnApplyPromotionListener {
        void onAddPromotionPressedListener(String promotionCode);

        void onUsePromotionPressedListener(Promotion.PromotionData promotionData);

        void onGoToVouchersActivity();
    }

}
