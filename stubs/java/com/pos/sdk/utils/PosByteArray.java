// Stand-in for the terminal SDK's com.pos.sdk.utils.PosByteArray: out-parameter byte buffer of binder calls.
package com.pos.sdk.utils;

import android.os.Parcel;

public class PosByteArray {
    public byte[] buffer;

    public PosByteArray() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(buffer);
    }

    public void readFromParcel(Parcel source) {
        buffer = source.createByteArray();
    }
}
