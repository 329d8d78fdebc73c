// Stand-in for Google Maps' OnMapReadyCallback (the map renderer can't run here): told when
// SupportMapFragment's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
