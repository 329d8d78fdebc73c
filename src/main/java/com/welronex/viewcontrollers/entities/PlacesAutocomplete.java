/*
 * No field here has @SerializedName. The two-argument constructor fills placeId and description
 * and leaves databaseMapAddress null. The empty constructor followed by setDatabaseMapAddress
 * gives a row whose placeId and description are null, so a reader has to check which kind of row
 * it holds.
 */
package com.welronex.viewcontrollers.entities;

/**
 * One row of the address search: a place prediction (id and text), or a saved address.
 */
public class PlacesAutocomplete {

    private CharSequence placeId;
    private CharSequence description;
    private DatabaseMapAddress databaseMapAddress;

    public PlacesAutocomplete() {
    }

    public PlacesAutocomplete(CharSequence placeId, CharSequence description) {
        this.placeId = placeId;
        this.description = description;
    }

    public CharSequence getPlaceId() {
        return placeId;
    }

    public CharSequence getDescription() {
        return description;
    }

    public DatabaseMapAddress getDatabaseMapAddress() {
        return databaseMapAddress;
    }

    public void setDatabaseMapAddress(DatabaseMapAddress databaseMapAddress) {
        this.databaseMapAddress = databaseMapAddress;
    }
}
