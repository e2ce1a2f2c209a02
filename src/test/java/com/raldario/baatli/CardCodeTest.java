/*
 * Checks that recharging with a card code from TopUp's giftCard dialog credits the balance once
 * and refuses the same code afterwards. The recharge helper types a code into the dialog, presses
 * send and returns the answer text. The test runs it twice on the same dialog, checking both the
 * shown and the stored balance.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J17: "Recharger une carte" through CustomDialogCardCode. */
public class CardCodeTest extends AppTestBase {

    static String recharge(Dialog dialog, String code) {
        TextView result = dialog.findViewById(R.id.cardCodeResult);
        // The same dialog is reused for the second recharge, so the old answer must be cleared.
        // Otherwise the length > 0 condition would already hold and the previous message would be
        // returned.
        result.setText("");
        ((EditText) dialog.findViewById(R.id.cardCodeInput)).setText(code);
        dialog.findViewById(R.id.cardCodeSend).performClick();
        waitFor("the card answer", () -> result.getText().length() > 0);
        return result.getText().toString();
    }

    @Test
    public void cardCreditsTheBalanceOnceAndAUsedCardIsRefused() {
        TopUp topUp = login("DEMO", "1234");
        topUp.findViewById(R.id.giftCard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogCardCode);

        assertEquals("Carte rechargée. Votre nouveau solde est : 16 000 DA", recharge(dialog, "1111-2222-3333"));
        assertEquals("16 000 DA", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString());
        // The stored balance in configuration row 1 is a plain digit string, while the screen
        // groups it as "16 000 DA".
        assertEquals("16000", new DatabaseHelper(topUp).get_Configuration(1).getCurrentSolde());

        // Second try with the same code on the same dialog; the shown balance must stay at 16 000.
        assertEquals("Cette carte à été consommée", recharge(dialog, "1111-2222-3333"));
        assertEquals("16 000 DA", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString());
    }
}
