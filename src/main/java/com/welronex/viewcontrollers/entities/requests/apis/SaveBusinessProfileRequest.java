/*
 * Business profile body where the id decides between create and update. setId is the only way to
 * give the id a value.
 */
package com.welronex.viewcontrollers.entities.requests.apis;

import com.google.gson.annotations.SerializedName;

/**
 * Creates (no id) or updates a business profile; the colour is hex without '#'.
 */
public class SaveBusinessProfileRequest {

    /**
     * The id is boxed so it stays null until setId is called, and the long argument is autoboxed
     * into it.
     */
    @SerializedName("id")
    private Long id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * A colour written as #1E88E5 is sent as 1E88E5.
     */
    @SerializedName("color")
    private String color;

    @SerializedName("profile_type")
    private String profileType;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }
}
