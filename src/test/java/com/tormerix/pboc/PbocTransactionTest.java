/*
 * Drives whole PBOC transactions: each test puts a VirtualCard on the reader, calls startTransfer
 * with an amount, and the listener records every callback as a name in events and its Intent in
 * data. The tests wait for a named event, check the Intent recorded for it, and answer through the
 * binder with confirmCardInfo, inputOnlineProcessResult or setAmount, which lets the kernel go on
 * to its next callback. freshProcess rebuilds the binder before each test and removeCard takes the
 * card away after it. Amounts are passed in cents, so 20000 is above the floor limit and 500, 1500
 * and 1800 are below it.
 */
package com.tormerix.pboc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pos.sdk.card.VirtualCard;
import com.tormerix.LibraryTestBase;
import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.services.PBOCBinder;
import com.tormerix.services.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PBOC/EMV transaction through PBOCBinder.startTransfer on the EMV kernel stand-in, as a host app runs it:
 * the card is presented, the caller's OnPBOCListener gets each step (PbocCallbackHandler's routing) and answers.
 * Amounts are in cents; the kernel's floor limit is 100.00.
 */
public class PbocTransactionTest extends LibraryTestBase {
    /**
     * The card number used on every card here and checked in the callbacks; its masked form keeps
     * the first six and last four digits, 622202******7890.
     */
    private static final String PAN = "6222021234567890";

    /**
     * Callback names in arrival order. Several tests compare the whole list, so an extra or
     * missing callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Last Intent per kind of event, keyed by the first word of the name, so "result 513" is
     * stored under "result". A later event of the same kind overwrites the earlier one, and
     * callbacks without an Intent store null.
     */
    private final Map<String, Intent> data = new HashMap<>();
    private PBOCBinder pboc;

    /**
     * Every callback only records. None answers the kernel, so each test sends every reply itself
     * through pboc.
     */
    private final OnPBOCListener listener = new OnPBOCListener() {
        @Override public void onError(Intent d) { add("error " + d.getIntExtra("code", 0), d); }
        @Override public void onFindCard(int cardType, Intent d) { add("card " + cardType, d); }
        @Override public void onStartPBOC() { add("start", null); }
        @Override public void onRequestSelectApplication(List<String> appList) { add("select " + appList, null); }
        @Override public void onConfirmCertInfo(String certType, String certNo) { add("cert", null); }
        @Override public void onConfirmCardInfo(Intent d) { add("cardInfo", d); }
        @Override public void onRequestInputPIN(boolean isOnlinePin, int retryTimes) { add("pin", null); }
        @Override public void onRequestOnline(Intent d) { add("online", d); }
        @Override public void onTransactionResult(int result, Intent d) { add("result " + result, d); }
        @Override public void onRequestAmount() { add("amount", null); }
        @Override public void onReadECBalance(Intent d) { add("balance", d); }
        @Override public void onReadCardOffLineRecord(Intent d) { add("log", d); }
    };

    /**
     * The key is the text before the first space, for example "card 259" is stored as "card".
     */
    private void add(String event, Intent d) {
        events.add(event);
        data.put(event.split(" ")[0], d);
    }

    /**
     * The library's singletons keep the Application of the process they started in; under Robolectric each test
     * has a new one, so they are pointed at this test's application, as in a freshly started process.
     */
    @Before
    public void freshProcess() throws Exception {
        set(ServiceManager.class, "instence", null);
        ServiceManager.getInstence().init(app());
        set(PbocAppActivity.class, "mApp", app());
        set(comService.class, "mApp", app());
        // The binder is taken after init, so it belongs to the ServiceManager set up for this
        // test.
        pboc = ServiceManager.getInstence().getPboc();
    }

