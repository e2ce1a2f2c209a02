// Stand-in for the terminal SDK's com.pos.sdk.utils.PosUtils. On the terminal the system image
// registers the card and feature services; here checkVersion registers the stand-in services
// (PosCardService, PosFeatureService) under their names when they are absent.
package com.pos.sdk.utils;

import android.os.IInterface;
import android.os.ServiceManager;
import android.util.Log;

import com.pos.sdk.card.IPosCard;
import com.pos.sdk.card.PosCardService;
import com.pos.sdk.servicemanager.IPosServiceManager;
import com.pos.sdk.servicemanager.PosFeatureService;

public class PosUtils {
    /** SDK version this stand-in answers for (BaseApplication publishes the same one). */
    public static final String SDK_VERSION = "2.0.17";

    public static String bytesToHexString(byte[] src) {
        if (src == null) return "null";
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    public static byte[] intToBytesBe(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    public static synchronized void checkVersion(String tag) {
        ensureService("com.pos.service.card", IPosCard.class, PosCardService.getInstance());
        ensureService("com.pos.service.servicemanager", IPosServiceManager.class, PosFeatureService.getInstance());
        Log.d(tag, "sdk version " + SDK_VERSION);
    }

    /**
     * Under Robolectric ServiceManager.addService does nothing and getService answers from
     * ShadowServiceManager's table, so the binder is put there through its public
     * addBinderService (looked up by name: Robolectric is not on the app's compile path).
     */
    private static void ensureService(String name, Class<? extends IInterface> type, IInterface impl) {
        if (ServiceManager.getService(name) != null) return;
        try {
            ServiceManager.addService(name, impl.asBinder());
        } catch (RuntimeException e) {
            Log.w("PosUtils", "addService " + name + ": " + e);
        }
        if (ServiceManager.getService(name) != null) return;
        try {
            Class.forName("org.robolectric.shadows.ShadowServiceManager")
                    .getMethod("addBinderService", String.class, Class.class, IInterface.class)
                    .invoke(null, name, type, impl);
        } catch (ReflectiveOperationException e) {
            Log.w("PosUtils", "cannot register " + name + ": " + e);
        }
    }
}
