package com.raldario.baatli;

import static com.raldario.baatli.DepositTest.answer;
import static com.raldario.baatli.DepositTest.clearDeposit;
import static com.raldario.baatli.DepositTest.fill;
import static com.raldario.baatli.DepositTest.press;
import static com.raldario.baatli.DepositTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.configuration;
import com.raldario.baatli.model.produit;
import com.raldario.baatli.model.topUp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;

/** Selling on the TopUp screen: J6 sell, J7 retry, J8 offer, J9 customer, J14 balance, "Mise à jour" of the products. */
public class TopUpTest extends AppTestBase {

    /**
     * Sits between the app and the backend on loopback. It passes everything through, except that it can lose the
     * backend's answer to the next top-up on the way back, as a dropped connection does, or put a page that is not
     * JSON in its place.
     */
    static class Relay {
        /**
         * Port 0 lets the system pick a free port. The relay listens on loopback only, with a
         * backlog of 50.
         */
        final ServerSocket socket;
        /**
         * Volatile because the test thread sets these flags and the relay threads read and clear
         * them.
         */
        volatile boolean loseNextTopupAnswer, garbleNextTopupAnswer;

        Relay(int backend) throws IOException {
            socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                // The loop ends when stopRelay closes the socket, which makes accept throw.
                while (!socket.isClosed()) {
                    try {
                        Socket app = socket.accept();
                        Thread t = new Thread(() -> pass(app, backend));
                        // Daemon threads, so a relay left open never keeps the JVM alive.
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        void pass(Socket app, int backend) {
            // Closes both sockets on every path, including when the backend cannot be reached.
            try (app; Socket back = new Socket(InetAddress.getLoopbackAddress(), backend)) {
                InputStream in = app.getInputStream();
                OutputStream toBack = back.getOutputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                // Reads only the request line, up to the first newline, so the path can be checked
                // before the rest is forwarded. The newline is consumed, so it is written back at
                // the next step.
                for (int c; (c = in.read()) != -1 && c != '\n'; ) line.write(c);
                line.write('\n');
                toBack.write(line.toByteArray());
                // Each flag is one-shot. It is cleared on the first top-up request it matches, and
                // every other request passes through unchanged.
                boolean lose = loseNextTopupAnswer && line.toString().contains("/front/web_topup_sender");
                if (lose) loseNextTopupAnswer = false;
                boolean garble = garbleNextTopupAnswer && line.toString().contains("/front/web_topup_sender");
                if (garble) garbleNextTopupAnswer = false;
                // The rest of the request is copied on its own thread while this one reads the
                // answer. Otherwise a request body could block both sides.
                Thread up = new Thread(() -> { try { in.transferTo(toBack); } catch (IOException ignored) { } });
                up.setDaemon(true);
                up.start();
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                // Reads the backend's answer to the end of the stream, so this relies on the
                // backend closing the connection after each answer.
                back.getInputStream().transferTo(answer);
                // The Content-Length of 20 is the byte length of "Service indisponible". When lose
                // is set, nothing is written and the socket closes, as with a dropped connection.
                if (garble) app.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 20\r\nConnection: close\r\n\r\nService indisponible".getBytes());
                else if (!lose) app.getOutputStream().write(answer.toByteArray());
            } catch (IOException ignored) {
            }
        }
    }

    Relay relay;

    @Override
    protected int appPort() {
        try {
            relay = new Relay(server.port());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return relay.socket.getLocalPort();
    }

    @After
    public void stopRelay() throws IOException {
        // Null when appPort never ran. Closing the socket also ends the accept thread.
        if (relay != null) relay.socket.close();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sellDebitsTheBalanceAndAddsTheCommission() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        fill(topUp, "0555123456", "500");
        assertEquals("SUCCÈS: Recharge de 500 DA effectuée vers 0555123456", send(topUp));
        // Flexy pays 3 %: 15 DA on 500
        assertEquals("14 500", text(topUp, R.id.montantTotale));
        assertEquals("15", text(topUp, R.id.montantCommission));
        // The stored balance is kept without grouping spaces.
        assertEquals("14500", new DatabaseHelper(topUp).get_Configuration(1).getCurrentSolde());
        // After a success the number field is reset to "0".
        assertEquals("0", text(topUp, R.id.NumeroDeTel));
    }

    /** A number being typed is grouped in pairs; a balance past seven digits is shown to the centime. */
    @Test
    public void numberAndBalanceAreGroupedAsEntered() {
        TopUp topUp = login("DEMO", "1234");
        fill(topUp, "055512345", "0");
        // Nine digits read as 055, then pairs: "055 51 23 45".
        assertEquals("055 51 23 45", text(topUp, R.id.NumeroDeTel));

        DatabaseHelper db = new DatabaseHelper(topUp);
        configuration row = db.get_Configuration(1);
        row.setCurrentSolde("1234567.89");
        db.update_configuration_new(row);
        // A new screen built from the same intent reads the balance back from the database.
        TopUp again = Robolectric.buildActivity(TopUp.class, topUp.getIntent()).setup().get();
        assertEquals("1 234 567.89 DA", text(again, R.id.montantTotale));
    }

    @Test
    public void shortNumberAndShortBalanceAreRefused() {
        TopUp topUp = login("DEMO", "1234");
        // Eight digits. This is refused by a toast before anything is sent.
        fill(topUp, "05551234", "500");
        topUp.findViewById(R.id.Envoyer).performClick();
        assertEquals("Veuillez reverifier le numéro de téléphone ", ShadowToast.getTextOfLatestToast());

        clearDeposit(topUp);
        // 20 000 is above the 15 000 balance, so the balance shown stays the same.
        fill(topUp, "0555123456", "20000");
        assertEquals("ECHÈC: Solde insuffisant", send(topUp));
        assertEquals("15 000", text(topUp, R.id.montantTotale));
    }

    /** Sends this top-up with its answer lost on the way back, and leaves the retry for later. */
    void sendUnanswered(TopUp topUp, String number, String amount) {
        relay.loseNextTopupAnswer = true;
        fill(topUp, number, amount);
        assertEquals(": Erreur : Operation sans reponse", send(topUp));
        // "plus-tard" leaves the row unanswered, so the next identical send finds it.
        press("plus-tard");
    }

    /** J7, and slip S4: the repeat check compared the Integer amounts with ==, false above 127 (here 500). */
    @Test
    public void unansweredTopUpIsRetriedNotSentTwice() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        sendUnanswered(topUp, "0555123456", "500");

        // the same number, product and amount again: nothing is sent, the user chooses
        assertEquals("CAUTION !: une opération avec les meme info: \nclient: 05 55 12 34 56\noffre: 11 \nnameProduct: 500\n n'était pas terminée, veuillez choisir une action", send(topUp));
        press("Réesseyer");
        // Envoyer is enabled again only when the send has finished.
        waitFor("the resend", () -> topUp.findViewById(R.id.Envoyer).isEnabled());
        assertEquals("SUCCÈS: Recharge de 500 DA effectuée vers 0555123456", answer());
        // the backend debited the 500 once
        assertEquals("14 500", text(topUp, R.id.montantTotale));
    }

    /** Issue 13 item 1: a send with other details went out under the unanswered one's row and command id. */
    @Test
    public void otherTopUpAfterAnUnansweredOneGetsItsOwnRowAndId() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        sendUnanswered(topUp, "0555112233", "300");
        fill(topUp, "0662778899", "400");
        assertEquals("SUCCÈS: Recharge de 400 DA effectuée vers 0662778899", send(topUp));
        List<topUp> rows = new DatabaseHelper(topUp).getAllTopup();
        assertEquals(2, rows.size());
        // Rows come back in the order they were sent. Numbers are stored grouped in pairs.
        assertEquals("05 55 11 22 33 SANS REPONSE", rows.get(0).getPhoneNumber() + " " + rows.get(0).getStatuTopup());
        assertEquals("06 62 77 88 99 SUCCES", rows.get(1).getPhoneNumber() + " " + rows.get(1).getStatuTopup());
        assertNotEquals(rows.get(0).getID_CMD_IN_SERVER(), rows.get(1).getID_CMD_IN_SERVER());
    }

    /** Issue 22 find 16: the repeat warning closed without a choice held back every later top-up. */
    @Test
    public void repeatWarningClosedWithoutAChoiceHoldsNothingBack() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        sendUnanswered(topUp, "0555112233", "300");
        fill(topUp, "0555112233", "300");
        assertEquals("CAUTION !", send(topUp).split(":")[0]);
        // Cancelling closes the warning without choosing either action.
        ShadowDialog.getLatestDialog().cancel();
        fill(topUp, "0662778899", "400");
        assertEquals("SUCCÈS: Recharge de 400 DA effectuée vers 0662778899", send(topUp));
    }

