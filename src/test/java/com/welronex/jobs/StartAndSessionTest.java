package com.welronex.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.serverservices.entities.realm.ClientRealm;
import com.welronex.serverservices.entities.realm.RealmWrapper;
import com.welronex.serverservices.websocket.AutobahnWebSocketConnection;
import com.welronex.stubserver.StubServer;
import com.welronex.viewcontrollers.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, the session kept for the next start, a session the server forgot, and leaving the app. */
public class StartAndSessionTest extends Hosted {

    @Test
    public void firstStartThenRestoredSessionThenExit() {
        Activity splash = splash();
        File ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        for (String sound : new String[]{"chat", "new_order", "driver_arrived"})
            assertTrue(sound + " downloaded", new File(ringtones, sound + ".wav").length() > 44);
        MainActivity main = signUp(splash, "kibet@example.com", 0);

        // Back on the booking screen asks to exit; Exit closes the WebSocket and the app.
        waitFor("the WebSocket", () -> AutobahnWebSocketConnection.getInstance().isWebSocketConnected());
        waitFor("the booking screen", () -> main.getSupportFragmentManager().findFragmentByTag("book_my_ride_fragment") != null);
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
        assertFalse(AutobahnWebSocketConnection.getInstance().isWebSocketConnected());

        // The next start finds the stored session and opens the main screen without logging in
        // (what the screens before started is left behind).
        shadowOf(main).clearNextStartedActivities();
        Activity again = launch();
        next(again, MainActivity.class);
    }

    @Test
    public void freshPhoneAsksForTheLocationThenBooks() {
        registerOnServer("achieng@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = logIn("achieng@example.com");
        waitFor("the location request", () -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(11, shadowOf(main).getLastRequestedPermission().requestCode);

        // The user allows it, as the system's dialog hands back, and moves the map to where they are: the booking
        // screen gets its car types.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(11, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pan(main, new LatLng(-1.2864, 36.8172));
        getMeA(main, "Economy");
    }

    @Test
    public void serverDownThenForgottenSessionShowsLoginAgain() {
        signUp("wanjiku@example.com");

        // The server is down at the next start: the splash offers to retry.
        server.stop();
        Activity splash = launch();
        waitFor("the retry text", () -> splash.findViewById(R.id.tv_error_message).getVisibility() == View.VISIBLE);
        // It comes back without the sessions it knew: the retry wipes the stored client and offers log-in again.
        server = StubServer.start();
        click(splash, R.id.tv_error_message);
        waitFor("the Login and Register buttons", () -> splash.findViewById(R.id.ll_splash_footer).getVisibility() == View.VISIBLE);
        assertEquals(0, RealmWrapper.getInstance(RuntimeEnvironment.getApplication()).loadAllData(ClientRealm.class).size());
    }
}
