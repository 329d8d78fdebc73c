package com.welronex.serverservices.websocketorders.entities.responses;

/**
 * Event-only message: nothing beyond the base fields is read.
 */
public class DriverLateResponse extends BaseWSResponse {
}
