/*
 * Shows a dialog with a caller-supplied title and message, filled into the layout once onCreate
 * runs, and closed by its OK button.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.bases.BaseActivity;

public class NotificationDialog extends Dialog implements View.OnClickListener {

    private String mTitle;
    private String mMessage;
    private Button mBtnOk;

    /**
     * The strings are only stored here, because the text views do not exist until onCreate
     * inflates the layout and initializeView applies them.
     */
    public NotificationDialog(BaseActivity context, String title, String message) {
        super(context);
        this.mTitle = title;
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initializeView();
    }

    protected void initializeView() {

        TextView title = (TextView) findViewById(R.id.tv_dialog_title);
        TextView message = (TextView) findViewById(R.id.tv_dialog_message);
        mBtnOk = (Button) findViewById(R.id.btn_ok);

        title.setText(mTitle);
        message.setText(mMessage);

        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Compares the view reference rather than the id, so only the button found in
        // initializeView dismisses the dialog.
        if (view == mBtnOk) {
            dismiss();
        }
    }
}
