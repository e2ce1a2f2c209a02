/*
 * Tests of signing up with a card code and of checking an existing account, both through the
 * sign-up dialog on the login screen. signUp fills the fields, types the card code key by key and
 * confirms; checkAccount turns the switch on and sends only a name and password. Each path is
 * expected to end at the SMS dialog or at a refusal toast. One test puts a server that never
 * answers JSON in place of the app's port and counts the requests, to check that each request is
 * sent once.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** J3 sign-up with a card code and J4 check of an existing account, both through CustomDialogClass2. */
public class SignUpTest extends AppTestBase {

    @Before
    public void grantPhoneState() {
        // The permission is granted before each test, for the dialog's phone-state reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** When a test sets it: a server that answers every request with a page that is not JSON, counting the GET /front/ ones. */
    HttpServer notJson;
    /**
     * Counts only GET requests whose path starts with /front/, shared between the server's thread
     * and the test.
     */
    final AtomicInteger asked = new AtomicInteger();

    @Override
    protected int appPort() {
        // While the non-JSON server is set, its port replaces the one from the base class, so the
        // app's requests reach it.
        return notJson != null ? notJson.getAddress().getPort() : super.appPort();
    }

    @After
    public void closeNotJson() {
        // stop(0) closes the server without waiting for open exchanges; tests that never set it
        // skip this.
        if (notJson != null) notJson.stop(0);
    }

    /**
     * Binds to loopback on a free port and answers every path with status 200 and the text
     * "maintenance".
     */
    void answerNotJson() throws IOException {
        byte[] page = "maintenance".getBytes(StandardCharsets.ISO_8859_1);
        notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", ex -> {
            if ("GET".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().startsWith("/front/")) asked.incrementAndGet();
            // The body's exact length is given, so it is sent with a Content-Length.
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        notJson.start();
    }

    /** Opens the sign-up dialog from the login screen. */
    static Dialog openSignUp(LoginActivity login) {
        login.findViewById(R.id.signUp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The assert stops the test if the click shows a dialog of another type.
        assertTrue(dialog instanceof CustomDialogClass2);
        return dialog;
    }

    /**
     * The fields are TextInputLayouts, so the text goes into the EditText each one wraps.
     */
    static void enter(Dialog dialog, int field, String text) {
        ((TextInputLayout) dialog.findViewById(field)).getEditText().setText(text);
    }

    /**
     * The returned dialog lets tests check whether it stays open after the answer.
     */
    private Dialog signUp(String cardCode) {
        Dialog dialog = openSignUp(configure());
        enter(dialog, R.id.nom, "Kiosque Ennasr");
        enter(dialog, R.id.password, "2468");
        enter(dialog, R.id.passwordConfirmation, "2468");
        enter(dialog, R.id.emailUser, "kiosque@example.dz");
        // typed key by key, as on the keyboard (issue 13 item 2: a number field dropped the card's dashes)
        EditText card = ((TextInputLayout) dialog.findViewById(R.id.codeCarte)).getEditText();
        // getEvents turns the code into key down and up events, which go through the field's key
        // handling as typing does.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(cardCode.toCharArray())) card.dispatchKeyEvent(key);
        dialog.findViewById(R.id.btn_yes).performClick();
        return dialog;
    }

    @Test
    public void freeCardCodeCreatesTheAccountAndAsksForThePhone() {
        // A free card code is expected to create the account and open the SMS dialog.
        Dialog dialog = signUp("1111-2222-3333");
        waitFor("the SMS dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialogSMS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The sign-up dialog is closed once the SMS dialog takes over.
        assertFalse(dialog.isShowing());
        assertTrue("Utilisateur créé".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void usedCardCodeIsRefused() {
        Dialog dialog = signUp("9999-0000-1111");
        waitFor("the refusal", () -> "Cette carte à été consommée".equals(ShadowToast.getTextOfLatestToast()));
        // With a used card the sign-up dialog stays open and no SMS dialog follows.
        assertTrue(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialogSMS);
    }

    /** Opens the phone verification of an account made earlier and not yet activated; ActivationTest goes on from here. */
    static Dialog checkAccount(LoginActivity login, String name, String password) {
        // Granted here as well, since this static helper can run from a class without this one's
        // @Before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Dialog dialog = openSignUp(login);
        ((Switch) dialog.findViewById(R.id.signSwitch)).setChecked(true);
        enter(dialog, R.id.nom, name);
        enter(dialog, R.id.password, password);
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor("the SMS dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialogSMS);
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void existingAccountNotYetActivatedGoesToPhoneVerification() {
        assertTrue(checkAccount(configure(), "NOUVEAU", "4321").isShowing());
    }

    /** A reply that is not JSON shows the error; the sign-up and the account check are each sent once, not again to log it. */
    @Test
    public void replyThatIsNotJsonIsNotAskedForAgain() throws IOException {
        answerNotJson();
        Dialog dialog = signUp("1111-2222-3333");
        waitFor("the sign-up error", () -> "Erreur d'application".equals(ShadowToast.getTextOfLatestToast()));
        // One counted request means the sign-up was sent once, not sent again after the error.
        assertEquals(1, asked.get());
        // The toast count is kept, so the next error is seen as a new toast even with the same
        // text.
        int shown = ShadowToast.shownToastCount();
        ((Switch) dialog.findViewById(R.id.signSwitch)).setChecked(true);
        dialog.findViewById(R.id.btn_yes).performClick();
        waitFor("the check error", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("Erreur d'application", ShadowToast.getTextOfLatestToast());
        // A total of two means the account check was also sent once.
        assertEquals(2, asked.get());
    }
}
