package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.codevalidation.CodeValidationActivity;
import com.welronex.viewcontrollers.dialogs.VerifyPhoneDialog;
import com.welronex.viewcontrollers.editprofile.EditProfileActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: verify the phone by the texted code, edit the profile from the drawer, log out. */
public class PhoneAndProfileTest extends Hosted {

    @Test
    public void verifiesThePhone() {
        MainActivity main = signUp("juma@example.com");
        // Kenya asks for the phone to be verified but lets the client go on without it.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof VerifyPhoneDialog);
        ask.findViewById(R.id.btn_verify).performClick();
        CodeValidationActivity validation = next(main, CodeValidationActivity.class);
        assertEquals("Enter the code we texted to +254-712345678", text(validation, R.id.tv_sent_to_phone_number));

        String sent = PhoneAuthProvider.getLastSentCode();
        type(validation, R.id.et_confirm_code, sent.equals("000000") ? "111111" : "000000");
        click(validation, R.id.btn_confirm_code);
        waitFor("the wrong code refused", () -> "The code is not valid.".equals(lastToast()));
        type(validation, R.id.et_confirm_code, sent);
        click(validation, R.id.btn_confirm_code);
        returnResult(validation, main);
        waitFor("the server to confirm the phone", () -> server.account("juma@example.com").get("phone_verified").getAsBoolean());
    }

    @Test
    public void editsTheProfileThenLogsOut() {
        MainActivity main = signUp("wanjiku@example.com");
        click(main, R.id.rl_profile_info);
        EditProfileActivity edit = next(main, EditProfileActivity.class);
        type(edit, R.id.et_first_name, "Wanjiku");
        click(edit, R.id.btn_submit);
        returnResult(edit, main);
        assertEquals("Wanjiku Otieno", text(main, R.id.tv_client_name));
        assertEquals("Wanjiku", server.account("wanjiku@example.com").get("first_name").getAsString());

        click(main, R.id.rl_profile_info);
        EditProfileActivity again = next(main, EditProfileActivity.class);
        click(again, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        returnResult(again, main);
        Activity splash = next(main, SplashScreenActivity.class);
        waitFor("the Login button", () -> splash.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
    }

    /** Registers a Kenyan account through the splash and the registration form; returns the main screen. */
    private static MainActivity signUp(String email) {
        Activity splash = launch();
        waitFor("the Register button", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        shadowOf(registration).getNextStartedActivity(); // the account chooser, left without picking one
        waitFor("the countries", () -> {
            registration.findViewById(R.id.rl_phone_code).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_phone_codes);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_phone_code).performClick();
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, email);
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        returnResult(registration, splash);
        return next(splash, MainActivity.class);
    }
}
