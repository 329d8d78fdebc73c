/*
 * Fetches emergency contacts with a GetEmergencyContactsParameters GET, parsing the reply as
 * EmergencyContacts. saveEmergencyContacts is a separate call that replaces every contact in Realm
 * with a given list and reports "data_persisted". Nothing here links the two, so the caller
 * supplies the list to save.
 */
package com.welronex.serverservices.apis;

import android.content.Context;

import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.serverservices.NetworkManager;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.entities.Contact;
import com.welronex.viewcontrollers.entities.EmergencyContacts;
import com.welronex.viewcontrollers.entities.requests.apis.getparameters.GetEmergencyContactsParameters;

import java.util.ArrayList;

public class GetEmergencyContactsApiService extends BaseApiService {

    private final String TAG = GetEmergencyContactsApiService.class.getSimpleName();

    public GetEmergencyContactsApiService(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {

        super(context, context.getString(R.string.get_emergency_contacts_uri), false, onApiServiceCompleteListener);
    }

    @Override
    public void connect(Object requestObject) {

        // Any object other than GetEmergencyContactsParameters fails this cast.
        GetEmergencyContactsParameters getEmergencyContactsParameters = (GetEmergencyContactsParameters) requestObject;

        NetworkManager networkManager = NetworkManager.getInstance(getContext());

        networkManager.sendDataUsingGetMethod(this,
                getBaseHeadersMap(),
                getEmergencyContactsParameters,
                EmergencyContacts.class,
                this,
                this,
                TAG);
    }

    /**
     * Replaces the stored contacts rather than merging with them. For example, with three contacts
     * stored and a list of two passed in, Realm ends up holding only those two. An empty list
     * leaves no contacts stored.
     */
    public void saveEmergencyContacts(ArrayList<Contact> contacts) {
        RealmWrapper realmWrapper = RealmWrapper.getInstance(getContext().getApplicationContext());
        // The delete must come first; adding before it would have the new contacts wiped out as
        // well.
        realmWrapper.deleteAllEmergencyContactsFromRealm();
        realmWrapper.addAllEmergencyContactsToRealm(contacts);
        getOnApiServiceCompleteListener().onSuccess("data_persisted", null);
    }
}
