/*
 * Gson target for the emergency contacts reply; the list holds Contact objects and is null if the
 * emergency_contacts key is missing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the emergency contacts request.
 */
public class EmergencyContacts {

    @SerializedName("emergency_contacts")
    private ArrayList<Contact> emergencyContacts;

    public ArrayList<Contact> getEmergencyContacts() {
        return emergencyContacts;
    }
}