    /**
     * Sets a static field by reflection, ignoring private access. The null target of f.set means
     * only static fields can be set; an instance field would throw NullPointerException.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void removeCard() {
        // Without this, a card inserted by one test would still be on the reader for the next
        // test.
        VirtualCard.remove();
    }

    /**
     * A debit card with one application. It carries EMV tags 5A (card number), 5F24 (expiry,
     * YYMMDD), 5F34 (sequence number), 57 (track 2 equivalent) and 9F36 (transaction counter); the
     * tests check each of these again in the callbacks.
     */
    private static VirtualCard icCard(int kind, String expiry) {
        return new VirtualCard(kind).atr("3B6800000073C84013009000").app("A000000333010101", "PBOC DEBIT")
                .tag(0x5A, PAN).tag(0x5F24, expiry).tag(0x5F34, "01").tag(0x57, PAN + "D24121010000")
                .tag(0x9F36, "0010");
    }

    private void start(VirtualCard card, int amount) throws Exception {
        // The card is inserted before startTransfer, so it is already there when the search for a
        // card begins.
        VirtualCard.insert(card);
        pboc.startTransfer(258, new Intent().putExtra(InputPBOCInitData.AMOUNT, amount), listener);
    }

    private void waitForEvent(String event) {
        // Passes as soon as the event appears anywhere in events; it does not check the order.
        waitFor(event, () -> events.contains(event));
    }

    @Test
    public void contactCardAboveTheFloorLimitGoesOnlineAndIsApprovedByTheHost() throws Exception {
        // 20000 cents is 200.00, above the 100.00 floor limit, so the kernel will have to ask the
        // host.
        start(icCard(VirtualCard.IC, "261231"), 20000);
        waitForEvent("cardInfo");
        // The contact flow stops after cardInfo and waits for confirmCardInfo; no online request
        // comes before that.
        assertEquals(List.of("card 259", "start", "cardInfo"), events);
        Intent info = data.get("cardInfo");
        assertEquals(PAN, info.getStringExtra("pan"));
        assertEquals("622202******7890", info.getStringExtra("maskedPan"));
        // Expiry 261231 (YYMMDD in tag 5F24) comes back as MMYY: 1226.
        assertEquals("1226", info.getStringExtra("expiredDate"));
        assertEquals(PAN + "D24121010000", info.getStringExtra("track"));

        // Confirming the card info is what lets the kernel go on to the online request.
        pboc.confirmCardInfo();
        waitForEvent("online");
        Intent online = data.get("online");
        assertEquals(PAN, online.getStringExtra("maskedPan")); // tag 5A, the card number
        assertEquals("01", online.getStringExtra("cardSeqNum"));
        String icData = online.getStringExtra("icData");
        // 9F2608 is tag 9F26 with length 8, followed by tcData, so the cryptogram in icData must
        // equal tcData.
        assertTrue(icData, icData.contains("9F2608" + online.getStringExtra("tcData")));
        // Tag 9F02 (amount authorised) with length 06 and value 000000020000, which is the 20000
        // cents passed to start.
        assertTrue(icData, icData.contains("9F0206000000020000"));

        pboc.inputOnlineProcessResult(new Intent().putExtra(InputPBOCOnlineData.RESPONSE_CODE, "00")
                .putExtra(InputPBOCOnlineData.AUTH_CODE, "123456"));
        // Response code 00 with an auth code ends in "result 513", the result every approving test
        // here waits for.
        waitForEvent("result 513");
        Intent result = data.get("result");
        assertEquals("A000000333010101", result.getStringExtra("AID"));
        assertEquals("PBOC DEBIT", result.getStringExtra("APP_LABEL"));
        assertEquals(toHex(pboc.getEmvTlvData(0x9F26)), result.getStringExtra("TC"));
        // The card's counter 0010 (tag 9F36) comes back one higher, as 0011, after the
        // transaction.
        assertEquals("0011", result.getStringExtra("ATC"));
    }

    /** Starts a contact payment above the floor limit and waits for the online request. */
    private void goOnline(VirtualCard card) throws Exception {
        start(card, 20000);
        waitForEvent("cardInfo");
        pboc.confirmCardInfo();
        waitForEvent("online");
    }

