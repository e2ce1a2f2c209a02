// Stand-in for the terminal's accessory service (com.pos.sdk.accessory.PosAccessoryManager): the
// beeper and LEDs record their state, the secure processor's clock is the system clock plus an
// offset set through setDateTime, and the SP firmware version is the terminal's fixed string.
package com.pos.sdk.accessory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PosAccessoryManager {
    public static final String SP_VERSION = "3.6.2";

    private static final PosAccessoryManager sInstance = new PosAccessoryManager();
    private final Map<Integer, Boolean> mLeds = new HashMap<>();
    private int[] mLastBeep;
    private int mBeepCount;
    private long mClockOffsetMs;

    public static PosAccessoryManager getDefault() {
        return sInstance;
    }

    public String getSpVersion() {
        return SP_VERSION;
    }

    /** Recorded as {on ? 1 : 0, on time, off time}. */
    public synchronized void setBeep(boolean on, int onTime, int offTime) {
        mLastBeep = new int[]{on ? 1 : 0, onTime, offTime};
        if (on) mBeepCount++;
    }

    public synchronized void setLed(int index, boolean on) {
        mLeds.put(index, on);
    }

    /** BCD YY MM DD hh mm ss of the SP clock. */
    public synchronized byte[] getDateTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + mClockOffsetMs);
        int[] v = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) b[i] = (byte) ((v[i] / 10) << 4 | v[i] % 10);
        return b;
    }

    /** Takes BCD YY MM DD hh mm [ss]; the SP clock then runs from that time. */
    public synchronized void setDateTime(byte[] t) {
        int[] v = new int[6];
        for (int i = 0; i < Math.min(6, t.length); i++) v[i] = (t[i] >> 4 & 0x0F) * 10 + (t[i] & 0x0F);
        Calendar c = Calendar.getInstance();
        c.set(2000 + v[0], v[1] - 1, v[2], v[3], v[4], v[5]);
        c.set(Calendar.MILLISECOND, 0);
        mClockOffsetMs = c.getTimeInMillis() - System.currentTimeMillis();
    }

    // ---- test / example API ----
    /** Last setBeep arguments {on, on time, off time}, or null before any. */
    public static int[] getLastBeep() {
        synchronized (sInstance) {
            return sInstance.mLastBeep == null ? null : sInstance.mLastBeep.clone();
        }
    }

    public static int getBeepCount() {
        synchronized (sInstance) {
            return sInstance.mBeepCount;
        }
    }

    public static boolean isLedOn(int index) {
        synchronized (sInstance) {
            return Boolean.TRUE.equals(sInstance.mLeds.get(index));
        }
    }
}
