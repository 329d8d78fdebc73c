// Stand-in for Play services' Places AutocompletePrediction (not served here): one Geocoder match for the
// typed text, its place id and its full address text.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String mPlaceId;
    private final String mFullText;

    AutocompletePrediction(String placeId, String fullText) {
        mPlaceId = placeId;
        mFullText = fullText;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * Matched parts are not marked, so the style is not used.
     */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return mFullText;
    }
}
