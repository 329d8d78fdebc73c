/*
 * Sends the app the broadcasts that the system and Play services would send, then checks what the
 * app starts, shows and plays. push posts a notification and returns it. open drains the starts
 * recorded earlier and fires the notification's tap. nextStarted then reads back what that tap
 * launched. inBackground sets how the app's process looks to ActivityManager before a push
 * arrives, and the tests show that this decides whether a tap opens anything. network swaps the
 * active network and broadcasts the change as a sticky intent.
 */
package com.welronex.jobs;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welronex.Hosted;
import com.welronex.R;
import com.welronex.androidreceivers.MondoPushNotificationBroadcastReceiver;
import com.welronex.viewcontrollers.dialogs.NotificationActivity;
import com.welronex.viewcontrollers.entities.DeviceState;
import com.welronex.viewcontrollers.main.MainActivity;
import com.welronex.viewcontrollers.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push notifications and the network-state receiver. */
public class PushAndNetworkTest extends Hosted {

    @Test
    public void openedPushReopensTheAppAndShowsItsText() throws Exception {
        phoneCanPlaySounds();
        List<ShadowMediaPlayer> players = new ArrayList<>(); // the players made for the app's sounds
        // Records every player the app creates from here on, so hornPlays can look at all of them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The first push arrives while the app is in the background and no account is signed in.
        inBackground(true);
        open(push("Welcome aboard", "0"));
        NotificationActivity shown = (NotificationActivity) start(nextStarted());
        // Pops the start made just before the notification screen; with no account yet, it is the
        // splash.
        assertEquals(SplashScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Welcome aboard", text(shown, R.id.tv_dialog_message));

        // Sign-up starts activities of its own, and open drains them before the next tap.
        signUp("opened@example.com");
        inBackground(false);
        open(push("Your driver has arrived", "112"));
        // In the foreground, the tap starts nothing at all.
        assertNull(nextStarted());
        // No player has started for the pushes so far.
        assertFalse(hornPlays(players));

        inBackground(true);
        open(push("Your driver is outside", "113"));
        shown = (NotificationActivity) start(nextStarted());
        // Once signed in, the screen started behind the notification is the main screen instead of
        // the splash.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Your driver is outside", text(shown, R.id.tv_dialog_message));
        // This push, sent while the app is in the background, starts one of the recorded players.
        assertTrue(hornPlays(players));
    }

    @Test
    public void lostNetworkShowsTheAlertAndItsReturnReconnects() {
        // Sets a sticky connected state before the screen exists, so the screen's receiver gets it
        // when it registers.
        network(true);
        MainActivity main = signUp("network@example.com");
        // A disconnect is reported once a connect was seen after the screen registered (the sticky one is skipped).
        network(true);
        // Waits until the device setup started by sign-up has answered, so the disconnect below
        // comes after it.
        waitFor("the answer to init_device", () -> !main.isDeviceInitializingStarted());
        network(false);
        // Losing the network drops the device back to not initialized and shows the offline alert.
        assertEquals(DeviceState.NOT_INITIALIZED, main.getDeviceState());
        assertEquals(main.getString(R.string.network_offline_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        network(true);
        // The reconnect triggers device setup again, and the state comes back to initialized.
        waitFor("init_device again", () -> main.getDeviceState() == DeviceState.INITIALIZED);
    }

    private static boolean hornPlays(List<ShadowMediaPlayer> players) {
        // True if any player made since the listener was set is in STARTED state; a player that
        // was stopped does not count.
        return players.stream().anyMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The GCM RECEIVE broadcast as Play services delivers it to the app's push receiver; returns the notification. */
    private static Notification push(String body, String state) {
        Context app = RuntimeEnvironment.getApplication();
        // The explicit component sends the intent straight to the app's receiver; the two extras
        // carry the text and the state value each test passes.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setComponent(new ComponentName(app, MondoPushNotificationBroadcastReceiver.class))
                .putExtra("BODY", body).putExtra("state", state);
        app.sendBroadcast(receive);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the notification posted under id 16; if none was posted under that id, this is
        // null and the next line fails.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(16);
        // Checks that the body became the notification's text before the caller taps it.
        assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return notification;
    }

    /** The user taps the notification. */
    private static void open(Notification notification) throws Exception {
        // Each call removes one recorded start, so the loop ends with the queue empty; later calls
        // then see only what the tap starts.
        while (nextStarted() != null) {
            // what the app started before the push is not looked at here
        }
        // Sending the content intent is what tapping the notification does, and idling runs the
        // starts it causes.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the app started last (Robolectric hands them back newest first). */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the system reports of the app's process: in the foreground or not. */
    private static void inBackground(boolean background) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // CACHED reports the process as not visible to the user; FOREGROUND reports it as in
        // front.
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The package list ties this process entry to the app, so the app can find itself among
        // the running processes.
        info.pkgList = new String[]{RuntimeEnvironment.getApplication().getPackageName()};
        // Replaces the whole process list with this single entry.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(info));
    }

    /** The phone's connectivity changes and the system broadcasts it. */
    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the detailed state and the connected flag follow the argument; the network is
        // always Wi-Fi and always reported as available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // EXTRA_NO_CONNECTIVITY is the opposite of connected, as the system sets it.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        // Because the broadcast is sticky, the last state stays stored and is handed to any
        // receiver that registers later.
        app.sendStickyBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
