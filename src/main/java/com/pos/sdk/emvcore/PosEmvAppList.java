/*
 * Holds a fixed set of byte, int and byte-array parameters and moves them two ways: through an
 * Android Parcel, and as one flat byte block. On the Parcel side, writeToParcel writes and either
 * CREATOR.createFromParcel or readFromParcel reads back. The flat block is built by getBytes, and
 * getBytesLength reports its size. All of these walk the fields in one shared order that differs
 * from the declaration order, so any added or reordered field must be changed in every one of them
 * at once. The readers preallocate each array at a fixed length, and Parcel rejects a stored array
 * of any other length, so the array fields must keep their default sizes.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

/**
 * Fields are public and set directly by callers; nothing checks values or array lengths on
 * assignment, so a resized array only shows up when it is read back from a Parcel or when it
 * shifts every later offset in getBytes.
 */
public class PosEmvAppList implements Parcelable {
    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel, reading in exactly the same
     * order; it fills fresh local buffers and passes them to the all-fields constructor instead of
     * calling readFromParcel.
     */
    public static final Parcelable.Creator<PosEmvAppList> CREATOR = new Parcelable.Creator<PosEmvAppList>() {
        public PosEmvAppList createFromParcel(Parcel in) {
            // Each buffer's length must equal the length stored in the Parcel for that array;
            // Parcel.readByteArray throws a RuntimeException on any mismatch, so a sender holding
            // a 16-byte AID makes the whole read fail.
            byte[] AppName = new byte[33];
            byte[] AID = new byte[17];
            byte[] TACDenial = new byte[6];
            byte[] TACOnline = new byte[6];
            byte[] TACDefault = new byte[6];
            byte[] AcquierId = new byte[6];
            byte[] dDOL = new byte[256];
            byte[] tDOL = new byte[256];
            byte[] Version = new byte[3];
            byte[] RiskManData = new byte[10];
            in.readByteArray(AppName);
            in.readByteArray(AID);
            // Single bytes and ints follow the two arrays in the sequence writeToParcel used; a
            // Parcel carries no field tags, so reading one item out of turn shifts every later
            // value.
            byte AidLen = in.readByte();
            byte SelFlag = in.readByte();
            byte Priority = in.readByte();
            byte TargetPer = in.readByte();
            byte MaxTargetPer = in.readByte();
            byte FloorLimitCheck = in.readByte();
            byte RandTransSel = in.readByte();
            byte VelocityCheck = in.readByte();
            int FloorLimit = in.readInt();
            int Threshold = in.readInt();
            in.readByteArray(TACDenial);
            in.readByteArray(TACOnline);
            in.readByteArray(TACDefault);
            in.readByteArray(AcquierId);
            in.readByteArray(dDOL);
            in.readByteArray(tDOL);
            in.readByteArray(Version);
            in.readByteArray(RiskManData);
            byte OnlinePinSpt = in.readByte();
            byte ucECTSIFlg = in.readByte();
            byte ucECTSIVal = in.readByte();
            byte ucECTTLFlg = in.readByte();
            int ulECTTLVal = in.readInt();
            // Each presence byte is read just before its matching int, mirroring the write order;
            // the byte is only carried along and is not tested here before the int is stored.
            byte IfContactlessTransMoneyLimitExist = in.readByte();
            int ContactlessTransMoneyLimit = in.readInt();
            byte IfTermDoCvmMoneyLimitExist = in.readByte();
            int TermDoCvmMoneyLimit = in.readInt();
            byte IfContactlessOfflineTransMoneyLimitExist = in.readByte();
            int ContactlessOfflineTransMoneyLimit = in.readInt();
            int TermLeastTransLimit = in.readInt();
            // Many neighbouring parameters share a type, so the compiler cannot catch two swapped
            // arguments; the order here matches the constructor's parameter list one for one.
            return new PosEmvAppList(AppName, AID, AidLen, SelFlag, Priority, TargetPer, MaxTargetPer, FloorLimitCheck, RandTransSel, VelocityCheck, FloorLimit, Threshold, TACDenial, TACOnline, TACDefault, AcquierId, dDOL, tDOL, Version, RiskManData, OnlinePinSpt, ucECTSIFlg, ucECTSIVal, ucECTTLFlg, ulECTTLVal, IfContactlessTransMoneyLimitExist, ContactlessTransMoneyLimit, IfTermDoCvmMoneyLimitExist, TermDoCvmMoneyLimit, IfContactlessOfflineTransMoneyLimitExist, ContactlessOfflineTransMoneyLimit, TermLeastTransLimit);
        }

        // Required by Parcelable.Creator for unmarshalling arrays; the returned array holds only
        // nulls of the requested size.
        public PosEmvAppList[] newArray(int size) {
            return new PosEmvAppList[size];
        }
    };
    public int ContactlessOfflineTransMoneyLimit;
    public int ContactlessTransMoneyLimit;
    public byte IfContactlessOfflineTransMoneyLimitExist;
    public byte IfContactlessTransMoneyLimitExist;
    public byte IfTermDoCvmMoneyLimitExist;
    public byte OnlinePinSpt;
    public byte RandTransSel;
    public int TermDoCvmMoneyLimit;
    public int TermLeastTransLimit;
    public byte VelocityCheck;
    /**
     * dDOL and tDOL are 256 bytes each and together make up 512 of the 642 bytes that getBytes
     * produces with default sizes.
     */
    public byte[] dDOL = new byte[256];
    public byte[] AppName = new byte[33];
    public byte[] AID = new byte[17];
    public byte AidLen = 0;
    public byte SelFlag = 0;
    public byte Priority = 0;
    public byte TargetPer = 0;
    public byte MaxTargetPer = 0;
    public byte FloorLimitCheck = 0;
    public int FloorLimit = 0;
    public int Threshold = 0;
    public byte[] TACDenial = new byte[6];
    public byte[] TACOnline = new byte[6];
    public byte[] TACDefault = new byte[6];
    public byte[] AcquierId = new byte[6];
    public byte[] tDOL = new byte[256];
    public byte[] Version = new byte[3];
    public byte[] RiskManData = new byte[10];
    public byte ucECTSIFlg = 0;
    public byte ucECTSIVal = 0;
    public byte ucECTTLFlg = 0;
    public int ulECTTLVal = 0;

