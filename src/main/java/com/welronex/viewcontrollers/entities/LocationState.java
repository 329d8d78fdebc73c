/*
 * Lists three location states: ignore, start and destination.
 */
package com.welronex.viewcontrollers.entities;

/**
 * Enum: Location State.
 */
public enum LocationState {
    IGNORE_LOCATION,
    START_LOCATION,
    DESTINATION_LOCATION
}
