/*
 * Tests of logging in, refused passwords, logging out with the back key and resetting the local
 * data. Each test drives the screens through the base class calls seen here, such as login,
 * configure, signIn, waitFor and awaitStarted. It then checks the local database, the toasts, the
 * field errors and which activity was started. Server answers arrive asynchronously, so their
 * checks wait for a toast or a started screen, not an immediate assert.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Helper.GlobalVariables;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J2 log in, J19 log out, J20 reset of the local data. */
public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensTopUpWithTheAccountAndKeepsTheSession() {
        // "DEMO" with "1234" is the account the server accepts; the wrong-password test sends
        // "9999" for the same user.
        TopUp topUp = login("DEMO", "1234");
        // The " DA" suffix is stripped before the compare, leaving the amount with its space as
        // the thousands separator.
        assertEquals("15 000", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString().replace(" DA", "").trim());
        DatabaseHelper db = new DatabaseHelper(topUp);
        assertEquals("DEMO", db.getAllUsers().get(0));
        // Only absence of the typed code is checked, not how the stored value is made.
        assertFalse("the password is not kept in clear", db.Get_user(0).getPASSWORD().contains("1234"));
        // Row 1 of the configuration table holds the vendor name the login fills in.
        assertEquals("Librairie El Amel", db.get_Configuration(1).getName_vendor());
        assertFalse(db.getAllSessions().get(0).getTOKEN().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        LoginActivity login = configure();
        signIn(login, "DEMO", "9999");
        // The refusal comes from the server, so the toast is awaited before the field error is
        // read.
        waitFor("the refusal", () -> "Wrong User or password :(".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("erreur d'authentification", ((EditText) login.findViewById(R.id.password)).getError().toString());
        // The login screen stays open after a refusal.
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordShorterThanFourIsNotSent() {
        LoginActivity login = configure();
        signIn(login, "DEMO", "123");
        // A three-character password is stopped on the device with the invalid-password error, and
        // the button still reads as the sign-in label, compared in upper case.
        assertEquals(login.getString(R.string.error_invalid_password), ((EditText) login.findViewById(R.id.password)).getError().toString());
        assertEquals("CONNEXION", ((TextView) login.findViewById(R.id.sign_in_button)).getText().toString().toUpperCase());
    }

    /** Back offers Logout only once both fields read "0" (the amount's watcher used to turn that "0" into ""); logging in again lists each contact once. */
    @Test
    public void backClearsTheFormThenLogsOutToTheLoginScreen() {
        TopUp topUp = login("DEMO", "1234");
        // The contact count after the first login is kept, to compare after logging in again.
        int contacts = GlobalVariables.contacts.size();
        EditText number = topUp.findViewById(R.id.NumeroDeTel);
        number.setText("555123456");
        // The first back only resets the number field to "0" and keeps the screen open.
        topUp.onBackPressed();
        assertEquals("0", number.getText().toString());
        assertFalse(topUp.isFinishing());

        // With both fields already at "0", the second back shows the dialog whose positive button
        // logs out.
        topUp.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the screen's finishing
        // state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(topUp.isFinishing());
        LoginActivity login = awaitStarted(topUp, LoginActivity.class);
        // The login screen opens with the last user name filled in.
        assertEquals("DEMO", ((EditText) login.findViewById(R.id.email)).getText().toString());

        signIn(login, "DEMO", "1234");
        awaitStarted(login, TopUp.class);
        // Logging in again must not append the contacts a second time.
        assertEquals("a second login lists each contact once", contacts, GlobalVariables.contacts.size());
    }

    /** "Réinitialiser" is in the dashboard's drawer (TopUp.reset() has no menu entry). */
    @Test
    public void resetEmptiesTheLocalDataAndRestartsAtTheSplash() {
        TopUp topUp = login("DEMO", "1234");
        MainActivity dashboard = dashboard(topUp);
        ListView menu = dashboard.findViewById(R.id.drawerMenu);
        // A real row view from the drawer adapter is passed with position and id 1, the reset
        // entry.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(dashboard, Splesh_screen.class);

        DatabaseHelper db = new DatabaseHelper(topUp);
        // The reset removes the user and the sessions but keeps the one configuration row, and the
        // "reset" preference is expected to read 20.
        assertEquals(0, db.There_is_user());
        assertTrue(db.getAllSessions().isEmpty());
        assertEquals(1, db.There_is_configuration());
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(topUp).getInt("reset", 0));
    }
}
