package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The user fields the Facebook Graph request returns, passed on to the server unchanged. The keys
 * are those of the Graph reply.
 */
public class FaceBookUserData {

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    @SerializedName("name")
    private String name;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("location")
    private Location location;

    public static class Location {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;
    }
}