    @Test
    public void issuerScriptInTheHostReplyIsRunByTheKernelAndReported() throws Exception {
        // One reply is used for both online passes below. The icData value is 71 length 07 holding
        // 9F18 length 04 with the value 11223344.
        Intent reply = new Intent().putExtra(InputPBOCOnlineData.RESPONSE_CODE, "00")
                .putExtra(InputPBOCOnlineData.AUTH_CODE, "123456")
                .putExtra(InputPBOCOnlineData.IC_DATA, "71079F180411223344"); // script template, id 11223344
        goOnline(icCard(VirtualCard.IC, "261231"));
        Intent out = new Intent();
        // The synchronous call returns with the outcome already in out, so no wait is needed
        // before the asserts.
        pboc.inputOnlineProcessResultSyn(reply, out);
        // The script result ends with the script's id from 9F18.
        assertEquals("2011223344", toHex(pboc.getScriptResult()));
        assertEquals(0, out.getIntExtra("result", -1));

        // Without clearing, waitForEvent in the second goOnline would find the old "cardInfo" and
        // "online" at once and not wait for the new ones.
        events.clear();
        goOnline(icCard(VirtualCard.IC, "261231"));
        pboc.inputOnlineProcessResult(reply);
        waitForEvent("result 513");
        // The async result carries the same script result inside a DF31 element of length 05.
        assertEquals("DF3105" + "2011223344", data.get("result").getStringExtra("scriptData"));
    }

    @Test
    public void hostReplyWithoutAResponseCodeIsDeclined() throws Exception {
        goOnline(icCard(VirtualCard.IC, "261231"));
        // An empty Intent has no response code at all.
        pboc.inputOnlineProcessResult(new Intent());
        // Five events: card, start, cardInfo, online, then the result.
        waitFor("the result", () -> events.size() == 5);
        assertEquals("result 516", events.get(4));
    }

    @Test
    public void hostDeclineThroughTheSynchronousCallIsDeclined() throws Exception {
        goOnline(icCard(VirtualCard.IC, "261231"));
        // Response code 51 given through the synchronous call.
        pboc.inputOnlineProcessResultSyn(new Intent().putExtra(InputPBOCOnlineData.RESPONSE_CODE, "51"), new Intent());
        // The decline shows up as the message stored on the current transaction.
        assertEquals("交易拒绝", app().mCurrTran.getIcResult());
    }

    @Test
    public void electronicCashOnlyCardIsDeclinedWhenAPurchaseGoesOnline() throws Exception {
        // Built directly instead of with icCard, so it has its own AID and label and carries no
        // 5F34 or 9F36 tags.
        start(new VirtualCard(VirtualCard.IC).atr("3B6800000073C84013009000").app("A000000333010106", "PBOC EC")
                .tag(0x5A, PAN).tag(0x5F24, "261231").tag(0x57, PAN + "D24121010000"), 20000);
        waitForEvent("cardInfo");
        pboc.confirmCardInfo();
        // Four events: card, start, cardInfo, then the result. No online request is made for this
        // card.
        waitFor("the next step", () -> events.size() == 4);
        assertEquals("result 516", events.get(3));
    }

    @Test
    public void electronicCashReceiptShowsTheCardsBalance() throws Exception {
        // 500 cents is below the floor limit, so the card is approved offline; 9F79 holds
        // 000000001000, which becomes the balance 1000 and the receipt's 10.00.
        start(icCard(VirtualCard.IC, "261231").tag(0x9F74, "454343303031").tag(0x9F79, "000000001000"), 500);
        waitForEvent("cardInfo");
        pboc.confirmCardInfo();
        waitForEvent("result 513");
        String receipt = PbocAppActivity.getInstance().getIcBusinessPrintBuf(0);
        assertTrue(receipt, receipt.contains("可用卡片余额:10.00"));
        assertEquals("1000", app().mCurrTran.getBalance());
    }

