/*
 * Displays a received chat message with two buttons: one only closes the dialog, the other closes
 * it and asks the listener to start a reply. The constructor stores the message text, and it is
 * copied into the message view only when onCreate builds the layout.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.listeners.dialogsListeners.OnReplyChatPressedListener;

public class ChatReceivedDialog extends Dialog implements View.OnClickListener {

	private String				mMessage;

	private TextView			mTvTitle;
	private TextView			mTvMessage;

	private Button				mBtnOk;
	private Button				mBtnReply;

	private OnReplyChatPressedListener mOnReplyChatPressedListener;

	public ChatReceivedDialog(Context context, String message, OnReplyChatPressedListener onReplyChatPressedListener) {
		super(context);
		mMessage = message;
		mOnReplyChatPressedListener = onReplyChatPressedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This has to come before super.onCreate and setContentView, because a window feature
		// cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chat_received);
		initializeView();

	}

	protected void initializeView() {

		mTvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);

		mBtnOk = (Button) findViewById(R.id.btn_left);
		mBtnReply = (Button) findViewById(R.id.btn_right);

		mTvMessage.setText(mMessage);

		mBtnOk.setOnClickListener(this);
		mBtnReply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v == mBtnOk) {
			dismiss();
		} else if (v == mBtnReply) {
			// Dismiss comes first, so the reply handler runs after this dialog has begun closing.
			dismiss();
			mOnReplyChatPressedListener.onReplyChat();
		}
	}
}
