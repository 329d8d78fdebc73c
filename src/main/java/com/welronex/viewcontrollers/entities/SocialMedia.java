package com.welronex.viewcontrollers.entities;

/**
 * Enum: Social Media.
 */
public enum SocialMedia {
    /**
     * Renaming a constant changes name(), and valueOf with the old name then throws.
     */
    ACCOUNT,
    FACEBOOK,
    GOOGLE
}
