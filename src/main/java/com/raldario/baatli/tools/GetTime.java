package com.raldario.baatli.tools;

import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the current date and time off the UI thread and logs it under the same tag as its caller.
 */
public class GetTime extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        // A new formatter is built on each call; HH gives the 24-hour clock in the device's
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE).format(new Date());
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("get date", result);
    }
}
