/*
 * Checks that a screen on BaseActivity finishes once a 30-second idle timeout, set in the
 * preferences before each test, has passed, and that touch and key input restart the count. Time
 * is moved on by advancing the main looper's clock in whole seconds.
 */
package com.tormerix.base.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormerix.LibraryTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A screen built on BaseActivity closes after the terminal's idle timeout; any input restarts it. */
public class IdleTimeoutTest extends LibraryTestBase {

    /**
     * Adds nothing, so only BaseActivity's behaviour is tested; it is public and static so
     * Robolectric can build it.
     */
    public static class Screen extends BaseActivity {
    }

    @Before
    public void terminalIdleTimeout() {
        // the terminal's setting, kept in TermParam's preferences
        app().getSharedPreferences("TermParam", 0).edit().putString("idleTimeoutSec", "30").commit();
    }

    /**
     * Advances the looper clock by the given seconds and runs whatever falls due in that time.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void screenClosesAfterTheIdleTimeoutNotBefore() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle(29);
        assertFalse(screen.isFinishing());
        idle(1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void touchAndKeyRestartTheTimeout() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The touch at 20 s and the key at 40 s each restart the 30 s count, so the screen still
        // stands at 69 s and closes at 70 s, 30 s after the key.
        idle(20);
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(20);
        screen.onKeyUp(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        idle(29);
        assertFalse(screen.isFinishing());
        idle(1);
        assertTrue(screen.isFinishing());
    }
}