    /** Issue 22 finds 82, 16: a reply that is not JSON left the row WAITING under the last dialog; a retry took its command id. */
    @Test
    public void replyThatIsNotJsonFailsTheTopUp() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        sendUnanswered(topUp, "0555112233", "300");
        // Set only after the unanswered send, so only the second top-up gets the reply that is not
        // JSON.
        relay.garbleNextTopupAnswer = true;
        fill(topUp, "0662778899", "400");
        assertEquals("ECHÈC: erreur inconnue, réessayer plus tard!", send(topUp));
        // Row 1 is the second top-up, the one that got the garbled reply.
        assertEquals(TopUp.TAG_STATUS_ECHEC, new DatabaseHelper(topUp).getAllTopup().get(1).getStatuTopup());
        // the unanswered one is retried under its own command id
        fill(topUp, "0555112233", "300");
        send(topUp);
        press("Réesseyer");
        waitFor("the resend", () -> topUp.findViewById(R.id.Envoyer).isEnabled());
        assertEquals("SUCCÈS: Recharge de 300 DA effectuée vers 0555112233", answer());
    }

    /** Issue 22 find 72: of two adjacent names without "_" the second was kept; dropping an only one crashed. */
    @Test
    public void productNamesWithoutUnderscoreAreDropped() {
        TopUp topUp = login("DEMO", "1234");
        DatabaseHelper db = new DatabaseHelper(topUp);
        // With row 21 removed, the only products left under this operator are the two added below,
        // whose names have no "_".
        db.getWritableDatabase().delete(DatabaseHelper.TABLE_PRODUIT, "id_produit = ?", new String[]{"21"});
        db.Add_Produit(new produit(22, "Arsselli", 0, "MOBILIS", "TAUPAP_PRODUCT"));
        db.Add_Produit(new produit(23, "Mix", 0, "MOBILIS", "TAUPAP_PRODUCT"));
        fill(topUp, "0662778899", "0");
        // No offer is kept, so the offer id stays empty and nothing crashes.
        assertEquals("", text(topUp, R.id.offerId));
    }

