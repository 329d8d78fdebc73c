/*
 * Gson target for a client profile: id, name, email, display colour, an email verification flag
 * and an optional business. id, name and color have setters; email, emailVerified and business
 * cannot change after parsing.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Personal or business profile of the client.
 */
public class Profile implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * Hex colour, "RRGGBB" or "#RRGGBB".
     */
    @SerializedName("color")
    private String color;

    @SerializedName("email_verified")
    private boolean emailVerified;

    /**
     * Null for a personal profile.
     */
    @SerializedName("business")
    private Business business;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returned exactly as stored, so a caller that parses it must accept both forms, for example
     * "1A2B3C" and "#1A2B3C".
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Business getBusiness() {
        return business;
    }
}
