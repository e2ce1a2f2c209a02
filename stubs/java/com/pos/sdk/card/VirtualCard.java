// Stand-in for the card a customer presents to the terminal: a test or the example builds one and
// insert()s it; the card reader (PosCardService) and the EMV core (PosEmvCoreManager) work on it.
package com.pos.sdk.card;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VirtualCard {
    /** Kinds, with the codes the detect events report: IC 1, contactless 2, magstripe 4. */
    public static final int IC = 1, CONTACTLESS = 2, MAGSTRIPE = 4;

    public interface InsertListener {
        void onInserted(VirtualCard card);
    }

    private static VirtualCard sCard;
    private static final List<InsertListener> sWaiting = new ArrayList<>();

    public final int kind;
    byte[] atr = new byte[0];
    byte[] uid = new byte[0];
    final Map<String, String> apdus = new HashMap<>();
    final String[] tracks = new String[3];
    final Map<Integer, byte[]> tags = new LinkedHashMap<>();
    final List<String[]> apps = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final Map<Integer, byte[]> blocks = new HashMap<>();
    byte[] m1Key = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    public VirtualCard(int kind) {
        this.kind = kind;
    }

    public VirtualCard atr(String hex) { atr = hex(hex); return this; }
    public VirtualCard uid(String hex) { uid = hex(hex); return this; }
    /** The card answers command (hex) with response (hex, data followed by SW1 SW2). */
    public VirtualCard apdu(String command, String response) { apdus.put(command.toUpperCase(), response.toUpperCase()); return this; }
    /** Track 1..3 as the reader gives it (ASCII, e.g. "6222021234567890=24121010000"). */
    public VirtualCard track(int n, String data) { tracks[n - 1] = data; return this; }
    /** An EMV data object held by the card (its records and counters), e.g. tag(0x5A, "6222021234567890"). */
    public VirtualCard tag(int tag, String hexValue) { tags.put(tag, hex(hexValue)); return this; }
    /** An application on the card: AID (hex) and label. */
    public VirtualCard app(String aid, String label) { apps.add(new String[]{aid.toUpperCase(), label}); return this; }
    /** A transaction-log record, as the kernel hands it back. */
    public VirtualCard logRecord(String record) { log.add(record); return this; }
    /** Mifare: block contents (16 bytes hex) and the sector key. */
    public VirtualCard block(int n, String hex16) { blocks.put(n, hex(hex16)); return this; }
    public VirtualCard m1Key(String hex6) { m1Key = hex(hex6); return this; }

    public byte[] getTag(int tag) { return tags.get(tag); }
    public String getTrack(int n) { return tracks[n - 1]; }
    public Map<Integer, byte[]> tags() { return tags; }
    /** Applications as {AID hex, label}. */
    public List<String[]> apps() { return apps; }
    /** Log record n (1-based), null past the last. */
    public String logRecordAt(int n) { return n >= 1 && n <= log.size() ? log.get(n - 1) : null; }

    /** Presents the card; readers waiting for one detect it. */
    public static void insert(VirtualCard card) {
        List<InsertListener> waiting;
        synchronized (VirtualCard.class) {
            sCard = card;
            waiting = new ArrayList<>(sWaiting);
            sWaiting.clear();
        }
        for (InsertListener l : waiting) l.onInserted(card);
    }

    public static synchronized void remove() {
        sCard = null;
    }

    public static synchronized VirtualCard current() {
        return sCard;
    }

    /** Calls l now if a card is present, else on the next insert(). */
    public static void whenPresent(InsertListener l) {
        VirtualCard c;
        synchronized (VirtualCard.class) {
            c = sCard;
            if (c == null) { sWaiting.add(l); return; }
        }
        l.onInserted(c);
    }

    public static synchronized void stopWaiting(InsertListener l) {
        sWaiting.remove(l);
    }

    public static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
