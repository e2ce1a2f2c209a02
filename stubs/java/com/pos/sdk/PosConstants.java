// Stand-in for the terminal SDK's com.pos.sdk.PosConstants (only DEBUG is used).
package com.pos.sdk;

import com.pos.sdk.utils.PosUtils;

public class PosConstants {
    /**
     * Read at run time from the system property "pos.sdk.debug". Not a compile-time constant, so
     * PosCardManager and PosServiceManager load this class when they load themselves.
     */
    public static final boolean DEBUG = Boolean.getBoolean("pos.sdk.debug");

    static {
        // PosCardManager looks its service up in its constructor before its own checkVersion
        // call; reading DEBUG comes first, so the terminal services are made present here.
        PosUtils.checkVersion("PosConstants");
    }
}
