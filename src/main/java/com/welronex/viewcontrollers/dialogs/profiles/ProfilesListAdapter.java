/*
 * Backs a list of profiles in which each row shows a name, a coloured icon and a radio button,
 * with one selected row tracked at a time. The selection lives in two pieces of shared state, the
 * selected position and the last checked radio button, and selectRadioButton updates both
 * together. Tapping a new row checks its radio button, whose check listener then records the
 * selection and notifies the listener. Tapping the already selected row notifies the listener
 * directly.
 */
package com.welronex.viewcontrollers.dialogs.profiles;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.utilties.ImageUtility;
import com.welronex.viewcontrollers.entities.Profile;

import java.util.ArrayList;

public class ProfilesListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Profile> mItems;
    /**
     * -1 means no row is selected; setSelectedBusinessProfile resets to it before searching.
     */
    private int mSelectedPosition = -1;

    /**
     * Radio button last checked through selectRadioButton, kept so it can be unchecked when
     * another row is chosen; because row views are recycled, it may by then be showing a different
     * row.
     */
    private RadioButton mRbtnSelected;

    private OnProfileSelectedListener mOnProfileSelectedListener;

    public ProfilesListAdapter(Context context, ArrayList<Profile> list, OnProfileSelectedListener onProfileSelectedListener) {
        mContext = context;
        mItems = list;
        mOnProfileSelectedListener = onProfileSelectedListener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Profile getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position itself when the list is missing or the position is past the
        // end; for example, position 3 in a list of 3 items returns 3 instead of throwing.
        if (mItems == null || mItems.isEmpty() || position > mItems.size() - 1) {
            return position;
        } else {
            return mItems.get(position).getId();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BusinessProfileItemHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.list_item_profile, parent, false);

            holder = new BusinessProfileItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BusinessProfileItemHolder) convertView.getTag();
        }

        final Profile profile = getItem(position);

        String profileName = profile.getName();
        // A profile whose name is null or empty is labelled with its email instead.
        if (TextUtils.isEmpty(profileName)) {
            profileName = profile.getEmail();
        }

        holder.tvProfileName.setText(profileName);

        int color = ImageUtility.getColor(mContext, profile.getColor());
        ImageUtility.changeBackgroundDrawableColor(holder.ivProfileIcon, color);
        // An id of -1 gets the personal icon; every other id gets the business icon.
        if (profile.getId() == -1) {
            holder.ivProfileIcon.setImageResource(R.drawable.ic_personal_profile);
        } else {
            holder.ivProfileIcon.setImageResource(R.drawable.ic_business_profile);
        }

        // Listeners are removed before the checked state is set, so that setting it on a recycled
        // row cannot fire the previous row's listener with that row's position and profile.
        holder.rbtnSelection.setOnCheckedChangeListener(null);
        convertView.setOnClickListener(null);

        // Only the row at the selected position is checked here, and selectRadioButton also
        // unchecks whichever button was checked before.
        if (mSelectedPosition == position) {
            selectRadioButton(holder.rbtnSelection, position);
        } else {
            holder.rbtnSelection.setSelected(false);
            holder.rbtnSelection.setChecked(false);
        }

        holder.rbtnSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectRadioButton(holder.rbtnSelection, position);
                    selectBusinessProfile(profile);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected row notifies the listener directly, since setChecked(true) on an
                // already checked button fires no change; any other row is checked instead, which
                // triggers the check listener above.
                if (mSelectedPosition == position) {
                    selectBusinessProfile(profile);
                } else {
                    holder.rbtnSelection.setChecked(true);
                }
            }
        });

        return convertView;
    }

    private void selectBusinessProfile(Profile profile) {
        if (mOnProfileSelectedListener != null) {
            mOnProfileSelectedListener.onProfileSelected(profile);
        }
    }

    private void selectRadioButton(RadioButton rbtnSelection, int position) {
        if (mRbtnSelected != null) {
            mRbtnSelected.setSelected(false);
            mRbtnSelected.setChecked(false);
        }

        rbtnSelection.setSelected(true);
        rbtnSelection.setChecked(true);

        mRbtnSelected = rbtnSelection;

        mSelectedPosition = position;
    }

    /**
     * Matches by id and keeps the last match, so a null profile or no match leaves no selection.
     * It only stores the position and does not call notifyDataSetChanged, so rows already drawn
     * keep their state.
     */
    public void setSelectedBusinessProfile(Profile profile) {
        mSelectedPosition = -1;

        if (profile != null) {
            for (int i = 0; i < getCount(); i++) {
                Profile profileItem = mItems.get(i);
                if (profile.getId() == profileItem.getId()) {
                    mSelectedPosition = i;
                }
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so getView looks them up only once per inflated
     * row.
     */
    public class BusinessProfileItemHolder {

        public ImageView ivProfileIcon;
        public TextView tvProfileName;
        public RadioButton rbtnSelection;

        public BusinessProfileItemHolder(View convertView) {

            ivProfileIcon = (ImageView) convertView.findViewById(R.id.iv_profile_icon);
            tvProfileName = (TextView) convertView.findViewById(R.id.tv_profile_name);
            rbtnSelection = (RadioButton) convertView.findViewById(R.id.rbtn_selection);
        }
    }

    public interface OnProfileSelectedListener {
        public void onProfileSelected(Profile profile);
    }
}
