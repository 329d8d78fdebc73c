/*
 * Parsed by Gson from the announcements reply into a list of Announcement entries. Every field is
 * read-only and falls back to 0 or null when its key is absent. So a reply without the
 * "announcements" key gives a null list, not an empty one.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the announcements request.
 */
public class Announcements {

    @SerializedName("announcements")
    private ArrayList<Announcement> announcements;

    public ArrayList<Announcement> getAnnouncements() {
        return announcements;
    }

    /**
     * One announcement; the same fields are kept in AnnouncementRealm when the user hides it.
     */
    public static class Announcement {

        @SerializedName("id")
        private long id;

        /**
         * Kept as the raw server string; no date parsing is done here.
         */
        @SerializedName("date_created")
        private String dateCreated;

        /**
         * An int code kept exactly as sent; nothing here interprets it.
         */
        @SerializedName("target")
        private int target;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("action_text")
        private String actionText;

        @SerializedName("url")
        private String url;

        /**
         * Image URL; when set, the image replaces the title and text.
         */
        @SerializedName("image")
        private String image;

        public long getId() {
            return id;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public int getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getActionText() {
            return actionText;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }
    }
}
