package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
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

/** Issue 11: register an account from the splash, then log in with it. */
public class RegisterAndLoginTest extends Hosted {

    @Test
    public void registersThenLogsIn() {
        Activity splash = launch();
        waitFor("the Register button", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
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
        type(registration, R.id.et_email, "amina@example.com");
        type(registration, R.id.et_password, "secret12");
        click(registration, R.id.btn_submit);
        returnResult(registration, splash);
        next(splash, MainActivity.class);

        // A second start after leaving: log in with the same account; a wrong password shows the server's message.
        clearApp();
        Activity again = launch();
        waitFor("the Login button", () -> again.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE);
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
}
