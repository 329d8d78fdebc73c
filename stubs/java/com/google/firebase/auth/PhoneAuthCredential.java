// Stand-in for Firebase Auth's PhoneAuthCredential (Firebase can't be reached here): a verification id
// with the code the user typed, checked by the stand-in FirebaseAuth.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String mVerificationId;
    final String mSmsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        mVerificationId = verificationId;
        mSmsCode = smsCode;
    }
}
