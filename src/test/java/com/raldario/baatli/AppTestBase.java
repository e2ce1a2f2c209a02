package com.raldario.baatli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in started on a free loopback port. The app reaches
 * the server only through its own configuration dialog, as a user would set it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server is started before each test and stopped after it.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. appPort reads the actual port back.
        server = BackendServer.start(0, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background AsyncTasks and real HTTP in between). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 s. idleMainLooper runs only main-thread tasks, so the sleep gives
        // background threads and HTTP time to progress.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A last check after the deadline, so a condition that came true during the final sleep
        // still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The port typed in the configuration dialog: the backend's, unless a test puts something in between. */
    protected int appPort() {
        return server.port();
    }

    /** Opens LoginActivity; with no configuration yet it shows CustomConfig, filled with this server. */
    protected LoginActivity configure() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog config = ShadowDialog.getLatestDialog();
        // A fresh app with no saved configuration shows CustomConfig first. Any other dialog fails
        // the test here.
        assertTrue(config instanceof CustomConfig);
        ((TextInputLayout) config.findViewById(R.id.hostAddress)).getEditText().setText("http://127.0.0.1");
        ((TextInputLayout) config.findViewById(R.id.hostPort)).getEditText().setText(String.valueOf(appPort()));
        config.findViewById(R.id.btn_yes).performClick();
        waitFor("the configuration to be saved", () -> !config.isShowing());
        return login;
    }

    /** Logs in through the login screen and returns the screen it opens (TopUp). */
    protected TopUp login(String user, String password) {
        LoginActivity login = configure();
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        // An array holder, because the lambda can only capture an effectively final variable.
        Intent[] next = new Intent[1];
        // LoginActivity also asks for READ_CONTACTS on create (a permission-request intent): skip it
        waitFor("login to open TopUp", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(TopUp.class.getName()));
        // TopUp is built from the captured intent, so it gets the extras that LoginActivity put
        // in.
        return Robolectric.buildActivity(TopUp.class, next[0]).setup().get();
    }

    /** Fills the login form with these credentials and presses CONNEXION (the answer comes later). */
    protected static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Waits until an activity of this type has been started (skipping other started intents, such as permission
     * requests) and starts it.
     */
    protected static <T extends Activity> T awaitStarted(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            // Started intents that do not match are consumed and lost, and the search stops at the
            // first match.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Opens the dashboard as a user does after login: "Tableau de bord" in TopUp's drawer. */
    protected static MainActivity dashboard(TopUp topUp) {
        ((ListView) topUp.findViewById(R.id.menuOnLine)).performItemClick(null, 5, 5);
        return next(topUp, MainActivity.class);
    }

    /** Starts the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Only the next started intent is checked and consumed, so any unrelated intent started
        // earlier fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start, got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
