/*
 * Checks MainActivity, the dashboard opened through dashboard(topUp) after a login. Drawer item 0
 * replaces a stale stored balance with the server's, majProd refills the product table, and the
 * telecollect screen uploads printed vouchers once. waitForToast waits for the latest toast to
 * show an exact text.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The old dashboard (MainActivity, opened from TopUp's drawer after a login) and the telecollect screen behind it. */
public class DashboardTest extends AppTestBase {

    private MainActivity dashboard() {
        return dashboard(login("DEMO", "1234"));
    }

    private static void waitForToast(String text) {
        // String.valueOf turns a missing toast into "null" and a CharSequence into a String, so
        // equals can compare either case.
        waitFor("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void balanceRefreshReplacesTheStoredBalanceWithTheServerOne() {
        TopUp topUp = login("DEMO", "1234");
        DatabaseHelper db = new DatabaseHelper(topUp);
        configuration stale = db.get_Configuration(1);
        // Writing "0" as the stored balance makes the refresh visible: the screen starts at "0
        // DA".
        stale.setCurrentSolde("0");
        db.update_configuration_new(stale);
        MainActivity main = dashboard(topUp);
        assertEquals("0 DA", ((TextView) main.findViewById(R.id.montantTotale)).getText().toString());

        ((ListView) main.findViewById(R.id.drawerMenu)).performItemClick(null, 0, 0);

        // The toast shows the raw amount, while the balance view groups it as "15 000 DA".
        waitForToast("Votre nouveau solde est : 15000 DA");
        assertEquals("15000", db.get_Configuration(1).getCurrentSolde().toString());
        assertEquals("15 000 DA", ((TextView) main.findViewById(R.id.montantTotale)).getText().toString());
    }

    @Test
    public void updateRefillsTheProductTableFromTheServer() {
        MainActivity main = dashboard();
        DatabaseHelper db = new DatabaseHelper(main);
        // With the product table emptied, a count of 8 can only come from the server.
        db.DeleteTableRow(DatabaseHelper.TABLE_PRODUIT);

        main.findViewById(R.id.majProd).performClick();

        waitFor("the products to come back", () -> db.There_is_produit() == 8);
        // The reloaded rows keep the server's product ids.
        assertEquals(41, db.get_ProduitIdByName("VCH_OOREDOO_500"));
    }

    @Test
    public void printedVouchersWaitForTelecollectAndAreUploaded() {
        TopUp topUp = login("DEMO", "1234");
        // Two vouchers are printed, so two wait for telecollect.
        VoucherPrintTest.printOrdered(topUp, 2);
        MainActivity main = dashboard(topUp);
        DatabaseHelper db = new DatabaseHelper(main);

        main.findViewById(R.id.btn_telecollect).performClick();
        telecollect screen = next(main, telecollect.class);
        TextView count = screen.findViewById(R.id.NbVST);
        assertEquals("Nombre de voucher sans telecollecte : 2", count.getText().toString());
        assertEquals("Etat de la telecollecte : En attente.", ((TextView) screen.findViewById(R.id.etatTele)).getText().toString());

        // Two taps are sent at once; the log checks below count the uploads.
        screen.findViewById(R.id.doTele).performClick();
        // a second tap while the upload runs sends nothing more
        screen.findViewById(R.id.doTele).performClick();

        waitForToast("Telecollecte a jour :)");
        waitFor("the count to drop", () -> count.getText().toString().endsWith(" : 0"));
        // Both local lists of vouchers awaiting telecollect are empty after the upload.
        assertEquals(0, db.get_Imp_tellecolecte_list().size());
        assertEquals(0, db.Get_All_Voucher_Telecollect().size());
        // the backend matched both printed vouchers of the batch
        assertEquals(1, ShadowLog.getLogsForTag("telecollecte").stream().filter(l -> l.msg.startsWith("1 ")).count());
        assertTrue(ShadowLog.getLogsForTag("telecollecte").stream().anyMatch(l -> l.msg.equals("1 2 voucher(s) telecollecte(s)")));
        // the packet carries the product ordered (VCH_DJEZZY_1000, 43)
        assertTrue(ShadowLog.getLogsForTag("telecollecte array ").stream().anyMatch(l -> l.msg.contains("\"idProduct\":\"43\"") && !l.msg.contains("\"idProduct\":\"0\"")));
        // The state label changes from "En attente." to "À jour." once the upload is done.
        assertEquals("Etat de la telecollecte : À jour.", ((TextView) screen.findViewById(R.id.etatTele)).getText().toString());
    }
}
