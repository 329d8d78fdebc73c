/*
 * Screen that lists emergency contacts, loads the saved ones, and lets the user add one from the
 * device contacts or delete one. The saved list comes from GetContactsListAsyncTask through
 * onEmergencyContactsRetrieved. To add a contact, the system picker (request code 17) returns to
 * onActivityResult; getAndAddContact reads the picked row, appends the contact at once, and starts
 * AddEmergencyContactApiModel with that row's index. To delete, the adapter removes the row and
 * calls onDeleteContact, which starts DeleteEmergencyContactApiModel. Both models answer through
 * onSuccess or onError, told apart by the operation tag; onError undoes the local change, and each
 * answer hides the progress bar shown while the request runs.
 */
package com.welronex.viewcontrollers.main.emergencycontact;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welronex.R;
import com.welronex.modellayer.apis.AddEmergencyContactApiModel;
import com.welronex.modellayer.apis.DeleteEmergencyContactApiModel;
import com.welronex.viewcontrollers.bases.BaseFragment;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.listeners.OnDeleteContactListener;
import com.welronex.viewcontrollers.entities.listeners.OnEmergencyContactsRetrievedListener;
import com.welronex.viewcontrollers.entities.listeners.OnModelCompleteListener;

import java.util.ArrayList;

public class EmergencyContactsFragment extends BaseFragment implements OnDeleteContactListener,
        OnModelCompleteListener, OnEmergencyContactsRetrievedListener {

    private Button mBtnAddContact;
    private ListView mLvEmergencyContacts;
    private EmergencyContactsAdapter mAdapter;
    private ProgressBar mPbLoading;
    private RelativeLayout mRlNoContacts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_contacts, container, false);
        return view;
    }

    @Override
    protected void initializeViews(View view) {
        mRlNoContacts = (RelativeLayout) view.findViewById(R.id.rl_no_contacts);
        mLvEmergencyContacts = (ListView) view.findViewById(R.id.lv_emergency_contacts);
        mPbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        mBtnAddContact = (Button) view.findViewById(R.id.btn_add_contact);
        // The adapter starts with an empty list, so the view shows nothing until the background
        // load replaces it.
        mAdapter = new EmergencyContactsAdapter(getActivity(), new ArrayList<Contact>(), this);
        mLvEmergencyContacts.setAdapter(mAdapter);
        getEmergencyContactsItems();
        mBtnAddContact.setOnClickListener(this);
    }

    @Override
    protected String getFragmentSimpleName() {
        return EmergencyContactsFragment.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnAddContact) {
            pickContact();
        }
    }

    @Override
    public void onSuccess(String operationTag, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        if (operationTag.equals("add_emergency_contact")) {
            toastStringForLong(R.string.emergency_contact_successfully_added);
        } else if (operationTag.equals("delete_emergency_contact")) {
            toastStringForLong(R.string.emergency_contact_successfully_deleted);
        }
    }

    @Override
    public void onError(String operationTag, BaseError error, Object... objects) {
        mPbLoading.setVisibility(View.INVISIBLE);
        // For an add, objects[0] is the row index passed in getAndAddContact. For a delete, it is
        // the removed Contact, which is appended again at the end, and the list is shown again.
        if (operationTag.equals("add_emergency_contact")) {
            int position = (int) objects[0];
            mAdapter.removeItem(position);
        } else if (operationTag.equals("delete_emergency_contact")) {
            Contact contact = (Contact) objects[0];
            mAdapter.addItem(contact);
            mRlNoContacts.setVisibility(View.INVISIBLE);
            mLvEmergencyContacts.setVisibility(View.VISIBLE);
        }
        // The error message is shown whatever the tag.
        toastStringForLong(error.getMessage());
    }

    @Override
    public void onEmergencyContactsRetrieved(ArrayList<Contact> contacts) {
        mPbLoading.setVisibility(View.INVISIBLE);
        mAdapter.setItems(contacts);
        if (mAdapter.getCount() == 0) {
            mLvEmergencyContacts.setVisibility(View.INVISIBLE);
            mRlNoContacts.setVisibility(View.VISIBLE);
        } else {
            mRlNoContacts.setVisibility(View.INVISIBLE);
            mLvEmergencyContacts.setVisibility(View.VISIBLE);
        }
    }

    private void getEmergencyContactsItems() {
        // Runs the load on a background thread; the result comes back in
        // onEmergencyContactsRetrieved.
        new GetContactsListAsyncTask(getContext(), EmergencyContactsFragment.this).
                execute();
    }

    private void pickContact() {
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // With the phone content type the picker returns one phone data row, so the cursor read
        // later holds both contact columns and Phone columns.
        pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // 17 is the request code that onActivityResult checks for.
        startActivityForResult(pickContactIntent, 17);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Any other request code is left to the superclass call above.
        switch (reqCode) {
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        getAndAddContact(data);
                    }
                }
                break;
        }
    }

    private void getAndAddContact(Intent data) {
        Uri uri = data.getData();
        ContentResolver contentResolver = getContext().getContentResolver();
        // A null projection returns all columns of the picked row. The helpers below share this
        // one cursor and each moves it to the first row again; it is closed in both branches.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        String id = getContactId(cursor, uri, contentResolver);
        if (id != null) {
            Contact contact = new Contact();
            // The display name is split on single spaces: "Mary Ann Lee" gives first name "Mary"
            // and last name "Ann", and "Lee" is not kept.
            String[] names = getName(cursor);
            if (names != null) {
                contact.setFirstName(names[0]);
                if (names.length > 1) {
                    contact.setLastName(names[1]);
                }
            }
            String number = getPhone(cursor);
            contact.setPhoneNumber(number);
            String email = getEmail(cursor, contentResolver, id);
            contact.setEmail(email);
            cursor.close();
            contact.setIsEmergency(true);
            mRlNoContacts.setVisibility(View.INVISIBLE);
            mLvEmergencyContacts.setVisibility(View.VISIBLE);
            // The row is shown before the request, and count - 1 is its index; onError gets that
            // index back and removes the row if the add fails.
            mAdapter.addItem(contact);
            mPbLoading.setVisibility(View.VISIBLE);
            // No method is called on the new model; its result comes back to this fragment through
            // onSuccess or onError.
            new AddEmergencyContactApiModel(getContext(), contact, mAdapter.getCount() - 1, EmergencyContactsFragment.this);
        } else {
            cursor.close();
            Toast.makeText(getContext(), "No thing added", Toast.LENGTH_SHORT).show();
        }
    }

    private String getContactId(Cursor cursor, Uri uri, ContentResolver contentResolver) {
        String id = null;
        if (cursor.moveToFirst()) {
            // Returns null when the cursor has no row, and getAndAddContact then adds nothing.
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        return id;
    }

    private String getEmail(Cursor cursor, ContentResolver contentResolver, String id) {
        String email = null;
        if (cursor.moveToFirst()) {
            // The email is looked up in the Email table by the contact id of the picked row; only
            // the first email found is used, and null is returned if there is none.
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            if (emailCursor != null) {
                if (emailCursor.moveToFirst()) {
                    int emailIdx = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    email = emailCursor.getString(emailIdx);
                }
                emailCursor.close();
            }
        }
        return email;
    }

    @Nullable
    private String getPhone(Cursor c) {
        String number = null;
        // HAS_PHONE_NUMBER is "1" when the contact has at least one number; the number is then
        // read from the Phone DATA column.
        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.HAS_PHONE_NUMBER));
        if (hasPhone.equalsIgnoreCase("1")) {
            if (c.moveToFirst()) {
                number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            }
        }
        return number;
    }

    private String[] getName(Cursor cursor) {
        String[] splittedName = null;
        if (cursor.moveToFirst()) {
            String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            splittedName = displayName.split(" ");
        }
        return splittedName;
    }

    @Override
    public void onDeleteContact(final Contact contact) {
        // The adapter has already removed the row, so a count of 0 here means the last contact was
        // just deleted.
        if (mAdapter.getCount() == 0) {
            mLvEmergencyContacts.setVisibility(View.INVISIBLE);
            mRlNoContacts.setVisibility(View.VISIBLE);
        }
        mPbLoading.setVisibility(View.VISIBLE);
        new DeleteEmergencyContactApiModel(getContext(), contact, EmergencyContactsFragment.this);
    }

}
