// Stand-in for Firebase Auth's FirebaseAuth (Firebase can't be reached here): signing in with a phone
// credential succeeds when its code is the last one the stand-in PhoneAuthProvider sent, giving a user
// with that phone number; any other code fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        mCurrentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.verifiedPhoneNumber(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        String uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        mCurrentUser = new FirebaseUser(uid, phoneNumber, UUID.randomUUID().toString());
        return Tasks.forResult(new AuthResult(mCurrentUser));
    }
}
