// Stand-in for Play services' Plus (not served here): the Google+ people service, which cannot be had here.
package com.google.android.gms.plus;

public final class Plus {
    public static final People PeopleApi = new People();

    private Plus() {
    }
}
