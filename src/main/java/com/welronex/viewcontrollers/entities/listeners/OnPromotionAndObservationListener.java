package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.Promotion;

/**
 * Groups two separate callbacks: one for promotion data and one for plain observation text.
 */
public interface OnPromotionAndObservationListener {

    /**
     * The promotion is retrieved.
     * @param promotionData The promotion data entity
     */
    void onPromotionRetrieved(Promotion.PromotionData promotionData);

    /**
     * The observation is retrieved
     * @param observationTxt The observation text
     */
    void onObservationsRetrieved(String observationTxt);
}
