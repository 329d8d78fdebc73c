// Stand-in for Play services' Plus People (not served here): no Google+ person is signed in here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class People {
    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return null;
    }
}
