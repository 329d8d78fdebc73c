// Stand-in for the Facebook SDK's FacebookCallback (Facebook can't be reached here): the login callback
// that the stand-in LoginManager calls on the main thread.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
