/*
 * Shows a list of Contact objects as ListView rows, each with the name, the phone number, an email
 * line if there is one, and a delete icon. The adapter keeps the list it is given, not a copy, and
 * changes it in place through setItems, addItems, addItem and removeItem; each of these then calls
 * notifyDataSetChanged so the list redraws. A tap on the delete icon first removes the row, then
 * passes the removed contact to the listener so the owner can react to the deletion. Inflated rows
 * are reused, and a holder stored in each row's tag avoids repeated view lookups.
 */
package com.welronex.viewcontrollers.main.emergencycontact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronex.R;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.listeners.OnDeleteContactListener;

import java.util.ArrayList;

public class EmergencyContactsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to fetch the fallback text shown when a contact has no name.
     */
    private Activity mActivity;
    /**
     * getCount accepts null, but getItem and the add and remove methods call it directly, so those
     * need a non-null list.
     */
    private ArrayList<Contact> mItems;
    /**
     * May be null; the delete click checks for null before calling it.
     */
    private OnDeleteContactListener mOnDeleteContactListener;

    public EmergencyContactsAdapter(Activity activity, ArrayList<Contact> items, OnDeleteContactListener onDeleteContactListener) {
        mActivity = activity;
        mItems = items;
        mOnDeleteContactListener = onDeleteContactListener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Contact getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so after a removal the ids of later rows shift down by one.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmergencyContactItemHolder emergencyContactItemHolder;
        View itemView = convertView;
        // A new row is inflated and its child views are cached in a holder; a reused row gets its
        // holder back from the tag.
        if (itemView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.list_item_emergency_contact, parent, false);
            emergencyContactItemHolder = new EmergencyContactItemHolder();
            emergencyContactItemHolder.tvName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            emergencyContactItemHolder.tvPhone = (TextView) itemView.findViewById(R.id.tv_contact_phone);
            emergencyContactItemHolder.tvEmail = (TextView) itemView.findViewById(R.id.tv_contact_email);
            emergencyContactItemHolder.ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete_contact);
            itemView.setTag(emergencyContactItemHolder);
        } else {
            emergencyContactItemHolder = (EmergencyContactItemHolder) itemView.getTag();
        }
        final Contact contact = getItem(position);
        // For first "Ann" and last null this builds "Ann "; for last "Lee" alone it builds "Lee";
        // if both are null it stays empty and the fallback text is shown.
        StringBuilder name = new StringBuilder("");
        if (contact.getFirstName() != null) {
            name.append(contact.getFirstName() + " ");
        }
        if (contact.getLastName() != null) {
            name.append(contact.getLastName());
        }
        if (name.toString().trim().equals("")) {
            emergencyContactItemHolder.tvName.setText(mActivity.getString(R.string.name_not_available));
        } else {
            emergencyContactItemHolder.tvName.setText(name.toString());
        }
        emergencyContactItemHolder.tvPhone.setText(contact.getPhoneNumber());
        // A null or whitespace-only email hides the line with GONE so the row closes up; both
        // branches set visibility because a reused row may still hold the last contact's state.
        if (contact.getEmail() != null && !contact.getEmail().trim().equals("")) {
            emergencyContactItemHolder.tvEmail.setVisibility(View.VISIBLE);
            emergencyContactItemHolder.tvEmail.setText(contact.getEmail());
        } else {
            emergencyContactItemHolder.tvEmail.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a reused row deletes the position and
        // contact it currently shows, both captured when the row was bound.
        emergencyContactItemHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed before the callback runs, so getCount inside the listener
                // already gives the new size.
                removeItem(position);
                if (mOnDeleteContactListener != null) {
                    mOnDeleteContactListener.onDeleteContact(contact);
                }
            }
        });
        return itemView;
    }


    /**
     * Replaces the list reference; later add and remove calls change this new list.
     */
    public void setItems(ArrayList<Contact> contacts) {
        mItems = contacts;
        this.notifyDataSetChanged();
    }

    public void addItems(ArrayList<Contact> contactsList) {
        mItems.addAll(contactsList);
        notifyDataSetChanged();
    }

    public void addItem(Contact contact) {
        mItems.add(contact);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }


    /**
     * Child views looked up once, when the row is inflated, and kept in the row's tag.
     */
    public class EmergencyContactItemHolder {
        public LinearLayout llContact;
        public TextView tvPhone;
        public TextView tvName;
        public TextView tvEmail;
        public ImageView ivDelete;
    }

}