    /**
     * Leaves every field at its initializer: zero bytes and ints and zero-filled arrays of the
     * default sizes, the shape readFromParcel and getBytes expect.
     */
    public PosEmvAppList() {
    }

    /**
     * Stores each array reference as given without copying or checking its length, so later
     * changes the caller makes to those arrays show through here, and a null array makes getBytes
     * and getBytesLength throw NullPointerException.
     */
    public PosEmvAppList(byte[] AppName2, byte[] AID2, byte AidLen2, byte SelFlag2, byte Priority2, byte TargetPer2, byte MaxTargetPer2, byte FloorLimitCheck2, byte RandTransSel2, byte VelocityCheck2, int FloorLimit2, int Threshold2, byte[] TACDenial2, byte[] TACOnline2, byte[] TACDefault2, byte[] AcquierId2, byte[] dDOL2, byte[] tDOL2, byte[] Version2, byte[] RiskManData2, byte OnlinePinSpt2, byte ucECTSIFlg2, byte ucECTSIVal2, byte ucECTTLFlg2, int ulECTTLVal2, byte IfContactlessTransMoneyLimitExist2, int ContactlessTransMoneyLimit2, byte IfTermDoCvmMoneyLimitExist2, int TermDoCvmMoneyLimit2, byte IfContactlessOfflineTransMoneyLimitExist2, int ContactlessOfflineTransMoneyLimit2, int TermLeastTransLimit2) {
        this.AppName = AppName2;
        this.AID = AID2;
        this.AidLen = AidLen2;
        this.SelFlag = SelFlag2;
        this.Priority = Priority2;
        this.TargetPer = TargetPer2;
        this.MaxTargetPer = MaxTargetPer2;
        this.FloorLimitCheck = FloorLimitCheck2;
        this.RandTransSel = RandTransSel2;
        this.VelocityCheck = VelocityCheck2;
        this.FloorLimit = FloorLimit2;
        this.Threshold = Threshold2;
        this.TACDenial = TACDenial2;
        this.TACOnline = TACOnline2;
        this.TACDefault = TACDefault2;
        this.AcquierId = AcquierId2;
        this.dDOL = dDOL2;
        this.tDOL = tDOL2;
        this.Version = Version2;
        this.RiskManData = RiskManData2;
        this.OnlinePinSpt = OnlinePinSpt2;
        this.ucECTSIFlg = ucECTSIFlg2;
        this.ucECTSIVal = ucECTSIVal2;
        this.ucECTTLFlg = ucECTTLFlg2;
        this.ulECTTLVal = ulECTTLVal2;
        this.IfContactlessTransMoneyLimitExist = IfContactlessTransMoneyLimitExist2;
        this.ContactlessTransMoneyLimit = ContactlessTransMoneyLimit2;
        this.IfTermDoCvmMoneyLimitExist = IfTermDoCvmMoneyLimitExist2;
        this.TermDoCvmMoneyLimit = TermDoCvmMoneyLimit2;
        this.IfContactlessOfflineTransMoneyLimitExist = IfContactlessOfflineTransMoneyLimitExist2;
        this.ContactlessOfflineTransMoneyLimit = ContactlessOfflineTransMoneyLimit2;
        this.TermLeastTransLimit = TermLeastTransLimit2;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the shared order; each writeByteArray stores the array's length before
     * its bytes, and both readers demand that same length back. The flags argument is not used.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(this.AppName);
        out.writeByteArray(this.AID);
        out.writeByte(this.AidLen);
        out.writeByte(this.SelFlag);
        out.writeByte(this.Priority);
        out.writeByte(this.TargetPer);
        out.writeByte(this.MaxTargetPer);
        out.writeByte(this.FloorLimitCheck);
        out.writeByte(this.RandTransSel);
        out.writeByte(this.VelocityCheck);
        out.writeInt(this.FloorLimit);
        out.writeInt(this.Threshold);
        out.writeByteArray(this.TACDenial);
        out.writeByteArray(this.TACOnline);
        out.writeByteArray(this.TACDefault);
        out.writeByteArray(this.AcquierId);
        out.writeByteArray(this.dDOL);
        out.writeByteArray(this.tDOL);
        out.writeByteArray(this.Version);
        out.writeByteArray(this.RiskManData);
        out.writeByte(this.OnlinePinSpt);
        out.writeByte(this.ucECTSIFlg);
        out.writeByte(this.ucECTSIVal);
        out.writeByte(this.ucECTTLFlg);
        out.writeInt(this.ulECTTLVal);
        out.writeByte(this.IfContactlessTransMoneyLimitExist);
        out.writeInt(this.ContactlessTransMoneyLimit);
        out.writeByte(this.IfTermDoCvmMoneyLimitExist);
        out.writeInt(this.TermDoCvmMoneyLimit);
        out.writeByte(this.IfContactlessOfflineTransMoneyLimitExist);
        out.writeInt(this.ContactlessOfflineTransMoneyLimit);
        out.writeInt(this.TermLeastTransLimit);
    }

