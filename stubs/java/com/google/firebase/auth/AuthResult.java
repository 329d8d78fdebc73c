// Stand-in for Firebase Auth's AuthResult (Firebase can't be reached here): the user of a sign-in.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser mUser;

    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    public FirebaseUser getUser() {
        return mUser;
    }
}
