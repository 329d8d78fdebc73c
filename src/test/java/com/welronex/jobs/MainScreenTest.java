/*
 * Starts the app against server settings chosen per test, such as release versions and
 * announcements, and checks the main screen's start dialogs, zone and drawer, then the drawer's
 * About, customer care, language and invite items. Each test signs up its own account.
 * startsTheMainScreen changes the server's release and sets it back to 1.0 at its end, the version
 * the other tests run with. drawer, getRide and title read the drawer menu, the get-ride button's
 * label and a dialog's title.
 */
package com.welronex.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.viewcontrollers.dialogs.AnnouncementDialog;
import com.welronex.viewcontrollers.dialogs.CustomerCareDialog;
import com.welronex.viewcontrollers.dialogs.ExitDialog;
import com.welronex.viewcontrollers.dialogs.UpdateVersionDialog;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.main.bookmyride.getride.GetRideFragment;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;
import com.welronex.viewcontrollers.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's start, and the drawer's About, customer care, language and invite. */
public class MainScreenTest extends Hosted {

    @Test
    public void startsTheMainScreen() {
        // The first value is the minimum version and the second the latest: at 1.0 the app meets
        // the minimum, so the update it offers can be put off.
        server.release("1.0", "1.1");
        server.announce("Rainy season", "Book early when it rains", null, null);
        server.announce("New cars", "Vans are here", null, null);
        // Both announcements are queued, and only the first is shown on this start.
        MainActivity main = signUp(splash(), "akinyi@example.com", 1);
        Dialog announcement = shownDialog(AnnouncementDialog.class);
        assertEquals("Rainy season", title(announcement));
        // Ticking don't-show-again before closing marks this announcement as seen, so the next
        // start shows the second one instead.
        announcement.findViewById(R.id.cb_dont_show_again).performClick();
        announcement.findViewById(R.id.iv_close).performClick();
        assertTrue(shadowOf(shownDialog(UpdateVersionDialog.class)).isCancelable());
        // The device turns initialised some time after the dialogs, and the zone is read only
        // after that.
        waitFor("the device to be initialised", () -> main.getDeviceState() == DeviceState.INITIALIZED);
        assertEquals("Nairobi zone", main.getZone().getName());
        Menu drawer = drawer(main);
        // An Egyptian client has an invitation code, but wallets are off in Egypt.
        assertTrue(drawer.findItem(R.id.nav_free_rides).isVisible());
        assertFalse(drawer.findItem(R.id.nav_wallet).isVisible());

        // The client leaves, and starts again once this version is below the minimum: an update that
        // cannot be put off, and the announcement not dismissed before.
        main.onBackPressed();
        // Confirming in the exit dialog finishes the activity.
        shownDialog(ExitDialog.class).findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
        server.release("1.1", "1.1");
        // Clearing the recorded dialogs means shownDialog finds only those of the new start.
        ShadowDialog.reset();
        next(launch(), MainActivity.class);
        assertFalse(shadowOf(shownDialog(UpdateVersionDialog.class)).isCancelable());
        assertEquals("New cars", title(shownDialog(AnnouncementDialog.class)));
        server.release("1.0", "1.0"); // this version again, for the other tests
    }

    @Test
    public void showsAboutAndFeedback() {
        MainActivity main = signUp("baraka@example.com");
        // About shows the zone name, so the test waits for the zone before opening it.
        waitFor("the zone", () -> main.getZone() != null);
        openDrawerItem(main, R.id.nav_about);
        assertEquals("1.0", text(main, R.id.tv_app_version_name));
        assertEquals("Nairobi zone", text(main, R.id.tv_zone));
        click(main, R.id.ll_feedback);
        WebViewActivity chat = next(main, WebViewActivity.class);
        // The feedback page's URL carries the user id as a query parameter.
        assertTrue(chat.getIntent().getBundleExtra("bundle").getString("web_url").startsWith("http://127.0.0.1:8765/api/feedback?user_id="));
    }

    @Test
    public void callsCustomerCare() {
        MainActivity main = signUp("chebet@example.com");
        openDrawerItem(main, R.id.nav_contact_customer_care);
        shownDialog(CustomerCareDialog.class).findViewById(R.id.btn_dial).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial button starts a direct call to the customer care number.
        assertEquals("tel:+254-700000000", call.getDataString());
    }

    @Test
    public void switchesTheLanguage() {
        MainActivity main = signUp("dalia@example.com");
        openDrawerItem(main, R.id.nav_language);
        // Choosing Arabic stores the language on the server and restarts the app from the splash.
        main.findViewById(R.id.rbtn_arabic).performClick();
        Activity splash = next(main, SplashScreenActivity.class);
        assertEquals("ar-eg", server.account("dalia@example.com").get("language_code").getAsString());
        assertEquals("ar", splash.getResources().getConfiguration().locale.getLanguage());
        // Words written into the layouts follow the language too.
        assertEquals("تسجيل الدخول", text(splash, R.id.btn_login));
        assertEquals("إنشاء حساب", text(splash, R.id.btn_register));

        MainActivity again = next(splash, MainActivity.class);
        assertEquals("اطلب لي رحلة", getRide(again));
        // Back opens the exit dialog, whose stay button keeps the app open.
        again.onBackPressed();
        shownDialog(ExitDialog.class);
        assertEquals("البقاء", dialogText(R.id.btn_no));
        dialog().findViewById(R.id.btn_no).performClick();
        openDrawerItem(again, R.id.nav_language);
        // Reopened, the language screen shows Arabic as the current choice.
        assertTrue(((RadioButton) again.findViewById(R.id.rbtn_arabic)).isChecked());
        // The drawer reads in Arabic, and the screen runs right to left.
        assertEquals("اللغة", drawer(again).findItem(R.id.nav_language).getTitle().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, again.findViewById(R.id.rg_languages).getLayoutDirection());
        // Switching back to English restarts from the splash again and stores en-us.
        again.findViewById(R.id.rbtn_english).performClick();
        Activity english = next(again, SplashScreenActivity.class);
        assertEquals("en", english.getResources().getConfiguration().locale.getLanguage());
        assertEquals("en-us", server.account("dalia@example.com").get("language_code").getAsString());
        assertEquals("Login", text(english, R.id.btn_login));
        MainActivity inEnglish = next(english, MainActivity.class);
        assertEquals("Language", drawer(inEnglish).findItem(R.id.nav_language).getTitle().toString());
        assertEquals("Get me a ride", getRide(inEnglish));
    }

    @Test
    public void invitesFriends() {
        MainActivity main = signUp("esther@example.com");
        openDrawerItem(main, R.id.nav_free_rides);
        String code = text(main, R.id.tv_invite_code);
        // The code on the invite screen is the account's invitation code as the server holds it.
        assertEquals(server.account("esther@example.com").get("invitation_code").getAsString(), code);
        click(main, R.id.btn_invite);
        // The invite button starts a chooser, and the share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Use my code " + code + " to get a free ride: http://127.0.0.1:8765/invite/" + code,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static Menu drawer(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    private static String getRide(MainActivity main) {
        // Reads the button from the view of the GetRideFragment that is shown, where the label
        // follows the chosen language.
        return ((TextView) shown(main, GetRideFragment.class).getView().findViewById(R.id.btn_get_ride)).getText().toString();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString();
    }
}
