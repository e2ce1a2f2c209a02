/*
 * Tests CardBinder against VirtualCard: a test inserts a card, starts a detection with a timeout,
 * waits for the OnDetectListener callback, then sends APDUs or Mifare commands. APDU replies come
 * back through a listener, and Mifare results come back as return codes, 0 for success. Both
 * listeners append to one events list, so detected() checks the detection and clears the list
 * before APDU replies are collected. After each test the card is removed from both VirtualCard and
 * the reader.
 */
package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.pos.sdk.card.PosCardInfo;
import com.pos.sdk.card.VirtualCard;
import com.pos.sdk.utils.PosByteArray;
import com.tormerix.LibraryTestBase;
import com.tormerix.interfaces.OnApduCmdListener;
import com.tormerix.interfaces.OnDetectListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** CardBinder on the card-reader stand-in: detection, APDUs, card info, Mifare blocks. */
public class CardReaderTest extends LibraryTestBase {
    /**
     * Given to the IC cards and expected back as mAttribute in the card info.
     */
    private static final String ATR = "3B6800000073C84013009000";

    private CardBinder reader;
    private final List<String> events = new ArrayList<>();

    private final OnDetectListener detect = new OnDetectListener() {
        @Override public void onSuccess(int cardType) { events.add("card " + cardType); }
        @Override public void onError(int type, String msg) { events.add("error " + type + " " + msg); }
    };

    private final OnApduCmdListener apdu = new OnApduCmdListener() {
        @Override public void onSuccess(PosByteArray response, byte[] sw) {
            // Response data and status word, in hex, separated by a space.
            events.add(VirtualCard.hex(response.buffer) + " " + VirtualCard.hex(sw));
        }
        @Override public void onError() { events.add("apdu error"); }
    };

    @Before
    public void reader() throws Exception {
        reader = ServiceManager.getInstence().getCard();
    }

    @After
    public void removeCard() {
        VirtualCard.remove();
        reader.removeCard();
    }

    /**
     * Waits for the first event, requires it to be the only one, then clears the list for the next
     * steps.
     */
    private void detected(String what) {
        waitFor("detection", () -> !events.isEmpty());
        assertEquals(List.of(what), events);
        events.clear();
    }

    @Test
    public void detectsTheCpuCardAndExchangesApdus() {
        VirtualCard.insert(new VirtualCard(VirtualCard.IC).atr(ATR).app("A000000333010101", "PBOC DEBIT")
                .apdu("0084000004", "1A2B3C4D9000"));
        reader.openCPUAndDetect(5000, detect);
        detected("card 1");

        reader.transmitApduToCard(VirtualCard.hex("0084000004"), apdu);
        // SELECT by name has no scripted reply, so the card answers from its app(): 6F 18 (24
        // bytes) holding 84 08 with the AID (10 bytes) and A5 0C (14 bytes) holding 50 0A with the
        // 10-byte label.
        reader.transmitApduToCard(VirtualCard.hex("00A4040008A000000333010101"), apdu);
        assertEquals(List.of("1A2B3C4D 9000",
                "6F18" + "8408A000000333010101" + "A50C500A" + VirtualCard.hex("PBOC DEBIT".getBytes()) + " 9000"), events);

        PosCardInfo info = new PosCardInfo();
        assertEquals(0, reader.getCardInfo(VirtualCard.IC, info));
        assertEquals(ATR, VirtualCard.hex(info.mAttribute));
        Parcel parcel = Parcel.obtain(); // across the binder: this card has an empty serial number
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The ATR survives writing to and reading from a Parcel.
        assertEquals(ATR, VirtualCard.hex(PosCardInfo.CREATOR.createFromParcel(parcel).mAttribute));
        parcel.recycle();
        List<PosCardInfo> list = new ArrayList<>();
        assertEquals(0, reader.getCardInfoList(list));
        assertEquals(ATR, VirtualCard.hex(list.get(0).mAttribute));
        assertTrue(reader.isCardInster());

        events.clear();
        // After this call, APDUs fail even though nothing was removed from VirtualCard.
        reader.removeCard(); // closes the reader
        reader.transmitApduToCard(VirtualCard.hex("0084000004"), apdu);
        assertEquals(List.of("apdu error"), events);
    }

    @Test
    public void readsWritesAndOperatesMifareBlocks() {
        // value block 4 holds 1000 (little-endian, inverted copy, copy, address bytes)
        VirtualCard.insert(new VirtualCard(VirtualCard.CONTACTLESS).uid("A1B2C3D4").m1Key("A0A1A2A3A4A5")
                .block(4, "E803000017FCFFFFE803000004FB04FB"));
        reader.openM1AndDetect(5000, detect);
        // A Mifare card detected through openM1AndDetect is reported as "card 2".
        detected("card 2");

        // 0x60 is the Mifare Classic key A authentication; the arguments are the block, the key
        // and the card's UID.
        assertEquals(0, reader.M1CardKeyAuth(4, 0x60, VirtualCard.hex("A0A1A2A3A4A5"), VirtualCard.hex("A1B2C3D4")));
        PosByteArray out = new PosByteArray();
        assertEquals(0, reader.M1CardReadBlock(4, out));
        assertEquals("E803000017FCFFFFE803000004FB04FB", VirtualCard.hex(out.buffer));
        // Block 5 is written, then read back to show the write took effect.
        assertEquals(0, reader.M1CardWriteBlock(5, VirtualCard.hex("00112233445566778899AABBCCDDEEFF")));
        assertEquals(0, reader.M1CardReadBlock(5, out));
        assertEquals("00112233445566778899AABBCCDDEEFF", VirtualCard.hex(out.buffer));

        // increment block 4 by 250, result into block 6: 1250
        assertEquals(0, reader.M1CardOperateBlock(4, '+', 250, 6));
        assertEquals(0, reader.M1CardReadBlock(6, out));
        // 1250 is 0x04E2, so the value is E2040000, its inverse 1DFBFFFF, the value again, and
        // then address 06 with its inverse F9, written twice.
        assertEquals("E20400001DFBFFFFE204000006F906F9", VirtualCard.hex(out.buffer));
    }

    @Test
    public void detectionWithNoCardTimesOut() {
        // 1000 ms timeout with no card inserted; moving the main looper on by one second makes the
        // timeout fire.
        reader.openCPUAndDetect(1000, detect);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The timeout arrives as error type 1 with the reader's timeout message.
        assertEquals(List.of("error 1 寻卡超时"), events);
    }

    @Test
    public void apduToARemovedCardFails() {
        VirtualCard.insert(new VirtualCard(VirtualCard.IC).atr(ATR));
        reader.openCPUAndDetect(5000, detect);
        detected("card 1");

        // The card is removed from VirtualCard only, without closing the reader; the next APDU
        // fails and isCardInster reports false.
        VirtualCard.remove();
        reader.transmitApduToCard(VirtualCard.hex("0084000008"), apdu);
        assertEquals(List.of("apdu error"), events);
        assertFalse(reader.isCardInster());
    }
}
