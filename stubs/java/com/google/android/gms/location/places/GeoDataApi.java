// Stand-in for Play services' Places GeoDataApi (not served here): autocomplete and place lookup answered
// from the device's android.location.Geocoder. A prediction's place id is its "latitude,longitude"; the
// lookup of an id reverse-geocodes that point. Geocoder errors come back as a failed Status.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {
    private static final int MAX_PREDICTIONS = 5;
    // Status code of a failed lookup (the network error code of Play services).
    private static final int NETWORK_ERROR = 7;

    GeoDataApi() {
    }

    /**
     * The bounds and the filter only bias the real search; the Geocoder is asked for the text alone.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        final PendingResult<AutocompletePredictionBuffer> pending = new PendingResult<>();
        new Geocoder(client.getContext()).getFromLocationName(query, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        predictions.add(new AutocompletePrediction(address.getLatitude() + "," + address.getLongitude(),
                                addressText(address)));
                    }
                }
                pending.setResult(new AutocompletePredictionBuffer(new Status(0, null), predictions));
            }

            @Override
            public void onError(String errorMessage) {
                pending.setResult(new AutocompletePredictionBuffer(new Status(NETWORK_ERROR, errorMessage),
                        Collections.<AutocompletePrediction>emptyList()));
            }
        });
        return pending;
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String placeId) {
        final PendingResult<PlaceBuffer> pending = new PendingResult<>();
        // An id that is not two comma-separated numbers throws NumberFormatException or
        // ArrayIndexOutOfBoundsException here, at the call, before any lookup; Play services place
        // ids are opaque strings, not coordinates.
        String[] latLng = placeId.split(",");
        final LatLng point = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
        new Geocoder(client.getContext()).getFromLocation(point.latitude, point.longitude, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<Place> places = new ArrayList<>();
                if (!addresses.isEmpty()) {
                    places.add(new GeocodedPlace(placeId, point, addresses.get(0)));
                }
                pending.setResult(new PlaceBuffer(new Status(0, null), places));
            }

            @Override
            public void onError(String errorMessage) {
                pending.setResult(new PlaceBuffer(new Status(NETWORK_ERROR, errorMessage), Collections.<Place>emptyList()));
            }
        });
        return pending;
    }

    private static String addressText(Address address) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        return lines.isEmpty() ? address.getFeatureName() : String.join(", ", lines);
    }

    /**
     * A place made from a Geocoder address at the point of its id.
     */
    private static final class GeocodedPlace implements Place {
        private final String mId;
        private final LatLng mLatLng;
        private final Address mAddress;

        GeocodedPlace(String id, LatLng latLng, Address address) {
            mId = id;
            mLatLng = latLng;
            mAddress = address;
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public List<Integer> getPlaceTypes() {
            return Collections.emptyList();
        }

        @Override
        public CharSequence getAddress() {
            return addressText(mAddress);
        }

        @Override
        public Locale getLocale() {
            return mAddress.getLocale();
        }

        @Override
        public CharSequence getName() {
            return mAddress.getFeatureName() != null ? mAddress.getFeatureName() : addressText(mAddress);
        }

        @Override
        public LatLng getLatLng() {
            return mLatLng;
        }

        @Override
        public LatLngBounds getViewport() {
            return null;
        }

        @Override
        public Uri getWebsiteUri() {
            return null;
        }

        @Override
        public CharSequence getPhoneNumber() {
            return null;
        }

        @Override
        public float getRating() {
            return -1f;
        }

        @Override
        public int getPriceLevel() {
            return -1;
        }

        @Override
        public Place freeze() {
            return this;
        }

        @Override
        public boolean isDataValid() {
            return true;
        }

        @Override
        public CharSequence getAttributions() {
            return null;
        }
    }
}
