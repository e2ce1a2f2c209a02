// Stand-in for the terminal's PIN pad / PED (com.pos.sdk.security.PosSecurityManager): keeps the
// keys written to it, encrypts and computes MACs with them (javax.crypto DES/3DES), checks key check
// values, and takes the PIN that a test or the example enters with enterPin / cancelPin.
package com.pos.sdk.security;

import android.os.Handler;
import android.os.Looper;

import com.pos.sdk.utils.PosByteArray;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PosSecurityManager {
    /** Key types of the 6- and 9-argument PedWriteKey. */
    public static final int KEY_TYPE_TMK = 1, KEY_TYPE_TPK = 2, KEY_TYPE_TAK = 3, KEY_TYPE_TDK = 4, KEY_TYPE_TRK = 5;
    /** Data-key indices the PinpadBinder uses for the protect key and the temporary key. */
    public static final int PROTECT_KEY_INDEX = 9, TMP_KEY_INDEX = 12;
    /** onError type for PIN entry, and its values: no PIN (bypass), cancelled, wrong PIN length, timeout. */
    public static final int EVENT_PIN = 131;
    public static final int PIN_BYPASS = 0xfecf, PIN_CANCEL = 0xfc0c, PIN_BAD_LENGTH = 0xfc0d, PIN_TIMEOUT = 0xfc0e;
    public static final int ERR_NO_KEY = -1, ERR_KCV = -2, ERR_KEY_LEN = -3;

    public interface EventListener {
        void onPedVerifyPin(PosSecurityManager manager, int result, byte[] value);
        void onPedPinBlockRet(PosSecurityManager manager, int result, byte[] pinBlock);
        void onKeyboardShow(PosSecurityManager manager, byte[] keyPos, int timeoutMs);
        void onKeyboardInput(PosSecurityManager manager, int index);
        void onInfo(PosSecurityManager manager, int type, int value);
        void onHwSelfCheckRet(PosSecurityManager manager, int result);
        void onError(PosSecurityManager manager, int type, int value);
    }

    private static final PosSecurityManager sInstance = new PosSecurityManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    /** "TYPE:index" -> plain key. */
    private final Map<String, byte[]> mKeys = new HashMap<>();
    private int mLastTmk = 1;
    private int mIntervalTime;
    private int mWriteKeyResult = -1;
    private byte[] mKeyLayout;

    // PIN entry in progress
    private int mPinKeyIdx = -1;
    private byte[] mPanField;
    private String mLenLimits;
    private Runnable mPinTimeout;
    private static String sPendingPin;

    public static PosSecurityManager getDefault() {
        return sInstance;
    }

    // ---- test / example API -------------------------------------------------------------
    /** The cardholder types this PIN ("" = presses enter with no PIN). Kept until a PIN is asked. */
    public static void enterPin(String pin) {
        synchronized (sInstance) {
            sPendingPin = pin;
        }
        sInstance.mHandler.post(sInstance::deliverPin);
    }

    /** The cardholder presses cancel on the PIN pad. */
    public static void cancelPin() {
        sInstance.mHandler.post(() -> {
            if (sInstance.endPinEntry()) sInstance.dispatchError(EVENT_PIN, PIN_CANCEL);
        });
    }

    /** Result code last reported with SysSetWriteKeyResult (-1 = none yet). */
    public static int getWriteKeyResult() {
        return sInstance.mWriteKeyResult;
    }

    // ---- listeners ------------------------------------------------------------------------
    public synchronized void registerListener(EventListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public synchronized void unregisterListener(EventListener l) {
        mListeners.remove(l);
    }

    private synchronized EventListener[] listeners() {
        return mListeners.toArray(new EventListener[0]);
    }

    // ---- PIN entry ------------------------------------------------------------------------
    /**
     * Starts PIN entry: panBlock holds 16 ASCII digits (the ISO 9564 format-0 PAN field),
     * lenLimits the allowed lengths ("4,5,6"). The block is encrypted with TPK keyIdx.
     */
    public synchronized int PedGetPinBlock(int keyIdx, int mode, int flag, int timeoutMs, byte[] panBlock, String lenLimits) {
        if (key(KEY_TYPE_TPK, keyIdx) == null) return ERR_NO_KEY;
        mPinKeyIdx = keyIdx;
        mPanField = Arrays.copyOf(panBlock, 16);
        mLenLimits = lenLimits;
        final byte[] keyPos = keyPositions();
        mHandler.post(() -> {
            for (EventListener l : listeners()) l.onKeyboardShow(this, keyPos, timeoutMs);
            deliverPin();
        });
        mPinTimeout = () -> {
            if (endPinEntry()) dispatchError(EVENT_PIN, PIN_TIMEOUT);
        };
        mHandler.postDelayed(mPinTimeout, timeoutMs);
        return 0;
    }

    public synchronized void PedCancelPinBlock() {
        endPinEntry();
    }

    public synchronized int PedSetKeyLayout(byte[] layout, int flag) {
        if (layout == null || (layout.length != 96 && layout.length != 104)) return -1;
        mKeyLayout = layout.clone();
        return 0;
    }

    public void SysSetWriteKeyResult(int result) {
        mWriteKeyResult = result;
    }

    /** One byte per key: its code in the layout order (12 keys, or 13 with a 104-byte layout). */
    private byte[] keyPositions() {
        byte[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0x1B, 0, 0x0D, 0x08};
        return Arrays.copyOf(keys, mKeyLayout != null && mKeyLayout.length == 104 ? 13 : 12);
    }

    private synchronized boolean endPinEntry() {
        if (mPinKeyIdx < 0) return false;
        mPinKeyIdx = -1;
        mHandler.removeCallbacks(mPinTimeout);
        return true;
    }

    private void deliverPin() {
        String pin;
        int keyIdx;
        synchronized (this) {
            if (mPinKeyIdx < 0 || sPendingPin == null) return;
            pin = sPendingPin;
            sPendingPin = null;
            keyIdx = mPinKeyIdx;
        }
        for (int i = 1; i <= pin.length(); i++) {
            for (EventListener l : listeners()) l.onKeyboardInput(this, i);
        }
        if (pin.isEmpty()) {
            if (endPinEntry()) dispatchError(EVENT_PIN, PIN_BYPASS);
            return;
        }
        if (!Arrays.asList(mLenLimits.split(",")).contains(String.valueOf(pin.length()))) {
            if (endPinEntry()) dispatchError(EVENT_PIN, PIN_BAD_LENGTH);
            return;
        }
        byte[] block = new byte[9];
        block[0] = 8;
        System.arraycopy(pinBlock(keyIdx, pin, mPanField), 0, block, 1, 8);
        endPinEntry();
        for (EventListener l : listeners()) l.onPedPinBlockRet(this, 0, block);
    }

    /** ISO 9564 format 0: (0L PIN F..F) XOR (0000 + 12 PAN digits), encrypted with the TPK. */
    private byte[] pinBlock(int keyIdx, String pin, byte[] panField) {
        StringBuilder p = new StringBuilder(String.format("0%X", pin.length())).append(pin);
        while (p.length() < 16) p.append('F');
        byte[] pinF = hex(p.toString());
        byte[] panF = hex(new String(panField));
        for (int i = 0; i < 8; i++) pinF[i] ^= panF[i];
        return crypt(key(KEY_TYPE_TPK, keyIdx), pinF, true);
    }

    private void dispatchError(int type, int value) {
        for (EventListener l : listeners()) l.onError(this, type, value);
    }

    // ---- keys -----------------------------------------------------------------------------
    public synchronized void PedSetIntervaltime(int time) {
        mIntervalTime = time;
    }

    public synchronized int PedErase() {
        mKeys.clear();
        return 0;
    }

    /** Plain terminal master key. */
    public synchronized int PedWriteTMK(byte[] key, int idx, int len) {
        return store(KEY_TYPE_TMK, idx, Arrays.copyOf(key, len), null);
    }

    /** Work keys encrypted under the master key written last; kcv may be null. */
    public synchronized int PedWriteTPK(int idx, byte[] key, int len, byte[] kcv) {
        return writeWorkKey(KEY_TYPE_TPK, idx, mLastTmk, Arrays.copyOf(key, len), kcv);
    }

    public synchronized int PedWriteTAK(int idx, byte[] key, int len, byte[] kcv) {
        return writeWorkKey(KEY_TYPE_TAK, idx, mLastTmk, Arrays.copyOf(key, len), kcv);
    }

    public synchronized int PedWriteTRK(int idx, byte[] key, int len, byte[] kcv) {
        return writeWorkKey(KEY_TYPE_TRK, idx, mLastTmk, Arrays.copyOf(key, len), kcv);
    }

    /** Plain data key. */
    public synchronized int PedWriteTDK(int idx, byte[] key, int len) {
        return store(KEY_TYPE_TDK, idx, Arrays.copyOf(key, len), null);
    }

    public synchronized int PedWriteProtectKeyWithoutKcv(byte[] key, int len) {
        return store(KEY_TYPE_TDK, PROTECT_KEY_INDEX, Arrays.copyOf(key, len), null);
    }

    public synchronized int PedWriteTmpKeyWithoutKcv(byte[] key, int len) {
        return store(KEY_TYPE_TDK, TMP_KEY_INDEX, Arrays.copyOf(key, len), null);
    }

    /** keyType KEY_TYPE_*, the key encrypted under master key tmkIdx; kcv checked when kcvFlag != 0. */
    public synchronized int PedWriteKey(int keyType, int keyIdx, int tmkIdx, byte[] key, byte kcvFlag, byte[] kcv) {
        return writeWorkKey(keyType, keyIdx, tmkIdx, key, kcvFlag != 0 ? kcv : null);
    }

    public synchronized int PedWriteKey(int tmkIdx, int keyType, int keyIdx, int usage, int flag, int algorithm,
                                        byte[] key, int keyLen, byte[] kcv) {
        return writeWorkKey(keyType, keyIdx, tmkIdx, Arrays.copyOf(key, keyLen), kcv);
    }

    private int writeWorkKey(int type, int idx, int tmkIdx, byte[] encKey, byte[] kcv) {
        if (type == KEY_TYPE_TMK) return store(type, idx, encKey, kcv);
        byte[] tmk = key(KEY_TYPE_TMK, tmkIdx);
        if (tmk == null) return ERR_NO_KEY;
        if (encKey.length % 8 != 0) return ERR_KEY_LEN;
        return store(type, idx, crypt(tmk, encKey, false), kcv);
    }

    private int store(int type, int idx, byte[] key, byte[] kcv) {
        if (key.length != 8 && key.length != 16 && key.length != 24) return ERR_KEY_LEN;
        if (kcv != null && !checkKcv(key, kcv)) return ERR_KCV;
        mKeys.put(type + ":" + idx, key);
        if (type == KEY_TYPE_TMK) mLastTmk = idx;
        return 0;
    }

    /** KCV = first bytes of the key's encryption of 8 zero bytes; kcv is 4..8 bytes, or [n, n bytes]. */
    private static boolean checkKcv(byte[] key, byte[] kcv) {
        byte[] want = kcv.length > 1 && kcv[0] == kcv.length - 1 && kcv.length <= 5
                ? Arrays.copyOfRange(kcv, 1, kcv.length) : Arrays.copyOf(kcv, Math.min(4, kcv.length));
        byte[] check = crypt(key, new byte[8], true);
        return Arrays.equals(want, Arrays.copyOf(check, want.length));
    }

    private byte[] key(int type, int idx) {
        return mKeys.get(type + ":" + idx);
    }

    // ---- crypto ---------------------------------------------------------------------------
    /** ECB with data key keyIdx; mode 1 encrypt, 0 decrypt. len is zero-padded to whole blocks. */
    public synchronized int PedDes(int keyIdx, int len, byte[] in, byte[] out, int mode) {
        byte[] k = key(KEY_TYPE_TDK, keyIdx);
        if (k == null) return ERR_NO_KEY;
        byte[] r = crypt(k, Arrays.copyOf(in, (len + 7) / 8 * 8), mode == 1);
        System.arraycopy(r, 0, out, 0, Math.min(out.length, r.length));
        return 0;
    }

    /**
     * MAC with TAK keyIdx into out[0..7]. mode 0: ANSI X9.9 (CBC with the whole key); mode 1: ANSI
     * X9.19 (single-DES CBC with the left half, last block with the whole key); mode 2: XOR of all
     * blocks, encrypted once.
     */
    public synchronized int PedGetMac(int keyIdx, int len, byte[] in, byte[] out, int mode) {
        byte[] k = key(KEY_TYPE_TAK, keyIdx);
        if (k == null) return ERR_NO_KEY;
        byte[] data = Arrays.copyOf(in, Math.max(8, (len + 7) / 8 * 8));
        byte[] mac = new byte[8];
        if (mode == 2) {
            for (int i = 0; i < data.length; i++) mac[i % 8] ^= data[i];
            mac = crypt(k, mac, true);
        } else {
            byte[] left = Arrays.copyOf(k, 8);
            for (int off = 0; off < data.length; off += 8) {
                for (int i = 0; i < 8; i++) mac[i] ^= data[off + i];
                boolean last = off + 8 == data.length;
                mac = crypt(mode == 1 && !last ? left : k, mac, true);
            }
        }
        System.arraycopy(mac, 0, out, 0, 8);
        return 0;
    }

    public PosByteArray getRandom(int len) {
        PosByteArray r = new PosByteArray();
        r.buffer = new byte[len];
        new SecureRandom().nextBytes(r.buffer);
        return r;
    }

    /** DES (8-byte key) or 3DES (16/24-byte key) ECB over whole blocks. */
    public static byte[] crypt(byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher c;
            if (key.length == 8) {
                c = Cipher.getInstance("DES/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k24 = key.length == 24 ? key : Arrays.copyOf(key, 24);
                if (key.length == 16) System.arraycopy(key, 0, k24, 16, 8);
                c = Cipher.getInstance("DESede/ECB/NoPadding");
                c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            }
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
