package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.model.setting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.net.Socket;

import standin.NetPrinterLoopback;

/**
 * Choosing the network printer (Choice_printer, from the dashboard's drawer), testing/saving it (setting_activity)
 * and printing vouchers on it, against the loopback printer stand-in. setting_activity.conTest sets Socketmanager.mPort = 9100 right before each connection, and
 * 9100 cannot be counted on to be free (nor to be closed) on a CI machine; so the stand-in runs on a free port and
 * the shadow below moves the port to it at the moment Socketmanager.threadconnect starts, then runs the real method;
 * the voucher print then writes to Socketmanager.mPort as it stands.
 */
@Config(shadows = NetworkPrinterTest.PrinterPort.class)
public class NetworkPrinterTest extends AppTestBase {

    @Implements(Socketmanager.class)
    public static class PrinterPort {
        static int port;
        /** How long the printer takes to answer a connection. */
        static long answerMs;
        @RealObject Socketmanager real;

        @Implementation
        protected Thread threadconnect() {
            // The port is set before the real method runs, so each connection it opens goes to the
            // loopback printer rather than 9100.
            Socketmanager.mPort = port;
            // The @Direct call runs Socketmanager's own code instead of re-entering this shadow.
            return reflector(Real.class, real).threadconnect();
        }

        @Implementation
        protected Socket connect() throws IOException {
            // The delay stands for a slow printer. An interrupt becomes an IOException, so the
            // caller sees a failed connection.
            try { Thread.sleep(answerMs); } catch (InterruptedException e) { throw new IOException(e); }
            return reflector(Real.class, real).connect();
        }

        @ForType(Socketmanager.class)
        interface Real {
            @Direct Thread threadconnect();
            @Direct Socket connect() throws IOException;
        }
    }

    private NetPrinterLoopback printer;

    @Before
    public void startPrinter() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back.
        printer = NetPrinterLoopback.start(0);
        PrinterPort.port = printer.port();
        // These fields are static and outlive a test, so they are reset before every test.
        PrinterPort.answerMs = 0;
    }

    @After
    public void stopPrinter() throws Exception {
        printer.close();
    }

    @Test
    public void networkPrinterChosenOnTheDashboardIsTestedSavedAndPrintsTheVouchers() throws Exception {
        TopUp topUp = login("DEMO", "1234");
        MainActivity main = dashboard(topUp);
        ((ListView) main.findViewById(R.id.drawerMenu)).performItemClick(null, 5, 5);
        Choice_printer choice = next(main, Choice_printer.class);
        // Item 1 of the choice dialog leads to setting_activity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        setting_activity settings = AppTestBase.next(choice, setting_activity.class);
        EditText ip = settings.findViewById(R.id.input_ip_imp);
        assertEquals("192.168.1.10", ip.getText().toString());

        ip.setText("127.0.0.1");
        ((Spinner) settings.findViewById(R.id.spinner_imp)).setSelection(1);
        settings.findViewById(R.id.btn_test).performClick();
        assertEquals("Connecté a 127.0.0.1 :) ", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_sauvgarde).performClick();
        setting saved = new DatabaseHelper(settings).Get_setting(1);
        assertEquals("127.0.0.1", saved.getIpadresse());
        assertEquals("Citizen", saved.getNameprinter());

        VoucherPrintTest.printOrdered(topUp, 1);
        // ISO-8859-1 maps each byte to one char, so the job can be searched as text whatever
        // control bytes it holds. The wait for the job is at most 5000 ms.
        String job = new String(printer.awaitJobs(1, 5000).get(0), "ISO-8859-1");
        assertTrue(job, job.contains("N° de série: DJ1K-000301") && job.contains("2468013579246801"));

        // With the printer gone, the same test must now report a connection error.
        printer.close();
        settings.findViewById(R.id.btn_test).performClick();
        assertEquals("Erreur de connexion Merci de verifier @ip ou l'adressage de votre connection ", ShadowToast.getTextOfLatestToast());
    }

    /** A printer that takes a moment to answer is found and saved. */
    @Test
    public void printerSlowToAnswerIsSaved() {
        // The printer answers after 500 ms, and the save must still find it and store the setting.
        PrinterPort.answerMs = 500;
        setting_activity settings = Robolectric.buildActivity(setting_activity.class).setup().get();
        ((EditText) settings.findViewById(R.id.input_ip_imp)).setText("127.0.0.1");
        settings.findViewById(R.id.btn_sauvgarde).performClick();
        assertEquals(1, new DatabaseHelper(settings).There_is_Setting());
    }
}
