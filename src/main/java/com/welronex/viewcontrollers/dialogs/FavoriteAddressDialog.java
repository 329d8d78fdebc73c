/*
 * Asks whether to save a map address as a favorite, showing that address in a formatted message,
 * and returns the same MapAddress to the listener when the user agrees. The address and the
 * listener come from the constructor. The message is built when onCreate lays out the view, so the
 * address must be non-null by then.
 */
package com.welronex.viewcontrollers.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.MapAddress;
import com.welronex.viewcontrollers.entities.listeners.OnAddFavoritePressedListener;

public class FavoriteAddressDialog extends Dialog implements View.OnClickListener {

	private TextView							mTvMessage;

	private Button								mBtnYes;
	private Button								mBtnNo;

	private Context								mContext;
	private OnAddFavoritePressedListener		mOnAddFavoritePressedListener;
	private MapAddress							mMapAddress;

	public FavoriteAddressDialog(Context context, MapAddress mapAddress,
			OnAddFavoritePressedListener onAddFavoritePressedListener) {
		super(context);

		mContext = context;
		mOnAddFavoritePressedListener = onAddFavoritePressedListener;
		mMapAddress = mapAddress;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_favorite);
		initializeView();

	}

	protected void initializeView() {

		mTvMessage = (TextView) findViewById(R.id.tv_dialog_message);

		mBtnYes = (Button) findViewById(R.id.btn_yes);
		mBtnNo = (Button) findViewById(R.id.btn_no);

		// The add_favorite_message string is used as a format pattern, with the address text as
		// its only argument.
		mTvMessage.setText(String.format(mContext.getString(R.string.add_favorite_message), mMapAddress.getAddress()));

		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		if (v == mBtnYes) {
			if (mOnAddFavoritePressedListener != null) {
				// The stored object itself is passed back, not a copy. The dialog then closes
				// whether or not a listener exists.
				mOnAddFavoritePressedListener.onAddFavorite(mMapAddress);
			}
			dismiss();
		} else if (v == mBtnNo) {
			dismiss();
		}
	}

}
