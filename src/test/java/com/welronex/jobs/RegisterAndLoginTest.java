/*
 * Covers sign-up from the splash and email log-in against the stub server. Two accounts register,
 * a duplicate email is refused with the server's message, then a wrong password and the right one
 * are tried. The forgot-password link must open the server's page in a browser.
 */
package com.welronex.jobs;

import android.app.Activity;
import android.content.Intent;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Register an account from the splash, then log in with it. */
public class RegisterAndLoginTest extends Hosted {

    @Test
    public void registersThenLogsIn() {
        signUp("amina@example.com");

        // A second account registers too; the same email twice is refused with the server's message.
        clearApp();
        signUp("baraka@example.com");
        clearApp();
        // The first account's email is submitted again from a fresh splash.
        submitRegistration(splash(), "amina@example.com", 0);
        waitFor("the refusal", () -> "This email is already registered".equals(lastToast()));

        clearApp();
        Activity again = splash();
        click(again, R.id.btn_login);
        LoginActivity login = next(again, LoginActivity.class);
        type(login, R.id.et_email, "amina@example.com");
        type(login, R.id.et_password, "wrong-one");
        click(login, R.id.btn_submit);
        waitFor("the refusal", () -> "Wrong email or password".equals(lastToast()));
        // This must match the password the signUp helper registered.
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
        // The page is on the stub server's address, opened with a view intent.
        assertEquals("http://127.0.0.1:8765/api/password/forgot", browser.getDataString());
    }
}
