// Stand-in for Firebase's FirebaseException (Firebase can't be reached here).
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