    @Test
    public void expiredContactCardIsDeclinedByTheCard() throws Exception {
        // Expiry 200131 is already past, so after confirmation the result is a decline with no
        // online step.
        start(icCard(VirtualCard.IC, "200131"), 500);
        waitForEvent("cardInfo");
        pboc.confirmCardInfo();
        waitForEvent("result 516");
        assertEquals(List.of("card 259", "start", "cardInfo", "result 516"), events);
    }

    @Test
    public void contactCardPulledOutBeforeItsInfoIsConfirmedEndsInError() throws Exception {
        start(icCard(VirtualCard.IC, "261231").tag(0x9F79, "000000001000"), 500);
        waitForEvent("cardInfo");
        // The card goes away between cardInfo and the confirmation.
        VirtualCard.remove();
        pboc.confirmCardInfo();
        waitFor("the result", () -> events.size() == 4);
        assertEquals(List.of("card 259", "start", "cardInfo", "result 516"), events);
        pboc.stopTransfer();
        assertEquals(-1, pboc.readEcBalance()); // the released card is not read again
    }

    @Test
    public void contactlessCardBelowTheFloorLimitIsApprovedOfflineInOneTap() throws Exception {
        // 1500 cents is below the floor limit. The contactless flow goes from card straight to
        // cardInfo and the result: there is no "start" callback and no confirmCardInfo call.
        start(icCard(VirtualCard.CONTACTLESS, "261231"), 1500);
        waitForEvent("result 513");
        assertEquals(List.of("card 260", "cardInfo", "result 513"), events);
        assertEquals("622202******7890", data.get("cardInfo").getStringExtra("maskedPan"));
        assertEquals(toHex(pboc.getEmvTlvData(0x9F26)), data.get("result").getStringExtra("TC"));
    }

    @Test
    public void contactlessSimpleFlowGivesTheCardItRead() throws Exception {
        VirtualCard.insert(icCard(VirtualCard.CONTACTLESS, "261231"));
        // No amount is given; the test only checks the card data read from the card.
        pboc.startTransfer(260, new Intent(), listener);
        waitForEvent("cardInfo");
        assertEquals(PAN, data.get("cardInfo").getStringExtra("pan"));
    }

    @Test
    public void contactlessPaymentWithNoAmountAsksForItAndGoesOnWithIt() throws Exception {
        // Amount 0 makes the kernel ask for the amount before it goes on.
        start(icCard(VirtualCard.CONTACTLESS, "261231"), 0);
        waitFor("the step after the card", () -> events.size() == 2);
        assertEquals(List.of("card 260", "amount"), events);

        // 1800 cents is below the floor limit, so the payment ends with an offline approval.
        pboc.setAmount(1800);
        waitFor("the result", () -> events.size() == 4);
        assertEquals(List.of("card 260", "amount", "cardInfo", "result 513"), events);
    }

    @Test
    public void magstripeCardGivesItsTracks() throws Exception {
        // The track 2 value after the separator is read as expiry 2412 and service code 101; track
        // 3 is returned unchanged.
        start(new VirtualCard(VirtualCard.MAGSTRIPE).track(2, PAN + "=24121010000").track(3, "996222021234567890=1561560"), 1500);
        // The wait is on the full name, so only a magstripe detection ends it.
        waitForEvent("card 258");
        Intent mag = data.get("card");
        assertEquals(PAN, mag.getStringExtra("pan"));
        assertEquals("622202******7890", mag.getStringExtra("maskedPan"));
        assertEquals("2412", mag.getStringExtra("expiredDate"));
        assertEquals("101", mag.getStringExtra("serviceCode"));
        assertEquals("996222021234567890=1561560", mag.getStringExtra("track3HexString"));
    }

    private static String toHex(byte[] b) {
        // The same hex form that VirtualCard uses when it builds the Intents, so the strings
        // compare directly.
        return VirtualCard.hex(b);
    }
}
