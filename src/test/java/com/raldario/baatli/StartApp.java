/*
 * Boots the app as the launcher would: the launch intent comes from the package manager, its
 * activity class is loaded by name and fully set up, and its decor view is drawn to a PNG. The
 * main looper then runs so that any activity the first one starts is recorded and drawn the same
 * way.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric (its host here) from the manifest's launcher and writes a PNG of the
 * first screen, then of the screen it leads to, under target/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Null here means the manifest declares no launcher activity; the message says so before
        // getComponent could throw.
        assertNotNull("no launcher in the manifest", launch);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so the window's views exist before they
        // are drawn.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        snapshot(first, "target/start.png");

        // Advances the main looper by five seconds and runs what falls due, so a startActivity
        // posted with a delay is recorded.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Null means nothing was started in that time, and the second snapshot is skipped.
        Intent next = org.robolectric.Shadows.shadowOf(first).getNextStartedActivity();
        if (next != null) {
            Activity second = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            snapshot(second, "target/next.png");
        }
    }

    private static void snapshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out reports 0 by 0, which createBitmap refuses; the floor of
        // 1 gives a blank 1 by 1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + path);
    }
}
