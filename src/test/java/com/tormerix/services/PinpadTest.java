/*
 * Loads keys into PinpadBinder and checks each result against the test's own 3DES computation with
 * javax.crypto, so the expected values are computed rather than fixed. The plain main key TMK is
 * loaded before each test; work keys are sent encrypted under it with 3DES ECB, together with a
 * check value from kcv. The crypt overloads widen a 16-byte key to 24 bytes and use ECB, or CBC
 * with a zero IV; the three-argument form XORs two fields before encrypting, which is how the PIN
 * block is built. PIN entry is driven through PosSecurityManager and seen as listener events.
 */
package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pos.sdk.card.VirtualCard;
import com.pos.sdk.security.PosSecurityManager;
import com.tormerix.LibraryTestBase;
import com.tormerix.aidl.OnPinInputListener;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** PinpadBinder on the PIN pad stand-in: keys under the master key, MAC, data encryption, online PIN. */
public class PinpadTest extends LibraryTestBase {
    private static final String TMK = "0123456789ABCDEFFEDCBA9876543210";
    private static final String TAK = "1111111111111111FEFEFEFEFEFEFEFE";
    private static final int TYPE_TAK = 3;

    private PinpadBinder pinpad;
    private final List<String> events = new ArrayList<>();

    private final OnPinInputListener pinListener = new OnPinInputListener() {
        @Override public void onPinpadShow(byte[] keyPositions) { events.add("show"); }
        @Override public void onInput(int index, int key) { events.add("input " + index); }
        // The PIN block is turned into a String and compared with a hex string, so it arrives as
        // hex text, not raw bytes.
        @Override public void onConfirm(byte[] pinBlock, boolean isNoPin) { events.add("confirm " + new String(pinBlock)); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onError(int errorCode) { events.add("error " + errorCode); }
    };

    @Before
    public void loadMainKey() throws Exception {
        pinpad = ServiceManager.getInstence().getPinpad();
        // Loaded in plain; every key loaded later is decrypted with it.
        assertTrue(pinpad.loadMainKey(TMK));
    }

    @Test
    public void macKeyLoadedUnderTheMainKeyComputesTheMacAndDataKeyEncrypts() throws Exception {
        // The MAC key is sent encrypted under TMK, together with its 8-digit check value.
        assertTrue(pinpad.loadMacKey(crypt(TMK, TAK, Cipher.ENCRYPT_MODE), kcv(TAK)));
        // ANSI X9.9: 3DES CBC over the data padded with zeros, last block
        String data = "0102030405060708090A";
        // 10 data bytes plus 6 zero bytes make 16; CBC gives two blocks (32 hex digits), and
        // substring(16) keeps the last block, which is the X9.9 MAC for mode 0.
        String cbc = crypt("DESede/CBC/NoPadding", TAK, data + "000000000000", Cipher.ENCRYPT_MODE);
        assertEquals(cbc.substring(16), pinpad.calcMAC(data, 0));

        String tdk = "00112233445566778899AABBCCDDEEFF";
        // The data key is loaded in plain, with no main key involved.
        assertTrue(pinpad.loadTDKeyWithoutEncrypt(VirtualCard.hex(tdk)));
        String plain = "4142434445464748";
        // Key index 2; the result must equal 3DES ECB under tdk, and decryption must give back the
        // plain text.
        String cipher = pinpad.encryptData(2, plain);
        assertEquals(crypt(tdk, plain, Cipher.ENCRYPT_MODE), cipher);
        assertEquals(plain, pinpad.decryptData(2, cipher));
    }

    @Test
    public void workKeyWithAWrongCheckValueIsRefused() throws Exception {
        // A wrong check value is refused, and so is an odd-length key with no check value.
        assertFalse(pinpad.loadWorkKey(1, TYPE_TAK, 2, crypt(TMK, TAK, Cipher.ENCRYPT_MODE), "00000000"));
        assertFalse(pinpad.loadWorkKey(1, TYPE_TAK, 2, "123", null));
        assertTrue(pinpad.loadWorkKey(1, TYPE_TAK, 2, crypt(TMK, TAK, Cipher.ENCRYPT_MODE), kcv(TAK)));
    }

    @Test
    public void keyStringLoadsWholeSegmentsAndAnswersTheirResult() throws Exception {
        // a 99 (MAC key) segment: type, 2 characters, the key under the main key, 2 characters, its check value
        String tak = "3333333333333333CDCDCDCDCDCDCDCD";
        // Layout: "9900" (4), the encrypted key (32), "00" (2), then a 16-digit check value that
        // is the full encryption of a zero block, 54 characters in all.
        String segment = "9900" + crypt(TMK, tak, Cipher.ENCRYPT_MODE) + "00" + crypt(tak, "0000000000000000", Cipher.ENCRYPT_MODE);
        // The first 38 characters followed by a zero check value; the wrong check value makes the
        // whole string fail.
        assertFalse(pinpad.loadWorkKey(segment.substring(0, 38) + "0000000000000000"));
        // Two extra characters after a full segment make the string fail as well.
        assertFalse(pinpad.loadWorkKey(segment + "98"));
        assertTrue(pinpad.loadWorkKey(segment));
        // With only one 8-byte block, the CBC output is itself the MAC, so the whole string is
        // compared.
        String cbc = crypt("DESede/CBC/NoPadding", tak, "0102030405060708", Cipher.ENCRYPT_MODE);
        assertEquals(cbc, pinpad.calcMAC("0102030405060708", 0));
    }

    @Test
    public void trackEncryptionAndMacModes3AndWrongLeaveThePinPadFree() throws Exception {
        assertNotNull(pinpad.encryptMagTrack("6222021234567890=2412"));
        assertNotNull(pinpad.encryptMagTrack("6222021234567890=2412", 6));
        // MAC mode 7 gives null from all three overloads, while mode 3 gives a value from each.
        assertNull(pinpad.calcMAC("0102", 7));
        assertNull(pinpad.calcMAC(new byte[]{1, 2}, 7));
        assertNull(pinpad.calcMAC("0102", 7, 1));
        assertNotNull(pinpad.calcMAC("0102", 3));
        assertNotNull(pinpad.calcMAC(new byte[]{1, 2}, 3));
        assertNotNull(pinpad.calcMAC("0102", 3, 1));
        // The main key can still be loaded after all of these calls, so none of them left the PIN
        // pad held.
        assertTrue(pinpad.loadMainKey(TMK));
    }

    @Test
    public void onlinePinGivesTheIso0PinBlockUnderThePinKey() throws Exception {
        String tpk = "2222222222222222ABABABABABABABAB";
        // The PIN key is loaded the same way as the MAC key: encrypted under TMK, with its check
        // value.
        assertTrue(pinpad.loadPinKey(crypt(TMK, tpk, Cipher.ENCRYPT_MODE), kcv(tpk)));
        pinpad.setOnPinInputListener(pinListener);
        pinpad.inputOnlinePin("6222021234567890", new byte[]{4, 5, 6});
        PosSecurityManager.enterPin("1234");
        // Six events: the pad shown, four digits, then the confirmation with the block.
        waitFor("the PIN block", () -> events.size() == 6);

        // format 0: 04 1234 FF.. xor 0000 + the 12 PAN digits before the check digit
        String block = crypt(tpk, "041234FFFFFFFFFF", "0000202123456789");
        assertEquals(List.of("show", "input 1", "input 2", "input 3", "input 4", "confirm " + block), events);
    }

    @Test
    public void cancelOnThePinPadReachesTheListener() throws Exception {
        String tpk = "2222222222222222ABABABABABABABAB";
        assertTrue(pinpad.loadPinKey(crypt(TMK, tpk, Cipher.ENCRYPT_MODE), kcv(tpk)));
        pinpad.setOnPinInputListener(pinListener);
        pinpad.inputOnlinePin("6222021234567890", new byte[]{4, 5, 6});
        // Cancelling before any digit is entered gives only show and cancel.
        PosSecurityManager.cancelPin();
        waitFor("the cancel", () -> events.contains("cancel"));
        assertEquals(List.of("show", "cancel"), events);
    }

    private static String kcv(String key) throws Exception {
        // The check value is the first 4 bytes (8 hex digits) of the key's encryption of a zero
        // block.
        return crypt(key, "0000000000000000", Cipher.ENCRYPT_MODE).substring(0, 8);
    }

    private static String crypt(String key, String pinField, String panField) throws Exception {
        byte[] a = VirtualCard.hex(pinField), b = VirtualCard.hex(panField);
        // Both fields must be the same length; a shorter panField throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < a.length; i++) a[i] ^= b[i];
        return crypt(key, VirtualCard.hex(a), Cipher.ENCRYPT_MODE);
    }

    private static String crypt(String key, String data, int mode) throws Exception {
        return crypt("DESede/ECB/NoPadding", key, data, mode);
    }

    private static String crypt(String algorithm, String key, String data, int mode) throws Exception {
        // copyOf pads the key to 24 bytes with zeros, then the first 8 bytes are copied into bytes
        // 16 to 23, giving K1 K2 K1 as the DESede key needs.
        byte[] k = Arrays.copyOf(VirtualCard.hex(key), 24);
        System.arraycopy(k, 0, k, 16, 8);
        Cipher c = Cipher.getInstance(algorithm);
        SecretKeySpec spec = new SecretKeySpec(k, "DESede");
        // CBC is given a zero IV, which X9.9 expects; ECB takes no IV.
        if (algorithm.contains("CBC")) c.init(mode, spec, new IvParameterSpec(new byte[8]));
        else c.init(mode, spec);
        return VirtualCard.hex(c.doFinal(VirtualCard.hex(data)));
    }
}
