// Stand-in for the EMV core's CA public key record (com.pos.sdk.emvcore.PosEmvCapk), Parcelable.
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

public class PosEmvCapk implements Parcelable {
    public byte[] RID = new byte[5];
    public byte KeyID;
    public byte HashInd;
    public byte ArithInd;
    public byte[] Modul = new byte[0];
    public byte[] Exponent = new byte[0];
    public byte[] ExpDate = new byte[3];
    public byte[] CheckSum = new byte[20];

    public PosEmvCapk() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(RID);
        dest.writeByte(KeyID);
        dest.writeByte(HashInd);
        dest.writeByte(ArithInd);
        dest.writeByteArray(Modul);
        dest.writeByteArray(Exponent);
        dest.writeByteArray(ExpDate);
        dest.writeByteArray(CheckSum);
    }

    public static final Parcelable.Creator<PosEmvCapk> CREATOR = new Parcelable.Creator<PosEmvCapk>() {
        public PosEmvCapk createFromParcel(Parcel in) {
            PosEmvCapk c = new PosEmvCapk();
            c.RID = in.createByteArray();
            c.KeyID = in.readByte();
            c.HashInd = in.readByte();
            c.ArithInd = in.readByte();
            c.Modul = in.createByteArray();
            c.Exponent = in.createByteArray();
            c.ExpDate = in.createByteArray();
            c.CheckSum = in.createByteArray();
            return c;
        }

        public PosEmvCapk[] newArray(int size) {
            return new PosEmvCapk[size];
        }
    };
}
