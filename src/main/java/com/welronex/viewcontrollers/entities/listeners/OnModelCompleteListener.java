package com.welronex.viewcontrollers.entities.listeners;

import com.welronex.viewcontrollers.entities.BaseError;

/**
 * General service callback: path tells which service answered, and the varargs carry values the
 * implementer must cast according to that path.
 */
public interface OnModelCompleteListener {

    /**
     * Occurs when a service successfully responded.
     *
     * @param path The path of the service.
     * @param response The extra from the response.
     */
    void onSuccess(String path, Object... response);

    /**
     * Occurs when a service has error in the response.
     *
     * @param path The path of the service.
     * @param baseError The base error information.
     * @param extra The error information.
     */
    void onError(String path, BaseError baseError, Object... extra);
}
