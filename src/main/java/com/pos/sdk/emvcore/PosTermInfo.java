/*
 * Groups 32 values and moves them across an Android Parcel: four leading bytes, five fixed-size
 * byte arrays, two ints and 21 more single bytes. writeToParcel emits them in declaration order.
 * CREATOR.createFromParcel and readFromParcel read them back in that same order into arrays of the
 * declared sizes. Adding, removing or reordering a field therefore means editing both read
 * sequences, writeToParcel, the full constructor and toString together. toString formats the
 * arrays as hex through PosUtils.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

public class PosTermInfo implements Parcelable {
	 public byte bLanguage = 0;
	 public byte bBatchCapture = 0;
	 public byte bShowRandNum = 0;
	 public byte POSEntryMode =0;
	 /**
	  * The three Amt arrays and AuthorCode are six bytes each and AuthRespCode two. These lengths
	  * are repeated in the default constructor, createFromParcel and readFromParcel, and
	  * Parcel.readByteArray throws when the written length differs from the receiving buffer.
	  */
	 public byte[] AmtNet = new byte[6];
	 public byte[] AmtAuthBin = new byte[6];
	 public byte[] AmtTrans = new byte[6];
	 /**
	  * The only int fields. They travel as full 32-bit values through writeInt and readInt, so a
	  * TransSeqCount of 70000 comes back as 70000.
	  */
	 public int BatchTransNum= 0;
	 public int TransSeqCount= 0;
	 public byte[] AuthorCode = new byte[6];
	 public byte[] AuthRespCode = new byte[2];
	 public byte bAppSelFlag= 0;
	 public byte bCardRefer= 0;
	 public byte bForcedOnline= 0;
	 public byte bBypassPIN= 0;
	 public byte bEquippedPINPAD= 0;
	 public byte bEnterAmtSamePAD= 0;
	 public byte bHolderConfirm= 0;
	 public byte bIssuerRefer= 0;
	 public byte bSurportAdvices= 0;
	 public byte bSurportTAC= 0;
	 public byte bExceptionFile= 0;
	 public byte bDefaultTDOL= 0;
	 public byte bDefaultDDOL= 0;
	 public byte MagFailtoIC= 0;
	 public byte bActionRequired= 0;
	 public byte bTransType= 0;

	 public byte bGetDataPIN= 0;

	 public byte bSurportPSESel= 0;
	public byte bLimitCheckAmtAll= 0;
	public byte bTermEcSpt= 0;
	 public byte RFU= 0;

	/**
	 * Produces zero-filled arrays of the sizes the parcel readers expect and sets every other
	 * field to 0, so a default instance survives a write and read unchanged.
	 */
	public PosTermInfo() {
		bLanguage = 0;

		bBatchCapture = 0;

		bShowRandNum = 0;

		POSEntryMode = 0;

		AmtNet = new byte[6];

		AmtAuthBin = new byte[6];

		AmtTrans = new byte[6];

		BatchTransNum = 0;

		TransSeqCount = 0;

		AuthorCode = new byte[6];

		AuthRespCode = new byte[2];

		bAppSelFlag = 0;

		bCardRefer = 0;

		bForcedOnline = 0;

		bBypassPIN = 0;

		bEquippedPINPAD = 0;

		bEnterAmtSamePAD = 0;

		bHolderConfirm = 0;

		bIssuerRefer = 0;

		bSurportAdvices = 0;

		bSurportTAC = 0;

		bExceptionFile = 0;

		bDefaultTDOL = 0;

		bDefaultDDOL = 0;

		MagFailtoIC = 0;

		bActionRequired = 0;

		bTransType = 0;

		bGetDataPIN =0;

		bSurportPSESel = 0;

		bLimitCheckAmtAll=0;

		bTermEcSpt= 0;

		RFU = 0;

	}

	/**
	 * Takes the 32 values in declaration order and keeps array references as given, with no copy
	 * or length check. A caller who later edits an array changes this object, and a wrong length
	 * only surfaces when the parcel is read back.
	 */
	public PosTermInfo(byte bLanguage,byte bBatchCapture,byte bShowRandNum,byte POSEntryMode,byte[] AmtNet,byte[] AmtAuthBin,byte[] AmtTrans,int BatchTransNum,int TransSeqCount,byte[] AuthorCode,byte[] AuthRespCode,byte bAppSelFlag,byte bCardRefer,byte bForcedOnline,byte bBypassPIN,byte bEquippedPINPAD,byte bEnterAmtSamePAD,byte bHolderConfirm,byte bIssuerRefer,byte bSurportAdvices,byte bSurportTAC,byte bExceptionFile,byte bDefaultTDOL,byte bDefaultDDOL,byte MagFailtoIC,byte bActionRequired,byte bTransType,byte bGetDataPIN,byte bSurportPSESel,byte bLimitCheckAmtAll,byte bTermEcSpt,byte RFU) {
		this.bLanguage = bLanguage;

		this.bBatchCapture = bBatchCapture;

		this.bShowRandNum = bShowRandNum;

		this.POSEntryMode = POSEntryMode;

		this.AmtNet = AmtNet;

		this.AmtAuthBin = AmtAuthBin;

		this.AmtTrans = AmtTrans;

		this.BatchTransNum = BatchTransNum;

		this.TransSeqCount = TransSeqCount;

		this.AuthorCode = AuthorCode;

		this.AuthRespCode = AuthRespCode;

		this.bAppSelFlag = bAppSelFlag;

		this.bCardRefer = bCardRefer;

		this.bForcedOnline = bForcedOnline;

		this.bBypassPIN = bBypassPIN;
		this.bEquippedPINPAD = bEquippedPINPAD;
		this.bEnterAmtSamePAD = bEnterAmtSamePAD;
		this.bHolderConfirm = bHolderConfirm;
		this.bIssuerRefer = bIssuerRefer;

		this.bSurportAdvices = bSurportAdvices;
		this.bSurportTAC = bSurportTAC;
		this.bExceptionFile = bExceptionFile;
		this.bDefaultTDOL = bDefaultTDOL;
		this.bDefaultDDOL = bDefaultDDOL;
		this.MagFailtoIC = MagFailtoIC;
		this.bActionRequired = bActionRequired;
		this.bTransType = bTransType;
		this.bGetDataPIN = bGetDataPIN;
		this.bSurportPSESel = bSurportPSESel;
		this.bLimitCheckAmtAll = bLimitCheckAmtAll;
		this.bTermEcSpt =bTermEcSpt;
		this.RFU = RFU;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads into local variables and fresh buffers, then hands them to the full constructor. The
	 * zero initialisers on the locals are always overwritten, since each is assigned from the
	 * parcel before use.
	 */
	public final static Creator<PosTermInfo> CREATOR = new Creator<PosTermInfo>() {
		@Override
		public PosTermInfo createFromParcel(Parcel source) {
			byte bLanguage=0;
			byte bBatchCapture=0;
			byte bShowRandNum=0;
			byte POSEntryMode=0;
			int BatchTransNum=0;
			int TransSeqCount=0;
			
			byte bAppSelFlag=0;
			 byte bCardRefer=0;
			 byte bForcedOnline=0;
			 byte bBypassPIN=0;
			 byte bEquippedPINPAD=0;
			 byte bEnterAmtSamePAD=0;
			 byte bHolderConfirm=0;
			 byte bIssuerRefer=0;
			 byte bSurportAdvices=0;
			 byte bSurportTAC=0;
			 byte bExceptionFile=0;
			 byte bDefaultTDOL=0;
			 byte bDefaultDDOL=0;
			 byte MagFailtoIC=0;
			 byte bActionRequired=0;
			 byte bTransType=0;
			byte bGetDataPIN=0;
			 byte bSurportPSESel=0;
			 byte bLimitCheckAmtAll=0;
			byte bTermEcSpt=0;
			 byte RFU=0;

			// New buffers on every call keep each created instance independent of the others and
			// of the parcel.
			byte[] AmtNetBuf = new byte[6];
			byte[] AmtAuthBinBuf = new byte[6];
			byte[] AmtTransBuf = new byte[6];
			byte[] AuthorCodeBuf = new byte[6];
			byte[] AuthRespCodeBuf = new byte[2];
			
			// Parcel entries carry no names, so this sequence must mirror writeToParcel step by
			// step. Reading one value too early shifts every later field, and a shifted array read
			// can hit a length mismatch and throw.
			bLanguage = source.readByte();
			bBatchCapture = source.readByte();
			bShowRandNum = source.readByte();
			POSEntryMode = source.readByte();
			source.readByteArray(AmtNetBuf);
			source.readByteArray(AmtAuthBinBuf);
			source.readByteArray(AmtTransBuf);
			BatchTransNum = source.readInt();
			TransSeqCount = source.readInt();
			source.readByteArray(AuthorCodeBuf);
			source.readByteArray(AuthRespCodeBuf);
			bAppSelFlag = source.readByte();
			bCardRefer = source.readByte();
			bForcedOnline = source.readByte();
			bBypassPIN = source.readByte();
			bEquippedPINPAD = source.readByte();
			bEnterAmtSamePAD = source.readByte();
			bHolderConfirm = source.readByte();
			bIssuerRefer = source.readByte();
			bSurportAdvices = source.readByte();
			bSurportTAC = source.readByte();
			bExceptionFile = source.readByte();
			bDefaultTDOL = source.readByte();
			bDefaultDDOL = source.readByte();
			MagFailtoIC = source.readByte();
			bActionRequired = source.readByte();
			bTransType = source.readByte();
			bGetDataPIN = source.readByte();
			bSurportPSESel = source.readByte();
			bLimitCheckAmtAll = source.readByte();
			bTermEcSpt = source.readByte();
			RFU = source.readByte();
			
			// Arguments are positional and most share the byte type. Swapping two of them, for
			// example bDefaultTDOL and bDefaultDDOL, compiles and silently exchanges their values.
			return new PosTermInfo(bLanguage,bBatchCapture,bShowRandNum,POSEntryMode,AmtNetBuf,AmtAuthBinBuf,AmtTransBuf,BatchTransNum,TransSeqCount,AuthorCodeBuf,AuthRespCodeBuf,bAppSelFlag,bCardRefer,bForcedOnline,bBypassPIN,bEquippedPINPAD,bEnterAmtSamePAD,bHolderConfirm,bIssuerRefer,bSurportAdvices,bSurportTAC,bExceptionFile,bDefaultTDOL,bDefaultDDOL,MagFailtoIC,bActionRequired,bTransType,bGetDataPIN,bSurportPSESel,bLimitCheckAmtAll,bTermEcSpt,RFU);
		}

		@Override
		public PosTermInfo[] newArray(int size) {
			return new PosTermInfo[size];
		}
	};
	
	/**
	 * Each array goes out as a length followed by its bytes, which lets the readers detect a size
	 * mismatch. A null array is written with length -1, which both readers then reject; flags is
	 * not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte(bLanguage);
		dest.writeByte(bBatchCapture);
		dest.writeByte(bShowRandNum);
		dest.writeByte(POSEntryMode);
		dest.writeByteArray(AmtNet);
		dest.writeByteArray(AmtAuthBin);
		dest.writeByteArray(AmtTrans);
		dest.writeInt(BatchTransNum);
		dest.writeInt(TransSeqCount);
		dest.writeByteArray(AuthorCode);
		dest.writeByteArray(AuthRespCode);
		// From here on exactly 21 single bytes follow, ending with RFU, and both readers expect
		// that count.
		dest.writeByte(bAppSelFlag);
		dest.writeByte(bCardRefer);
		dest.writeByte(bForcedOnline);
		dest.writeByte(bBypassPIN);
		dest.writeByte(bEquippedPINPAD);
		dest.writeByte(bEnterAmtSamePAD);
		dest.writeByte(bHolderConfirm);
		dest.writeByte(bIssuerRefer);
		dest.writeByte(bSurportAdvices);
		dest.writeByte(bSurportTAC);
		dest.writeByte(bExceptionFile);
		dest.writeByte(bDefaultTDOL);
		dest.writeByte(bDefaultDDOL);
		dest.writeByte(MagFailtoIC);
		dest.writeByte(bActionRequired);
		dest.writeByte(bTransType);
		dest.writeByte(bGetDataPIN);
		dest.writeByte(bSurportPSESel);
		dest.writeByte(bLimitCheckAmtAll);
		dest.writeByte(bTermEcSpt);
		dest.writeByte(RFU);
	}

	/**
	 * Allocates new arrays before reading, so it works even if a field was nulled or resized.
	 * Arrays shared through the full constructor keep their old contents, and the read order
	 * matches createFromParcel.
	 */
	public void  readFromParcel(Parcel source) {
		AmtNet = new byte[6];
		AmtAuthBin = new byte[6];
		AmtTrans = new byte[6];
		AuthorCode = new byte[6];
		AuthRespCode = new byte[2];
		
		
		bLanguage = source.readByte();
		bBatchCapture = source.readByte();
		bShowRandNum = source.readByte();
		POSEntryMode = source.readByte();
		source.readByteArray(AmtNet);
		source.readByteArray(AmtAuthBin);
		source.readByteArray(AmtTrans);
		BatchTransNum = source.readInt();
		TransSeqCount = source.readInt();
		source.readByteArray(AuthorCode);
		source.readByteArray(AuthRespCode);
		bAppSelFlag = source.readByte();
		bCardRefer = source.readByte();
		bForcedOnline = source.readByte();
		bBypassPIN = source.readByte();
		bEquippedPINPAD = source.readByte();
		bEnterAmtSamePAD = source.readByte();
		bHolderConfirm = source.readByte();
		bIssuerRefer = source.readByte();
		bSurportAdvices = source.readByte();
		bSurportTAC = source.readByte();
		bExceptionFile = source.readByte();
		bDefaultTDOL = source.readByte();
		bDefaultDDOL = source.readByte();
		MagFailtoIC = source.readByte();
		bActionRequired = source.readByte();
		bTransType = source.readByte();
		bGetDataPIN = source.readByte();
		bSurportPSESel = source.readByte();
		bLimitCheckAmtAll = source.readByte();
		bTermEcSpt = source.readByte();
		RFU = source.readByte();
	}
	/**
	 * Arrays appear as hex text and all other fields in decimal. Bytes are signed, so a bTransType
	 * of 0xFF prints as -1.
	 */
	public String toString() {
		String temp = "";
		temp += "PosTermInfo:";
		temp += "bLanguage= " + bLanguage + ", ";
		temp += "bBatchCapture= " + bBatchCapture + ", ";
		temp += "bShowRandNum= " + bShowRandNum + ", ";
		temp += "POSEntryMode= " + POSEntryMode + ", ";
		temp += "AmtNet= " + PosUtils.bytesToHexString(AmtNet) + ", ";
		temp += "AmtAuthBin= " + PosUtils.bytesToHexString(AmtAuthBin) + ", ";
		temp += "AmtTrans= " + PosUtils.bytesToHexString(AmtTrans) + ", ";
		temp += "BatchTransNum= " + BatchTransNum + ", ";
		temp += "TransSeqCount= " + TransSeqCount + ", ";
		temp += "AuthorCode= " + PosUtils.bytesToHexString(AuthorCode);
		temp += "AuthRespCode= " + PosUtils.bytesToHexString(AuthRespCode);
		temp += "bAppSelFlag= " + bAppSelFlag + ", ";
		temp += "bCardRefer= " + bCardRefer + ", ";
		temp += "bForcedOnline= " + bForcedOnline + ", ";
		temp += "bBypassPIN= " + bBypassPIN + ", ";
		temp += "bEquippedPINPAD= " + bEquippedPINPAD + ", ";
		temp += "bEnterAmtSamePAD= " + bEnterAmtSamePAD + ", ";
		temp += "bHolderConfirm= " + bHolderConfirm + ", ";
		temp += "bIssuerRefer= " + bIssuerRefer + ", ";
		temp += "bSurportAdvices= " + bSurportAdvices + ", ";
		temp += "bSurportTAC= " + bSurportTAC + ", ";
		temp += "bExceptionFile= " + bExceptionFile + ", ";
		temp += "bDefaultTDOL= " + bDefaultTDOL + ", ";
		temp += "bDefaultDDOL= " + bDefaultDDOL + ", ";
		temp += "MagFailtoIC= " + MagFailtoIC + ", ";
		temp += "bActionRequired= " + bActionRequired + ", ";
		temp += "bTransType= " + bTransType + ", ";
		temp += "bGetDataPIN= " + bGetDataPIN + ", ";
		temp += "bSurportPSESel= " + bSurportPSESel + ", ";
		temp += "bLimitCheckAmtAll= " + bLimitCheckAmtAll + ", ";
		temp += "bTermEcSpt= " + bTermEcSpt + ", ";
		// RFU comes last with no trailing separator, so the string ends with its value.
		temp += "RFU= " + RFU;

		return temp;
	}

}
