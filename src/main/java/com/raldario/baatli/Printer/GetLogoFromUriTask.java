/*
 * Downloads one image from the URL passed as the first execute argument and decodes it into a
 * Bitmap. The bitmap is also kept in the bitmap field.
 */
package com.raldario.baatli.Printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class GetLogoFromUriTask extends AsyncTask<String, Void, Bitmap> {
    boolean finished = false;
Bitmap bitmap =null;
String uri;


    @Override
    protected Bitmap doInBackground(String... params) {
        final Bitmap bitmap;
        try {
            String url = params[0];
            Log.d("getting image from",url);

            InputStream input = new URL(url).openConnection().getInputStream();
            // decodeStream returns null for data it cannot decode; the toString call below then
            // throws, so the catch returns null and the field stays unset.
            bitmap= BitmapFactory.decodeStream(input);
            input.close();
            Log.d("btm",bitmap.toString());
            this.bitmap =bitmap;
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Becomes true once doInBackground has returned, whether or not a bitmap was obtained.
        finished = true;
    }
}
