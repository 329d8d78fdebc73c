/*
 * Walks the registration form field by field, submitting after each change through refused. Each
 * submit must show a toast naming the first field that is still invalid, and must leave the
 * loading spinner invisible. Every step fixes the field before, so the expected message moves down
 * the form: first name, phone code, phone number, email, then password.
 */
package com.welronex.rules;

import android.app.Activity;
import android.view.View;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.registration.RegistrationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The registration form's checks: the first wrong field is named, and the spinner goes away. */
public class InputChecksTest extends Hosted {

    @Test
    public void registrationNamesTheFirstWrongField() {
        Activity splash = splash();
        click(splash, R.id.btn_register);
        RegistrationActivity registration = next(splash, RegistrationActivity.class);

        refused(registration, R.string.first_name_empty);
        type(registration, R.id.et_first_name, "Amina");
        type(registration, R.id.et_last_name, "Otieno");
        refused(registration, R.string.phone_code_empty);

        pickCountry(registration, 0);
        // A number of spaces only is refused as empty, not as malformed.
        type(registration, R.id.et_phone_number, "   ");
        refused(registration, R.string.phone_number_empty);

        type(registration, R.id.et_phone_number, "712345678");
        type(registration, R.id.et_email, "amina@example");
        refused(registration, R.string.email_not_valid);
        // Surrounding spaces are trimmed; dots and sub-domains are allowed.
        type(registration, R.id.et_email, " amina.otieno@mail.example.co.ke ");
        // The password message shows that the email passed, since the password is the next field
        // checked.
        refused(registration, R.string.password_empty);
        // A sub-domain may hold a hyphen.
        type(registration, R.id.et_email, "amina@mail.my-firm.co.ke");
        refused(registration, R.string.password_empty);
    }

    private static void refused(Activity screen, int message) {
        click(screen, R.id.btn_submit);
        assertEquals(screen.getString(message), lastToast());
        // The spinner must be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pb_loading).getVisibility());
    }
}
