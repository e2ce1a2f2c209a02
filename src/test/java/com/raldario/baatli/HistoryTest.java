/*
 * Checks TopUpHistory's two tabs against what the server recorded. The top-up tab shows each
 * top-up's status and skips rows lacking a field. The voucher-batch tab shows the batch just
 * ordered, replaces it on reload, and downloads its vouchers into a details dialog that can share
 * them. One case covers a batch with no vouchers. The last test checks that a resend cut by the
 * network keeps its row in timeout status. call drives the backend over HTTP, and some tests point
 * Utilitaire's static ports at a local server of their own.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raldario.Utilitaire;
import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.topUp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J13: TopUpHistory's top-up and voucher-batch tabs against the operations the server recorded. */
public class HistoryTest extends AppTestBase {

    /**
     * Reads the whole body so the server has handled each request before the next one; the answer
     * itself is discarded.
     */
    void call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + pathAndQuery).openStream()) {
            in.readAllBytes();
        }
    }

    static TopUpHistory openHistory(TopUp topUp) {
        topUp.findViewById(R.id.historique).performClick();
        return next(topUp, TopUpHistory.class);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void topupTabShowsTheServersTopups() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        // two top-ups the server recorded (made before this login, whose local table starts empty)
        String token = new DatabaseHelper(topUp).getAllSessions().get(0).getTOKEN();
        // The deposit validation comes first; DepositTest shows a pending deposit answering
        // top-ups with a validation request instead.
        call("/front/TransactionCuponValidation?idOperation=VRS-1001&idTpe=3001");
        // Each call appends its own top-up id, then the phone number.
        String topup = "/front/web_topup_sender?token=" + token + "&id_Product=11&topup_amount=200&id_topup=";
        call(topup + "101001&topup_phone_number=0555123456");
        call(topup + "101002&topup_phone_number=0661234567");
        // the seed's pending number: left in progress by the operator (issue 13 item 8)
        call(topup + "101003&topup_phone_number=0550998877");

        TopUpHistory history = openHistory(topUp);
        // The refresh is started directly, without waiting for the screen to do it.
        history.refreshTopupHistory();
        ListView list = history.findViewById(R.id.topupHistoryList);
        waitFor("the server's top-ups", () -> list.getAdapter().getCount() == 3);
        // Rows are keyed by their phone text, so the test does not depend on the order of the
        // server's list.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(text(row, R.id.NumTel), text(row, R.id.statu) + ", " + text(row, R.id.montant));
        }
        assertEquals("Statut : SUCCES, Montant : 200 DA", rows.get("Tel :0555123456"));
        assertEquals("Statut : ECHEC, Montant : 200 DA", rows.get("Tel :0661234567"));
        assertEquals("Statut : NON VALIDE, Montant : 200 DA", rows.get("Tel :0550998877"));
    }

    /** A top-up row that the server sends without its product id is skipped; the other rows are listed. */
    @Test
    public void topupRowLackingAFieldIsSkipped() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        TopUpHistory history = openHistory(topUp);
        // The first top-up lacks product_id and trans_status_id; the second has every field.
        byte[] answer = ("{\"tlds\":[],\"topups\":[{\"id_cmd\":5,\"tans_amount\":200,\"phone_number\":\"0555000111\"},"
                + "{\"id_cmd\":6,\"product_id\":11,\"tans_amount\":300,\"phone_number\":\"0555000222\",\"trans_status_id\":\"3\"}]}")
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 takes any free loopback port; the handler answers every path with the same body,
        // whose length is sent up front.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> { ex.sendResponseHeaders(200, answer.length); ex.getResponseBody().write(answer); ex.close(); });
        other.start();
        try {
            // Repointing the static port sends the refresh to this server; finally stops it
            // afterward.
            Utilitaire.port = String.valueOf(other.getAddress().getPort());
            history.refreshTopupHistory();
            ListView list = history.findViewById(R.id.topupHistoryList);
            waitFor("the server's top-ups", () -> list.getAdapter().getCount() == 1);
            // Only the complete row, the second one, is listed.
            assertEquals("Tel :0555000222", text(list.getAdapter().getView(0, null, list), R.id.NumTel));
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void batchRowOpensItsDownloadedVouchers() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        VoucherOrderTest.openVoucherTab(topUp, "MOBILIS");
        VoucherOrderTest.order(topUp, 2);

        TopUpHistory history = openHistory(topUp);
        ((TabHost) history.findViewById(R.id.tabHostHistory)).getTabWidget().getChildTabViewAt(1).performClick();
        ListView list = history.findViewById(R.id.voucherHistoryList);
        // the batch ordered in this session, before any reload (issue 13 item 6: its state showed "null")
        Object ordered = list.getAdapter().getItem(0);
        assertEquals("2 vouchers, 1 000 DA, LIVRE", text(list.getAdapter().getView(0, null, list), R.id.tldDetails));
        history.refreshVoucherHistory();
        // The wait needs one row that is a new object yet still shows the same count, total and
        // state.
        waitFor("the server's batches", () -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != ordered
                && text(list.getAdapter().getView(0, null, list), R.id.tldDetails).equals("2 vouchers, 1 000 DA, LIVRE"));

        TpeLoadingDetails batch = (TpeLoadingDetails) list.getAdapter().getItem(0);
        // Clearing the log first leaves only what the download writes for the check on secret
        // codes.
        ShadowLog.clear();
        list.getAdapter().getView(0, null, list).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ListView vouchers = details.findViewById(R.id.vouchersListViewHistory);
        // the download ends in the background; the shown list changes only on the main thread
        long end = System.currentTimeMillis() + 20000;
        while (!batch.isAlreadyGrabbed() && System.currentTimeMillis() < end) Thread.sleep(20);
        // The download flag is already set, but the list has not changed because its update still
        // waits for the main thread. The next wait then sees both vouchers.
        assertEquals(0, vouchers.getAdapter().getCount());
        waitFor("the batch's vouchers", () -> vouchers.getAdapter().getCount() == 2
                && text(details.findViewById(R.id.errorLayout), R.id.errorText).equals("opération terminée!"));
        assertEquals("Code: 7712-3344-5566-01", text(vouchers.getAdapter().getView(0, null, vouchers), R.id.voucherRechargeCode));
        assertEquals("Code: 7712-3344-5566-02", text(vouchers.getAdapter().getView(1, null, vouchers), R.id.voucherRechargeCode));
        // the secret codes stay out of the device log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("7712-3344-5566"));

        // one voucher picked, then all: each is shared once, in list order
        vouchers.getAdapter().getView(1, null, vouchers).findViewById(R.id.voucherCheckBox).performClick();
        // One voucher is checked first, then all; each code must still appear once in the shared
        // text.
        details.findViewById(R.id.checkAllVouchers).performClick();
        details.findViewById(R.id.shareVouchers).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent carrying the text.
        Intent send = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("(1) '7712-3344-5566-01'\n(2) '7712-3344-5566-02'\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void batchAnsweredWithoutVouchersIsListed() {
        TopUp topUp = login("DEMO", "1234");
        VoucherOrderTest.openVoucherTab(topUp, "MOBILIS");
        // An order of zero vouchers still ends with "opération terminée!", and its batch is listed
        // by product.
        assertEquals("opération terminée!", VoucherOrderTest.order(topUp, 0));

        TopUpHistory history = openHistory(topUp);
        ((TabHost) history.findViewById(R.id.tabHostHistory)).getTabWidget().getChildTabViewAt(1).performClick();
        ListView list = history.findViewById(R.id.voucherHistoryList);
        // VCH_MOBILIS_1000, ordered without any voucher delivered
        assertEquals("MOBILIS - 1000", text(list.getAdapter().getView(0, null, list), R.id.tldProduct));
    }

    /** A server that answers the reachability probe (GET /) and drops every other request. */
    static ServerSocket dropRequests() throws IOException {
        // The backlog of 50 lets several connections queue while the thread handles one.
        ServerSocket s = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // Once the socket is closed, accept throws, the exception is caught and the loop ends;
            // the daemon flag keeps the thread from holding the JVM open.
            while (!s.isClosed()) {
                try (Socket c = s.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
                    String line = in.readLine(), h;
                    // A request other than "GET /" is closed by try-with-resources without a
                    // reply, which cuts it.
                    if (line == null || !line.startsWith("GET / ")) continue;
                    // The request headers are read up to the blank line before the empty 200
                    // answer is written.
                    while ((h = in.readLine()) != null && !h.isEmpty()) { }
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } catch (IOException ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return s;
    }

    /** S17: a resend whose request fails after the server answered the probe crashed on the unset dialog header. */
    @Test
    public void resendCutByTheNetworkKeepsTheRowToRetry() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        // a top-up left without answer, as TopUp records it
        new DatabaseHelper(topUp).addTopup(new topUp(0, 11, 200, "2025-01-10 10:00:00", TopUp.TAG_STATUS_TIMEOUT, "0555123456", "", 101001));
        TopUpHistory history = openHistory(topUp);
        ListView list = history.findViewById(R.id.topupHistoryList);
        try (ServerSocket broken = dropRequests()) {
            // the network to the server breaks: its address now leads where requests are cut
            Utilitaire.port = Utilitaire.port1 = Utilitaire.port2 = String.valueOf(broken.getLocalPort());
            list.getAdapter().getView(0, null, list).findViewById(R.id.resendTopup).performClick();
            // The resend is over once the latest dialog is no longer its ProgressDialog; leaving
            // the try closes the socket and ends the thread.
            waitFor("the resend's answer", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        }
        assertEquals("connexion au serveur impossible", ShadowToast.getTextOfLatestToast());
        List<topUp> rows = new DatabaseHelper(history).getAllTopup();
        // The row keeps its timeout status, so it can be resent later.
        assertEquals(TopUp.TAG_STATUS_TIMEOUT, rows.get(0).getStatuTopup());
    }
}
