package com.raldario.baatli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.pos.sdk.printer.PosPrinter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J12: printing the ordered vouchers on the terminal's printer (PrintingTest) and sharing them. */
public class VoucherPrintTest extends AppTestBase {

    @After
    public void paperBack() {
        PosPrinter.setPaperOut(false);
    }

    @Test
    public void selectedVouchersArePrintedAndShared() {
        TopUp topUp = login("DEMO", "1234");
        VoucherOrderTest.openVoucherTab(topUp, "DJEZZY");
        VoucherOrderTest.order(topUp, 2);
        topUp.findViewById(R.id.checkAllVouchers).performClick();

        topUp.findViewById(R.id.printVouchers).performClick();
        PrintingTest printing = next(topUp, PrintingTest.class);
        Button print = printing.findViewById(R.id.printButton);
        // the logos are fetched from the backend and stored before printing is allowed
        waitFor("the logos", print::isEnabled);
        assertEquals("Impréssion", print.getText().toString());
        TextView answer = printing.findViewById(R.id.printResult);

        print.performClick();
        waitFor("the printer's answer", () -> answer.getText().toString().equals("Impression terminée"));
        String job = PosPrinter.lastJobText();
        for (String line : new String[]{"DJ1K-000301", "2468013579246801", "DJ1K-000302", "1357924680135792", "[image "})
            assertTrue(line + " not in the printed job:\n" + job, job.contains(line));

        PosPrinter.setPaperOut(true);
        print.performClick();
        waitFor("the out-of-paper answer", () -> answer.getText().toString().equals("Imprimante: plus de papier"));
        assertEquals("Imprimante: plus de papier", ShadowToast.getTextOfLatestToast());

        topUp.findViewById(R.id.shareVouchers).performClick();
        Intent chooser = shadowOf(topUp).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("(1) '2468013579246801'\n(2) '1357924680135792'\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
