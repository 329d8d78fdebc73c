package com.welronex.rules;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.welronex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
/**
 * Every layout of the app inflates with the app's theme: no view class or resource that it names is missing.
 * Layouts that hold a fragment need that fragment's own activity; the job tests open those screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws IOException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.create().get();
        FrameLayout parent = new FrameLayout(host);
        for (File file : new File("src/main/res/layout").listFiles()) {
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<fragment")) {
                continue;
            }
            String name = file.getName().replace(".xml", "");
            try {
                host.getLayoutInflater().inflate(host.getResources().getIdentifier(name, "layout", host.getPackageName()), parent, false);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
