/*
 * Loads every saved contact from the Realm-backed local store on a background thread and passes
 * the list to a listener on the main thread. doInBackground fills mContacts, and onPostExecute
 * hands it to the listener; AsyncTask runs these in that order.
 */
package com.welronex.viewcontrollers.main.emergencycontact;

import android.content.Context;
import android.os.AsyncTask;

import com.welronex.serverservices.entities.realm.ContactRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.listeners.OnEmergencyContactsRetrievedListener;

import java.util.ArrayList;

public class GetContactsListAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context mContext;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private ArrayList<Contact> mContacts;
    private OnEmergencyContactsRetrievedListener mOnEmergencyContactsRetrievedListener;


    public GetContactsListAsyncTask(Context context,
                                    OnEmergencyContactsRetrievedListener onEmergencyContactsRetrievedListener) {
        mContext = context;
        mOnEmergencyContactsRetrievedListener = onEmergencyContactsRetrievedListener;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        mContacts = getContacts();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        mOnEmergencyContactsRetrievedListener.onEmergencyContactsRetrieved(mContacts);
    }

    private ArrayList<Contact> getContacts() {
        // The wrapper is taken with the application context and closed once the loaded records are
        // converted to Contact objects.
        RealmWrapper realmWrapper = RealmWrapper.getInstance(mContext.getApplicationContext());
        ArrayList<ContactRealm> contactsRealm = realmWrapper.loadAllData(ContactRealm.class);
        ArrayList<Contact> contacts = realmWrapper.convertToContacts(contactsRealm);
        realmWrapper.closeRealm();
        return contacts;
    }

}
