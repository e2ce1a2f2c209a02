package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** J11: ordering vouchers on TopUp's voucher tab (E5). */
public class VoucherOrderTest extends AppTestBase {

    /** Opens the voucher tab as the user does and picks the operator's button (the first is preselected). */
    static void openVoucherTab(TopUp topUp, String operator) {
        TabHost host = topUp.findViewById(R.id.tabHost);
        // Tab 1 is the voucher tab. The tab view is clicked as a user would click it.
        host.getTabWidget().getChildTabViewAt(1).performClick();
        // The operator buttons are children of the first child of operatorsLayout.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) topUp.findViewById(R.id.operatorsLayout)).getChildAt(0);
        // Clicks every button whose text matches. If none matches, the preselected operator stays.
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(operator)) buttons.getChildAt(i).performClick();
    }

    /** Types the number of vouchers, sends the order and waits for the answer the screen shows. */
    static String order(TopUp topUp, int count) {
        ((EditText) topUp.findViewById(R.id.nbVouchers)).setText(String.valueOf(count));
        View send = topUp.findViewById(R.id.sendVoucherCommand);
        send.performClick();
        // The send button is disabled while the order runs and enabled again when the answer is
        // shown.
        waitFor("the voucher order", send::isEnabled);
        return ((TextView) topUp.findViewById(R.id.errorText)).getText().toString();
    }

    /** The serial and code lines of the vouchers listed on the voucher tab. */
    static List<String> listed(TopUp topUp) {
        ListView list = topUp.findViewById(R.id.vouchersListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build every row, whether or not the ListView
            // has laid it out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.voucherSerial)).getText() + " " + ((TextView) row.findViewById(R.id.voucherRechargeCode)).getText());
        }
        return rows;
    }

    String serverBalance() throws Exception {
        // Asks the backend directly, so the check does not depend on what the app shows.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/front/tpe_solde_refresh?id_TPE=3001&id_Vendor=2001").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void orderTakesVouchersFromStockAndDebitsTheBalance() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        openVoucherTab(topUp, "OOREDOO");

        assertEquals("opération terminée!", order(topUp, 3));
        assertEquals(List.of("N° série: OR500-000101 Code: 53910284756102", "N° série: OR500-000102 Code: 18273645509182",
                "N° série: OR500-000103 Code: 90817263544536"), listed(topUp));
        // the secret codes stay out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("53910284756102"));
        assertTrue(topUp.findViewById(R.id.printVouchers).isEnabled());
        // Three vouchers at 500 each: 15 000 − 1 500 = 13 500.
        assertEquals("13 500", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString());
        assertTrue(serverBalance(), serverBalance().contains("13500"));
        // the debited balance is kept for the next screens
        assertEquals(13500, Double.parseDouble(new DatabaseHelper(topUp).get_Configuration(1).getCurrentSolde()), 0);

        // the three are gone from stock: a second order gets the one left
        assertEquals("opération terminée!", order(topUp, 3));
        // Only one voucher is left in stock, so only it is delivered and charged: 13 500 − 500 =
        // 13 000.
        assertEquals(List.of("N° série: OR500-000104 Code: 44556677889900"), listed(topUp));
        assertEquals("13 000", ((TextView) topUp.findViewById(R.id.montantTotale)).getText().toString());
    }

    /** Issue 22 find 77: an operator with no voucher product left the offer id empty, and sending crashed. */
    @Test
    public void operatorWithoutVoucherProductIsRefused() {
        TopUp topUp = login("DEMO", "1234");
        // Row 42 is MOBILIS's voucher product. Without it the operator has none.
        new DatabaseHelper(topUp).getWritableDatabase().delete(DatabaseHelper.TABLE_PRODUIT, "id_produit = ?", new String[]{"42"});
        openVoucherTab(topUp, "MOBILIS");
        ((EditText) topUp.findViewById(R.id.nbVouchers)).setText("1");
        topUp.findViewById(R.id.sendVoucherCommand).performClick();
        assertEquals("Ce produit n'est pas affecté à ce commerçant", ShadowToast.getTextOfLatestToast());
    }

    /** Issue 22 find 61: a voucher order and the next top-up of the session went out under one command id. */
    @Test
    public void voucherOrderAndTopUpGetTheirOwnCommandIds() {
        TopUp topUp = login("DEMO", "1234");
        DepositTest.clearDeposit(topUp);
        DepositTest.fill(topUp, "0555123456", "500");
        DepositTest.send(topUp);
        openVoucherTab(topUp, "OOREDOO");
        assertEquals("opération terminée!", order(topUp, 1));
        // The voucher order's command id, to compare with the next top-up's.
        long voucherCommand = topUp.idCmdInServer;
        ((TabHost) topUp.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(0).performClick();
        DepositTest.fill(topUp, "0555123456", "500");
        assertEquals("SUCCÈS: Recharge de 500 DA effectuée vers 0555123456", DepositTest.send(topUp));
        // Row 1 is the top-up sent after the voucher order. Row 0 is the one sent before it.
        assertNotEquals(voucherCommand, new DatabaseHelper(topUp).getAllTopup().get(1).getID_CMD_IN_SERVER());
    }

    @Test
    public void orderBeyondTheBalanceIsRefused() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        openVoucherTab(topUp, "MOBILIS");

        // Sixteen vouchers cost more than the balance. Nothing is delivered, and the backend still
        // holds 15 000.
        assertEquals("veulliez vérifier votre solde!", order(topUp, 16));
        assertTrue(listed(topUp).isEmpty());
        assertFalse(topUp.findViewById(R.id.printVouchers).isEnabled());
        assertTrue(serverBalance(), serverBalance().contains("15000"));
    }
}