    /**
     * Refills this instance in place, in the same order as createFromParcel. Every array field is
     * first replaced by a fresh default-sized buffer, so arrays a caller handed in are not
     * overwritten. A length mismatch throws partway through, leaving the fields read so far
     * already updated.
     */
    public void readFromParcel(Parcel in) {
        this.AppName = new byte[33];
        this.AID = new byte[17];
        this.TACDenial = new byte[6];
        this.TACOnline = new byte[6];
        this.TACDefault = new byte[6];
        this.AcquierId = new byte[6];
        this.dDOL = new byte[256];
        this.tDOL = new byte[256];
        this.Version = new byte[3];
        this.RiskManData = new byte[10];
        in.readByteArray(this.AppName);
        in.readByteArray(this.AID);
        this.AidLen = in.readByte();
        this.SelFlag = in.readByte();
        this.Priority = in.readByte();
        this.TargetPer = in.readByte();
        this.MaxTargetPer = in.readByte();
        this.FloorLimitCheck = in.readByte();
        this.RandTransSel = in.readByte();
        this.VelocityCheck = in.readByte();
        this.FloorLimit = in.readInt();
        this.Threshold = in.readInt();
        in.readByteArray(this.TACDenial);
        in.readByteArray(this.TACOnline);
        in.readByteArray(this.TACDefault);
        in.readByteArray(this.AcquierId);
        in.readByteArray(this.dDOL);
        in.readByteArray(this.tDOL);
        in.readByteArray(this.Version);
        in.readByteArray(this.RiskManData);
        this.OnlinePinSpt = in.readByte();
        this.ucECTSIFlg = in.readByte();
        this.ucECTSIVal = in.readByte();
        this.ucECTTLFlg = in.readByte();
        this.ulECTTLVal = in.readInt();
        this.IfContactlessTransMoneyLimitExist = in.readByte();
        this.ContactlessTransMoneyLimit = in.readInt();
        this.IfTermDoCvmMoneyLimitExist = in.readByte();
        this.TermDoCvmMoneyLimit = in.readInt();
        this.IfContactlessOfflineTransMoneyLimitExist = in.readByte();
        this.ContactlessOfflineTransMoneyLimit = in.readInt();
        this.TermLeastTransLimit = in.readInt();
    }

