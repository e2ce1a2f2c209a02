/*
 * Downloads and caches in the local database the logos used for printing. The operator logo from
 * TLD goes under the "_op" suffix, then each voucher owner's logo under "_dist". A logo is fetched
 * only when getLogo returns null for its key. A null image clears allFound but does not stop the
 * run. The button stays disabled until every logo was found, and the shared progress bar on
 * PrintingTest is toggled through runOnUiThread because doInBackground runs off the UI thread.
 */
package com.raldario.baatli.Printer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.raldario.baatli.Helper.DatabaseHelper;
import com.raldario.baatli.PrintingTest;
import com.raldario.baatli.TpeLoadingDetails;
import com.raldario.baatli.Voucher;
import com.raldario.baatli.tools.HTTP_process;

import java.util.List;

public class GetAllLogosTask extends AsyncTask<Void, Void, Boolean> {
    Activity context;
   boolean finished = false;
    Bitmap bitmap =null;
    Button button;
    /**
     * Cleared whenever a download yields a null bitmap; on the normal path it becomes the task
     * result.
     */
    boolean allFound=true;
    List<Voucher> vouchers;
    TpeLoadingDetails TLD;


    public GetAllLogosTask(Activity context,List<Voucher> vouchers,TpeLoadingDetails Tld,Button btn) {
        this.context = context;
        this.vouchers=vouchers;
        this.TLD=Tld;
        this.button=btn;

    }


    /**
     * Runs on the UI thread before doInBackground, so the button is disabled before any download
     * begins.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        button.setText("téléchargement des images");
       button.setEnabled(false);
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        // Opened here and closed only at the end of the normal path.
        final DatabaseHelper databaseHelper = new DatabaseHelper(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrintingTest.loadLogos.setVisibility(View.VISIBLE);
                PrintingTest.loadLogos.setIndeterminate(true);
            }
        });
try {
        if (databaseHelper.getLogo(TLD.getOperator(), "_op") == null) {
            VoucherPrinterFunctions vpf = new VoucherPrinterFunctions(null, null);
            Bitmap bitmap = vpf.getBitmapFromUri(TLD.getLogoLink());
            if (bitmap != null) {
                Log.d("### logo not null", bitmap.toString());
                databaseHelper.insertBitmap(ConvertUtil.convertBitmapToBytesArray(bitmap), TLD.getOperator(), "_op");
            }
            else {
                allFound=false;
            }


    }} catch (Exception e) {
    e.printStackTrace();
    context.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            PrintingTest.loadLogos.setVisibility(View.GONE);
        }
    });
    // On an exception the task returns early without closing databaseHelper; onPostExecute reads
    // the false result and leaves the button disabled.
    return false;
}

        // Each voucher owner is checked separately. An exception on any one ends the task with
        // false, while a null bitmap only clears allFound and the loop goes on to the next
        // voucher.
        for (Voucher voucher : vouchers) {
try {
            if (databaseHelper.getLogo(voucher.getOwner(), "_dist") == null) {
                VoucherPrinterFunctions vpf = new VoucherPrinterFunctions(null, null);
                Log.d("### logo", HTTP_process.formatUri(voucher.getImageUri()));
                Bitmap bitmap = vpf.getBitmapFromUri(voucher.getImageUri());
                Log.d("### logo rez",String.valueOf(bitmap));
                if (bitmap != null) {
                    Log.d("### logo not null", bitmap.toString());
                    databaseHelper.insertBitmap(ConvertUtil.convertBitmapToBytesArray(bitmap), voucher.getOwner(), "_dist");
                }
                else{
                    allFound=false;
            }

        }} catch (Exception e) {
    e.printStackTrace();
    context.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            PrintingTest.loadLogos.setVisibility(View.GONE);
        }
    });
    return false;
}
        }
            // Hides the progress bar after the last voucher, before the result is returned.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PrintingTest.loadLogos.setVisibility(View.GONE);
                }
            });
        databaseHelper.close();
    return allFound;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // allFound matches result on the normal path, but after an exception return it may still
        // read true.
        Log.d("### loading logos","finished "+allFound);
        // Reads the result parameter, so an early false return after an exception counts as a
        // failed download.
        if (result){
            button.setText("Impréssion");
            button.setEnabled(true);
        }
        else {
           button.setText("erreur de téléchargement");

        }
        // Set after the button is updated, so it is true only once the result has been applied.
        finished=true;
    }


}
