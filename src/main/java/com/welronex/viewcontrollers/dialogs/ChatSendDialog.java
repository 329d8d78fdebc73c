/*
 * Collects a chat message from a text field and hands it to the send listener. The dialog closes
 * only after a non-blank message has been accepted, and cancel closes it without sending. The
 * constructor keeps the context so the empty-message toast can be shown.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnSendChatPressedListener;

public class ChatSendDialog extends Dialog implements View.OnClickListener {

	private EditText					mEtMessage;
	private Button						mBtnSend;
	private Button						mBtnCancel;
	private Context						mContext;
	private OnSendChatPressedListener	mOnSendChatListener;

	public ChatSendDialog(Context context, OnSendChatPressedListener onSendChatListener) {
		super(context);
		mContext = context;
		mOnSendChatListener = onSendChatListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chat);
		initializeView();

	}

	protected void initializeView() {

		mEtMessage = (EditText) findViewById(R.id.et_dialog_message);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);

		mBtnSend.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mBtnSend) {
			// Whitespace is trimmed first, so input of only spaces counts as empty and shows the
			// toast instead of sending.
			String message = mEtMessage.getText().toString().trim();
			if (!message.equals("")) {
				// With no listener, a non-empty message is neither sent nor dismissed, and the
				// dialog stays open with its text.
				if (mOnSendChatListener != null) {
					dismiss();
					mOnSendChatListener.onSendChat(message);
				}
			} else {
				Toast.makeText(mContext, R.string.message_empty, Toast.LENGTH_LONG).show();
			}

		} else if (v == mBtnCancel) {
			dismiss();
		}
	}

}
