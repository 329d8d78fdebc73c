package com.welronex.serverservices.websocketorders.entities.responses;

/**
 * Event-only message: nothing beyond the base fields is read.
 */
public class AnotherSessionResponse extends BaseWSResponse {
}
