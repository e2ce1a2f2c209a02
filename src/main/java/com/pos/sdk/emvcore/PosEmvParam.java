/*
 * Holds nine fixed-size byte arrays, three single bytes and one long, and moves them across an
 * Android Parcel as one group. writeToParcel emits the 13 values in declaration order.
 * CREATOR.createFromParcel and readFromParcel read them back in that same order into buffers of
 * the declared sizes. The write order, both read orders and the array sizes must therefore change
 * together. toString renders the arrays as hex through PosUtils.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosEmvParam implements Parcelable
{

    /**
     * The nine arrays total 295 bytes, and each size is hard-coded again in createFromParcel.
     * Parcel.readByteArray throws unless the stored length equals the buffer length, so writing a
     * 10-byte MerchId makes the later 15-byte read fail.
     */
    public byte[] MerchName = new byte[256];
    public byte[] MerchCateCode = new byte[2];
    public byte[] MerchId = new byte[15];
    public byte[] TermId = new byte[8];
    public byte TerminalType = 0;
    public byte[] Capability = new byte[3];
    public byte[] ExCapability = new byte[5];
    public byte TransCurrExp = 0;
    public byte ReferCurrExp = 0;
    public byte[] ReferCurrCode = new byte[2];
    public byte[] CountryCode = new byte[2];
    public byte[] TransCurrCode = new byte[2];
    public long ReferCurrCon = 0L;

    /**
     * Gives zero-filled arrays of exactly the sizes the parcel readers expect, so a default
     * instance survives writeToParcel followed by createFromParcel.
     */
    public PosEmvParam() {
        MerchName = new byte[256];

        MerchCateCode = new byte[2];

        MerchId = new byte[15];

        TermId = new byte[8];

        TerminalType = 0;

        Capability = new byte[3];

        ExCapability = new byte[5];

        TransCurrExp = 0;

        ReferCurrExp = 0;

        ReferCurrCode = new byte[2];

        CountryCode = new byte[2];

        TransCurrCode = new byte[2];

        ReferCurrCon = 0L;
    }

    /**
     * Stores each array reference as passed, with no copy and no length check. Later edits to a
     * caller's array show through this object, and a wrong-sized or null array only fails when the
     * parcel is read back.
     */
    public PosEmvParam(byte[] merchName,byte[] merchCateCode,byte[] merchId,byte[] termId,byte terminalType,byte[] capability,byte[] exCapability,byte transCurrExp,byte referCurrExp,byte[] referCurrCode,byte[] countryCode,byte[] transCurrCode,long referCurrCon) {
        this.MerchName = merchName;
        this.MerchCateCode = merchCateCode;
        this.MerchId = merchId;
        this.TermId = termId;
        this.TerminalType = terminalType;
        this.Capability = capability;
        this.ExCapability = exCapability;
        this.TransCurrExp = transCurrExp;
        this.ReferCurrExp = referCurrExp;
        this.ReferCurrCode = referCurrCode;
        this.CountryCode = countryCode;
        this.TransCurrCode = transCurrCode;
        this.ReferCurrCon= referCurrCon;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads into fresh buffers sized like the field defaults and hands them to the full
     * constructor, so each created instance owns its own arrays. The zero initialisers on the
     * scalar locals are always overwritten by the reads.
     */
    public final static Creator<PosEmvParam> CREATOR = new Creator<PosEmvParam>() {
        @Override
        public PosEmvParam createFromParcel(Parcel source) {
            byte[] merchName = new byte[256];
            byte[] merchCateCode = new byte[2];
            byte[] merchId = new byte[15];
            byte[] termId = new byte[8];
            byte terminalType=0;
            byte[] capability = new byte[3];
            byte[] exCapability = new byte[5];
            byte transCurrExp=0;
            byte referCurrExp=0;
            byte[] referCurrCode = new byte[2];
            byte[] countryCode = new byte[2];
            byte[] transCurrCode = new byte[2];
            long referCurrCon=0L;

            // Parcel entries carry no names, so these reads must follow writeToParcel's order
            // exactly. Reading one value early shifts every later one and can trigger a length
            // mismatch.
            source.readByteArray(merchName);
            source.readByteArray(merchCateCode);
            source.readByteArray(merchId);
            source.readByteArray(termId);
            terminalType = source.readByte();
            source.readByteArray(capability);
            source.readByteArray(exCapability);
            transCurrExp = source.readByte();
            referCurrExp = source.readByte();
            source.readByteArray(referCurrCode);
            source.readByteArray(countryCode);
            source.readByteArray(transCurrCode);
            referCurrCon= source.readLong();

            return new PosEmvParam(merchName,merchCateCode,merchId,termId,terminalType,capability,exCapability,transCurrExp,referCurrExp,referCurrCode,countryCode,transCurrCode,referCurrCon);
        }
        @Override
        public PosEmvParam[] newArray(int size) {
            return new PosEmvParam[size];
        }
    };

    /**
     * Each array goes out as a length followed by its bytes, which is what lets the readers detect
     * a size mismatch. A null array is written with length -1, which the readers then reject;
     * flags is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(MerchName);
        dest.writeByteArray(MerchCateCode);
        dest.writeByteArray(MerchId);
        dest.writeByteArray(TermId);
        dest.writeByte(TerminalType);
        dest.writeByteArray(Capability);
        dest.writeByteArray(ExCapability);
        dest.writeByte(TransCurrExp);
        dest.writeByte(ReferCurrExp);
        dest.writeByteArray(ReferCurrCode);
        dest.writeByteArray(CountryCode);
        dest.writeByteArray(TransCurrCode);
        dest.writeLong(ReferCurrCon);
    }
    /**
     * Unlike createFromParcel, this reads into the arrays the object already holds. Each must be
     * non-null and of the written length, and any array shared through the full constructor is
     * overwritten in place.
     */
    public void   readFromParcel(Parcel source) {
        source.readByteArray(MerchName);
        source.readByteArray(MerchCateCode);
        source.readByteArray(MerchId);
        source.readByteArray(TermId);
        TerminalType = source.readByte();
        source.readByteArray(Capability);
        source.readByteArray(ExCapability);
        TransCurrExp = source.readByte();
        ReferCurrExp = source.readByte();
        source.readByteArray(ReferCurrCode);
        source.readByteArray(CountryCode);
        source.readByteArray(TransCurrCode);
        ReferCurrCon= source.readLong();
    }

    /**
     * Bytes print as signed decimal, so a TerminalType of 0xA2 shows as -94.
     */
    public String toString() {
        String temp = "";
        temp += "PosEmvParam:";
        temp += "MerchName= " + PosUtils.bytesToHexString(MerchName) + ", ";
        temp += "MerchCateCode= " + PosUtils.bytesToHexString(MerchCateCode) + ", ";
        temp += "MerchId= " + PosUtils.bytesToHexString(MerchId) + ", ";
        temp += "TermId= " + PosUtils.bytesToHexString(TermId) + ", ";
        temp += "TerminalType= " + TerminalType + ", ";
        temp += "Capability= " + PosUtils.bytesToHexString(Capability);
        temp += "ExCapability= " + PosUtils.bytesToHexString(ExCapability);
        temp += "TransCurrExp= " + TransCurrExp + ", ";
        temp += "ReferCurrExp= " + ReferCurrExp + ", ";
        temp += "ReferCurrCode= " + PosUtils.bytesToHexString(ReferCurrCode);
        temp += "CountryCode= " + PosUtils.bytesToHexString(CountryCode);
        temp += "TransCurrCode= " + PosUtils.bytesToHexString(TransCurrCode);
        temp += "ReferCurrCon= " + ReferCurrCon;
        return temp;
    }

}
