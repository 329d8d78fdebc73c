package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

import com.google.android.gms.maps.model.LatLng;

/**
 * Paged voucher query with an optional location.
 */
public class GetVouchersParameters extends BaseParameters {

    /**
     * Instantiates a new GetVouchersParameters.
     *
     * @param skipElementsNumber The amount of elements that will be skipped
     * @param takeAmountNumber The elements to retrieve
     * @param listType The type of voucher list
     * @param startLatLng The start location coordinates
     */
    public GetVouchersParameters(int skipElementsNumber,
                                 int takeAmountNumber,
                                 int listType,
                                 LatLng startLatLng) {
        // Numbers become decimal text, so skip 0 with take 20 asks for the first twenty vouchers.
        addParameter("skip", String.valueOf(skipElementsNumber));
        addParameter("take",String.valueOf(takeAmountNumber));
        addParameter("listtype", String.valueOf(listType));
        // With no start location, lat and lng are left out rather than sent empty.
        if ((startLatLng) != null) {
            addParameter("lat", String.valueOf(startLatLng.latitude));
            addParameter("lng", String.valueOf(startLatLng.longitude));
        }
    }
}
