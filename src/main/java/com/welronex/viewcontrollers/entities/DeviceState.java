/*
 * Two values, INITIALIZED and NOT_INITIALIZED, for a device's state.
 */
package com.welronex.viewcontrollers.entities;

public enum DeviceState {
    INITIALIZED,
    NOT_INITIALIZED
}