    /**
     * Adds the array lengths to fixed counts of 1 per byte field and 4 per int field; with default
     * sizes that is 599 array bytes plus 15 single bytes and 7 ints, 642 in all. It is the same
     * expression getBytes uses to size its buffer.
     */
    public int getBytesLength() {
        return this.AppName.length + this.AID.length + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 4 + 4 + this.TACDenial.length + this.TACOnline.length + this.TACDefault.length + this.AcquierId.length + this.dDOL.length + this.tDOL.length + this.Version.length + this.RiskManData.length + 1 + 1 + 1 + 1 + 4 + 1 + 4 + 1 + 4 + 1 + 4 + 4;
    }

    /**
     * Lays fields out back to back in the Parcel order with no tags or length prefixes, so a
     * reader must know every array length in advance; each iBeginN holds the offset where the next
     * item starts.
     */
    public byte[] getBytes() {
        // This size expression must stay identical to getBytesLength, or the copies below overrun
        // the buffer or leave trailing zeros.
        byte[] temp = new byte[(this.AppName.length + this.AID.length + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 4 + 4 + this.TACDenial.length + this.TACOnline.length + this.TACDefault.length + this.AcquierId.length + this.dDOL.length + this.tDOL.length + this.Version.length + this.RiskManData.length + 1 + 1 + 1 + 1 + 4 + 1 + 4 + 1 + 4 + 1 + 4 + 4)];
        System.arraycopy(this.AppName, 0, temp, 0, this.AppName.length);
        int iBegin2 = 0 + this.AppName.length;
        System.arraycopy(this.AID, 0, temp, iBegin2, this.AID.length);
        int iBegin3 = iBegin2 + this.AID.length;
        // The next offset is computed before each single byte is stored at the current one; with
        // default sizes AidLen lands at 50 and VelocityCheck at 57.
        int iBegin4 = iBegin3 + 1;
        temp[iBegin3] = this.AidLen;
        int iBegin5 = iBegin4 + 1;
        temp[iBegin4] = this.SelFlag;
        int iBegin6 = iBegin5 + 1;
        temp[iBegin5] = this.Priority;
        int iBegin7 = iBegin6 + 1;
        temp[iBegin6] = this.TargetPer;
        int iBegin8 = iBegin7 + 1;
        temp[iBegin7] = this.MaxTargetPer;
        int iBegin9 = iBegin8 + 1;
        temp[iBegin8] = this.FloorLimitCheck;
        int iBegin10 = iBegin9 + 1;
        temp[iBegin9] = this.RandTransSel;
        int iBegin11 = iBegin10 + 1;
        temp[iBegin10] = this.VelocityCheck;
        // Each int takes the first four bytes returned by PosUtils.intToBytesBe; by default
        // FloorLimit fills offsets 58 to 61 and Threshold fills 62 to 65.
        System.arraycopy(PosUtils.intToBytesBe(this.FloorLimit), 0, temp, iBegin11, 4);
        int iBegin12 = iBegin11 + 4;
        System.arraycopy(PosUtils.intToBytesBe(this.Threshold), 0, temp, iBegin12, 4);
        int iBegin13 = iBegin12 + 4;
        // With default sizes the arrays start at 66 (TACDenial), 72, 78, 84, 90 (dDOL), 346
        // (tDOL), 602 (Version) and 605 (RiskManData).
        System.arraycopy(this.TACDenial, 0, temp, iBegin13, this.TACDenial.length);
        int iBegin14 = iBegin13 + this.TACDenial.length;
        System.arraycopy(this.TACOnline, 0, temp, iBegin14, this.TACOnline.length);
        int iBegin15 = iBegin14 + this.TACOnline.length;
        System.arraycopy(this.TACDefault, 0, temp, iBegin15, this.TACDefault.length);
        int iBegin16 = iBegin15 + this.TACDefault.length;
        System.arraycopy(this.AcquierId, 0, temp, iBegin16, this.AcquierId.length);
        int iBegin17 = iBegin16 + this.AcquierId.length;
        System.arraycopy(this.dDOL, 0, temp, iBegin17, this.dDOL.length);
        int iBegin18 = iBegin17 + this.dDOL.length;
        System.arraycopy(this.tDOL, 0, temp, iBegin18, this.tDOL.length);
        int iBegin19 = iBegin18 + this.tDOL.length;
        System.arraycopy(this.Version, 0, temp, iBegin19, this.Version.length);
        int iBegin20 = iBegin19 + this.Version.length;
        System.arraycopy(this.RiskManData, 0, temp, iBegin20, this.RiskManData.length);
        int iBegin21 = iBegin20 + this.RiskManData.length;
        // By default OnlinePinSpt and the three uc bytes fill offsets 615 to 618, and ulECTTLVal
        // fills 619 to 622.
        int iBegin22 = iBegin21 + 1;
        temp[iBegin21] = this.OnlinePinSpt;
        int iBegin23 = iBegin22 + 1;
        temp[iBegin22] = this.ucECTSIFlg;
        int iBegin24 = iBegin23 + 1;
        temp[iBegin23] = this.ucECTSIVal;
        int iBegin25 = iBegin24 + 1;
        temp[iBegin24] = this.ucECTTLFlg;
        System.arraycopy(PosUtils.intToBytesBe(this.ulECTTLVal), 0, temp, iBegin25, 4);
        int iBegin26 = iBegin25 + 4;
        // Each presence byte sits directly before its int: by default 623 then 624 to 627, 628
        // then 629 to 632, and 633 then 634 to 637.
        int iBegin27 = iBegin26 + 1;
        temp[iBegin26] = this.IfContactlessTransMoneyLimitExist;
        System.arraycopy(PosUtils.intToBytesBe(this.ContactlessTransMoneyLimit), 0, temp, iBegin27, 4);
        int iBegin28 = iBegin27 + 4;
        int iBegin29 = iBegin28 + 1;
        temp[iBegin28] = this.IfTermDoCvmMoneyLimitExist;
        System.arraycopy(PosUtils.intToBytesBe(this.TermDoCvmMoneyLimit), 0, temp, iBegin29, 4);
        int iBegin30 = iBegin29 + 4;
        int iBegin31 = iBegin30 + 1;
        temp[iBegin30] = this.IfContactlessOfflineTransMoneyLimitExist;
        System.arraycopy(PosUtils.intToBytesBe(this.ContactlessOfflineTransMoneyLimit), 0, temp, iBegin31, 4);
        int iBegin32 = iBegin31 + 4;
        // TermLeastTransLimit closes the block at 638 to 641, exactly filling the 642-byte buffer.
        System.arraycopy(PosUtils.intToBytesBe(this.TermLeastTransLimit), 0, temp, iBegin32, 4);
        return temp;
    }

