// Stand-in for Play services' Places Place (not served here): a place's details. The project implements it
// itself, so it declares exactly the methods those implementations give.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;
import java.util.Locale;

public interface Place {
    int TYPE_COUNTRY = 34;

    String getId();

    List<Integer> getPlaceTypes();

    CharSequence getAddress();

    Locale getLocale();

    CharSequence getName();

    LatLng getLatLng();

    LatLngBounds getViewport();

    Uri getWebsiteUri();

    CharSequence getPhoneNumber();

    float getRating();

    int getPriceLevel();

    Place freeze();

    boolean isDataValid();

    CharSequence getAttributions();
}
