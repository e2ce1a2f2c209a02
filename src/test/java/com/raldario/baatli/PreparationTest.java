/*
 * Tests of the vendor's online stock, of preparing a command for a sub-vendor, of its report, and
 * of the screens' input checks. choose() selects a spinner entry by its text once the
 * asynchronously loaded adapter holds it, and preparationForKiosque reuses it to reach a
 * preparation with vendor and product set. The tests then read list adapters, alert dialogs and
 * toasts. Timings are measured around clicks and activity setup, to check that the screens do not
 * wait on the server.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.stock_online_item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/** The vendor's online stock, a preparation for a sub-vendor and its report (screens opened from the dashboard). */
public class PreparationTest extends AppTestBase {

    /**
     * The spinner's items arrive after a server call, so the adapter can be null or incomplete at
     * first; both waits poll until true.
     */
    private static void choose(Spinner spinner, String item) {
        waitFor(item + " in the spinner", () -> {
            // The adapter is read again on each pass, since it can be replaced while loading.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
                if (item.equals(spinner.getAdapter().getItem(i))) { spinner.setSelection(i); return true; }
            return false;
        });
        // The second wait confirms the selection took before the caller goes on.
        waitFor(item + " to be selected", () -> item.equals(spinner.getSelectedItem()));
    }

    @Test
    public void onlineStockListsTheVouchersLeftPerProduct() {
        MainActivity main = dashboard(login("DEMO", "1234"));
        main.findViewById(R.id.btn_Stock).performClick();
        stock_online stock = next(main, stock_online.class);
        ListView list = stock.findViewById(R.id.listView_online_st);
        waitFor("the stock list", () -> list.getAdapter() != null);
        // Three products are expected in the stock list.
        assertEquals(3, list.getAdapter().getCount());
        stock_online_item first = (stock_online_item) list.getAdapter().getItem(0);
        assertEquals("VCH_OOREDOO_500", first.getNom_produit());
        // The quantity left is held as text, so "4" is compared as a String.
        assertEquals("4", first.getQuantite());
    }

    /** The preparation screen, opened from the dashboard, with the kiosque and its Ooredoo 500 chosen. */
    private preparation preparationForKiosque() {
        // The dashboard is reached by logging in, and the Command button opens the preparation
        // screen.
        MainActivity main = dashboard(login("DEMO", "1234"));
        main.findViewById(R.id.btn_Command).performClick();
        preparation prep = next(main, preparation.class);
        // Vendor entries read "code/name", so the full text is needed to pick the kiosque.
        choose(prep.findViewById(R.id.spinner_commercant), "2101/Kiosque Bab Ezzouar");
        choose(prep.findViewById(R.id.spinner_produit_commercant), "VCH_OOREDOO_500");
        return prep;
    }

