package com.welronex.viewcontrollers.entities;

/**
 * Enum: Map State.
 */
public enum MapState {
    /**
     * A field of this type is MOVING, SETTLED, or null before assignment.
     */
    MOVING,
    SETTLED
}
