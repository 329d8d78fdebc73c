/*
 * Drives phone verification, profile editing and logout through the app's screens against the stub
 * server that Hosted provides. Each test signs up through the UI and moves between screens with
 * next and returnResult. It then checks both the views and the account record kept on the server.
 * The phone check is fed one of two ways: by typing the code PhoneAuthProvider reports as last
 * sent, or by textMessage, which posts a received-SMS broadcast for the app to read.
 */
package com.welronex.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionManager;
import android.view.View;

import com.google.firebase.auth.PhoneAuthProvider;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.codevalidation.CodeValidationActivity;
import com.welronex.viewcontrollers.dialogs.PhoneMismatchDialog;
import com.welronex.viewcontrollers.dialogs.VerifyPhoneDialog;
import com.welronex.viewcontrollers.editprofile.EditProfileActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verify the phone by the texted code, edit the profile from the drawer, log out. */
public class PhoneAndProfileTest extends Hosted {

    @Test
    public void verifiesThePhone() {
        MainActivity main = signUp("juma@example.com");
        // Kenya asks for the phone to be verified but lets the client go on without it.
        Dialog ask = ShadowDialog.getLatestDialog();
        // Right after sign-up the optional question must be the latest dialog; a country that
        // requires the check skips it, as the last test shows.
        assertTrue(ask instanceof VerifyPhoneDialog);
        ask.findViewById(R.id.btn_verify).performClick();
        CodeValidationActivity validation = next(main, CodeValidationActivity.class);
        // The number shown is the one given at sign-up, written with a leading plus.
        assertEquals("Enter the code we texted to +254-712345678", text(validation, R.id.tv_sent_to_phone_number));

        String sent = PhoneAuthProvider.getLastSentCode();
        // Picks a code that differs from the one sent: a sent "000000" gives "111111", anything
        // else gives "000000", so the first confirm always fails.
        type(validation, R.id.et_confirm_code, sent.equals("000000") ? "111111" : "000000");
        click(validation, R.id.btn_confirm_code);
        // Both parts must hold, so the wrong code is not retyped while the progress bar is still
        // up.
        waitFor("the wrong code refused", () -> "The code is not valid.".equals(lastToast())
                && validation.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE);
        // Retyping replaces the wrong code with the one actually sent.
        type(validation, R.id.et_confirm_code, sent);
        click(validation, R.id.btn_confirm_code);
        returnResult(validation, main);
        // Reads the server's own account record, so this passes only once the app has reported the
        // verified phone.
        waitFor("the server to confirm the phone", () -> server.account("juma@example.com").get("phone_verified").getAsBoolean());
    }

    @Test
    public void editsTheProfileThenLogsOut() {
        MainActivity main = signUp("wanjiku@example.com");
        // Tapping the profile row in the drawer opens the edit screen.
        click(main, R.id.rl_profile_info);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        type(edit, R.id.et_first_name, "Wanjiku");
        click(edit, R.id.btn_submit);
        returnResult(edit, main);
        // Only the first name was typed, so the header shows the new first name with the last name
        // given at sign-up.
        assertEquals("Wanjiku Otieno", text(main, R.id.tv_client_name));
        assertEquals("Wanjiku", server.account("wanjiku@example.com").get("first_name").getAsString());

        click(main, R.id.rl_profile_info);
        EditProfileActivity again = next(main, EditProfileActivity.class);
        click(again, R.id.btn_logout);
        // The first logout tap only asks; the logout button in the confirming dialog does the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        returnResult(again, main);
        Activity splash = next(main, SplashScreenActivity.class);
        // After logout the app is back on the splash, where the Login button shows once the splash
        // is ready.
        waitFor("the Login button", () -> splash.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mandatoryCheckTakesTheTextedCode() {
        // Granted before sign-up, so that the SMS broadcasts sent later by textMessage can reach
        // the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        // Uganda requires the phone to be verified: the check opens at once, without the optional question.
        MainActivity main = signUp(splash(), "okello@example.com", 2);
        CodeValidationActivity validation = next(main, CodeValidationActivity.class);
        // The optional question must not have been shown before the check opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof VerifyPhoneDialog);
        click(validation, R.id.btn_confirm_code);
        // Confirming with an empty field is refused before anything is sent.
        assertEquals("Please enter the code.", lastToast());

        // The account's phone was changed on another device: the code verifies this one, the server refuses it.
        server.changePhone("okello@example.com", "256-772000000");
        // No code is typed here: the texted message carries it, and the screen is expected to take
        // it from the SMS.
        textMessage("Your verification code is " + PhoneAuthProvider.getLastSentCode());
        returnResult(validation, main);
        // The server answers with a phone mismatch instead of confirming.
        shownDialog(PhoneMismatchDialog.class);

        // On the next start the app has the account's phone, and the texted code verifies it.
        MainActivity again = next(launch(), MainActivity.class);
        CodeValidationActivity second = next(again, CodeValidationActivity.class);
        // The screen now shows the number that was changed on the server: 256-772000000 is written
        // as +256-772000000.
        assertEquals("Enter the code we texted to +256-772000000", text(second, R.id.tv_sent_to_phone_number));
        textMessage("Your verification code is " + PhoneAuthProvider.getLastSentCode());
        returnResult(second, again);
        waitFor("the server to confirm the phone", () -> server.account("okello@example.com").get("phone_verified").getAsBoolean());
    }

    /** Sends the broadcast the system sends when a text arrives: one SMS-DELIVER PDU in the 3GPP format. */
    private static void textMessage(String body) {
        // Builds the PDU of a message from the given sender, with no service-centre address and
        // the current time.
        SmsMessage.SubmitPdu pdu = SmsMessage.getSmsPdu(SubscriptionManager.getDefaultSmsSubscriptionId(),
                SmsManager.STATUS_ON_ICC_READ, null, "+256700000000", body, System.currentTimeMillis());
        byte[] delivered = new byte[pdu.encodedMessage.length + 1]; // led by the service centre's address, none here
        // Copying to offset 1 leaves byte 0 at Java's default value of zero.
        System.arraycopy(pdu.encodedMessage, 0, delivered, 1, pdu.encodedMessage.length);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Receivers read the messages from the "pdus" array and decode each entry using the
        // "format" extra, the layout that Telephony.Sms.Intents.getMessagesFromIntent expects.
        sms.putExtra("pdus", new Object[]{delivered});
        sms.putExtra("format", SmsMessage.FORMAT_3GPP);
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Broadcast receivers run on the main looper, so idling it delivers the text before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
