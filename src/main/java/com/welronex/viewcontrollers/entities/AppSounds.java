package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the app sounds request; also kept in the shared preferences as JSON.
 */
public class AppSounds {

    @SerializedName("sound")
    private Sound sound;

    public Sound getSound() {
        return sound;
    }

    public static class Sound {

        /**
         * Compared with equals against the saved value, so it must not be null.
         */
        @SerializedName("last_update")
        private String lastUpdate;

        @SerializedName("base_sounds")
        private ArrayList<BaseSound> baseSounds;

        public String getLastUpdate() {
            return lastUpdate;
        }

        public ArrayList<BaseSound> getBaseSounds() {
            return baseSounds;
        }

        public static class BaseSound {

            /**
             * "chat", "new_order" or "driver_arrived".
             */
            @SerializedName("type")
            private String type;

            @SerializedName("url")
            private String url;

            /**
             * Local file of the downloaded sound; set by the app, not by the server.
             */
            @SerializedName("path")
            private String path;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }
        }
    }
}
