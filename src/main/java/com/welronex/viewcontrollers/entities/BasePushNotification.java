/*
 * Holds a push payload parsed from JSON: alert text, a push hash, a sound name and a state id,
 * each read from the key named in its annotation.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasePushNotification implements Serializable {
    @SerializedName("alert")
    private String alert;

    @SerializedName("push_hash")
    private String pushHash;

    @SerializedName("sound")
    private String sound;

    @SerializedName("stateId")
    private int stateId;

    /**
     * Starts stateId at -1, so a payload without the stateId key keeps this value and can be told
     * apart from an explicit 0.
     */
    public BasePushNotification() {
        stateId = -1;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getPushHash() {
        return pushHash;
    }

    public void setPushHash(String pushHash) {
        this.pushHash = pushHash;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
}
