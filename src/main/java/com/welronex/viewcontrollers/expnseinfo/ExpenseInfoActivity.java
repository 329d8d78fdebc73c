/*
 * Lets the user pick an expense code for a business from a loaded list, or type one by hand, add a
 * memo, and return the result to the calling screen. initializeViews reads the starting expense,
 * the business and a pass-through flag from the intent bundle, then requests the categories;
 * without a business the screen closes at once. Picking a row fills both text fields, while typing
 * a non-empty code clears the row's check. The add button returns the chosen or typed expense with
 * RESULT_OK, and cancel returns RESULT_CANCELED.
 */
package com.welronex.viewcontrollers.expnseinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welronex.R;
import com.welronex.modellayer.apis.GetExpenseCategoryApiModel;
import com.welronex.utilties.AnalyticsUtility;
import com.welronex.viewcontrollers.bases.BaseActivity;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Business;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetExpenseCategoryParameters;

import java.util.ArrayList;

public class ExpenseInfoActivity extends BaseActivity implements ExpenseCodesAdapter.OnExpenseSelectedListener {
    private RelativeLayout mRlLoading;
    private EditText mEtExpenseCode;
    private EditText mEtExpenseMemo;
    private ExpenseCodesAdapter mAdapter;
    private Business mBusiness;
    private Expense mExpense;
    /**
     * Read from the incoming bundle and returned unchanged in the result intent.
     */
    private boolean mIsProceedAfterFinish;
    /**
     * Kept in a field so onExpenseSelected can detach and reattach the same instance.
     */
    private TextWatcher mTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_info);
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.expense_info));
        }

        mEtExpenseMemo = (EditText) findViewById(R.id.et_expense_memo);
        mEtExpenseCode = (EditText) findViewById(R.id.et_expense_code);
        mRlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        ListView lvExpenses = (ListView) findViewById(R.id.lv_expenses_codes);
        mAdapter = new ExpenseCodesAdapter(this, new ArrayList<Expense>(), this);
        lvExpenses.setAdapter(mAdapter);


        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit that leaves text in the code field drops the list check, so a typed
                // code replaces a picked row. Emptying the field completely keeps the check.
                if (s.length() > 0) {
                    mAdapter.changeRadioButtonState(false, true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // Registered before the prefill below. Setting the code text there calls
        // changeRadioButtonState, which does nothing because no row is checked yet.
        mEtExpenseCode.addTextChangedListener(mTextWatcher);

        findViewById(R.id.btn_add_expense_info).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        if (getIntent() != null && getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            mIsProceedAfterFinish = bundle.getBoolean("process_after_finish", false);
            mExpense = (Expense) bundle.getSerializable("expense");
            mBusiness = (Business) bundle.getSerializable("business");
            if (mExpense != null) {
                mEtExpenseMemo.setText(mExpense.getMemo());
                mEtExpenseCode.setText(mExpense.getCode());
            }
        }
        // Runs after the bundle is read because the request needs the business id.
        getExpensesCodes();
    }

    private void getExpensesCodes() {
        // Without a business there is no id to query, so the screen finishes without setting a
        // result, which Android reports as cancelled.
        if (mBusiness == null) {
            finish();
        } else {
            GetExpenseCategoryParameters parameters = new GetExpenseCategoryParameters(mBusiness.getId());
            new GetExpenseCategoryApiModel(this, parameters, this);
        }
    }

    @Override
    public void onExpenseSelected(Expense expense) {
        // Detached while the fields are filled; otherwise setting the code would fire
        // onTextChanged and clear the selection just made.
        mEtExpenseCode.removeTextChangedListener(mTextWatcher);
        mEtExpenseCode.setText(expense.getCode());
        mEtExpenseMemo.setText(expense.getMemo());
        mEtExpenseCode.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_add_expense_info:
                // A checked row takes priority over this typed code. Because of the watcher, a row
                // can stay checked while the field holds an empty string.
                String reasonString = getTextFromEditTextWithTrim(mEtExpenseCode);

                Expense expense = mAdapter.getCheckedExpense();
                if (expense != null) {
                    // The memo is kept untrimmed, unlike the code, and is written into the
                    // adapter's own Expense object.
                    expense.setMemo(getTextFromEditTextWithoutTrim(mEtExpenseMemo));
                    proceedWithExpense(expense);
                } else if (!TextUtils.isEmpty(reasonString)) {
                    expense = new Expense();
                    expense.setCode(reasonString);
                    expense.setMemo(getTextFromEditTextWithoutTrim(mEtExpenseMemo));
                    proceedWithExpense(expense);
                } else {
                    // With neither a checked row nor a code, null is still returned with
                    // RESULT_OK.
                    proceedWithExpense(expense);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... params) {
        switch (operationTag) {
            case "get_expense_category":
                mRlLoading.setVisibility(View.INVISIBLE);
                ArrayList<Expense> expenses = (ArrayList<Expense>) params[0];
                mAdapter.setItems(expenses);
                if (mExpense != null) {
                    // Preselects the incoming expense by code once the list is set. When that row
                    // is bound and its button becomes checked, onExpenseSelected fires and
                    // overwrites both fields, including the memo, with the list entry's values.
                    mAdapter.setSelectedItem(mExpense.getCode());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... params) {
        // Hides the loading view for any failed operation, and the list keeps its previous items.
        mRlLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    private void proceedWithExpense(Expense expense) {
        AnalyticsUtility.getInstance(getApplicationContext()).sendEvent(this, "expense", "event - select expense",
                "expense info screen");
        Intent intent = new Intent();
        intent.putExtra("expense", expense);
        // The flag read at start is echoed back, alongside the chosen expense.
        intent.putExtra("process_after_finish", mIsProceedAfterFinish);
        setResult(RESULT_OK, intent);
        finish();
    }
}
