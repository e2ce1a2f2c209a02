/*
 * Tests of changing the user's code from the TopUp menu and of the server refusing a wrong current
 * code. changeCode opens the dialog from the menu, fills the current code and the new one twice,
 * and confirms. On success TopUp finishes and the login screen takes the new code; on refusal the
 * dialog stays open and usable.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: changing the user's code from TopUp's "Paramètres", and the server's refusal of a wrong current code. */
public class PasswordChangeTest extends AppTestBase {

    /**
     * Entry 2 of the TopUp menu is expected to open the code-change dialog; the assert stops the
     * test if another dialog shows.
     */
    private Dialog changeCode(TopUp topUp, String current, String code) {
        ListView menu = topUp.findViewById(R.id.menuOnLine);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CreateTopupPWCustomDialog);
        ((EditText) dialog.findViewById(R.id.currentCode)).setText(current);
        ((EditText) dialog.findViewById(R.id.newCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.confirmeCode)).setText(code);
        // The dialog is returned still possibly open, so the refusal test can check that it stays
        // on screen.
        dialog.findViewById(R.id.btn_yes).performClick();
        return dialog;
    }

    @Test
    public void newCodeIsTheOneThatLogsInAfterwards() {
        TopUp topUp = login("DEMO", "1234");
        changeCode(topUp, "1234", "5678");
        // The success toast comes after the server answers, so it is awaited before TopUp's
        // finishing state is checked.
        waitFor("the change to be done", () -> "modification terminée".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(topUp.isFinishing());
        LoginActivity login = awaitStarted(topUp, LoginActivity.class);

        // Logging in with the new code proves the server stored it.
        signIn(login, "DEMO", "5678");
        waitFor("login with the new code", login::isFinishing);
    }

    @Test
    public void wrongCurrentCodeIsRefusedByTheServer() {
        TopUp topUp = login("DEMO", "1234");
        Dialog dialog = changeCode(topUp, "9999", "5678");
        // The refusal toast is awaited before the dialog is inspected.
        waitFor("the refusal", () -> "veillez vérifier vos mots de passe stp!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // issue 13 item 4: the window is transparent, so the dialog's own layout must be opaque to be read
        assertEquals(PixelFormat.OPAQUE, ((View) dialog.findViewById(R.id.currentCode).getParent()).getBackground().getOpacity());
        // The yes button is expected enabled after the refusal, so the code can be sent again.
        assertTrue(dialog.findViewById(R.id.btn_yes).isEnabled());
        assertFalse(topUp.isFinishing());
    }
}
