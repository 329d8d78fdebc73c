package com.welronex.serverservices.apis.entities;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welronex.R;
import com.welronex.modellayer.entities.OnApiServiceCompleteListener;
import com.welronex.utilties.CustomLog;
import com.welronex.viewcontrollers.entities.BaseError;
import com.welronex.viewcontrollers.entities.CustomError;

/**
 * The Response api error listener.
 * <p/>
 * The class to parse the errors
 *
 * @see Response.ErrorListener
 */
public class ResponseApiErrorListener implements Response.ErrorListener {

    /**
     * Gson Object
     */
    private Gson gson;

    /**
     * Context on which errors are appearing
     */
    private Context mContext;

    /**
     * On API ServiceComplete Listener
     */
    private OnApiServiceCompleteListener onApiServiceCompleteListener;


    /**
     * Constructor of ResponseApiErrorListener
     *
     * @param context                      the context
     * @param onApiServiceCompleteListener the calling Api Listener
     */
    public ResponseApiErrorListener(Context context, OnApiServiceCompleteListener onApiServiceCompleteListener) {
        this.mContext = context;
        this.onApiServiceCompleteListener = onApiServiceCompleteListener;
        gson = new Gson();
    }


    /**
     * It gets called on Volley Errors, e.g if Time out / Internet Error
     * or No response from the server
     *
     * @param error Volley error object
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        CustomError customErrorObject;
        String errorData = null;

        try {
            if (error.networkResponse != null) {
                // The error body is decoded with the platform default charset, not the response
                // charset.
                errorData = new String(error.networkResponse.data);
            } else {
                // With no network response (for example on a timeout), "[]" is used. A JSON array
                // cannot be parsed into CustomError, so this always goes to the fallback below.
                errorData = "[]";
            }
            customErrorObject = gson.fromJson(errorData, CustomError.class);
            // A null result or an empty error list is routed to the same fallback, so the listener
            // never receives an empty error.
            if (customErrorObject == null || customErrorObject.getErrors().isEmpty()) {
                throw new JsonSyntaxException("Wrong type");
            }

        } catch (JsonSyntaxException e) {
            BaseError baseError = new BaseError();
            // Fallback codes: 50 for a timeout, 500 for HTTP status 500, and 100 for anything
            // else. The timeout check comes first.
            if (error instanceof TimeoutError) {
                baseError.setCode(50);
                baseError.setMessage(mContext.getString(R.string.time_out_error_message));
            } else if ((error.networkResponse != null) && (error.networkResponse.statusCode == 500)) {
                baseError.setCode(500);
                baseError.setMessage(mContext.getString(R.string.something_went_wrong_error_message));
            } else {
                if (error.networkResponse != null) {
                    CustomLog.d("Error Code", "" + error.networkResponse.statusCode);
                    CustomLog.d("Error data", errorData);
                }
                baseError.setCode(100);
                baseError.setMessage(mContext.getString(R.string.something_went_wrong_error_message));
            }
            customErrorObject = new CustomError();
            // This relies on a new CustomError having a non-null, mutable error list.
            customErrorObject.getErrors().add(baseError);
        }

        // Each Volley error produces exactly one onError call, with either the server's errors or
        // one fallback error.
        onApiServiceCompleteListener.onError(customErrorObject);
    }


    /**
     * Returns the Context.
     *
     * @return the context
     */
    protected Context getContext() {
        return mContext;
    }


    /**
     * Returns the on api service complete listener.
     *
     * @return the on api service complete listener
     */
    protected OnApiServiceCompleteListener getOnApiServiceCompleteListener() {
        return onApiServiceCompleteListener;
    }
}
