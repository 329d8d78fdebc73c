// Stand-in for Play services' Plus Person (not served here): a Google+ profile.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();
}
