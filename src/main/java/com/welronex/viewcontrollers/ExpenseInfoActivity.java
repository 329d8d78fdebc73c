/*
 * Lets the user pick an expense code from a list loaded for a business, or type one by hand, add a
 * memo, and return the result to the calling screen. initializeViews reads the caller's bundle,
 * prefills the fields and then requests the codes. The reply arrives in onSuccess or onError under
 * the tag "get_expense_category"; onSuccess fills the adapter and preselects the code that was
 * passed in. The adapter reports taps through onExpenseSelected, while a text watcher on the code
 * field calls the adapter when the user types instead. Pressing add builds the Expense, and
 * proceedWithExpense returns it with RESULT_OK.
 */
package com.welronex.viewcontrollers;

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
import com.welronex.viewcontrollers.adapters.ExpenseCodesAdapter;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Business;
import com.welronex.viewcontrollers.entities.Expense;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetExpenseCategoryParameters;

import java.util.ArrayList;

public class ExpenseInfoActivity extends BaseActivity implements ExpenseCodesAdapter.OnExpenseSelectedListener {

    private EditText mEtExpenseMemo;
    private EditText mEtExpenseCode;
    private RelativeLayout mRlLoading;
    private ExpenseCodesAdapter mAdapter;
    private Expense mExpense;
    /**
     * Copied from the caller's bundle and echoed back unchanged in the result intent under
     * "process_after_finish"; this screen reads it nowhere else.
     */
    private boolean mIsProceedAfterFinish;
    /**
     * Kept in a field so onExpenseSelected can detach and reattach this same instance around its
     * programmatic setText calls.
     */
    private TextWatcher mTextWatcher;
    private Business mBusiness;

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
        // Starts with an empty list; the rows arrive later through onSuccess.
        mAdapter = new ExpenseCodesAdapter(this, new ArrayList<Expense>(), this);
        lvExpenses.setAdapter(mAdapter);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Only non-empty text triggers the adapter call, so clearing the field leaves the
                // list as it is.
                if (charSequence.length() > 0) {
                    mAdapter.changeRadioButtonState(false, true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mEtExpenseCode.addTextChangedListener(mTextWatcher);

        findViewById(R.id.btn_add_expense_info).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The code watcher is already attached at this point, so prefilling a non-empty code here
        // runs changeRadioButtonState while the adapter is still empty.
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

        // Runs last because it depends on mBusiness, which is read from the bundle above.
        getExpensesCodes();
    }

    private void getExpensesCodes() {

        // Without a business there is no id to query, so the screen closes at once without setting
        // a result.
        if (mBusiness == null) {
            finish();
        } else {
            GetExpenseCategoryParameters getExpenseCategoryParameters = new GetExpenseCategoryParameters(mBusiness.getId());
            new GetExpenseCategoryApiModel(this, getExpenseCategoryParameters, this);
        }
    }

    @Override
    public void onExpenseSelected(Expense expense) {

        // setText fires onTextChanged, so detaching the watcher first keeps a list tap from
        // running the watcher's changeRadioButtonState call as if the user had typed the code.
        mEtExpenseCode.removeTextChangedListener(mTextWatcher);
        mEtExpenseCode.setText(expense.getCode());
        mEtExpenseMemo.setText(expense.getMemo());
        mEtExpenseCode.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_add_expense_info:
                // A checked list item wins over typed text: the trimmed code is used only when
                // nothing is checked. For example, with nothing checked and a code of "  ", the
                // trim leaves it empty and the toast is shown. The memo is taken untrimmed in both
                // branches.
                String reasonString = getTextFromEditTextWithTrim(mEtExpenseCode);
                Expense expense = mAdapter.getCheckedExpense();
                if (expense != null) {
                    expense.setMemo(getTextFromEditTextWithoutTrim(mEtExpenseMemo));
                    proceedWithExpense(expense);
                } else {
                    if (TextUtils.isEmpty(reasonString)) {
                        toastStringForLong(R.string.specify_expense_code);
                    } else {
                        Expense manualExpense = new Expense();
                        manualExpense.setCode(reasonString);
                        manualExpense.setMemo(getTextFromEditTextWithoutTrim(mEtExpenseMemo));
                        proceedWithExpense(manualExpense);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        switch (operationTag) {
            case "get_expense_category":
                mRlLoading.setVisibility(View.INVISIBLE);
                // The cast relies on the API model passing an ArrayList of Expense as the first
                // object for this tag; any other type throws ClassCastException here.
                @SuppressWarnings("unchecked") ArrayList<Expense> expenses = (ArrayList<Expense>) objects[0];
                mAdapter.setItems(expenses);
                // Reselects the code the screen was opened with, now that there are rows to match
                // it against.
                if (mExpense != null) {
                    mAdapter.setSelectedItem(mExpense.getCode());
                }
                break;
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        // After a failure the list stays empty, but a code typed by hand still goes through
        // onClick.
        mRlLoading.setVisibility(View.INVISIBLE);
        toastStringForLong(error.getMessage());
    }

    private void proceedWithExpense(Expense expense) {

        AnalyticsUtility.getInstance(getApplicationContext()).sendEvent("order", "event - cancel order",
                "cancel reasons screen");

        // The caller receives the Expense under "expense" together with the echoed flag, and then
        // the screen closes.
        Intent data = new Intent();
        data.putExtra("expense", expense);
        data.putExtra("process_after_finish", mIsProceedAfterFinish);
        setResult(RESULT_OK, data);
        finish();
    }
}
