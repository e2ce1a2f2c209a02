package com.raldario.baatli;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.impression;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.voucher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The old dashboard (MainActivity, opened by explicit intent after a login) and the telecollect screen behind it. */
public class DashboardTest extends AppTestBase {

    private MainActivity dashboard() {
        login("DEMO", "1234");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void waitForToast(String text) {
        waitFor("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void balanceRefreshReplacesTheStoredBalanceWithTheServerOne() {
        TopUp topUp = login("DEMO", "1234");
        DatabaseHelper db = new DatabaseHelper(topUp);
        configuration stale = db.get_Configuration(1);
        stale.setCurrentSolde("0");
        db.update_configuration_new(stale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("0 DA", ((TextView) main.findViewById(R.id.montantTotale)).getText().toString());

        ((ListView) main.findViewById(R.id.drawerMenu)).performItemClick(null, 0, 0);

        waitForToast("Votre nouveau solde est : 15000 DA");
        assertEquals("15000", db.get_Configuration(1).getCurrentSolde().toString());
        assertEquals("15 000 DA", ((TextView) main.findViewById(R.id.montantTotale)).getText().toString());
    }

    @Test
    public void updateRefillsTheProductTableFromTheServer() {
        MainActivity main = dashboard();
        DatabaseHelper db = new DatabaseHelper(main);
        db.DeleteTableRow(DatabaseHelper.TABLE_PRODUIT);

        main.findViewById(R.id.majProd).performClick();

        waitFor("the products to come back", () -> db.There_is_produit() == 8);
        assertEquals(41, db.get_ProduitIdByName("VCH_OOREDOO_500"));
    }

    @Test
    public void telecollectSendsTheWaitingImpressionAndMarksItDone() {
        MainActivity main = dashboard();
        DatabaseHelper db = new DatabaseHelper(main);
        int imp = (int) db.ADD_impression(new impression(0, 1, 41, "2025-01-10 10:00:00", 700001, 700001, 1, 1));
        db.Add_Impression_telecollecte(new impression_telecollecte(0, imp, "Not_ok"));
        db.Add_Voucher_Telecollect(new voucher(700001, "53910284756102", "OR500-000101", "2027-06-30", 41, imp, 0, "2025-01-10 10:00:00"));

        main.findViewById(R.id.btn_telecollect).performClick();
        telecollect screen = next(main, telecollect.class);
        TextView count = screen.findViewById(R.id.NbVST);
        assertEquals("Nombre de voucher sans telecollecte : 1", count.getText().toString());

        screen.findViewById(R.id.doTele).performClick();

        waitForToast("Telecollecte a jour :)");
        waitFor("the count to drop", () -> count.getText().toString().endsWith(" : 0"));
        assertEquals(0, db.get_Imp_tellecolecte_list().size());
        assertEquals("Etat de la telecollecte : À jour.", ((TextView) screen.findViewById(R.id.etatTele)).getText().toString());
    }
}
