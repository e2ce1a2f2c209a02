/*
 * Collects magnetic card results into the wrapped Intent: each setter stores one extra under its
 * key constant, and getIntent returns that same Intent. Arrays are stored as passed, so the
 * boolean flags and the track strings go out as two separate extras. A repeated setter call
 * replaces the previous value.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 磁条卡读卡信息，写入 Intent extras；hasTracks[0] 为二磁道、[1] 为三磁道是否读到
 */
public class OutputMagCardInfo {
	public static final String HAS_TRACKS = "hasTracks";
	public static final String TRACKS = "tracks";
	public static final String TRACK2_HEX_STRING = "track2HexString";
	public static final String TRACK3_HEX_STRING = "track3HexString";
	public static final String PAN = "pan";
	public static final String MASKED_PAN = "maskedPan";
	public static final String EXPIRED_DATE = "expiredDate";
	public static final String SERVICE_CODE = "serviceCode";

	private Intent mIntent;

	public OutputMagCardInfo(Intent intent) {
		mIntent = intent;
	}

	/**
	 * Array layout follows the class note: slot 0 for track 2, slot 1 for track 3.
	 */
	public void setHasTracks(boolean[] value) {
		mIntent.putExtra(HAS_TRACKS, value);
	}

	public void setTracks(String[] value) {
		mIntent.putExtra(TRACKS, value);
	}

	public void setTrack2HexString(String value) {
		mIntent.putExtra(TRACK2_HEX_STRING, value);
	}

	public void setTrack3HexString(String value) {
		mIntent.putExtra(TRACK3_HEX_STRING, value);
	}

	public void setPAN(String value) {
		mIntent.putExtra(PAN, value);
	}

	public void setMaskedPAN(String value) {
		mIntent.putExtra(MASKED_PAN, value);
	}

	public void setExpiredDate(String value) {
		mIntent.putExtra(EXPIRED_DATE, value);
	}

	public void setServiceCode(String value) {
		mIntent.putExtra(SERVICE_CODE, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
