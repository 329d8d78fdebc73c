package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: register an account from the splash, then log in with it. */
public class RegisterAndLoginTest extends Hosted {

    @Test
    public void registersThenLogsIn() {
        Activity splash = splash();
        returnResult(register(splash, "amina@example.com"), splash);
        next(splash, MainActivity.class);

        // A second account registers too; the same email twice is refused with the server's message.
        clearApp();
        Activity second = splash();
        returnResult(register(second, "baraka@example.com"), second);
        next(second, MainActivity.class);
        clearApp();
        register(splash(), "amina@example.com");
        waitFor("the refusal", () -> "This email is already registered".equals(lastToast()));

        clearApp();
        Activity again = splash();
        click(again, R.id.btn_login);
        LoginActivity login = next(again, LoginActivity.class);
        type(login, R.id.et_email, "amina@example.com");
        type(login, R.id.et_password, "wrong-one");
        click(login, R.id.btn_submit);
        waitFor("the refusal", () -> "Wrong email or password".equals(lastToast()));
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_submit);
        returnResult(login, again);
        next(again, MainActivity.class);
    }

    @Test
    public void forgotPasswordOpensTheServersPage() {
        Activity splash = splash();
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        click(login, R.id.tv_forgot_password);
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8765/api/password/forgot", browser.getDataString());
    }

    private static Activity splash() {
        Activity splash = launch();
        waitFor("the Login and Register buttons", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
        return splash;
    }

    /** Fills in and submits the registration form opened from the splash. */
    private static RegistrationActivity register(Activity splash, String email) {
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        waitFor("the countries", () -> {
            registration.findViewById(R.id.rl_phone_code).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog codes = ShadowDialog.getLatestDialog();
        ListView list = codes.findViewById(R.id.lv_phone_codes);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_phone_code).performClick();
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, email);
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        return registration;
    }
}
