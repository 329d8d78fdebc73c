package com.welronex.rules;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The registration form's checks: the first wrong field is named, and the spinner goes away. */
public class InputChecksTest extends Hosted {

    @Test
    public void registrationNamesTheFirstWrongField() {
        Activity splash = launch();
        waitFor("the Register button", () -> splash.findViewById(R.id.btn_register).getVisibility() == View.VISIBLE);
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);

        refused(registration, R.string.first_name_empty);
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        refused(registration, R.string.phone_code_empty);

        waitFor("the countries", () -> {
            registration.findViewById(R.id.rl_phone_code).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog codes = ShadowDialog.getLatestDialog();
        ListView list = codes.findViewById(R.id.lv_phone_codes);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_phone_code).performClick();
        type(registration, R.id.et_phone_number, "   ");
        refused(registration, R.string.phone_number_empty);

        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, "amina@example");
        refused(registration, R.string.email_not_valid);
        // Surrounding spaces are trimmed; dots and sub-domains are allowed.
        type(registration, R.id.et_email, " amina.otieno@mail.example.co.ke ");
        refused(registration, R.string.password_empty);
    }

    private static void refused(Activity screen, int message) {
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(message), lastToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_loading).getVisibility());
    }
}
