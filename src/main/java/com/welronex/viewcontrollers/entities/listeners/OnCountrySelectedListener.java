package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.Country;

/**
 * Callback that passes on the Country chosen when the select button is tapped.
 */
public interface OnCountrySelectedListener {

    /**
     * Occurs when country select button is tapped.
     */
    void onCountrySelected(Country country);
}
