package com.welronex.widgets;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point at a fraction (0 to 1) of the way between two points, for moving map markers.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng from, LatLng to);

    /**
     * Straight-line interpolation of latitude and longitude. The longitude goes the short way, so
     * a move across the 180th meridian does not sweep round the globe.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double latitude = from.latitude + (to.latitude - from.latitude) * fraction;
            double longitudeDelta = to.longitude - from.longitude;
            if (Math.abs(longitudeDelta) > 180) {
                longitudeDelta -= Math.signum(longitudeDelta) * 360;
            }
            double longitude = from.longitude + longitudeDelta * fraction;
            return new LatLng(latitude, longitude);
        }
    }
}
