/*
 * Reads the static vouchers and TLD, which must be set and non-empty before the activity starts,
 * because recordImpression uses the first and last voucher. onCreate lists every voucher on
 * screen, wires the print button and starts GetAllLogosTask. A click disables the button and calls
 * printVouchers. The result comes back through printerListener, possibly on a non-UI thread, so
 * each callback posts its UI change. showPrinterAnswer is the one place that enables the button
 * again, whether printing succeeded or failed. A finished print is recorded in the database before
 * its message is shown.
 */
package com.raldario.baatli;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.Printer.GetAllLogosTask;
import com.raldario.baatli.Printer.VoucherPrinterFunctions;
import com.raldario.baatli.model.impression;
import com.raldario.baatli.model.impression_telecollecte;
import com.raldario.baatli.model.voucher;
import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.services.PrinterBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Printing screen. The vouchers and their batch come through the static fields, set by the caller
 * before startActivity. The logos are stored first (GetAllLogosTask unlocks the print button), then
 * the print button prints every voucher on the printer the user set up and shows the printer's
 * answer; what was printed is kept for telecollect.
 */
public class PrintingTest extends Activity {
    /**
     * Static inputs shared with the caller; they keep the values of the previous print until they
     * are set again.
     */
    public static List<Voucher> vouchers;
    public static TpeLoadingDetails TLD;
    /**
     * Static so that GetAllLogosTask can reach it.
     */
    public static ProgressBar loadLogos;

    Button printButton;
    TextView printResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printing_test);
        TextView info = (TextView) findViewById(R.id.printVouchersInfo);
        printResult = (TextView) findViewById(R.id.printResult);
        printButton = (Button) findViewById(R.id.printButton);
        // Must be set before GetAllLogosTask runs: the task shows and hides it.
        loadLogos = (ProgressBar) findViewById(R.id.loadLogos);

        // Builds the on-screen summary: a header with the count, operator and product, then
        // serial, code and expiry for each voucher.
        String text = vouchers.size() + " voucher(s) à imprimer\nOpérateur: " + TLD.getOperator()
                + "\nProduit:" + TLD.getName_productFormatted() + "\n";
        for (Voucher voucher : vouchers) {
            text += "\nN° série: " + voucher.getSerialNumber() + "\nCode: " + voucher.getRechargeCode()
                    + "\nExpire le: " + voucher.getExpirationDate() + "\n";
        }
        info.setText(text);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start a second job while the first is
                // running.
                printButton.setEnabled(false);
                try {
                    // Only errors thrown while the job is being started are caught here; later
                    // failures arrive through onError.
                    new VoucherPrinterFunctions(PrintingTest.this, printerListener).printVouchers(vouchers, TLD);
                } catch (Throwable e) {
                    e.printStackTrace();
                    showPrinterAnswer("Imprimante indisponible");
                }
            }
        });
        // The print button is passed to the task, which unlocks it once the logos are stored.
        new GetAllLogosTask(this, vouchers, TLD, printButton).execute();
    }

    /**
     * Callbacks can come from a printer thread or from the network print thread, so every UI
     * change goes through runOnUiThread.
     */
    OnPrinterListener printerListener = new OnPrinterListener() {
        @Override
        public void onStart() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    printResult.setText("Impression en cours...");
                }
            });
        }

        @Override
        public void onFinish() {
            // Recorded before the message, so the telecollect rows already exist when the button
            // becomes usable again.
            recordImpression();
            showPrinterAnswer("Impression terminée");
        }

        @Override
        public void onError(int code, String msg) {
            // PrinterBinder's paper and overheat codes get their own messages; any other code,
            // including -1 from the network path, is shown as a number.
            if (code == PrinterBinder.PRINTER_ERROR_NO_PAPER)
                showPrinterAnswer("Imprimante: plus de papier");
            else if (code == PrinterBinder.PRINTER_ERROR_OVER_HEAT)
                showPrinterAnswer("Imprimante en surchauffe");
            else
                showPrinterAnswer("Erreur d'impression (" + code + ")");
        }
    };

    /**
     * Keeps what was printed for telecollect: one impression, waiting ("Not_ok"), and its vouchers.
     */
    void recordImpression() {
        // Local time to the second; the same string is used for the impression and for each of its
        // vouchers.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        // The first and last ids follow list order, not the smallest and largest ids. The long ids
        // are cast to int, so an id above Integer.MAX_VALUE would be truncated.
        int idImpression = (int) db.ADD_impression(new impression(0, vouchers.size(), (int) TLD.getId_product(), date,
                (int) vouchers.get(0).getIdVoucher(), (int) vouchers.get(vouchers.size() - 1).getIdVoucher(), 1, vouchers.size()));
        // The new impression starts in the "Not_ok" state and is linked to the id that
        // ADD_impression returned.
        db.Add_Impression_telecollecte(new impression_telecollecte(0, idImpression, "Not_ok"));
        // Each voucher is saved with the impression id and the batch id, so it can be traced back
        // to this print.
        for (Voucher v : vouchers)
            db.Add_Voucher_Telecollect(new voucher((int) v.getIdVoucher(), v.getRechargeCode(), v.getSerialNumber(),
                    v.getExpirationDate(), (int) TLD.getId_product(), idImpression, (int) TLD.getId_tld(), date));
        db.close();
    }

    /**
     * Shared by the success and error paths; it always enables the print button again.
     */
    void showPrinterAnswer(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                printResult.setText(message);
                printButton.setEnabled(true);
                Toast.makeText(PrintingTest.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
