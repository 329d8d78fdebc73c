package com.welronex.viewcontrollers.entities.requests.apis.getparameters;

/**
 * Paging query where skip rides are passed over and take are returned; skip 20 with take 10 gives
 * the third page of ten.
 */
public class GetMyRidesParameters extends BaseParameters {

    /**
     * Instantiates a new GetMyRidesParameters.
     *
     * @param skipElementsNumberString The amount of elements that will be skipped
     * @param takeAmountNumberString The elements to retrieve
     */
    public GetMyRidesParameters(String skipElementsNumberString, String takeAmountNumberString) {
        addParameter("skip", skipElementsNumberString);
        addParameter("take", takeAmountNumberString);
    }
}
