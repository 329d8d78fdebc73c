/*
 * Static, stateless helpers for text in Android views. They read EditText content with optional
 * trimming, show long toasts, underline all or part of a text with spans, format floats to a fixed
 * number of decimals and colour a range of a TextView's text.
 */
package com.welronex.utilties;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class TextUtility {

    /**
     * With doTrim true, a field holding only spaces counts as empty; with false it does not.
     */
    public static boolean checkIfEditTextIsEmpty(EditText editText, boolean doTrim){
        return (getTextFromEditText(editText, doTrim).equals(""));
    }

    public static String getTextFromEditText(EditText editText, boolean doTrim){
        String result = editText.getText().toString();
        if (doTrim)
            result = result.trim();

        return result;
    }

    public static void toastStringForLong(Context context, String textToToast){
        Toast.makeText(context, textToToast, Toast.LENGTH_LONG).show();
    }

    public static void toastStringForLong(Context context, int resId){
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void underlineTextView(TextView textView){
        SpannableString spannableString = underlineText(textView.getText());
        textView.setText(spannableString);
    }

    /**
     * The span covers the whole text, from 0 to its length, with no flags.
     */
    public static SpannableString underlineText(CharSequence text) {
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), 0);
        return spannableString;
    }

    /**
     * start is inclusive and end exclusive; setSpan throws if either lies outside the text.
     */
    public static SpannableString underlineText(CharSequence text, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, start, end, 0);
        return spannableString;
    }


    /**
     * Builds a pattern such as "%.2f" from decimalPoints, so 3.14159 with 2 gives "3.14".
     * Locale.ENGLISH keeps the dot as the decimal separator whatever the device locale.
     */
    public static String getNumberWithDecimalPointsString(float number, int decimalPoints){
        String formatString = "%." + decimalPoints + "f";

        return String.format(Locale.ENGLISH, formatString, number);
    }

    /**
     * Wraps the plain string in a SpannableString and delegates to the overload below.
     */
    public static void changeWordColorInTextView(TextView textView, String textToReplace, int startIndex, int
            endIndex, int colorId) {
        SpannableString spannableString = new SpannableString(textToReplace);
        changeWordColorInTextView(textView, spannableString, startIndex, endIndex, colorId);
    }

    /**
     * colorId goes straight into ForegroundColorSpan, so it must be a resolved colour int. The
     * TextView's whole text is replaced by textToReplace, and EXCLUSIVE_EXCLUSIVE keeps the colour
     * from spreading to text inserted at either edge.
     */
    public static void changeWordColorInTextView(TextView textView, SpannableString textToReplace, int startIndex, int
            endIndex, int colorId) {
        textToReplace.setSpan(new ForegroundColorSpan(colorId), startIndex, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(textToReplace, TextView.BufferType.SPANNABLE);
    }
}
