/*
 * ListView adapter that shows emergency contacts with name, phone and optional email, plus a
 * delete icon on each row. A delete tap removes the row from the backing list first and then tells
 * the listener, passing the removed contact. The set, add and remove methods change the list and
 * call notifyDataSetChanged so the view redraws.
 */
package com.welronex.viewcontrollers.adapters;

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

    private Activity mActivity;
    private ArrayList<Contact> mItems;
    private OnDeleteContactListener mOnDeleteContactListener;

    public EmergencyContactsAdapter(Activity activity, ArrayList<Contact> contacts, OnDeleteContactListener onDeleteContactListener) {
        this.mActivity = activity;
        this.mItems = contacts;
        this.mOnDeleteContactListener = onDeleteContactListener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Contact getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmergencyContactItemHolder holder = null;
        // Holder fields are looked up once when a row is inflated and then reused through the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.emergency_contact_list_item, parent, false);
            holder = new EmergencyContactItemHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
            holder.tvEmail = (TextView) convertView.findViewById(R.id.tv_contact_email);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete_contact);
            convertView.setTag(holder);
        } else {
            holder = (EmergencyContactItemHolder) convertView.getTag();
        }

        final Contact contact = getItem(position);
        // Joins first name plus a trailing space with last name, either of which may be null;
        // "Ann" alone shows "Ann ", and the trimmed check turns an all-null or blank result into
        // the not-available text.
        StringBuilder fullNameString = new StringBuilder("");
        if (contact.getFirstName() != null) {
            fullNameString.append(contact.getFirstName() + " ");
        }
        if (contact.getLastName() != null) {
            fullNameString.append(contact.getLastName());
        }
        if (fullNameString.toString().trim().equals("")) {
            holder.tvName.setText(mActivity.getString(R.string.name_not_available));
        } else {
            holder.tvName.setText(fullNameString.toString());
        }

        holder.tvPhone.setText(contact.getPhoneNumber());
        // Blank or null email hides the field; it is set visible again otherwise because a
        // recycled row may have hidden it earlier.
        if (contact.getEmail() != null && !contact.getEmail().trim().equals("")) {
            holder.tvEmail.setVisibility(View.VISIBLE);
            holder.tvEmail.setText(contact.getEmail());
        } else {
            holder.tvEmail.setVisibility(View.GONE);
        }

        // position and contact are captured at bind time; removeItem uses the index, then the
        // listener gets the contact object that was removed.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeItem(position);
                if (mOnDeleteContactListener != null) {
                    mOnDeleteContactListener.onDeleteContact(contact);
                }
            }
        });

        return convertView;
    }

    public void setItems(ArrayList<Contact> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }

    /**
     * addItems and addItem need mItems to be non-null, since they call into the list directly.
     */
    public void addItems(ArrayList<Contact> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(Contact item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, so every later item moves down one place and their ids change with it.
     */
    public void removeItem(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public class EmergencyContactItemHolder {
        public LinearLayout llContact;
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvEmail;
        public ImageView ivDelete;

    }

}
