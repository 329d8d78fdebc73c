/*
 * Tests Facebook and Google log-in through the UI, including the screen that asks for missing
 * details, then checks what the app saved on the device. Each flow goes from the splash to log-in
 * or registration, then to the continue screen. It then goes back with returnResult, innermost
 * screen first, until the main screen opens. storedClient reads the saved client from the Realm
 * store. LoginManager's next-login calls set how the following Facebook log-in answers.
 */
package com.welronex.jobs;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.viewcontrollers.continuesociallogin.ContinueSocialLoginActivity;
import com.welronex.viewcontrollers.entities.Client;
import com.welronex.viewcontrollers.login.LoginActivity;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Log in with Facebook or Google, and complete the profile after it. */
public class SocialLoginTest extends Hosted {

    @Test
    public void facebookLoginAsksForThePhoneThenOpensMain() {
        Activity splash = splash();
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        click(login, R.id.btn_facebook_login);

        // The new account has no phone yet, and the phone is required.
        ContinueSocialLoginActivity more = next(login, ContinueSocialLoginActivity.class);
        // Country index 0 is chosen; the stored phone becomes 254-733445566, so that country's
        // code is 254.
        pickCountry(more, 0);
        click(more, R.id.btn_submit);
        // Submitting with no number is refused.
        assertEquals(more.getString(R.string.phone_number_empty), lastToast());
        type(more, R.id.et_phone_number, "733445566");
        click(more, R.id.btn_submit);
        // Each screen is finished with its result handed to the screen that opened it.
        returnResult(more, login);
        returnResult(login, splash);
        next(splash, MainActivity.class);
        // The phone is stored as the country code, a dash, and the typed digits.
        assertEquals("254-733445566", storedClient().getPhoneNumber());
    }

    @Test
    public void facebookUserWithoutEmailIsAskedForIt() {
        Activity splash = splash();
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);
        shadowOf(registration).clearNextStartedActivities(); // the account chooser it opens is left unanswered
        LoginManager.declineEmailNextLogin();
        click(registration, R.id.btn_facebook_login);

        // The server answers "email required" (code 1): the email and phone go back to the Facebook log-in.
        ContinueSocialLoginActivity more = next(registration, ContinueSocialLoginActivity.class);
        pickCountry(more, 0);
        type(more, R.id.et_phone_number, "744556677");
        // An address with no dot in its domain is refused on the device before the second try.
        type(more, R.id.et_email, "otieno@example");
        click(more, R.id.btn_submit);
        assertEquals(more.getString(R.string.email_not_valid), lastToast());
        type(more, R.id.et_email, "otieno@example.com");
        click(more, R.id.btn_submit);
        returnResult(more, registration);
        returnResult(registration, splash);
        next(splash, MainActivity.class);
        // The email typed on the continue screen is the one saved.
        assertEquals("otieno@example.com", storedClient().getEmail());
    }

    @Test
    public void googleLoginAsksForThePhoneThenOpensMain() {
        Activity splash = splash();
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        click(login, R.id.btn_google_login);
        // The sign-in screen belongs to Play services: its answer is handed back as the host would.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // Returning RESULT_OK for the sign-in intent delivers it to the log-in screen's result
        // handler.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());

        ContinueSocialLoginActivity more = next(login, ContinueSocialLoginActivity.class);
        pickCountry(more, 0);
        type(more, R.id.et_phone_number, "755667788");
        click(more, R.id.btn_submit);
        returnResult(more, login);
        returnResult(login, splash);
        next(splash, MainActivity.class);
        assertEquals("254-755667788", storedClient().getPhoneNumber());
    }

    @Test
    public void cancelledFacebookLoginShowsItsMessage() {
        Activity splash = splash();
        click(splash, R.id.btn_login);
        LoginActivity login = next(splash, LoginActivity.class);
        LoginManager.cancelNextLogin();
        click(login, R.id.btn_facebook_login);
        // A cancelled log-in only shows its message; no further screen is checked.
        waitFor("the cancel message", () -> "Login Cancelled".equals(lastToast()));
    }

    private static Client storedClient() {
        RealmWrapper realm = RealmWrapper.getInstance(RuntimeEnvironment.getApplication());
        // Loads every stored client and takes the first; each test logs in one account, so that
        // account is the one returned.
        return realm.convertToClients(realm.loadAllData(ClientRealm.class)).get(0);
    }
}
