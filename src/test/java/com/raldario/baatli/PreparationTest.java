package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldario.baatli.model.stock_online_item;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The vendor's online stock, a preparation for a sub-vendor and its report (screens opened from the dashboard). */
public class PreparationTest extends AppTestBase {

    private static void choose(Spinner spinner, String item) {
        waitFor(item + " in the spinner", () -> {
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
                if (item.equals(spinner.getAdapter().getItem(i))) { spinner.setSelection(i); return true; }
            return false;
        });
        waitFor(item + " to be selected", () -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void onlineStockListsTheVouchersLeftPerProduct() {
        MainActivity main = dashboard(login("DEMO", "1234"));
        main.findViewById(R.id.btn_Stock).performClick();
        stock_online stock = next(main, stock_online.class);
        ListView list = stock.findViewById(R.id.listView_online_st);
        waitFor("the stock list", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        stock_online_item first = (stock_online_item) list.getAdapter().getItem(0);
        assertEquals("VCH_OOREDOO_500", first.getNom_produit());
        assertEquals("4", first.getQuantite());
    }

    @Test
    public void preparedCommandShowsInThePreparationReport() {
        MainActivity main = dashboard(login("DEMO", "1234"));
        main.findViewById(R.id.btn_Command).performClick();
        preparation prep = next(main, preparation.class);
        choose(prep.findViewById(R.id.spinner_commercant), "2101/Kiosque Bab Ezzouar");
        choose(prep.findViewById(R.id.spinner_produit_commercant), "VCH_OOREDOO_500");
        ((EditText) prep.findViewById(R.id.input_nombre_pro_commercant)).setText("2");
        prep.findViewById(R.id.btn_preparation).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the preparation answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("Commande 1 preparee : 2 x VCH_OOREDOO_500 pour Kiosque Bab Ezzouar",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the report is in the options menu, on the screen's action bar
        assertNotNull(prep.getActionBar());
        shadowOf(prep).clickMenuItem(R.id.action_etat);
        pre_preparation_etat query = next(prep, pre_preparation_etat.class);
        choose(query.findViewById(R.id.spinner_commercant_etat), "2101/Kiosque Bab Ezzouar");
        choose(query.findViewById(R.id.spinner_produit_commercant_etat), "VCH_OOREDOO_500");
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        ((EditText) query.findViewById(R.id.editText1)).setText(today);
        ((EditText) query.findViewById(R.id.editText2)).setText(today);
        query.findViewById(R.id.btn_get_etat_pre_command).performClick();

        etat_preparation report = next(query, etat_preparation.class);
        ListView rows = report.findViewById(R.id.etatList);
        waitFor("the report rows", () -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("VCH_OOREDOO_500", ((TextView) row.findViewById(R.id.produit)).getText().toString());
        assertEquals("1 000 DA", ((TextView) row.findViewById(R.id.montant)).getText().toString());
        assertTrue(((TextView) report.findViewById(R.id.etatInfo)).getText().toString().endsWith("Quantité totale: 2"));
    }
}
