// Stand-in for Firebase Auth's PhoneAuthProvider (no SMS can be sent here): verifying a number makes a
// random 6-digit code on this device, logs it instead of texting it, and calls onCodeSent on the main
// thread with a new verification id. Only the last code sent verifies; a test reads it from
// getLastSentCode(). A number that is not in E.164 form fails with FirebaseAuthInvalidCredentialsException.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider sInstance = new PhoneAuthProvider();
    private static String sLastVerificationId;
    private static String sLastCode;
    private static String sLastPhoneNumber;

    public static PhoneAuthProvider getInstance() {
        return sInstance;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static String getLastSentCode() {
        return sLastCode;
    }

    /** The phone number the credential verifies, or null when its id or code is not the last sent. */
    static String verifiedPhoneNumber(PhoneAuthCredential credential) {
        if (sLastVerificationId != null && sLastVerificationId.equals(credential.mVerificationId)
                && sLastCode.equals(credential.mSmsCode)) {
            return sLastPhoneNumber;
        }
        return null;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (!phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            handler.post(() -> callbacks.onVerificationFailed(
                    new FirebaseAuthInvalidCredentialsException("The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        sLastPhoneNumber = phoneNumber;
        sLastCode = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        sLastVerificationId = verificationId;
        Log.i("PhoneAuthProvider", "Stand-in SMS to " + phoneNumber + ": verification code " + sLastCode);
        handler.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
