/*
 * Tests ScanBinder through the screen it starts. The test takes the next started Intent from
 * Robolectric's shadow of the application, builds and sets up that activity, and then hands it a
 * picture file with MipcaActivityCapture.present. The activity decodes the picture, and its answer
 * reaches the callback, which records it in answers as "ok text" or "error code". Timeout and
 * cancel are tested by moving the main looper on and by pressing back.
 */
package com.tormerix.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tormerix.LibraryTestBase;
import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.zxing.MipcaActivityCapture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** ScanBinder: the scan screen it opens reads the picture in front of the camera and answers by broadcast. */
public class ScanTest extends LibraryTestBase {

    /**
     * A new folder for each test, removed after the test ends.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> answers = new ArrayList<>();

    private final OnBarcodeCallBack callback = new OnBarcodeCallBack() {
        @Override public void onSuccess(String result) { answers.add("ok " + result); }
        @Override public void onError(int code, String msg) { answers.add("error " + code); }
    };

    /** The screen ScanBinder started, brought up as the system would. */
    private Activity scanScreen() {
        // Robolectric records started activities instead of launching them; this takes the one
        // ScanBinder started.
        Intent started = shadowOf(app()).getNextStartedActivity();
        try {
            // The class is looked up from the Intent's component, so the test runs whichever
            // screen ScanBinder chose; setup() takes it through create, start and resume.
            return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void scanReturnsTheTextOfTheQrCode() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("BAATLI-4711", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = tmp.newFile("qr.png");
        ImageIO.write(img, "png", png);

        ServiceManager.getInstence().getScan().startScan(30, callback);
        Activity screen = scanScreen();
        MipcaActivityCapture.present(png.getPath());
        waitFor("the scan result", () -> !answers.isEmpty());
        assertEquals(List.of("ok BAATLI-4711"), answers);
        // The screen finishes once it has answered.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pictureWithoutBarcodeIsNotFound() throws Exception {
        // A new TYPE_INT_RGB image is all black, so there is no barcode in it.
        BufferedImage blank = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        File png = tmp.newFile("blank.png");
        ImageIO.write(blank, "png", png);

        // The Zbar entry point answers through the same callback.
        ServiceManager.getInstence().getScan().startScanZbar(30, callback);
        scanScreen();
        MipcaActivityCapture.present(png.getPath());
        waitFor("the scan result", () -> !answers.isEmpty());
        assertEquals(List.of("error " + MipcaActivityCapture.CODE_NOT_FOUND), answers);
    }

    @Test
    public void scanTimesOutAfterTheCallersTimeoutAndFreesTheScanner() throws Exception {
        ServiceManager.getInstence().getScan().startScan(5, callback);
        scanScreen();
        // 4900 ms is just short of the 5-second timeout, so no answer yet; the next 100 ms reaches
        // 5 seconds.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), answers);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(List.of("error " + MipcaActivityCapture.CODE_TIMEOUT), answers);

        // the scanner is free again: a second scan opens its screen, and backing out cancels it
        ServiceManager.getInstence().getScan().startScan(5, callback);
        scanScreen().onBackPressed();
        // Runs the main looper so the cancel reaches the callback; the cancel is answers.get(1)
        // because the timeout came first.
        ShadowLooper.idleMainLooper();
        assertEquals("error " + MipcaActivityCapture.CODE_CANCEL, answers.get(1));
    }
}
