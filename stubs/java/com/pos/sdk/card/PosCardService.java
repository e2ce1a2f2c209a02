// Stand-in for the terminal's card-reader service registered as "com.pos.service.card": detects
// the VirtualCard a test or the example inserts (IC / contactless / magstripe), answers its APDUs,
// reports its info and works its Mifare blocks. Detection timeouts run on the main looper.
package com.pos.sdk.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.pos.sdk.utils.PosByteArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PosCardService extends IPosCard.Stub {
    private static final int ERROR_DETECT_TIMEOUT = 1, ERROR_DETECT_ERROR = 2;
    private static PosCardService sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<IPosCardListener> mListeners = new ArrayList<>();
    private int mCategory;
    private int mChannel;
    private String mParams = "";
    private VirtualCard.InsertListener mWaiting;
    private Runnable mTimeout;
    private int mAuthSector = -1;

    public static synchronized PosCardService getInstance() {
        if (sInstance == null) sInstance = new PosCardService();
        return sInstance;
    }

    @Override
    public synchronized void registerListener(IPosCardListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    @Override
    public synchronized int open(int category, Bundle config, IBinder token) {
        mCategory = category;
        mChannel = config == null ? 0 : config.getInt("icccard-slot", 0);
        return 0;
    }

    @Override
    public synchronized int close(IBinder token) {
        stopDetect();
        mCategory = 0;
        mAuthSector = -1;
        return 0;
    }

    @Override
    public synchronized void setParameters(String flat) {
        mParams = flat;
    }

    @Override
    public synchronized String getParameters() {
        return mParams;
    }

    /** timeout 0: 1 if a card of an opened category is present, else 0. Otherwise 0, and the result comes as an event. */
    @Override
    public synchronized int detectCard(Bundle param, int timeout) {
        if (mCategory == 0) return -1;
        if (timeout == 0) {
            VirtualCard c = VirtualCard.current();
            return c != null && (c.kind & mCategory) != 0 ? 1 : 0;
        }
        stopDetect();
        final int category = mCategory;
        mWaiting = card -> {
            synchronized (this) {
                mHandler.removeCallbacks(mTimeout);
                mWaiting = null;
            }
            if ((card.kind & category) != 0) {
                for (IPosCardListener l : listeners()) call(() -> l.onCardDetected(card.kind));
            } else {
                for (IPosCardListener l : listeners()) call(() -> l.onError(ERROR_DETECT_ERROR, card.kind));
            }
        };
        mTimeout = () -> {
            synchronized (this) {
                if (mWaiting == null) return;
                VirtualCard.stopWaiting(mWaiting);
                mWaiting = null;
            }
            for (IPosCardListener l : listeners()) call(() -> l.onError(ERROR_DETECT_TIMEOUT, 0));
        };
        mHandler.postDelayed(mTimeout, timeout);
        VirtualCard.whenPresent(mWaiting);
        return 0;
    }

    private void stopDetect() {
        if (mWaiting != null) VirtualCard.stopWaiting(mWaiting);
        mWaiting = null;
        mHandler.removeCallbacks(mTimeout);
    }

    private synchronized IPosCardListener[] listeners() {
        return mListeners.toArray(new IPosCardListener[0]);
    }

    private interface Call { void run() throws RemoteException; }

    private static void call(Call c) {
        try {
            c.run();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** 0-2 ICC slot, 3 contactless, 4 magstripe. */
    @Override
    public synchronized int switchCard(int cardType, Bundle param) {
        if (cardType < 0 || cardType > 4) return -1;
        mChannel = cardType;
        return 0;
    }

    @Override
    public int resetCard() {
        VirtualCard c = VirtualCard.current();
        return c != null && c.kind != VirtualCard.MAGSTRIPE ? 0 : -1;
    }

    @Override
    public int removeCard(Bundle param) {
        VirtualCard.remove();
        return 0;
    }

    @Override
    public synchronized int getCardInfoList(List<PosCardInfo> infoList) {
        VirtualCard c = VirtualCard.current();
        if (c == null) return -1;
        infoList.add(new PosCardInfo(c.kind, c.kind, mChannel, c.uid.clone(), c.atr.clone()));
        return 0;
    }

    @Override
    public synchronized int getCardInfo(int cardType, PosCardInfo info) {
        VirtualCard c = VirtualCard.current();
        if (c == null || (c.kind & cardType) == 0) return -1;
        info.mCategory = c.kind;
        info.mCardType = c.kind;
        info.mCardChannel = mChannel;
        info.mSerialNum = c.uid.clone();
        info.mAttribute = c.atr.clone();
        return 0;
    }

    /**
     * The card's own answer for the command if it has one; otherwise SELECT of one of its
     * applications (FCI built from AID and label), GET CHALLENGE (random bytes) and GET DATA (its
     * tags) are answered, anything else gets 6D00.
     */
    @Override
    public int transmitApduToCard(byte[] command, PosByteArray rsp, PosByteArray sw) {
        VirtualCard c = VirtualCard.current();
        if (mCategory == 0 || c == null || c.kind == VirtualCard.MAGSTRIPE || command.length < 4) return -1;
        String cmd = VirtualCard.hex(command);
        byte[] answer;
        if (c.apdus.containsKey(cmd)) {
            answer = VirtualCard.hex(c.apdus.get(cmd));
        } else {
            answer = computed(c, command);
        }
        rsp.buffer = Arrays.copyOf(answer, answer.length - 2);
        sw.buffer = Arrays.copyOfRange(answer, answer.length - 2, answer.length);
        return 0;
    }

    private static byte[] computed(VirtualCard c, byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        if (ins == 0xA4 && apdu.length > 5) {
            String aid = VirtualCard.hex(Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)));
            for (String[] app : c.apps) {
                if (app[0].startsWith(aid)) {
                    byte[] a = tlv(0x84, VirtualCard.hex(app[0]));
                    byte[] l = tlv(0x50, app[1].getBytes());
                    return concat(tlv(0x6F, concat(a, tlv(0xA5, l))), new byte[]{(byte) 0x90, 0});
                }
            }
            return new byte[]{0x6A, (byte) 0x82};
        }
        if (ins == 0x84) {
            byte[] r = new byte[apdu.length > 4 && apdu[4] != 0 ? apdu[4] & 0xFF : 8];
            new SecureRandom().nextBytes(r);
            return concat(r, new byte[]{(byte) 0x90, 0});
        }
        if (ins == 0xCA) {
            int tag = (apdu[2] & 0xFF) << 8 | (apdu[3] & 0xFF);
            byte[] v = c.tags.get(tag);
            return v == null ? new byte[]{0x6A, (byte) 0x88} : concat(tlv(tag, v), new byte[]{(byte) 0x90, 0});
        }
        return new byte[]{0x6D, 0};
    }

    static byte[] tlv(int tag, byte[] v) {
        byte[] t = tag > 0xFF ? new byte[]{(byte) (tag >> 8), (byte) tag} : new byte[]{(byte) tag};
        byte[] l = v.length < 0x80 ? new byte[]{(byte) v.length} : new byte[]{(byte) 0x81, (byte) v.length};
        return concat(concat(t, l), v);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Override
    public synchronized int M1CardKeyAuth(int blockIdx, int keyType, byte[] key, byte[] uid) {
        VirtualCard c = VirtualCard.current();
        if (c == null || c.kind != VirtualCard.CONTACTLESS || !Arrays.equals(key, c.m1Key)) return -1;
        mAuthSector = blockIdx / 4;
        return 0;
    }

    private VirtualCard authed(int blockIdx) {
        VirtualCard c = VirtualCard.current();
        return c != null && blockIdx / 4 == mAuthSector ? c : null;
    }

    @Override
    public synchronized int M1CardReadBlock(int blockIdx, PosByteArray out) {
        VirtualCard c = authed(blockIdx);
        if (c == null) return -1;
        byte[] b = c.blocks.get(blockIdx);
        out.buffer = b == null ? new byte[16] : b.clone();
        return 0;
    }

    @Override
    public synchronized int M1CardWriteBlock(int blockIdx, byte[] in) {
        VirtualCard c = authed(blockIdx);
        if (c == null || in == null || in.length != 16) return -1;
        c.blocks.put(blockIdx, in.clone());
        return 0;
    }

    /**
     * Value-block operation: cmd '+' adds, '-' subtracts srcBlock (the amount) to the value of
     * blockIdx, '>' copies it; the result is stored in dstBlock (value little-endian in bytes 0..3,
     * inverted in 4..7, repeated in 8..11).
     */
    @Override
    public synchronized int M1CardOperateBlock(int cmd, int blockIdx, int srcBlock, int dstBlock) {
        VirtualCard c = authed(blockIdx);
        if (c == null) return -1;
        byte[] b = c.blocks.get(blockIdx);
        int v = b == null ? 0 : ByteBuffer.wrap(b, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (cmd == '+') v += srcBlock;
        else if (cmd == '-') v -= srcBlock;
        else if (cmd != '>') return -1;
        ByteBuffer r = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        r.putInt(v).putInt(~v).putInt(v);
        r.put((byte) dstBlock).put((byte) ~dstBlock).put((byte) dstBlock).put((byte) ~dstBlock);
        c.blocks.put(dstBlock, r.array());
        return 0;
    }

    /** The terminal has no ID-card module. */
    @Override
    public int SidCardGetSidInfo(PosByteArray out) {
        return -1;
    }

    @Override
    public int SidCardTransmitCmd(byte[] cmd, PosByteArray rsp) {
        return -1;
    }
}
