/*
 * Builds ListView-style rows from a list of BusinessProfile objects, each row showing a tinted
 * icon and a label. getView reuses a recycled row through a holder stored as the view's tag, fills
 * it from the profile, and wires a click that hands that profile to the optional listener.
 * getItemId returns the profile's own id when the index is in range and otherwise returns the
 * index itself.
 */
package com.welronex.viewcontrollers.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.ImageUtility;
import com.welronex.viewcontrollers.entities.BusinessProfile;

import java.util.ArrayList;

public class ProfilesListAdapter extends BaseAdapter {

	private ArrayList<BusinessProfile> mItems;
	private Context mContext;
	private OnProfileSelectedListener mOnProfileSelectedListener;

	public ProfilesListAdapter(Context context, ArrayList<BusinessProfile> items, OnProfileSelectedListener onProfileSelectedListener) {
		mContext = context;
		mItems = items;
		mOnProfileSelectedListener = onProfileSelectedListener;
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public BusinessProfile getItem(int i) {
		return mItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		// i <= size - 1 is the same bound as i < size. With three items, index 2 returns the third
		// profile's id and index 3 falls back to 3.
		return mItems != null && !mItems.isEmpty() && i <= mItems.size() - 1 ? mItems.get(i).getId() : i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		BusinessProfileItemHolder holder;

		// The first use inflates the layout and caches both child views in a holder set as the
		// tag, and later calls recover them through getTag instead of repeating findViewById.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_profile, viewGroup, false);
			holder = new BusinessProfileItemHolder();
			holder.ivProfileIcon = (ImageView) view.findViewById(R.id.iv_profile_icon);
			holder.tvProfileName = (TextView) view.findViewById(R.id.tv_profile_name);

			view.setTag(holder);
		} else {
			holder = (BusinessProfileItemHolder) view.getTag();
		}

		//---------------------------------------------------

		final BusinessProfile businessProfile = getItem(position);
		String name = businessProfile.getName();

		// A profile without a name shows its email instead.
		if (TextUtils.isEmpty(name)) {
			name = businessProfile.getEmail();
		}

		holder.tvProfileName.setText(name);

		//---------------------------------------------------
		// Set Color.
		int color = ImageUtility.getColor(mContext, businessProfile.getColor());
		// The stored color value is resolved through ImageUtility with the context before it tints
		// the icon background.
		ImageUtility.changeBackgroundDrawableColor(holder.ivProfileIcon, color);

		//---------------------------------------------------

		if (businessProfile.getId() == -1) {
			// An id of -1 marks the personal profile, which gets its own icon, and any other id
			// gets the business icon.
			holder.ivProfileIcon.setImageResource(R.drawable.ic_personal_profile);
		} else {
			holder.ivProfileIcon.setImageResource(R.drawable.ic_business_profile);
		}

		//---------------------------------------------------

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is optional, so with none set a click does nothing. The click
				// listener is replaced on every bind, so a reused row always reports the profile
				// it currently shows.
				if (mOnProfileSelectedListener != null) {
					mOnProfileSelectedListener.onProfileSelected(businessProfile);
				}
			}
		});

		return view;
	}

	public class BusinessProfileItemHolder {
		public ImageView ivProfileIcon;
		public TextView tvProfileName;
	}

	public interface OnProfileSelectedListener {
	  void onProfileSelected(BusinessProfile businessProfile);
	}

}
