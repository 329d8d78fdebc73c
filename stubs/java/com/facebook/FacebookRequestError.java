// Stand-in for the Facebook SDK's FacebookRequestError (Facebook can't be reached here): the stand-in
// Graph request never fails, so none is ever made.
package com.facebook;

public class FacebookRequestError {
    private String mErrorMessage;

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
