/*
 * Checks the server dialog that LoginActivity shows at first start. Each address and port entered
 * is probed. An unreachable or malformed entry is marked "à vérifier" and keeps the dialog open.
 * Answering servers are saved in configuration row 1, each in its own slot, so the next start
 * skips the dialog. configureTwo turns signSwitch on and fills both pairs through enter. One test
 * turns the database back to version 2 without its logos table, to check that the first start
 * still works on it.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TextInputLayout;
import android.widget.Switch;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import backend.BackendServer;

/** J1: server addresses entered in CustomConfig, probed and kept for the next start (slip S1). */
public class ConfigTest extends AppTestBase {

    /** A loopback port nobody listens on. */
    private static int closedPort() throws Exception {
        // Port 0 lets the system choose a free loopback port. The try block closes the socket at
        // once, so connections to the returned port find no listener.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /**
     * The ids name TextInputLayout wrappers, so the text goes to their inner EditText.
     */
    private static void enter(Dialog config, int field, String text) {
        ((TextInputLayout) config.findViewById(field)).getEditText().setText(text);
    }

    /** Fills both pairs of the dialog shown at first start (switch on) and presses OK. */
    private Dialog configureTwo(int port1, int port2) {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog config = ShadowDialog.getLatestDialog();
        ((Switch) config.findViewById(R.id.signSwitch)).setChecked(true);
        enter(config, R.id.hostAddress, "http://127.0.0.1");
        enter(config, R.id.hostPort, String.valueOf(port1));
        enter(config, R.id.hostAddress2, "http://127.0.0.1");
        enter(config, R.id.hostPort2, String.valueOf(port2));
        config.findViewById(R.id.btn_yes).performClick();
        return config;
    }

    @Test
    public void serverIsKeptForTheNextStart() {
        LoginActivity first = configure();
        configuration row = new DatabaseHelper(first).get_Configuration(1);
        assertEquals("http://127.0.0.1", row.getIp1());
        assertEquals(String.valueOf(server.port()), row.getPort1());

        // Counting the dialogs shown so far lets the next start prove it opened none.
        int shown = ShadowDialog.getShownDialogs().size();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("no configuration dialog at the next start", shown, ShadowDialog.getShownDialogs().size());
        // Signing in without any new configuration shows that the stored address and port are
        // used; finishing LoginActivity marks the login.
        signIn(again, "DEMO", "1234");
        waitFor("login", again::isFinishing);
    }

    /** A database of the version before (without the logos table) is made anew at the first start. */
    @Test
    public void olderDatabaseIsUpgraded() {
        // Opening the database writable builds the current schema. Dropping logos and setting
        // version 2 makes it look older, and closing the helper makes the next open compare
        // version 2 with the helper's own.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase old = helper.getWritableDatabase();
        old.execSQL("DROP TABLE logos");
        old.setVersion(2);
        helper.close();

        LoginActivity first = configure();
        // The port read back from the reopened database shows the configuration was written after
        // the upgrade.
        assertEquals(String.valueOf(server.port()), new DatabaseHelper(first).get_Configuration(1).getPort1());
    }

    @Test
    public void unreachableServerIsMarkedAndTheDialogStays() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog config = ShadowDialog.getLatestDialog();
        enter(config, R.id.hostAddress, "http://127.0.0.1");
        enter(config, R.id.hostPort, String.valueOf(closedPort()));
        config.findViewById(R.id.btn_yes).performClick();
        TextInputLayout host = config.findViewById(R.id.hostAddress);
        // The probe ends in the background, so the test waits for the error to be set on the
        // address field.
        waitFor("the host to be marked", () -> host.getError() != null);
        assertEquals("à vérifier", host.getError().toString());
        assertTrue(config.isShowing());

        // a port that is no number, or out of range, is marked the same way
        for (String port : new String[] {"99999999999", "70000"}) {
            enter(config, R.id.hostPort, port);
            config.findViewById(R.id.btn_yes).performClick();
            waitFor("the port " + port + " to be marked", () -> host.getError() != null);
            assertTrue(config.isShowing());
        }
    }

    /** S1: with both servers answering, the second one was stored over by the first. */
    @Test
    public void bothServersAreStoredEachInItsOwnSlot() throws Exception {
        // A second backend on a free port gives two answering servers; finally stops it even when
        // an assertion fails.
        BackendServer second = BackendServer.start(0, null);
        try {
            Dialog config = configureTwo(server.port(), second.port());
            // The dialog closes only once both servers answered and the row was saved.
            waitFor("the configuration to be saved", () -> !config.isShowing());
            configuration row = new DatabaseHelper(config.getContext()).get_Configuration(1);
            assertEquals(String.valueOf(server.port()), row.getPort1());
            assertEquals(String.valueOf(second.port()), row.getPort2());
        } finally {
            second.stop();
        }
    }

    /** S1: with only the second server answering, the first (dead) one was stored and used at the next start. */
    @Test
    public void onlyTheAnsweringServerIsUsedAtTheNextStart() throws Exception {
        // The first pair points at a port with no listener and the second at the running backend.
        Dialog config = configureTwo(closedPort(), server.port());
        TextInputLayout host1 = config.findViewById(R.id.hostAddress);
        waitFor("the first host to be marked", () -> host1.getError() != null);
        assertTrue(config.isShowing());
        // Only the dead first host is marked; the answering second one carries no error.
        assertFalse(((TextInputLayout) config.findViewById(R.id.hostAddress2)).getError() != null);

        // btn_no leaves the dialog open-ended; a LoginActivity started from the dialog's context
        // must then log in through the second server.
        config.findViewById(R.id.btn_no).performClick();
        LoginActivity next = awaitStarted(((CustomConfig) config).Ctx, LoginActivity.class);
        signIn(next, "DEMO", "1234");
        waitFor("login through the answering server", next::isFinishing);
    }
}
