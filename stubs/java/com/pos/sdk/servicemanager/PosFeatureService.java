// Stand-in for the terminal's feature-query service registered as "com.pos.service.servicemanager".
// This terminal model has a touch-screen PIN pad, one callback per service, no battery-driven printer
// settings; isSupportFeature answers from the features named in its FEATURES list.
package com.pos.sdk.servicemanager;

import java.util.Arrays;
import java.util.List;

public class PosFeatureService extends IPosServiceManager.Stub {
    private static final List<String> FEATURES = Arrays.asList("com.pos.service.card", "com.pos.service.printer");
    private static PosFeatureService sInstance;

    public static synchronized PosFeatureService getInstance() {
        if (sInstance == null) sInstance = new PosFeatureService();
        return sInstance;
    }

    @Override
    public boolean isSupportHwKeypad() {
        return false;
    }

    @Override
    public boolean isSupportMultiUsersCallback() {
        return false;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryLevel() {
        return false;
    }

    @Override
    public boolean isSupportSetPrtParamByBatteryVoltage() {
        return false;
    }

    @Override
    public boolean isSupportCardHotSwapNewKeyEvent() {
        return false;
    }

    @Override
    public boolean isSupportFeature(String feature) {
        return FEATURES.contains(feature);
    }
}
