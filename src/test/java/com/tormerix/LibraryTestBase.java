package com.tormerix;

import static org.junit.Assert.assertTrue;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.services.ServiceManager;

import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the device library as the app starts it: the manifest's BaseApplication, whose onCreate runs
 * ServiceManager.init on the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LibraryTestBase {

    /**
     * Robolectric gives each test a new Application but keeps static singletons, so the binders
     * ServiceManager built in an earlier test still hold that test's context; the library's own
     * forceinit rebuilds them on this test's one, as a fresh process would have them.
     */
    @Before
    public void bindersOnThisApplication() {
        ServiceManager.getInstence().forceinit(app(), () -> { });
    }

    protected static BaseApplication app() {
        // The manifest names BaseApplication, so Robolectric's application is always one.
        return (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper (where device events are posted) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Idled before each check, so callbacks already posted count at once.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Re-checked at the deadline, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
