// Stand-in for the camera barcode-scan screen (com.tormerix.zxing.MipcaActivityCapture) that
// ScanBinder.startScan opens. There is no camera: the picture the camera would see is handed in with
// present(path) (or the Intent extra "image_path"), decoded with ZXing core, and the result is
// broadcast as "BarcodeResultAction" with extras "code" (0 decoded, 1 timeout, 2 no barcode in the
// picture, 3 cancelled), "result" and "msg", as BarcodeBroadcastReceiver reads them. Without a
// picture the screen waits BaseApplication.ScanTimeout seconds.
package com.tormerix.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tormerix.base.application.BaseApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

public class MipcaActivityCapture extends Activity {
    public static final String ACTION_RESULT = "BarcodeResultAction";
    public static final int CODE_OK = 0, CODE_TIMEOUT = 1, CODE_NOT_FOUND = 2, CODE_CANCEL = 3;

    private static String sPendingImage;
    private static MipcaActivityCapture sShowing;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    /** The picture in front of the camera: decoded now if a scan screen is open, else by the next one. */
    public static void present(String imagePath) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sShowing != null) sShowing.scan(imagePath);
            else sPendingImage = imagePath;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("请将条码置于取景框内");
        setContentView(view);
        sShowing = this;
        String image = getIntent().getStringExtra("image_path");
        if (image == null) {
            image = sPendingImage;
            sPendingImage = null;
        }
        if (image != null) {
            scan(image);
        } else {
            mHandler.postDelayed(() -> answer(CODE_TIMEOUT, null, "扫码超时"),
                    BaseApplication.getInstance().ScanTimeout * 1000);
        }
    }

    private void scan(String imagePath) {
        Bitmap bmp;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bmp = null;
        }
        if (bmp == null) {
            answer(CODE_NOT_FOUND, null, "无法读取图像");
            return;
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            String text = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            answer(CODE_OK, text, null);
        } catch (NotFoundException e) {
            answer(CODE_NOT_FOUND, null, "未识别到条码");
        }
    }

    private void answer(int code, String result, String msg) {
        if (mDone) return;
        mDone = true;
        mHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(ACTION_RESULT);
        intent.setPackage(getPackageName());
        intent.putExtra("code", code);
        intent.putExtra("result", result);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(CODE_CANCEL, null, "扫码取消");
    }

    @Override
    protected void onDestroy() {
        if (sShowing == this) sShowing = null;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
