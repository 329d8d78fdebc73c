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
/** Every layout of the app inflates with the app's theme: no view class or resource that it names is missing. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.create().get();
        FrameLayout parent = new FrameLayout(host);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                host.getLayoutInflater().inflate(host.getResources().getIdentifier(name, "layout", host.getPackageName()), parent, false);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
    }
}
