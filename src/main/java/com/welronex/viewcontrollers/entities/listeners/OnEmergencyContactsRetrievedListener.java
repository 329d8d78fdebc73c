package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.Contact;

import java.util.ArrayList;

/**
 * Delivers the retrieved emergency contacts as a concrete ArrayList of Contact.
 */
public interface OnEmergencyContactsRetrievedListener {

    /**
     * Occurs when emergency contacts are retrieved successfully
     * @param contactsList The contact list
     */
    void onEmergencyContactsRetrieved(ArrayList<Contact> contactsList);
}
