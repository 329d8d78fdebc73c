package com.welronex.utilties;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.welronex.R;

/**
 * Common util functions related to images
 */
public class ImageUtility {

    /**
     * Changes the default color of the given image view background drawable
     * @param view The image view to be changed
     * @param color The new color of the background drawable
     */
    public static void changeBackgroundDrawableColor(ImageView view, int color) {
        // The view must have a background, or this throws NullPointerException. SRC_ATOP keeps the
        // drawable's transparent areas and paints its visible pixels in the given color.
        Drawable unwrappedDrawable = view.getBackground();
        Drawable wrappedDrawable=unwrappedDrawable;
        wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Changes the default color of the given image view foreground drawable
     * @param view The image view to be changed
     * @param color The new color of the foreground drawable
     */
    public static void changeForegroundDrawableColor(ImageView view, int color) {

        // The view must have an image drawable set, or this throws NullPointerException.
        Drawable unwrappedDrawable = view.getDrawable();
        Drawable wrappedDrawable=unwrappedDrawable;
        wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Get's the hexadecimal value of the given color
     * @param color the current color
     * @return the hexadecimal value of the given color
     */
    public static String getColorHex(String color){
        // Insert # if not exists
        if(!color.contains("#")){
            color = "#".concat(color);
        }

        // For example, "FF0000" becomes "#FF0000", and "#FF0000" is returned unchanged. A null
        // color throws NullPointerException at contains.
        return color;
    }

    /**
     * Get's the hexadecimal value of the given color resource id
     * @param context the current activity context
     * @param color the color resource id
     * @return the hexadecimal value of the given color
     */
    public static String getColorHex(Context context, int color){

        // The resolved color is an ARGB int, so the alpha is included. For example, opaque red
        // gives "#ffff0000".
        String mColor = Integer.toHexString(ContextCompat.getColor(context, color));
        return "#".concat(mColor);
    }

    /**
     * Get Color number from String color
     *
     * @param context       the current activity context
     * @param stringColor   Color as String
     * @return Color as Int
     */
    public static int getColor(Context context, String stringColor) {
        int color;
        stringColor = getColorHex(stringColor);
        try {
            // A string that Color cannot parse falls back to the primary color instead of
            // throwing.
            color = Color.parseColor(stringColor);
        } catch (IllegalArgumentException e) {
            color = ContextCompat.getColor(context, R.color.color_primary);
        }

        return color;
    }
}
