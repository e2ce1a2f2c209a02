package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15: a top-up answered with code 10 makes the vendor validate the pending deposits ("versements") first. */
public class DepositTest extends AppTestBase {

    /** Types the number and the amount in the top-up form, as the user does. */
    static void fill(TopUp topUp, String number, String amount) {
        ((EditText) topUp.findViewById(R.id.NumeroDeTel)).setText(number);
        ((EditText) topUp.findViewById(R.id.Montant)).setText(amount);
    }

    /** Presses Envoyer, waits for the answer and returns the result dialog's "header: message". */
    static String send(TopUp topUp) {
        View envoyer = topUp.findViewById(R.id.Envoyer);
        // Envoyer is disabled while the request runs, so it being enabled again marks the answer.
        envoyer.performClick();
        waitFor("the top-up answer", envoyer::isEnabled);
        return answer();
    }

    /** The last result dialog's "header: message". */
    static String answer() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is trimmed, so spaces or line breaks around it do not break the exact
        // comparisons.
        return ((TextView) d.findViewById(R.id.text_dialog_header)).getText() + ": " + ((TextView) d.findViewById(R.id.text_dialog)).getText().toString().trim();
    }

    /** Presses the result dialog's button with this label. */
    static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Both buttons are searched by label, because which one carries a given label depends on
        // the dialog.
        for (int id : new int[]{R.id.btn_positive, R.id.btn_negative})
            if (((TextView) d.findViewById(id)).getText().toString().equals(label)) { d.findViewById(id).performClick(); return; }
        throw new AssertionError("no button " + label);
    }

    /** Checks every deposit in the "Choose transactions" list and presses VALIDER; waits for the app's toast. */
    static void validateAll(TopUp topUp) {
        AlertDialog choose = topUp.dialog;
        ShadowLooper.idleMainLooper(); // lets the dialog's onShow wire its buttons
        assertTrue(choose.isShowing());
        // NEUTRAL is pressed first to check every deposit, then POSITIVE validates them; the
        // reverse order would validate nothing.
        choose.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast text ends with a space, and the comparison is exact.
        waitFor("the deposits to be validated", () -> "validation(s) terminée(s) ".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first top-up of DEMO meets its unconfirmed deposit: validates it so the next top-ups go through. */
    static void clearDeposit(TopUp topUp) {
        fill(topUp, "0555123456", "500");
        // DEMO's first top-up is answered with code 10 while its deposit is unconfirmed.
        assertEquals("VALIDATION REQUISE: vous avez quelques versements non validés! veuillez les valider d'abord", send(topUp));
        press("OK");
        validateAll(topUp);
    }

    @Test
    public void pendingDepositBlocksTopUpsUntilValidated() {
        TopUp topUp = login("DEMO", "1234");
        fill(topUp, "0555123456", "500");
        assertEquals("VALIDATION REQUISE: vous avez quelques versements non validés! veuillez les valider d'abord", send(topUp));
        press("OK");
        AlertDialog choose = topUp.dialog;
        assertEquals("Choose transactions", shadowOf(choose).getTitle().toString());
        // DEMO's single pending deposit, listed as amount then time.
        assertEquals("[5000d] 2025-01-10 09:30:00", shadowOf(choose).getItems()[0].toString());

        // while it is not validated, Envoyer sends nothing and shows the list again
        choose.dismiss();
        topUp.findViewById(R.id.Envoyer).performClick();
        // Envoyer stays enabled because no request was sent, and a new dialog replaces the
        // dismissed one.
        assertTrue(topUp.findViewById(R.id.Envoyer).isEnabled());
        assertNotSame(choose, topUp.dialog);

        validateAll(topUp);
        assertEquals("SUCCÈS: Recharge de 500 DA effectuée vers 0555123456", send(topUp));
    }

    /** Issue 22 find 58: a voucher order with a deposit to validate built the deposits dialog off the UI thread. */
    @Test
    public void voucherOrderWithAPendingDepositShowsTheDeposits() {
        TopUp topUp = login("DEMO", "1234");
        fill(topUp, "0555123456", "500");
        // The answer is the same "validation required" dialog as above; only its OK is needed
        // here.
        send(topUp);
        press("OK");
        // Dismissed without validating, so the deposit is still pending when the voucher order is
        // sent.
        topUp.dialog.dismiss();
        VoucherOrderTest.openVoucherTab(topUp, "OOREDOO");
        assertEquals("opération terminée!", VoucherOrderTest.order(topUp, 1));
        assertTrue(topUp.dialog.isShowing());
        assertEquals("Choose transactions", shadowOf(topUp.dialog).getTitle().toString());
    }
}
