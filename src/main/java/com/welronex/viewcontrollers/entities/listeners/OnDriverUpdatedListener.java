package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.serverservices.websocketorders.entities.responses.DriverUpdatePositionResponse;

/**
 * Receives the Data payload of a DriverUpdatePositionResponse from the web socket orders service.
 */
public interface OnDriverUpdatedListener {

    /**
     * Occurs when the driver is updated.
     *
     * @param data The data to update the driver.
     */
    void onDriverUpdated(DriverUpdatePositionResponse.Data data);
}
