/*
 * Edits a free-text observations note: the constructor's text pre-fills the field, the add button
 * hands the trimmed text back through OnAddObservationsListener, and cancel only dismisses. Blank
 * or whitespace-only input is passed on as null rather than as an empty string.
 */
package com.welronex.viewcontrollers.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welronex.R;

public class AddObservationsDialog extends BaseDialog {

    private EditText mEtObservations;

    private String mObservations;

    private OnAddObservationsListener mOnAddObservationsListener;

    public AddObservationsDialog(Context context, String observations, OnAddObservationsListener onAddObservationsListener) {
        super(context);
        this.mObservations = observations;
        this.mOnAddObservationsListener = onAddObservationsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_observations);
        initializeView();
    }

    protected void initializeView() {
        this.mEtObservations = (EditText) findViewById(R.id.et_observations);
        // A null observations value leaves the field empty.
        this.mEtObservations.setText(this.mObservations);

        View btnAdd = findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(this);

        View btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_add:
                String observations = this.mEtObservations.getText().toString().trim();
                if (TextUtils.isEmpty(observations)) {
                    observations = null;
                }
                // Dismissal depends on having a listener; with a null listener the add button
                // leaves the dialog open and the text goes nowhere.
                if (this.mOnAddObservationsListener != null) {
                    this.mOnAddObservationsListener.onAddObservationsPressedListener(observations);
                    dismiss();
                }
                break;
        }
    }

    public interface OnAddObservationsListener {
        void onAddObservationsPressedListener(String observations);
    }
}
