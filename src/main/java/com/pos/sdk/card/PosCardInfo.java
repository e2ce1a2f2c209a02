/*
 * Describes one card (three ints and two optional byte arrays) and carries it across Binder as a
 * Parcelable. writeToParcel writes the ints, then for each array a length followed by the bytes,
 * or a lone 0 for a null or empty array. CREATOR and readFromParcel read in that exact order, so
 * all three must change together. The copy constructor and copyFrom duplicate the arrays, while
 * the field constructor keeps the caller's arrays as given.
 */
package com.pos.sdk.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.pos.sdk.utils.PosUtils;

import java.util.Arrays;

public class PosCardInfo implements Parcelable {

	public int mCategory;
	public int mCardType;
	public int mCardChannel;
	public byte[] mSerialNum;
	public byte[] mAttribute;
	
	public PosCardInfo() {
		mCategory =0;
		mCardType =0;
		mCardChannel =0;
		mSerialNum = null;
		mAttribute = null;
	}

	public PosCardInfo(int category, int cardType, int cardChannel, byte[] serialNum, byte[] attribute) {
		mCategory = category;
		mCardType = cardType;
		mCardChannel = cardChannel;
		mSerialNum = serialNum;
		mAttribute = attribute;
	}
	
	public PosCardInfo(PosCardInfo cardInfo){
		mCategory = cardInfo.mCategory;
		mCardType = cardInfo.mCardType;
		mCardChannel = cardInfo.mCardChannel;
		// A null source array leaves this field at its default null instead of creating an empty
		// array.
		if(cardInfo.mSerialNum != null)
			mSerialNum = Arrays.copyOf(cardInfo.mSerialNum, cardInfo.mSerialNum.length);
		if(cardInfo.mAttribute != null)
			mAttribute = Arrays.copyOf(cardInfo.mAttribute, cardInfo.mAttribute.length);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCategory);
		dest.writeInt(mCardType);
		dest.writeInt(mCardChannel);
		// An empty array is written the same as null (just a 0 length), so it comes back as null
		// after a round trip.
		if(mSerialNum != null && mSerialNum.length > 0) {
			dest.writeInt(mSerialNum.length);
			// writeByteArray also records the length itself, and readByteArray on the reading side
			// needs a buffer of exactly that size, which the int written above supplies.
			dest.writeByteArray(mSerialNum);
		} else {
			dest.writeInt(0);
		}
		if(mAttribute != null && mAttribute.length > 0){
			dest.writeInt(mAttribute.length);
			dest.writeByteArray(mAttribute);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<PosCardInfo> CREATOR = new Parcelable.Creator<PosCardInfo>() {

		@Override
		public PosCardInfo[] newArray(int size) {
			return new PosCardInfo[size];
		}

		@Override
		public PosCardInfo createFromParcel(Parcel source) {
			int category = source.readInt();
			int cardType = source.readInt();
			int cardChannel = source.readInt();
			byte[] serialNum=null;
			byte[] attribute=null;
			int length = source.readInt();
			// Example: a 4-byte serial number arrives as 4, gets a 4-byte buffer, and
			// readByteArray fills it; a 0 leaves serialNum null.
			if(length>0){
				serialNum = new byte[length];
				source.readByteArray(serialNum);
			}
			length = source.readInt();
			if(length>0){
				attribute = new byte[length];
				source.readByteArray(attribute);
			}
			return new PosCardInfo(category, cardType, cardChannel, serialNum, attribute);
		}
	};
	
	/**
	 * Updates this existing object instead of making a new one; when a length is 0 the matching
	 * array keeps its previous value rather than being cleared.
	 */
	public void readFromParcel(Parcel source){
		mCategory = source.readInt();
		mCardType = source.readInt();
		mCardChannel = source.readInt();
		int length = source.readInt();
		if(length>0){
			mSerialNum = new byte[length];
			source.readByteArray(mSerialNum);
		}
		length = source.readInt();
		if(length>0){
			mAttribute = new byte[length];
			source.readByteArray(mAttribute);
		}
	}
	
	/**
	 * Same copying as the copy constructor, but a null array in source leaves this object's
	 * current array in place.
	 */
	public void copyFrom(PosCardInfo source) {
		mCategory = source.mCategory;
		mCardType = source.mCardType;
		mCardChannel = source.mCardChannel;
		if(source.mSerialNum != null)
			mSerialNum = Arrays.copyOf(source.mSerialNum, source.mSerialNum.length);
		if(source.mAttribute != null)
			mAttribute = Arrays.copyOf(source.mAttribute, source.mAttribute.length);
	}
	
	public String toString(){
		String output = "PosCardInfo:";
		output += "mCategory= " + mCategory + ", ";
		output += "mCardType= " + mCardType + ", ";
		output += "mCardChannel= " + mCardChannel + ", ";
		output += "mSerialNum= " + PosUtils.bytesToHexString(mSerialNum) + ", ";
		output += "mAttribute= " + PosUtils.bytesToHexString(mAttribute);
		return output;
	}
}