    /**
     * Arrays go through PosUtils.bytesToHexString, while bytes and ints print as signed decimals,
     * so a byte holding 0xFF prints as -1. The full 256-byte dDOL and tDOL are included, which
     * makes the string long.
     */
    public String toString() {
        return "PosEmvAppList:" + ("AppName= " + PosUtils.bytesToHexString(this.AppName) + ", ") + ("AID= " + PosUtils.bytesToHexString(this.AID) + ", ") + ("AidLen= " + this.AidLen + ", ") + ("SelFlag= " + this.SelFlag + ", ") + ("Priority= " + this.Priority + ", ") + ("TargetPer= " + this.TargetPer + ", ") + ("MaxTargetPer= " + this.MaxTargetPer + ", ") + ("FloorLimitCheck= " + this.FloorLimitCheck + ", ") + ("RandTransSel= " + this.RandTransSel + ", ") + ("VelocityCheck= " + this.VelocityCheck + ", ") + ("FloorLimit= " + this.FloorLimit + ", ") + ("Threshold= " + this.Threshold + ", ") + ("TACDenial= " + PosUtils.bytesToHexString(this.TACDenial) + ", ") + ("TACOnline= " + PosUtils.bytesToHexString(this.TACOnline) + ", ") + ("TACDefault= " + PosUtils.bytesToHexString(this.TACDefault) + ", ") + ("AcquierId= " + PosUtils.bytesToHexString(this.AcquierId) + ", ") + ("dDOL= " + PosUtils.bytesToHexString(this.dDOL) + ", ") + ("tDOL= " + PosUtils.bytesToHexString(this.tDOL) + ", ") + ("Version= " + PosUtils.bytesToHexString(this.Version) + ", ") + ("RiskManData= " + PosUtils.bytesToHexString(this.RiskManData) + ", ") + ("OnlinePinSpt= " + this.OnlinePinSpt + ", ") + ("ucECTSIFlg= " + this.ucECTSIFlg + ", ") + ("ucECTSIVal= " + this.ucECTSIVal + ", ") + ("ucECTTLFlg= " + this.ucECTTLFlg + ", ") + ("ulECTTLVal= " + this.ulECTTLVal + ", ") + ("IfContactlessTransMoneyLimitExist= " + this.IfContactlessTransMoneyLimitExist + ", ") + ("ContactlessTransMoneyLimit= " + this.ContactlessTransMoneyLimit + ", ") + ("IfTermDoCvmMoneyLimitExist= " + this.IfTermDoCvmMoneyLimitExist + ", ") + ("TermDoCvmMoneyLimit= " + this.TermDoCvmMoneyLimit + ", ") + ("IfContactlessOfflineTransMoneyLimitExist= " + this.IfContactlessOfflineTransMoneyLimitExist + ", ") + ("ContactlessOfflineTransMoneyLimit= " + this.ContactlessOfflineTransMoneyLimit + ", ") + ("TermLeastTransLimit= " + this.TermLeastTransLimit);
    }
}
