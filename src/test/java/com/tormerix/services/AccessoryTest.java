/*
 * Checks the small devices that ServiceManager hands out: each test calls a binder, then reads
 * back from PosAccessoryManager or the clock what reached the device. Clock values are bytes whose
 * hex digits read as yy mm dd hh mm ss, so hex() of the first five matches a yyMMddHHmm string;
 * seconds are never compared.
 */
package com.tormerix.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;

import com.pos.sdk.accessory.PosAccessoryManager;
import com.tormerix.LibraryTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Beeper, LEDs, device info and the terminal (SP) clock, as ServiceManager hands them out. */
public class AccessoryTest extends LibraryTestBase {

    @Test
    public void beepReachesTheBeeperWithItsOnAndOffTimes() throws Exception {
        // The count is read first, so beeps made by other tests do not change the result.
        int before = PosAccessoryManager.getBeepCount();
        ServiceManager.getInstence().getBeeper().beep(500, 1500, 1);
        assertEquals(before + 1, PosAccessoryManager.getBeepCount());
        // on, then the on time, then the off time
        assertArrayEquals(new int[]{1, 500, 1500}, PosAccessoryManager.getLastBeep());
    }

    @Test
    public void ledTurnsOnAndOff() throws Exception {
        LEDBinder led = ServiceManager.getInstence().getLed();
        // enableLedIndex returns true on success, and only the LED it names is turned on.
        assertTrue(led.enableLedIndex(2, true));
        assertTrue(PosAccessoryManager.isLedOn(2));
        assertFalse(PosAccessoryManager.isLedOn(1));
        led.enableLedIndex(2, false);
        assertFalse(PosAccessoryManager.isLedOn(2));
    }

    @Test
    public void deviceInfoAndTheTerminalClock() throws Exception {
        DeviceInfoBinder info = ServiceManager.getInstence().getDeviceinfo();
        assertEquals("3.1", info.getVersion()); // the host app's versionName
        info.setSpTime(new byte[]{0x24, 0x03, 0x15, 0x12, 0x30, 0x45});
        byte[] now = info.getSpTime();
        // Only year to minute is compared, because the seconds have moved on by the time the clock
        // is read back.
        assertArrayEquals(new byte[]{0x24, 0x03, 0x15, 0x12, 0x30}, Arrays.copyOf(now, 5));
    }

    @Test
    public void initSetsTheTerminalClockToTheSystemTime() throws Exception {
        DeviceInfoBinder info = ServiceManager.getInstence().getDeviceinfo();
        // The clock is set to a date long past, so a change made by init can be seen.
        info.setSpTime(new byte[]{0x19, 0x01, 0x01, 0x00, 0x00, 0x00});
        String before = minute();
        ServiceManager.getInstence().init(app());
        String after = minute();
        String sp = hex(Arrays.copyOf(info.getSpTime(), 5));
        // Two samples are taken, one before init and one after, so the test still passes if a
        // minute boundary falls between them.
        assertTrue(sp + " is not " + before, sp.equals(before) || sp.equals(after));
    }

    @Test
    public void forceinitBuildsTheBindersOnTheContextItIsGiven() throws Exception {
        List<Intent> sent = new ArrayList<>();
        // The wrapper records broadcasts instead of sending them; the second argument is a
        // runnable that does nothing.
        ServiceManager.getInstence().forceinit(new ContextWrapper(app()) {
            @Override public void sendBroadcast(Intent intent) { sent.add(intent); }
        }, () -> { });
        ServiceManager.getInstence().getPrinter().PrintStep(2);
        // PrintStep(2) goes out as a broadcast with empty_line_cnt 2, which shows the printer was
        // built on the context passed to forceinit.
        assertEquals(2, sent.get(0).getIntExtra("empty_line_cnt", 0));
    }

    private static String minute() {
        // Same layout as the five clock bytes: two digits each for year, month, day, hour and
        // minute.
        return new SimpleDateFormat("yyMMddHHmm").format(new Date());
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // Two upper-case digits per byte. Formatter prints a negative byte as unsigned, so -1
        // becomes FF.
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }
}
