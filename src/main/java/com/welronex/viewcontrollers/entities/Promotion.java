/*
 * Gson target for a promotion check reply. It holds one PromotionData object under promotion_data,
 * which is null if the key is missing. Only the nested data is Serializable, so only it, and not
 * the outer reply, can be written with Java serialization.
 */
package com.welronex.viewcontrollers.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of the promotion code check.
 */
public class Promotion {

    @SerializedName("promotion_data")
    private PromotionData promotionData;

    public PromotionData getPromotionData() {
        return promotionData;
    }

    /**
     * Static nested, so it can be created and serialized without an outer Promotion.
     */
    public static class PromotionData implements Serializable {

        @SerializedName("id")
        private long id;

        @SerializedName("code")
        private String code;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("image_url")
        private String imageUrl;

        public long getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        /**
         * code is the only field of the data that can be written after parsing.
         */
        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
