// Stand-in for Play services' Places AutocompleteFilter (not served here): holds the place type filter
// (the Geocoder-backed predictions are not filtered by type).
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
    public static final int TYPE_FILTER_NONE = 0;

    private final int mTypeFilter;

    private AutocompleteFilter(int typeFilter) {
        mTypeFilter = typeFilter;
    }

    public static final class Builder {
        private int mTypeFilter = TYPE_FILTER_NONE;

        public Builder setTypeFilter(int typeFilter) {
            mTypeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mTypeFilter);
        }
    }
}
