// Stand-in for the terminal's EMV/PBOC kernel (com.pos.sdk.emvcore.PosEmvCoreManager), in process.
// It detects the VirtualCard a test or the example inserts, reads its tracks, applications and data
// objects, runs the contact EMV steps on them (selection, GPO with the card's ATC, records,
// restrictions, CVM list, risk management against the floor limit, terminal/issuer action codes)
// and decides offline approval (TC), going online (ARQC) or decline (AAC); cryptograms are 3DES
// MACs over the transaction data with a key derived from the card's PAN.
// The steps that talk to the card fail once it is taken out, or released with EmvDevRelease.
package com.pos.sdk.emvcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.VirtualCard;
import com.pos.sdk.security.PosSecurityManager;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosEmvCoreManager {
    /** EmvTransProc / EmvOnlineTrans results. */
    public static final int EMV_OK = 0, EMV_DECLINE = -11, EMV_GO_ONLINE = -31, EMV_CVM_NOT_DONE = -99;
    /** onError types. */
    public static final int ERROR_TIMEOUT = 1, ERROR_DEVICE = 2;
    /** Default TACs (5 bytes): decline an expired application; go online above the floor limit,
     * over the consecutive offline limit or with an online PIN. */
    private static final byte[] TAC_DENIAL = {0, 0x40, 0, 0, 0}, TAC_ONLINE = {0, 0, 0x04, (byte) 0xC0, 0};

    public interface EventListener {
        void onCardDetected(PosEmvCoreManager manager, int cardMode);
        void onError(PosEmvCoreManager manager, int errType, int errCode);
        void onInfo(PosEmvCoreManager manager, int infoType, int infoCode);
    }

    private static final PosEmvCoreManager sInstance = new PosEmvCoreManager();
    private static long sFloorLimit = 10000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new ArrayList<>();
    private final Map<Integer, byte[]> mTlv = new HashMap<>();
    private final List<PosEmvAppList> mTermApps = new ArrayList<>();
    private final List<PosEmvCapk> mCapks = new ArrayList<>();
    private PosTermInfo mTermInfo = new PosTermInfo();
    private PosEmvParam mTermPara = defaultParam();
    private byte[] mTransAttr = {0x26, 0, 0, (byte) 0x80};
    private int mChannel;

    private VirtualCard mCard;
    private VirtualCard.InsertListener mWaiting;
    private Runnable mTimeout;
    private final List<String[]> mCandidates = new ArrayList<>();
    private PosEmvAppList mSelectedParams;
    private byte[][] mCvmRules = new byte[0][];
    private int mCvmIdx;
    private Integer mCvmResult;
    private boolean mOnlinePin;

    public static PosEmvCoreManager getDefault() {
        return sInstance;
    }

    /** Floor limit in cents used when the selected application has none of its own (default 100.00). */
    public static void setFloorLimit(long cents) {
        sFloorLimit = cents;
    }

    public synchronized void registerListener(EventListener l) {
        if (l != null && !mListeners.contains(l)) mListeners.add(l);
    }

    public synchronized void unregisterListener(EventListener l) {
        mListeners.remove(l);
    }

    private void post(java.util.function.Consumer<EventListener> event) {
        mHandler.post(() -> {
            EventListener[] ls;
            synchronized (this) {
                ls = mListeners.toArray(new EventListener[0]);
            }
            for (EventListener l : ls) event.accept(l);
        });
    }

    // ---- environment, terminal parameters -------------------------------------------------
    /** Starts a new transaction: its data objects and card state are cleared. */
    public synchronized void EmvEnvInit() {
        mTlv.clear();
        mCandidates.clear();
        mSelectedParams = null;
        mCvmRules = new byte[0][];
        mCvmIdx = 0;
        mCvmResult = null;
        mOnlinePin = false;
    }

    public synchronized void EmvSetTransChannel(int channel) {
        mChannel = channel;
    }

    public synchronized PosTermInfo EmvGetTermInfo() {
        return copy(mTermInfo, PosTermInfo.CREATOR);
    }

    public synchronized void EmvSetTermInfo(PosTermInfo info) {
        mTermInfo = copy(info, PosTermInfo.CREATOR);
    }

    public synchronized PosEmvParam EmvGetTermPara() {
        return copy(mTermPara, PosEmvParam.CREATOR);
    }

    public synchronized void EmvSetTermPara(PosEmvParam param) {
        mTermPara = copy(param, PosEmvParam.CREATOR);
    }

    public synchronized byte[] QPbocGetTerminalTransAttr() {
        return mTransAttr.clone();
    }

    public synchronized void QPbocSetTerminalTransAttr(byte[] attr) {
        mTransAttr = Arrays.copyOf(attr, 4);
    }

    private static PosEmvParam defaultParam() {
        PosEmvParam p = new PosEmvParam();
        p.TerminalType = 0x22;
        p.Capability = new byte[]{(byte) 0xE0, (byte) 0xF8, (byte) 0xC8};
        p.ExCapability = new byte[]{0x60, 0, (byte) 0xF0, (byte) 0xA0, 0x01};
        p.CountryCode = new byte[]{0x01, 0x56};
        p.TransCurrCode = new byte[]{0x01, 0x56};
        p.ReferCurrCode = new byte[]{0x01, 0x56};
        p.TransCurrExp = 2;
        p.ReferCurrExp = 2;
        return p;
    }

    private static <T extends android.os.Parcelable> T copy(T o, android.os.Parcelable.Creator<T> creator) {
        Parcel p = Parcel.obtain();
        try {
            o.writeToParcel(p, 0);
            p.setDataPosition(0);
            return creator.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    // ---- card detection and magstripe ----------------------------------------------------------
    /**
     * mask: 1 IC reader, 2 magstripe reader, 4 contactless reader. The event reports the card as
     * 1 IC, 2 contactless, 4 magstripe (comService's two codings).
     */
    public synchronized int EmvDevDetect(int mask, int timeoutMs) {
        EmvDevRelease();
        mWaiting = card -> {
            int need = card.kind == VirtualCard.IC ? 1 : card.kind == VirtualCard.MAGSTRIPE ? 2 : 4;
            synchronized (this) {
                mHandler.removeCallbacks(mTimeout);
                mWaiting = null;
                if ((mask & need) != 0) mCard = card;
            }
            if ((mask & need) != 0) post(l -> l.onCardDetected(this, card.kind));
            else post(l -> l.onError(this, ERROR_DEVICE, card.kind));
        };
        mTimeout = () -> {
            synchronized (this) {
                if (mWaiting == null) return;
                VirtualCard.stopWaiting(mWaiting);
                mWaiting = null;
            }
            post(l -> l.onError(this, ERROR_TIMEOUT, 0));
        };
        mHandler.postDelayed(mTimeout, timeoutMs);
        VirtualCard.whenPresent(mWaiting);
        return 0;
    }

    public synchronized void EmvDevRelease() {
        if (mWaiting != null) VirtualCard.stopWaiting(mWaiting);
        mWaiting = null;
        mCard = null;
        mHandler.removeCallbacks(mTimeout);
    }

    /** Track 1..3 of a swiped card as ASCII, null when absent. */
    public synchronized byte[] EmvReadMagData(int track) {
        if (mCard == null || mCard.kind != VirtualCard.MAGSTRIPE || track < 1 || track > 3) return null;
        String t = mCard.getTrack(track);
        return t == null ? null : t.getBytes();
    }

    // ---- amount ---------------------------------------------------------------------------
    public synchronized int EmvPreProc(String amount) {
        long c = cents(amount);
        if (c < 0) return -1;
        mTlv.put(0x9F02, bcd(c, 6));
        return 0;
    }

    public synchronized void EmvInputAmt(String amount, String other) {
        mTlv.put(0x9F02, bcd(Math.max(0, cents(amount)), 6));
        mTlv.put(0x9F03, bcd(Math.max(0, cents(other)), 6));
    }

    /** "1.00" is yuan, digits alone ("100", "000000000100") are cents. */
    private static long cents(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return s.contains(".") ? new BigDecimal(s.trim()).movePointRight(2).longValue() : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private long amount() {
        byte[] a = mTlv.get(0x9F02);
        return a == null ? 0 : Long.parseLong(VirtualCard.hex(a));
    }

    // ---- application selection -------------------------------------------------------------
    /** Candidates: the card's applications, limited to the terminal's AIDs when some are loaded. */
    public synchronized int EmvCreateAppList(int readLog) {
        mCandidates.clear();
        if (mCard == null) mCard = VirtualCard.current();
        if (mCard == null) return -1;
        if (mCard.kind == VirtualCard.MAGSTRIPE) return -6;
        for (String[] app : mCard.apps()) {
            if (mTermApps.isEmpty() || termParams(app[0]) != null) mCandidates.add(app);
        }
        return mCandidates.isEmpty() ? -6 : 0;
    }

    private PosEmvAppList termParams(String aid) {
        for (PosEmvAppList t : mTermApps) {
            String taid = VirtualCard.hex(Arrays.copyOf(t.AID, t.AidLen));
            if (t.SelFlag == 0 ? aid.startsWith(taid) : aid.equals(taid)) return t;
        }
        return null;
    }

    /** A terminal-supported application (AID with its limits and action codes); replaces one with the same AID. */
    public synchronized int EmvAddTermSptApp(PosEmvAppList app) {
        if (app == null || app.AidLen <= 0) return -1;
        String aid = VirtualCard.hex(Arrays.copyOf(app.AID, app.AidLen));
        mTermApps.removeIf(t -> VirtualCard.hex(Arrays.copyOf(t.AID, t.AidLen)).equals(aid));
        mTermApps.add(copy(app, PosEmvAppList.CREATOR));
        return 0;
    }

    /** A CA public key; replaces one with the same RID and index. */
    public synchronized int EmvAddCapk(PosEmvCapk capk) {
        if (capk == null) return -1;
        mCapks.removeIf(k -> k.KeyID == capk.KeyID && Arrays.equals(k.RID, capk.RID));
        mCapks.add(copy(capk, PosEmvCapk.CREATOR));
        return 0;
    }

    public synchronized int EmvGetAppListNum() {
        return mCandidates.size();
    }

    public synchronized String EmvGetAppName(int index) {
        return index >= 0 && index < mCandidates.size() ? mCandidates.get(index)[1] : null;
    }

    public synchronized PosEmvAppList[] EmvGetReadyAppList() {
        PosEmvAppList[] r = new PosEmvAppList[mCandidates.size()];
        for (int i = 0; i < r.length; i++) {
            String[] app = mCandidates.get(i);
            PosEmvAppList t = termParams(app[0]);
            r[i] = t != null ? copy(t, PosEmvAppList.CREATOR) : new PosEmvAppList();
            byte[] aid = VirtualCard.hex(app[0]);
            r[i].AID = Arrays.copyOf(aid, 17);
            r[i].AidLen = (byte) aid.length;
            r[i].AppName = Arrays.copyOf(app[1].getBytes(), 33);
        }
        return r;
    }

    public synchronized int EmvSelectApp(int index, int flag) {
        if (index < 0 || index >= mCandidates.size()) return -4;
        if (cardGone()) return -2;
        String[] app = mCandidates.get(index);
        byte[] aid = VirtualCard.hex(app[0]);
        mTlv.put(0x4F, aid);
        mTlv.put(0x84, aid);
        mTlv.put(0x50, app[1].getBytes());
        mSelectedParams = termParams(app[0]);
        return 0;
    }

    public synchronized int EmvSelectAppForLog(int index, int flag, int flag2) {
        return EmvSelectApp(index, flag);
    }

    // ---- GPO, records, restrictions --------------------------------------------------------
    /** GET PROCESSING OPTIONS: terminal data objects are set and the card counts the transaction (ATC). */
    public synchronized int EmvGetProcOpt() {
        if (cardGone() || !mTlv.containsKey(0x84)) return -2;
        byte[] dt = PosAccessoryManager.getDefault().getDateTime();
        mTlv.put(0x9A, Arrays.copyOf(dt, 3));
        mTlv.put(0x9F21, Arrays.copyOfRange(dt, 3, 6));
        mTlv.put(0x9C, new byte[]{mTermInfo.bTransType == 2 ? 0 : mTermInfo.bTransType});
        if (!mTlv.containsKey(0x9F02)) mTlv.put(0x9F02, bcd(0, 6));
        if (!mTlv.containsKey(0x9F03)) mTlv.put(0x9F03, bcd(0, 6));
        mTlv.put(0x5F2A, mTermPara.TransCurrCode.clone());
        mTlv.put(0x9F1A, mTermPara.CountryCode.clone());
        mTlv.put(0x9F33, mTermPara.Capability.clone());
        mTlv.put(0x9F40, mTermPara.ExCapability.clone());
        mTlv.put(0x9F35, new byte[]{mTermPara.TerminalType});
        mTlv.put(0x9F1E, mTermPara.TermId.clone());
        mTlv.put(0x9F09, new byte[]{0x00, 0x30});
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        mTlv.put(0x9F37, un);
        mTlv.put(0x95, new byte[5]);
        mTlv.put(0x9B, new byte[2]);
        mTermInfo.TransSeqCount++;
        mTlv.put(0x9F41, bcd(mTermInfo.TransSeqCount, 4));
        byte[] aip = mCard.getTag(0x82);
        mTlv.put(0x82, aip != null ? aip : new byte[]{0x7C, 0x00});
        byte[] atc = mCard.getTag(0x9F36);
        int next = (atc == null ? 0 : (atc[0] & 0xFF) << 8 | (atc[1] & 0xFF)) + 1;
        mCard.tag(0x9F36, String.format("%04X", next & 0xFFFF));
        mTlv.put(0x9F36, mCard.getTag(0x9F36));
        return 0;
    }

    /** The card found is no longer in the reader (taken out): commands to it fail as on a reader. */
    private boolean cardGone() {
        return mCard == null || mCard != VirtualCard.current();
    }

    /** READ RECORD: the card's data objects become transaction data; the PAN comes from track 2 equivalent when 5A is absent. */
    public synchronized int EmvReadRecordData() {
        if (cardGone()) return -1;
        for (Map.Entry<Integer, byte[]> e : mCard.tags().entrySet()) {
            if (!mTlv.containsKey(e.getKey())) mTlv.put(e.getKey(), e.getValue().clone());
        }
        if (!mTlv.containsKey(0x5A) && mTlv.containsKey(0x57)) {
            String t2 = VirtualCard.hex(mTlv.get(0x57));
            String pan = t2.substring(0, t2.indexOf('D') < 0 ? t2.length() : t2.indexOf('D'));
            mTlv.put(0x5A, VirtualCard.hex(pan.length() % 2 == 0 ? pan : pan + "F"));
        }
        if (!mTlv.containsKey(0x5A)) return -20;
        mCvmRules = cvmRules(mTlv.get(0x8E));
        return 0;
    }

    public synchronized int EmvCheckException() {
        return 0;
    }

    /**
     * Offline data authentication, when the card's AIP asks for it (SDA/DDA/CDA): without a CA key
     * for its RID and index (8F) it is "not performed"; a key whose SHA-1 check value (over RID,
     * index, modulus, exponent) does not match, or that has expired, makes it fail.
     */
    public synchronized int EmvCardAuth() {
        byte[] aip = mTlv.get(0x82), tvr = mTlv.get(0x95);
        if (aip == null || (aip[0] & 0x61) == 0) return 0;
        byte[] idx = mTlv.get(0x8F), aid = mTlv.get(0x84);
        PosEmvCapk key = null;
        for (PosEmvCapk k : mCapks) {
            if (idx != null && aid != null && k.KeyID == idx[0] && Arrays.equals(k.RID, Arrays.copyOf(aid, 5))) key = k;
        }
        if (key == null) {
            tvr[0] |= (byte) 0x80;
            return 0;
        }
        mTlv.get(0x9B)[0] |= (byte) 0x80;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(key.RID);
            sha.update(key.KeyID);
            sha.update(key.Modul);
            sha.update(key.Exponent);
            boolean good = Arrays.equals(sha.digest(), key.CheckSum)
                    && VirtualCard.hex(key.ExpDate).compareTo(VirtualCard.hex(mTlv.get(0x9A))) >= 0;
            if (!good) tvr[0] |= (aip[0] & 0x40) != 0 ? 0x40 : 0x08;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    /** Processing restrictions: application version, expiry (5F24) and effective (5F25) dates against today. */
    public synchronized int EmvProcRestric() {
        byte[] tvr = mTlv.get(0x95);
        byte[] cardVer = mTlv.get(0x9F08);
        if (cardVer != null && !Arrays.equals(cardVer, mTlv.get(0x9F09))) tvr[1] |= (byte) 0x80;
        String today = VirtualCard.hex(mTlv.get(0x9A));
        byte[] exp = mTlv.get(0x5F24);
        if (exp != null && VirtualCard.hex(exp).compareTo(today) < 0) tvr[1] |= 0x40;
        byte[] eff = mTlv.get(0x5F25);
        if (eff != null && VirtualCard.hex(eff).compareTo(today) > 0) tvr[1] |= 0x20;
        return 0;
    }

    // ---- cardholder verification -----------------------------------------------------------
    /**
     * The card's CVM list (8E) with the rules whose condition holds for this amount, one code per
     * rule: 1 offline plaintext PIN, 2 online PIN, 4 offline enciphered PIN, 30 signature, 31 no
     * CVM, 32 cardholder ID. Without 8E: 31.
     */
    public synchronized int EmvGetCvmList(byte[] out) {
        Arrays.fill(out, (byte) 0);
        int n = Math.min(out.length, mCvmRules.length);
        for (int i = 0; i < n; i++) out[i] = mCvmRules[i][2];
        return n;
    }

    private byte[][] cvmRules(byte[] list) {
        if (list == null || list.length < 10) return new byte[][]{{0x1F, 0x00, 31}};
        long x = Long.parseLong(VirtualCard.hex(Arrays.copyOf(list, 4)), 16);
        long y = Long.parseLong(VirtualCard.hex(Arrays.copyOfRange(list, 4, 8)), 16);
        long amt = amount();
        List<byte[]> rules = new ArrayList<>();
        for (int i = 8; i + 1 < list.length; i += 2) {
            int method = list[i] & 0x3F, cond = list[i + 1] & 0xFF;
            boolean holds = cond == 0x06 ? amt < x : cond == 0x07 ? amt > x : cond == 0x08 ? amt < y
                    : cond == 0x09 ? amt > y : cond <= 0x05;
            int code = method == 1 || method == 3 ? 1 : method == 2 ? 2 : method == 4 || method == 5 ? 4
                    : method == 0x1E ? 30 : method == 0x1F ? 31 : method == 0x20 ? 32 : 0;
            if (holds && code != 0) rules.add(new byte[]{list[i], list[i + 1], (byte) code});
        }
        return rules.toArray(new byte[0][]);
    }

    public synchronized void EmvSetOnlinePinResult(int result) {
        mCvmResult = result;
    }

    public synchronized void EmvSetPlainVerifyResult(int result) {
        mCvmResult = result;
    }

    public synchronized void EmvSetCertVerifyResult(int result) {
        mCvmResult = result;
    }

    /** PIN tries left on the card (9F17, default 3). */
    public synchronized int EmvCheckPinCnt() {
        byte[] c = mTlv.get(0x9F17);
        return c == null ? 3 : c[0];
    }

    /**
     * Applies the result given for the current CVM rule: success ends verification (0), a failed
     * rule whose "apply succeeding rule" bit is set, or a PIN rule with no result, moves on (-99).
     */
    public synchronized int EmvDoHolderVerify() {
        byte[] tvr = mTlv.get(0x95);
        if (mCvmIdx >= mCvmRules.length) {
            mTlv.put(0x9F34, new byte[]{0x3F, 0x00, 0x01});
            tvr[2] |= (byte) 0x80;
            return 0;
        }
        byte[] rule = mCvmRules[mCvmIdx++];
        Integer result = mCvmResult;
        mCvmResult = null;
        int code = rule[2];
        if (code == 31 || code == 30) {
            mTlv.put(0x9F34, new byte[]{rule[0], rule[1], (byte) (code == 31 ? 0x02 : 0x00)});
            return 0;
        }
        if (result == null) return EMV_CVM_NOT_DONE;
        if (result == 0) {
            if (code == 2) {
                mOnlinePin = true;
                tvr[2] |= 0x04;
            }
            mTlv.put(0x9F34, new byte[]{rule[0], rule[1], (byte) (code == 2 ? 0x00 : 0x02)});
            return 0;
        }
        mTlv.put(0x9F34, new byte[]{rule[0], rule[1], 0x01});
        if ((rule[0] & 0x40) != 0) return EMV_CVM_NOT_DONE;
        tvr[2] |= (byte) 0x80;
        return 0;
    }

    // ---- risk management, decision, online ---------------------------------------------------
    /** Floor limit, and the card's consecutive offline count (ATC since last online 9F13) against its lower limit 9F14. */
    public synchronized void EmvRiskManagement() {
        byte[] tvr = mTlv.get(0x95);
        long floor = mSelectedParams != null && mSelectedParams.FloorLimit > 0 ? mSelectedParams.FloorLimit : sFloorLimit;
        if (amount() > floor) tvr[3] |= (byte) 0x80;
        byte[] last = mTlv.get(0x9F13), lower = mTlv.get(0x9F14), atc = mTlv.get(0x9F36);
        if (last != null && lower != null && atc != null) {
            int offline = ((atc[0] & 0xFF) << 8 | (atc[1] & 0xFF)) - ((last[0] & 0xFF) << 8 | (last[1] & 0xFF));
            if (offline > (lower[0] & 0xFF)) tvr[3] |= 0x40;
        }
        mTlv.get(0x9B)[0] |= 0x08;
    }

    /** Terminal action analysis and first GENERATE AC: 0 offline approved (TC), -31 go online (ARQC), -11 declined (AAC). */
    public synchronized int EmvTransProc() {
        byte[] tvr = mTlv.get(0x95);
        if (tvr == null || cardGone()) return -2;
        byte[] tacDenial = mSelectedParams != null ? mSelectedParams.TACDenial : TAC_DENIAL;
        byte[] tacOnline = mSelectedParams != null ? mSelectedParams.TACOnline : TAC_ONLINE;
        int decision;
        if (matches(tvr, tacDenial, mTlv.get(0x9F0E))) decision = EMV_DECLINE;
        else if (mTermInfo.bForcedOnline == 1 || mOnlinePin || matches(tvr, tacOnline, mTlv.get(0x9F0F))) decision = EMV_GO_ONLINE;
        else decision = EMV_OK;
        generateAc(decision == EMV_OK ? 0x40 : decision == EMV_GO_ONLINE ? 0x80 : 0x00);
        mTlv.get(0x9B)[0] |= 0x20;
        return decision;
    }

    private static boolean matches(byte[] tvr, byte[] tac, byte[] iac) {
        for (int i = 0; i < 5; i++) {
            int mask = (tac != null && i < tac.length ? tac[i] : 0) | (iac != null && i < iac.length ? iac[i] : 0);
            if ((tvr[i] & mask) != 0) return true;
        }
        return false;
    }

    /** 9F27 = cid; 9F26 = 3DES MAC (key from the PAN) over amounts, country, TVR, currency, date, type, UN, AIP, ATC, CID. */
    private void generateAc(int cid) {
        mTlv.put(0x9F27, new byte[]{(byte) cid});
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        for (int tag : new int[]{0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37, 0x82, 0x9F36, 0x9F27}) {
            byte[] v = mTlv.get(tag);
            if (v != null) d.write(v, 0, v.length);
        }
        byte[] data = Arrays.copyOf(d.toByteArray(), (d.size() + 7) / 8 * 8);
        byte[] key = cardKey();
        byte[] mac = new byte[8];
        for (int off = 0; off < data.length; off += 8) {
            for (int i = 0; i < 8; i++) mac[i] ^= data[off + i];
            mac = PosSecurityManager.crypt(key, mac, true);
        }
        mTlv.put(0x9F26, mac);
    }

    private byte[] cardKey() {
        try {
            byte[] pan = mTlv.get(0x5A);
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pan != null ? pan : new byte[0]), 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Completion with the host's answer: status 0 and response code "00" give a TC (0), anything
     * else an AAC (-11). Issuer authentication data is kept in 91; each issuer script template
     * (71/72) is run and reported in DF31 (result 0x20 + its 9F18 script id).
     */
    public synchronized int EmvOnlineTrans(int status, byte[] rspCode, byte[] unused, int unusedLen, byte[] authData,
                                           int authLen, byte[] script, int scriptLen) {
        if (mTlv.get(0x95) == null || cardGone()) return -2;
        if (rspCode != null) mTlv.put(0x8A, rspCode.clone());
        if (authData != null && authLen > 0) {
            mTlv.put(0x91, Arrays.copyOf(authData, authLen));
            mTlv.get(0x9B)[0] |= 0x10;
        }
        if (script != null && scriptLen > 0) runScripts(Arrays.copyOf(script, scriptLen));
        boolean approved = status == 0 && rspCode != null && "00".equals(new String(rspCode));
        generateAc(approved ? 0x40 : 0x00);
        return approved ? EMV_OK : EMV_DECLINE;
    }

    private void runScripts(byte[] s) {
        ByteArrayOutputStream results = new ByteArrayOutputStream();
        int i = 0;
        while (i + 1 < s.length) {
            int tag = s[i] & 0xFF;
            int len = s[i + 1] & 0xFF, hdr = 2;
            if (len == 0x81) { len = s[i + 2] & 0xFF; hdr = 3; }
            if (i + hdr + len > s.length) break;
            if (tag == 0x71 || tag == 0x72) {
                byte[] t = Arrays.copyOfRange(s, i + hdr, i + hdr + len);
                byte[] id = new byte[4];
                for (int j = 0; j + 1 < t.length; j += 2 + (t[j + 1] & 0xFF)) {
                    if ((t[j] & 0xFF) == 0x9F && j + 2 < t.length && t[j + 1] == 0x18) {
                        id = Arrays.copyOfRange(t, j + 3, j + 3 + 4);
                        break;
                    }
                }
                results.write(0x20);
                results.write(id, 0, 4);
                mTlv.put(tag, t);
            }
            i += hdr + len;
        }
        if (results.size() > 0) {
            mTlv.put(0xDF31, results.toByteArray());
            mTlv.get(0x9B)[0] |= 0x04;
        }
    }

    public synchronized byte[] EmvGetScriptResult() {
        byte[] r = mTlv.get(0xDF31);
        return r == null ? null : r.clone();
    }

    public synchronized byte[] EmvGetTlvData(int tag) {
        byte[] v = mTlv.get(tag);
        return v == null ? null : v.clone();
    }

    /** Electronic-cash balance in cents from the card's 9F79, -1 when it has none. */
    public synchronized int EmvReadEcBalance() {
        VirtualCard c = mCard != null ? mCard : VirtualCard.current();
        byte[] b = c == null ? null : c.getTag(0x9F79);
        return b == null ? -1 : Integer.parseInt(VirtualCard.hex(b));
    }

    /** Transaction-log record recordNo (1-based), null past the last. */
    public synchronized String EmvReadCardLog(int recordNo) {
        VirtualCard c = mCard != null ? mCard : VirtualCard.current();
        return c == null ? null : c.logRecordAt(recordNo);
    }

    private static byte[] bcd(long v, int len) {
        String s = String.format("%0" + (len * 2) + "d", v);
        return VirtualCard.hex(s.substring(s.length() - len * 2));
    }
}
