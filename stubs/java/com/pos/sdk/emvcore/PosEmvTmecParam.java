// Stand-in for the EMV core's electronic-cash terminal parameters (com.pos.sdk.emvcore.PosEmvTmecParam), Parcelable.
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

public class PosEmvTmecParam implements Parcelable {
    /** Terminal supports electronic cash (9F7A). */
    public byte ucECTSIFlg;
    public byte ucECTSIVal;
    /** EC terminal transaction limit (9F7B), in cents. */
    public byte ucECTTLFlg;
    public int ulECTTLVal;

    public PosEmvTmecParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(ucECTSIFlg);
        dest.writeByte(ucECTSIVal);
        dest.writeByte(ucECTTLFlg);
        dest.writeInt(ulECTTLVal);
    }

    public static final Parcelable.Creator<PosEmvTmecParam> CREATOR = new Parcelable.Creator<PosEmvTmecParam>() {
        public PosEmvTmecParam createFromParcel(Parcel in) {
            PosEmvTmecParam p = new PosEmvTmecParam();
            p.ucECTSIFlg = in.readByte();
            p.ucECTSIVal = in.readByte();
            p.ucECTTLFlg = in.readByte();
            p.ulECTTLVal = in.readInt();
            return p;
        }

        public PosEmvTmecParam[] newArray(int size) {
            return new PosEmvTmecParam[size];
        }
    };
}
