/*
 * Orders DJEZZY vouchers with the voucher order helpers, selects them all and opens the printing
 * screen. The test then waits for the print button to be enabled, prints, and waits for the
 * success text; printOrdered is that whole path, and both tests go through it. The first test also
 * checks the printer stub's last job, runs out of paper and shares the codes. The USB test
 * registers fake devices with the UsbManager shadow and reads the file copy of the job.
 */
package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Parcelable;
import android.widget.Button;
import android.widget.TextView;

import com.pos.sdk.printer.PosPrinter;
import com.raldario.baatli.Printer.Usb_Printer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;

/** J12: printing the ordered vouchers on the terminal's printer (PrintingTest), or on an attached USB printer, and sharing them. */
public class VoucherPrintTest extends AppTestBase {

    /**
     * The paper-out flag is static on the printer stub; clearing it after each test keeps one
     * test's empty printer from failing a later print.
     */
    @After
    public void paperBack() {
        PosPrinter.setPaperOut(false);
    }

    /** Orders count DJEZZY vouchers, selects them all and prints them; returns the printing screen once it is done. */
    static PrintingTest printOrdered(TopUp topUp, int count) {
        VoucherOrderTest.openVoucherTab(topUp, "DJEZZY");
        VoucherOrderTest.order(topUp, count);
        // Selecting every listed voucher makes the job carry all count of them, which the
        // printed-text checks rely on.
        topUp.findViewById(R.id.checkAllVouchers).performClick();

        topUp.findViewById(R.id.printVouchers).performClick();
        PrintingTest printing = next(topUp, PrintingTest.class);
        Button print = printing.findViewById(R.id.printButton);
        // the logos are fetched from the backend and stored before printing is allowed
        waitFor("the logos", print::isEnabled);
        assertEquals("Impréssion", print.getText().toString());
        TextView answer = printing.findViewById(R.id.printResult);

        print.performClick();
        // Any other final text, such as the out-of-paper one, leaves this wait unmet, so the
        // helper returns only after a completed print.
        waitFor("the printer's answer", () -> answer.getText().toString().equals("Impression terminée"));
        return printing;
    }

    @Test
    public void selectedVouchersArePrintedAndShared() {
        TopUp topUp = login("DEMO", "1234");
        PrintingTest printing = printOrdered(topUp, 2);
        Button print = printing.findViewById(R.id.printButton);
        TextView answer = printing.findViewById(R.id.printResult);
        String job = PosPrinter.lastJobText();
        // Each voucher's serial and code must appear in the job text, along with at least one
        // image entry.
        for (String line : new String[]{"DJ1K-000301", "2468013579246801", "DJ1K-000302", "1357924680135792", "[image "})
            assertTrue(line + " not in the printed job:\n" + job, job.contains(line));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("2468013579246801"));

        // With paper out, the same button is pressed again; the screen reports this both in the
        // result field and as a toast.
        PosPrinter.setPaperOut(true);
        print.performClick();
        waitFor("the out-of-paper answer", () -> answer.getText().toString().equals("Imprimante: plus de papier"));
        assertEquals("Imprimante: plus de papier", ShadowToast.getTextOfLatestToast());

        topUp.findViewById(R.id.shareVouchers).performClick();
        Intent chooser = shadowOf(topUp).getNextStartedActivity();
        // Sharing starts a chooser, and the ACTION_SEND it wraps is stored under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Codes are numbered from 1 and quoted, one per line: two vouchers give (1) and then (2),
        // each ending in a newline.
        assertEquals("(1) '2468013579246801'\n(2) '1357924680135792'\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A USB device with one interface of this class and one bulk OUT endpoint. */
    private static UsbDevice usbDevice(String name, int interfaceClass) {
        UsbInterface usbInterface = new UsbInterface(0, 0, name, interfaceClass, 1, 2);
        // Address 0x01 has direction bit 7 clear, so it is endpoint 1 going OUT from host to
        // device; 64 is the maximum packet size.
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, name, 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        // The device name is a bus path ending in the given name, so the printer and the stick get
        // different keys in UsbManager's device list.
        return new UsbDevice.Builder("/dev/bus/usb/001/" + name, 1, 2, 0, 0, 0, "test", name, "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** The printer is found whatever other USB device (here a memory stick) is attached beside it. */
    @Test
    public void anAttachedUsbPrinterPrintsTheVouchers() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        // The second argument grants permission for each device.
        for (UsbDevice device : new UsbDevice[]{usbDevice("printer", UsbConstants.USB_CLASS_PRINTER), usbDevice("stick", UsbConstants.USB_CLASS_MASS_STORAGE)})
            shadowOf((UsbManager) topUp.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // Usb_Printer also copies what it sends to the printer into this file
        assertTrue(Usb_Printer.getPrinter(null).SetPrinterFileName("usb-job.txt"));

        printOrdered(topUp, 1);

        // The copy lies in the SSStech folder of external storage; finding the one voucher's code
        // there shows the job went out through the USB path.
        String job = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "SSStech/usb-job.txt").toPath()),
                StandardCharsets.US_ASCII);
        assertTrue(job, job.contains("2468013579246801"));
    }
}
