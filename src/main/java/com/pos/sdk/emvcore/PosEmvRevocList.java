/*
 * Carries a five-byte array, one byte and a three-byte array through an Android Parcel, written
 * and read in that order. Both readers use buffers of those sizes, so a parcel written with other
 * array lengths makes Parcel.readByteArray throw.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvRevocList implements Parcelable {
    public byte[]ucRid = new byte[5];
    public byte ucIndex = 0;
    public byte[] ucCertSn = new byte[3];

    public PosEmvRevocList() {
        ucRid = new byte[5];

        ucIndex = 0;

        ucCertSn = new byte[3];
    }
    /**
     * Keeps the passed array references without copying them or checking their lengths.
     */
    public PosEmvRevocList(byte[]ucRid,byte ucIndex,byte[] ucCertSn) {
        this.ucRid = ucRid;
        this.ucIndex = ucIndex;
        this.ucCertSn = ucCertSn;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public final static Creator<PosEmvRevocList> CREATOR = new Creator<PosEmvRevocList>() {
        @Override
        public PosEmvRevocList createFromParcel(Parcel source) {
            byte[] ucRid = new byte[5];
            byte ucIndex;
            byte[] ucCertSn = new byte[3];

            source.readByteArray(ucRid);
            ucIndex=source.readByte();
            source.readByteArray(ucCertSn);

            return new PosEmvRevocList(ucRid,ucIndex,ucCertSn);
        }
        @Override
        public PosEmvRevocList[] newArray(int size) {
            return new PosEmvRevocList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(ucRid);
        dest.writeByte(ucIndex);
        dest.writeByteArray(ucCertSn);

    }
    /**
     * Replaces both arrays before reading, so arrays shared through the constructor keep their old
     * contents, and a null or resized field does not break the read.
     */
    public void readFromParcel(Parcel source) {
        ucRid = new byte[5];
        source.readByteArray(ucRid);

        ucIndex=source.readByte();

        ucCertSn = new byte[3];
        source.readByteArray(ucCertSn);

    }

    /**
     * ucIndex prints as signed decimal, so 0x90 shows as -112.
     */
    public String toString() {
        String temp = "";
        temp += "PosEmvRevocList:";
        temp += "ucRid= " + PosUtils.bytesToHexString(ucRid) + ", ";
        temp += "ucIndex= " + ucIndex + ", ";
        temp += "ucCertSn= " + PosUtils.bytesToHexString(ucCertSn);
        return temp;
    }

}
