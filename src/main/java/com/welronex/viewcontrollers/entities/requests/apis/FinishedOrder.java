package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to finish_order: whether the order could be finished.
 */
public class FinishedOrder {

    @SerializedName("finished")
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }
}
