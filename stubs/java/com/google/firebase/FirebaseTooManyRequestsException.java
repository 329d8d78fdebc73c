// Stand-in for Firebase's FirebaseTooManyRequestsException (Firebase can't be reached here): the local
// stand-in has no quota, so it is never thrown.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
