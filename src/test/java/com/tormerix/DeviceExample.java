/*
 * Drives the library's device jobs one after another from a single test and prints what each
 * returns: beeper and LED, device info and clock, QR scanning, IC and M1 card reading, pinpad
 * keys, MAC, encryption and PIN entry, printing, three PBOC transactions, three communication
 * transports and ISO 8583 field encoding. Jobs that answer through callbacks write one line of
 * text into the shared field last. await then idles the main looper until that line is set, prints
 * it and clears it, so a job calls await once for every answer it expects before the next job
 * starts. The PBOC callbacks move the transaction on by calling back into the same PBOCBinder
 * through call.
 */
package com.tormerix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.VirtualCard;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;
import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.aidl.OnPinInputListener;
import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.commu.Commu;
import com.tormerix.commu.define.CommuListener;
import com.tormerix.commu.define.CommuParams;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.define.InputPBOCOnlineData;
import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;
import com.tormerix.packet8583.model.IsoField;
import com.tormerix.services.CardBinder;
import com.tormerix.services.DeviceInfoBinder;
import com.tormerix.services.PBOCBinder;
import com.tormerix.services.PinpadBinder;
import com.tormerix.services.ServiceManager;
import com.tormerix.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import standin.CommuLoopbackHost;

/**
 * The device library as a host app on the terminal uses it, on the device stand-ins (stubs/): Robolectric starts
 * the app's BaseApplication from the manifest, which runs ServiceManager.init; a card is put in the reader and
 * each job is called in turn, printing what it returns. Run: mvn -B test -Dtest=DeviceExample
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceExample {
    /**
     * Sixteen-digit card number, reused in the EMV tags, the magstripe track and the printed PIN
     * line.
     */
    private static final String PAN = "6222021234567890";
    /**
     * Eight-byte AID written as sixteen hex digits, which is why the SELECT command below carries
     * the length byte 08.
     */
    private static final String AID = "A000000333010101";
    /**
     * Double-length key of sixteen bytes; des3 extends it to the three-part form before use.
     */
    private static final String TMK = "0123456789ABCDEFFEDCBA9876543210";

    private final ServiceManager sm = ServiceManager.getInstence();
    /**
     * One-slot mailbox shared by every callback and by await; a job relies on it being null when
     * it starts, and await ensures this by clearing it after printing.
     */
    private String last;

    /**
     * Runs the jobs in a fixed order; because await clears last between answers, a job prints only
     * its own answer as long as it calls await for each callback it expects.
     */
    @Test
    public void run() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        beepAndLeds();
        deviceInfoAndClock();
        scan();
        cardReader();
        pinpad();
        print();
        pbocContactOnline();
        pbocContactlessAndMagstripe();
        commu();
        isoField();
    }

    /**
     * Synchronous job with no await: the beeper and LED state is read straight back from
     * PosAccessoryManager.
     */
    private void beepAndLeds() throws Exception {
        sm.getBeeper().beep(200, 100, 1);
        sm.getLed().enableLedIndex(1, true);
        System.out.println("beep(200, 100, 1) -> beeper " + Arrays.toString(PosAccessoryManager.getLastBeep())
                + "; LED 1 on: " + PosAccessoryManager.isLedOn(1));
    }

    private void deviceInfoAndClock() throws Exception {
        DeviceInfoBinder info = sm.getDeviceinfo();
        System.out.println("device: " + info.getVName() + " " + info.getDeviceType() + ", SN " + info.getSN()
                + ", app " + info.getVersion());
        // The clock is set from six bytes whose hex digits match the printed clock text two by
        // two, and it is read back as hex so the two can be compared.
        info.setSpTime(VirtualCard.hex("250601093000"));
        System.out.println("clock set to 25-06-01 09:30:00, reads " + VirtualCard.hex(info.getSpTime()));
    }

    private void scan() throws Exception {
        // zxing encodes the order text as a 200 by 200 module matrix, which is then drawn pixel by
        // pixel into an RGB image.
        BitMatrix m = new QRCodeWriter().encode("ORDER-4711", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // A set module becomes black (0) and a clear one white (0xFFFFFF), so the saved PNG is an
        // ordinary dark-on-light QR code.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("scan", ".png");
        ImageIO.write(img, "png", png);
        // Both callbacks only fill last, which the await below prints.
        sm.getScan().startScan(30, new OnBarcodeCallBack() {
            @Override public void onSuccess(String result) { last = "scan: " + result; }
            @Override public void onError(int code, String msg) { last = "scan error " + code + " " + msg; }
        });
        // the system brings up the screen ScanBinder started; the QR code is held in front of its camera
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is built from the same Intent the scan start fired and taken through setup,
        // so it sees what ScanBinder put into that Intent.
        Robolectric.buildActivity(MipcaActivityCapture.class, screen).setup();
        // Hands the capture screen the PNG's path; the file was written first, so the path exists.
        MipcaActivityCapture.present(png.getPath());
        await("scan");
    }

    private void cardReader() throws Exception {
        CardBinder card = sm.getCard();
        // The card goes into the reader before detection starts; it carries an ATR and one
        // application under AID.
        VirtualCard.insert(new VirtualCard(VirtualCard.IC).atr("3B6800000073C84013009000").app(AID, "PBOC DEBIT"));
        card.openCPUAndDetect(5000, detect);
        await("card reader");
        // SELECT by name: CLA 00, INS A4, P1 04, P2 00, Lc 08, then the eight AID bytes; the
        // answer is printed inside the listener instead of through last, so no await follows.
        card.transmitApduToCard(VirtualCard.hex("00A4040008" + AID), new OnApduCmdListener() {
            @Override public void onSuccess(PosByteArray rsp, byte[] sw) {
                System.out.println("SELECT " + AID + " -> " + VirtualCard.hex(rsp.buffer) + " SW " + VirtualCard.hex(sw));
            }
            @Override public void onError() { System.out.println("APDU failed"); }
        });
        PosCardInfo info = new PosCardInfo();
        // getCardInfo fills the PosCardInfo passed in rather than returning one, and mAttribute is
        // what gets printed as the ATR.
        card.getCardInfo(VirtualCard.IC, info);
        System.out.println("card info: ATR " + VirtualCard.hex(info.mAttribute) + ", channel " + info.mCardChannel);

        String key = "FFFFFFFFFFFF";
        // A contactless card whose UID and key are the same values passed to the authentication
        // below.
        VirtualCard.insert(new VirtualCard(VirtualCard.CONTACTLESS).uid("A1B2C3D4").m1Key(key));
        card.openM1AndDetect(5000, detect);
        await("card reader");
        // Authentication comes before the write, the value operation and the read on blocks 4 and
        // 5.
        card.M1CardKeyAuth(4, 0x60, VirtualCard.hex(key), VirtualCard.hex("A1B2C3D4"));
        card.M1CardWriteBlock(4, VirtualCard.hex("E803000017FCFFFFE803000004FB04FB")); // value block: 1000
        // Adds 250 to the value held in block 4 and puts the result into block 5, the block read
        // back next.
        card.M1CardOperateBlock(4, '+', 250, 5);
        PosByteArray block = new PosByteArray();
        card.M1CardReadBlock(5, block);
        System.out.println("M1 block 4 = 1000, +250 into block 5 -> " + VirtualCard.hex(block.buffer));
        card.removeCard();
    }

    /**
     * Shared by both detections; like the other callbacks, it reports only through last.
     */
    private final OnDetectListener detect = new OnDetectListener() {
        @Override public void onSuccess(int cardType) { last = "card reader: detected card type " + cardType; }
        @Override public void onError(int type, String msg) { last = "card reader: error " + type + " " + msg; }
    };

    private void pinpad() throws Exception {
        PinpadBinder pinpad = sm.getPinpad();
        // The check value sent with each key is its first eight hex digits, four bytes, of that
        // key encrypting eight zero bytes; the data key skips both steps and goes in as raw bytes.
        String tak = "1111111111111111FEFEFEFEFEFEFEFE", tpk = "2222222222222222ABABABABABABABAB";
        String tdk = "00112233445566778899AABBCCDDEEFF";
        // work keys come from the key host encrypted under the master key, with their check values
        System.out.println("load master key: " + pinpad.loadMainKey(TMK)
                + ", MAC key: " + pinpad.loadMacKey(des3(TMK, tak), des3(tak, "0000000000000000").substring(0, 8))
                + ", PIN key: " + pinpad.loadPinKey(des3(TMK, tpk), des3(tpk, "0000000000000000").substring(0, 8))
                + ", data key: " + pinpad.loadTDKeyWithoutEncrypt(VirtualCard.hex(tdk)));
        System.out.println("MAC (X9.9) of 0102030405060708090A: " + pinpad.calcMAC("0102030405060708090A", 0));
        // The same first argument, 2, goes to encrypt and decrypt, so the printed decrypt can be
        // set against the input.
        String cipher = pinpad.encryptData(2, "4142434445464748");
        System.out.println("encrypt 4142434445464748 -> " + cipher + " -> decrypt " + pinpad.decryptData(2, cipher));
        // The listener is set before inputOnlinePin so that onConfirm is in place when the typed
        // PIN arrives; onConfirm turns the block bytes into text for printing.
        pinpad.setOnPinInputListener(new OnPinInputListener() {
            @Override public void onPinpadShow(byte[] keys) { System.out.println("PIN pad shown, " + keys.length + " keys"); }
            @Override public void onInput(int index, int key) { }
            @Override public void onConfirm(byte[] block, boolean noPin) { last = "online PIN block for " + PAN + ": " + new String(block); }
            @Override public void onCancel() { last = "PIN cancelled"; }
            @Override public void onError(int code) { last = "PIN error " + code; }
        });
        pinpad.inputOnlinePin(PAN, new byte[]{4, 5, 6});
        PosSecurityManager.enterPin("1234"); // the cardholder types 1234
        await("PIN");
    }

    /**
     * The logo is a plain black 160 by 40 bitmap, handed over in the image array next to the JSON
     * layout.
     */
    private void print() throws Exception {
        Bitmap logo = Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        String json = "{\"spos\":[{\"content\":\"BAATLI\",\"size\":48,\"position\":6,\"bold\":true},"
                + "{\"contentType\":2,\"position\":6},{\"content\":\"Montant: 200.00\",\"position\":5}]}";
        sm.getPrinter().print(json, new Bitmap[]{logo}, new OnPrinterListener() {
            @Override public void onStart() { }
            // The printed text is read from PosPrinter.lastJobText only once the job has finished,
            // with trailing blanks removed.
            @Override public void onFinish() { last = "printed:\n" + PosPrinter.lastJobText().stripTrailing(); }
            @Override public void onError(int code, String msg) { last = "print error " + code + " " + msg; }
        });
        await("printed");
    }

    /** A purchase of 200.00 (above the floor limit) with a contact card: card info confirmed, online, host approves. */
    private void pbocContactOnline() throws Exception {
        PBOCBinder pboc = sm.getPboc();
        VirtualCard.insert(emvCard(VirtualCard.IC));
        // All three transactions pass 258 and a new Pboc; only the inserted card and the amount
        // differ between them.
        pboc.startTransfer(258, new Intent().putExtra(InputPBOCInitData.AMOUNT, 20000), new Pboc(pboc));
        await("PBOC result");
        pboc.stopTransfer();
    }

    private void pbocContactlessAndMagstripe() throws Exception {
        PBOCBinder pboc = sm.getPboc();
        VirtualCard.insert(emvCard(VirtualCard.CONTACTLESS));
        pboc.startTransfer(258, new Intent().putExtra(InputPBOCInitData.AMOUNT, 1500), new Pboc(pboc));
        await("PBOC result");
        pboc.stopTransfer();
        // Track 2 uses '=' as its separator, while the EMV card's tag 57 uses D.
        VirtualCard.insert(new VirtualCard(VirtualCard.MAGSTRIPE).track(2, PAN + "=24121010000"));
        pboc.startTransfer(258, new Intent().putExtra(InputPBOCInitData.AMOUNT, 1500), new Pboc(pboc));
        await("magstripe card");
        pboc.stopTransfer();
    }

    /**
     * Both EMV kinds get the same AID and tags: 5A the PAN, 5F24 the expiry, 5F34 the PAN sequence
     * number, 57 the track 2 equivalent and 9F36 the transaction counter.
     */
    private static VirtualCard emvCard(int kind) {
        return new VirtualCard(kind).app(AID, "PBOC DEBIT").tag(0x5A, PAN).tag(0x5F24, "261231").tag(0x5F34, "01")
                .tag(0x57, PAN + "D24121010000").tag(0x9F36, "0010");
    }

    /** The app's answers to the transaction's callbacks. */
    private class Pboc implements OnPBOCListener {
        private final PBOCBinder pboc;
        /**
         * Set by onFindCard and read in onConfirmCardInfo, so it holds the type of the card found
         * in this transaction.
         */
        private int cardType;
        Pboc(PBOCBinder pboc) { this.pboc = pboc; }

        /**
         * For type 258 the magstripe data is the answer and goes straight into last; other types
         * leave last to be filled by onTransactionResult or onError.
         */
        @Override public void onFindCard(int cardType, Intent d) {
            this.cardType = cardType;
            System.out.println("PBOC: card found, type " + cardType);
            if (cardType == 258) last = "magstripe card: PAN " + d.getStringExtra("pan") + ", expiry "
                    + d.getStringExtra("expiredDate") + ", service code " + d.getStringExtra("serviceCode");
        }
        @Override public void onStartPBOC() { System.out.println("PBOC: contact EMV flow started"); }
        /**
         * Always answers with 1, without looking at the offered list.
         */
        @Override public void onRequestSelectApplication(List<String> apps) { call(() -> pboc.selectApplication(1)); }
        @Override public void onConfirmCertInfo(String type, String no) { call(pboc::confirmCerInfo); }
        @Override public void onConfirmCardInfo(Intent d) {
            System.out.println("PBOC: card " + d.getStringExtra("maskedPan") + " expires " + d.getStringExtra("expiredDate"));
            if (cardType == 259) call(pboc::confirmCardInfo); // a contactless card goes on by itself
        }
        /**
         * Answers every PIN request with null, whether it is online or not and however many tries
         * remain.
         */
        @Override public void onRequestInputPIN(boolean online, int tries) { call(() -> pboc.comfirmPinpad(null)); }
        @Override public void onRequestOnline(Intent d) {
            // The ARQC and field 55 data are only printed; the reply is a fixed approval with an
            // authorisation code, sent through call.
            System.out.println("PBOC: online request, ARQC " + d.getStringExtra("tcData") + ", field 55 " + d.getStringExtra("icData"));
            // the host approves: response code 00
            call(() -> pboc.inputOnlineProcessResult(new Intent().putExtra(InputPBOCOnlineData.RESPONSE_CODE, "00")
                    .putExtra(InputPBOCOnlineData.AUTH_CODE, "123456")));
        }
        /**
         * Only 513 is printed as approved, with the TC, AID and ATC taken from the Intent; any
         * other value is printed as terminated.
         */
        @Override public void onTransactionResult(int result, Intent d) {
            last = "PBOC result " + result + (result == 513 ? " approved, TC " + d.getStringExtra("TC")
                    + ", AID " + d.getStringExtra("AID") + ", ATC " + d.getStringExtra("ATC") : " terminated");
        }
        /**
         * Answers an amount request with 1500, whatever amount the starting Intent carried.
         */
        @Override public void onRequestAmount() { call(() -> pboc.setAmount(1500)); }
        @Override public void onReadECBalance(Intent d) { }
        @Override public void onReadCardOffLineRecord(Intent d) { }
        /**
         * The code falls back to 0 when the Intent has no "code" extra.
         */
        @Override public void onError(Intent d) { last = "PBOC error " + d.getIntExtra("code", 0); }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so binder calls can be passed as
     * lambdas and method references.
     */
    private interface Call { void run() throws Exception; }

    /**
     * An exception from a binder call is printed with the PBOC prefix and is not thrown back into
     * the callback that made the call.
     */
    private static void call(Call c) {
        try {
            c.run();
        } catch (Exception e) {
            System.out.println("PBOC: " + e.getMessage());
        }
    }

    /**
     * One loopback host serves all three exchanges and is closed when the try block ends.
     */
    private void commu() throws Exception {
        try (CommuLoopbackHost host = CommuLoopbackHost.start(0)) {
            String url = "http://127.0.0.1:" + host.port() + "/pos";
            // Type 0 is the one labelled socket, 1 HTTP POST and 5 web service; all three use the
            // address, port and URL built from host.port().
            CommuParams socket = params(0, host.port(), url);
            // Only the socket exchange sends raw bytes; the HTTP and web service calls pass null
            // data and carry their content in the params maps.
            exchange("socket", socket, VirtualCard.hex("0200702406C020C09811"));
            CommuParams http = params(1, host.port(), url);
            http.setHttpParams(Map.of("amount", "20000"));
            http.setHttpCommuParams(Map.of("X-Terminal", "T0001"));
            exchange("HTTP POST", http, null);
            CommuParams ws = params(5, host.port(), url);
            ws.setHttpParams(Map.of("amount", "20000"));
            // For the web service, the second map names the namespace and the method rather than
            // HTTP headers.
            ws.setHttpCommuParams(Map.of("namespace", "http://tempuri.org/", "method", "TopUp"));
            exchange("web service", ws, null);
            // Read only after exchange has waited for the exchange thread to end.
            System.out.println("web service result: " + Commu.getInstence().getWebServiceRecv());
        }
    }

    private static CommuParams params(int type, int port, String url) {
        CommuParams p = new CommuParams();
        p.setType(type);
        p.setIp("127.0.0.1");
        p.setPort(port);
        p.setURL(url);
        p.setTimeout(10);
        return p;
    }

    private void exchange(String transport, CommuParams params, byte[] data) throws Exception {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final variable; it carries the thread that delivered the answer out to the
        // join below.
        Thread[] line = new Thread[1];
        Commu.getInstence().setCommuParams(params);
        Commu.getInstence().dataCommu(RuntimeEnvironment.getApplication(), data, new CommuListener() {
            @Override public void OnStatus(int status, byte[] answer) {
                // Only status 4 carries the answer, so the earlier statuses are ignored here.
                if (status != 4) return;
                line[0] = Thread.currentThread();
                // Socket answers are shown as hex; the HTTP and web service answers, sent with
                // null data, are shown as text.
                last = transport + " answer: " + (data != null ? VirtualCard.hex(answer) : new String(answer));
            }
            @Override public void OnError(int code, String desc) { last = transport + " error " + code + " " + desc; }
        });
        await(transport);
        if (line[0] != null) line[0].join(); // the exchange thread ends before the next one starts
    }

    private void isoField() throws Exception {
        IsoField amount = new IsoField();
        amount.setId("4");
        amount.setType("NUMERIC");
        // Going by IsoFieldTest, NUMERIC length counts bytes of packed digits, so 20000 is
        // zero-filled to twelve digits and encoded as 00 00 00 02 00 00.
        amount.setLength(6);
        amount.setAlign("right");
        amount.setValue("20000");
        IsoField pan = new IsoField();
        pan.setId("2");
        pan.setType("LLVAR_NUMERIC");
        pan.setAlign("left");
        // Fifteen digits with no fixed length: the field's length becomes 15, and the odd digit
        // count is padded with a 0 nibble up to eight bytes.
        pan.setValue("622202123456789");
        IsoField decoded = new IsoField();
        decoded.setId("4");
        decoded.setType("NUMERIC");
        // Decodes the amount's own bytes into a second field that has only its id and type set, to
        // show the round trip.
        decoded.setByteValue(amount.getByteValue());
        System.out.println("ISO 8583 field 4 \"20000\" -> " + VirtualCard.hex(amount.getByteValue())
                + ", field 2 \"622202123456789\" -> length " + pan.getLength() + ", " + VirtualCard.hex(pan.getByteValue())
                + "; field 4 decoded back: " + decoded.getValue());
    }

    /** Idles the main looper (where device events arrive) until the job answers, then prints its answer. */
    private void await(String what) {
        // The condition is only a null check, so any answer, success or error, ends the wait.
        BooleanSupplier answered = () -> last != null;
        // Waits twenty seconds at most; on timeout, the label passed in is printed with "no
        // answer" instead.
        long end = System.currentTimeMillis() + 20000;
        while (!answered.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs pending main-looper tasks, then sleeps 10 ms so that answers set from other
            // threads, such as the exchange thread, also get time to land.
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        System.out.println(last != null ? last : what + ": no answer");
        // Clearing here is what lets the next await wait for its own answer.
        last = null;
    }

    /**
     * Triple DES in ECB without padding, so the data must be a whole number of 8-byte blocks (16
     * hex digits each); the result comes back as hex.
     */
    private static String des3(String key, String data) throws Exception {
        byte[] k = Arrays.copyOf(VirtualCard.hex(key), 24);
        // Copies the first 8 key bytes into the last 8, turning a 16-byte key K1K2 into the
        // 24-byte K1K2K1 that DESede takes; with TMK, 0123456789ABCDEF becomes the third part.
        System.arraycopy(k, 0, k, 16, 8);
        Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
        return VirtualCard.hex(c.doFinal(VirtualCard.hex(data)));
    }
}
