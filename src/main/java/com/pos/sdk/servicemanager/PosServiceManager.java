/*
 * Gives app code a process-wide singleton for asking the platform service which capabilities the
 * device supports. Each call looks the service up again by name, wraps the binder through
 * IPosServiceManager.Stub.asInterface and forwards the query. A RemoteException is printed and
 * reported as false.
 */
package com.pos.sdk.servicemanager;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.utils.PosUtils;

public class PosServiceManager {
    private static final boolean DEBUG = PosConstants.DEBUG;
    private static final String TAG = "PosServiceManager";
    private static PosServiceManager mInstance;

    static {
        // The instance is created eagerly in the static initializer, so the version check in the
        // constructor runs once, when the class is loaded.
        mInstance = new PosServiceManager();
    }

    private PosServiceManager() {
        PosUtils.checkVersion(TAG);
    }

    public static PosServiceManager getDefault() {
        return mInstance;
    }

    /**
     * The binder is looked up on every call and never cached. A service that restarts is picked up
     * on the next call.
     */
    private IPosServiceManager getService() {
        return IPosServiceManager.Stub.asInterface(ServiceManager.getService("com.pos.service.servicemanager"));
    }

    public boolean isSupportHwKeypad() {
        try {
            return getService().isSupportHwKeypad();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportMultiUsersCallback() {
        try {
            return getService().isSupportMultiUsersCallback();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportSetPrtParamByBatteryLevel() {
        try {
            return getService().isSupportSetPrtParamByBatteryLevel();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportSetPrtParamByBatteryVoltage() {
        try {
            return getService().isSupportSetPrtParamByBatteryVoltage();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportCardHotSwapNewKeyEvent() {
        try {
            return getService().isSupportCardHotSwapNewKeyEvent();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isSupportFeature(String feature) {
        try {
            // The feature name is passed through unchanged and parceled as a string.
            return getService().isSupportFeature(feature);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
