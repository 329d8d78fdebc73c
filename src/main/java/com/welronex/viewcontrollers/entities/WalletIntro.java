package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the wallet intro request: image URLs.
 */
public class WalletIntro {

    @SerializedName("images")
    private ArrayList<String> images;

    public ArrayList<String> getImages() {
        return images;
    }
}
