package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.Contact;

/**
 * Callback that carries the Contact the user chose to delete.
 */
public interface OnDeleteContactListener {

    /**
     * Occurs when user deletes a contact
     *
     * @param contactToDelete Current contact to delete
     */
    void onDeleteContact(Contact contactToDelete);
}
