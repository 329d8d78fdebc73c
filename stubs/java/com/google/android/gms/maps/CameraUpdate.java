// Stand-in for Google Maps' CameraUpdate (the map renderer can't run here): a change the map applies to its
// current camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
