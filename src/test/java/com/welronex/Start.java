/*
 * Starts the app's launcher activity under Robolectric while a StubServer runs, lets the main
 * looper run for simulated time, then saves a PNG of the window and prints the texts on screen.
 * The test finds the launcher activity through the package manager, builds it with Robolectric and
 * stops the server in a finally block, so the server stops even when a step throws. printTexts
 * walks the view tree depth first and prints each non-empty text of a visible view.
 */
package com.welronex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: with the stand-in server up, Robolectric creates the Application named in the
 * manifest, and this starts the launcher activity the manifest declares, lets it run for a while, then writes
 * a screenshot to target/screens/start.png and prints the texts on the screen.
 * Run by: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first activity that answers MAIN/LAUNCHER in the app's own package; if
            // none is declared, get(0) throws IndexOutOfBoundsException.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            // Names the resolved component, so the intent handed to the built activity is
            // explicit.
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // asSubclass throws ClassCastException if the resolved class is not an Activity;
            // setup() takes the activity through creation to a resumed, visible state.
            Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
            // 100 rounds of 100 ms give 10 seconds of looper time and at least 5 seconds of real
            // time, so work on other threads can post its results back to the main thread.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            // Sized from the laid-out decor view; createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The result of mkdirs is ignored, so a directory that already exists is fine.
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view returns here with its whole subtree, because children are reached
        // only through this call.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