    @Test
    public void preparedCommandShowsInThePreparationReport() {
        preparation prep = preparationForKiosque();
        ((EditText) prep.findViewById(R.id.input_nombre_pro_commercant)).setText("2");
        // Clicking the preparation button first asks for confirmation in an alert dialog.
        prep.findViewById(R.id.btn_preparation).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        long start = System.currentTimeMillis();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The click and the looper's queued work must return in under 5 seconds, so the server
        // call cannot be run on the main thread.
        assertTrue("the screen is not held while the command is prepared", System.currentTimeMillis() - start < 5000);
        // A new dialog, not the confirmation, carries the server's answer.
        waitFor("the preparation answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        // The quantity 2 typed above is expected in the answer, with the product and the kiosque's
        // name.
        assertEquals("Commande 1 preparee : 2 x VCH_OOREDOO_500 pour Kiosque Bab Ezzouar",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the report is in the options menu, on the screen's action bar
        assertNotNull(prep.getActionBar());
        // The report screen is opened from the action bar's menu item.
        shadowOf(prep).clickMenuItem(R.id.action_etat);
        pre_preparation_etat query = next(prep, pre_preparation_etat.class);
        choose(query.findViewById(R.id.spinner_commercant_etat), "2101/Kiosque Bab Ezzouar");
        choose(query.findViewById(R.id.spinner_produit_commercant_etat), "VCH_OOREDOO_500");
        // The month and day are formatted without leading zeros, for the report's from and to
        // fields.
        String today = new SimpleDateFormat("yyyy-M-d").format(new Date());
        ((EditText) query.findViewById(R.id.editText1)).setText(today);
        ((EditText) query.findViewById(R.id.editText2)).setText(today);
        query.findViewById(R.id.btn_get_etat_pre_command).performClick();

        etat_preparation report = next(query, etat_preparation.class);
        ListView rows = report.findViewById(R.id.etatList);
        waitFor("the report rows", () -> rows.getAdapter() != null);
        // The one command prepared above gives one report row.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("VCH_OOREDOO_500", ((TextView) row.findViewById(R.id.produit)).getText().toString());
        // The two vouchers are expected to total "1 000 DA", with a space as the thousands
        // separator.
        assertEquals("1 000 DA", ((TextView) row.findViewById(R.id.montant)).getText().toString());
        assertTrue(((TextView) report.findViewById(R.id.etatInfo)).getText().toString().endsWith("Quantité totale: 2"));
    }

    /** A missing quantity, product or vendor is refused with a message; nothing is sent. */
    @Test
    public void missingQuantityProductOrVendorIsRefused() {
        preparation prep = preparationForKiosque();
        // An empty and a non-numeric quantity both get the same refusal.
        for (String quantity : new String[] {"", "deux"}) {
            ((EditText) prep.findViewById(R.id.input_nombre_pro_commercant)).setText(quantity);
            prep.findViewById(R.id.btn_preparation).performClick();
            assertEquals("Merci d'introduire une quantité valide", ShadowToast.getTextOfLatestToast());
        }

        // the report screen, with the blank vendor entry still selected
        shadowOf(prep).clickMenuItem(R.id.action_etat);
        pre_preparation_etat query = next(prep, pre_preparation_etat.class);
        // The vendor spinner holds a blank entry, chosen here so no vendor is set.
        choose(query.findViewById(R.id.spinner_commercant_etat), "");
        query.findViewById(R.id.btn_get_etat_pre_command).performClick();
        assertEquals("Merci de choisir un commerçant et un produit", ShadowToast.getTextOfLatestToast());
        // No report screen was started, so nothing was sent.
        assertNull(shadowOf(query).getNextStartedActivity());
    }

    /** On a server that does not answer, the report screen opens at once; with nothing loaded, nothing is asked. */
    @Test
    public void screensAreNotHeldByAServerThatDoesNotAnswer() throws Exception {
        MainActivity main = dashboard(login("DEMO", "1234"));
        // A server socket on a free loopback port takes connections without ever reading or
        // writing, so every request to it hangs.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // the configured server is one that takes connections and never answers (closed after 3 s)
            DatabaseHelper db = new DatabaseHelper(main);
            // Both server ports of configuration row 1 are pointed at the silent socket.
            configuration row = db.get_Configuration(1);
            row.setPort1(String.valueOf(silent.getLocalPort()));
            row.setPort2(String.valueOf(silent.getLocalPort()));
            db.update_Configuration(row);
            Robolectric.buildActivity(LoginActivity.class).setup();
            // The timer runs as a daemon, so it never keeps the test JVM alive; closing the socket
            // after 3 seconds ends the hanging requests.
            new Timer(true).schedule(new TimerTask() {
                @Override public void run() { try { silent.close(); } catch (Exception ignored) { } }
            }, 3000);
            // The last dialog is kept, so a newer one can be spotted as the loading error.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            long start = System.currentTimeMillis();
            pre_preparation_etat query = Robolectric.buildActivity(pre_preparation_etat.class).setup().get();
            // Setup must end within 2 seconds, though the server would hold the request for 3.
            assertTrue("the report screen opens at once", System.currentTimeMillis() - start < 2000);
            waitFor("the loading error", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
            query.findViewById(R.id.btn_get_etat_pre_command).performClick();
            // With no vendors or products loaded, the report button asks for a choice instead of
            // sending.
            assertEquals("Merci de choisir un commerçant et un produit", ShadowToast.getTextOfLatestToast());
        }

        main.findViewById(R.id.btn_Command).performClick();
        preparation prep = next(main, preparation.class);
        // The vendor spinner getting an adapter marks the end of loading.
        waitFor("the loading to end", () -> prep.<Spinner>findViewById(R.id.spinner_commercant).getAdapter() != null);
        ((EditText) prep.findViewById(R.id.input_nombre_pro_commercant)).setText("2");
        prep.findViewById(R.id.btn_preparation).performClick();
        // A valid quantity with no product loaded is refused with the product message.
        assertEquals("Merci de choisir un produit", ShadowToast.getTextOfLatestToast());
    }
}