    /** Issue 13 item 8: a top-up the operator leaves in progress (the seed's pending number) is retried to its final state. */
    @Test
    public void pendingTopUpIsRetriedToItsFinalState() {
        TopUp topUp = login("DEMO", "1234");
        clearDeposit(topUp);
        DatabaseHelper db = new DatabaseHelper(topUp);
        fill(topUp, "0550998877", "500");
        assertEquals(": Operation en cours de traitement", send(topUp));
        assertEquals(TopUp.TAG_STATUS_NONVALIDE, db.getAllTopup().get(0).getStatuTopup());
        press("Réesseyer");
        waitFor("the resend", () -> topUp.findViewById(R.id.Envoyer).isEnabled());
        assertEquals("SUCCÈS: Recharge de 500 DA effectuée vers 0550998877", answer());
        assertEquals(TopUp.TAG_STATUS_SUCCES, db.getAllTopup().get(0).getStatuTopup());
    }

    /** Issue 13 item 5: the number started empty, so the first Back only put "0" in. */
    @Test
    public void firstBackOnAFreshFormAsksToCloseTheSession() {
        TopUp topUp = login("DEMO", "1234");
        // Back on a form nobody has touched.
        topUp.onBackPressed();
        assertEquals(" Fermer la session", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Opens the offer list, checks the label of this row and chooses it. */
    static void chooseOffer(TopUp topUp, int row, String label) {
        topUp.findViewById(R.id.choixOffre).performClick();
        // The request is taken before the offers screen is built, so its result can be handed back
        // against it.
        Intent request = shadowOf(topUp).peekNextStartedActivityForResult().intent;
        OperatorOfferActivity offers = next(topUp, OperatorOfferActivity.class);
        ListView list = offers.findViewById(R.id.offerList);
        // Without layout the ListView has no child rows, and getChildAt would return null.
        shadowOf(list).populateItems();
        assertEquals(label, ((TextView) list.getChildAt(row).findViewById(R.id.tv)).getText().toString());
        list.getChildAt(row).performClick();
        offers.findViewById(R.id.Ok).performClick();
        // Robolectric does not pass results between activities, so the result is delivered to
        // TopUp by hand.
        shadowOf(topUp).receiveResult(request, shadowOf(offers).getResultCode(), shadowOf(offers).getResultIntent());
    }

    @Test
    public void offerChosenInTheListFixesTheAmount() {
        TopUp topUp = login("DEMO", "1234");
        fill(topUp, "0555123456", "0");
        chooseOffer(topUp, 1, " Hadra 1000");

        assertEquals("12", text(topUp, R.id.offerId));
        assertEquals(" Hadra 1000", text(topUp, R.id.choixOffre));
        assertEquals("1000", text(topUp, R.id.Montant));
        // Because the offer fixes the amount, the field is locked.
        assertFalse(topUp.findViewById(R.id.Montant).isEnabled());
    }

    /** A free amount is judged as it will read after the edit: typed over when selected, or a digit put in front. */
    @Test
    public void freeAmountIsJudgedAsItWillRead() {
        TopUp topUp = login("DEMO", "1234");
        fill(topUp, "0555123456", "0");
        chooseOffer(topUp, 0, " Flexy");
        EditText amount = topUp.findViewById(R.id.Montant);
        amount.setText("50000");
        // Replaces all five characters, so the field will read "2", which is kept.
        amount.getText().replace(0, 5, "2");
        assertEquals("2", text(topUp, R.id.Montant));
        amount.setText("10000");
        amount.getText().insert(0, "1");   // 110000, past the limit of 100001
        // The insert is refused and the field keeps its previous text.
        assertEquals("10000", text(topUp, R.id.Montant));
    }

    @Test
    public void customerPickedFromContactsFillsNumberAndOffer() {
        TopUp topUp = login("DEMO", "1234");
        topUp.findViewById(R.id.browseContact).performClick();
        Intent request = shadowOf(topUp).peekNextStartedActivityForResult().intent;
        ContactsActivity contacts = next(topUp, ContactsActivity.class);
        ExpandableListView list = contacts.findViewById(R.id.expandableListView);
        list.expandGroup(0);
        // Karim Benali's second phone
        list.performItemClick(null, 2, 0);
        shadowOf(topUp).receiveResult(request, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        assertEquals("07 71 44 55 66", text(topUp, R.id.NumeroDeTel));
        assertEquals("Karim Benali", text(topUp, R.id.contactName));
        assertEquals("OPERATEUR : DJEZZY", text(topUp, R.id.operateur));
        assertEquals("31", text(topUp, R.id.offerId));
        // S6: the amount is shown in the form Envoyer reads, so an empty one is refused, not a crash
        topUp.findViewById(R.id.Envoyer).performClick();
        assertEquals("Veuillez reverifier le solde à envoyer", ShadowToast.getTextOfLatestToast());
    }

    /** Also slip S26: emptying the field filtered with no text, whose results were not Strings (a crash). */
    @Test
    public void customerPickedFromTheSuggestions() {
        TopUp topUp = login("DEMO", "1234");
        AutoCompleteTextView number = topUp.findViewById(R.id.NumeroDeTel);
        // Emptying the field first runs the filter with no text.
        number.setText("");
        number.setText("0771");
        // Filtering runs off the main thread, so the test waits for the adapter to fill.
        waitFor("the suggestions", () -> number.getAdapter().getCount() > 0);
        assertEquals("0771445566", number.getAdapter().getItem(0));
        number.showDropDown();
        // Builds the drop-down list before a row is selected in it.
        ShadowLooper.idleMainLooper();
        number.setListSelection(0);
        number.performCompletion();

        assertEquals("07 71 44 55 66", text(topUp, R.id.NumeroDeTel));
        assertEquals("Karim Benali", text(topUp, R.id.contactName));
        assertEquals("31", text(topUp, R.id.offerId));
    }

    @Test
    public void tappingTheBalanceRefreshesIt() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        // the account is credited elsewhere (a card recharged on another terminal)
        new URL("http://127.0.0.1:" + server.port() + "/front/CardCodeRecharge?id_TPE=3001&id_Vendor=2001&cardCode=4444-5555-6666").openStream().close();
        topUp.findViewById(R.id.montantTotale).performClick();
        waitFor("the new balance", () -> "Votre nouveau solde est : 17000 DA".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("17 000 DA", text(topUp, R.id.montantTotale));
        // The database gets the new balance too, without grouping spaces.
        assertEquals("17000", new DatabaseHelper(topUp).get_Configuration(1).getCurrentSolde());
    }

    /** Nothing in TopUp calls asyncUpdateProduct (MainActivity's "Mise à jour" has its own): driven through the method. */
    @Test
    public void productUpdateRefillsTheProductTable() {
        TopUp topUp = login("DEMO", "1234");
        DatabaseHelper db = new DatabaseHelper(topUp);
        // The table is emptied first, so the counts below can only come from the update.
        db.DeleteTableRow(DatabaseHelper.TABLE_PRODUIT);
        topUp.asyncUpdateProduct(topUp, topUp.Id_vendor, topUp.Id_tpe);
        // The wait dialog closes when the update has finished.
        waitFor("the product update", () -> !topUp.dialogWait.isShowing());
        assertEquals(2, db.getProductsByOperatorCategory("OOREDOO", "TAUPAP_PRODUCT").size());
        fill(topUp, "0555123456", "0");
        // The refilled table gives the 0555 number its offer 11 again.
        assertEquals("11", text(topUp, R.id.offerId));
    }
}
