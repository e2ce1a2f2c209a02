/*
 * Builds the IC card info result by writing each value into the wrapped Intent's extras under the
 * key constants above. getIntent hands back that same Intent with every value set so far. Calling
 * a setter again replaces the earlier value, and passing null stores a null extra under that key.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * IC卡读卡信息（卡号、有效期、卡序号、二磁道），写入 Intent extras
 */
public class OutputCardInfoData {
	public static final String PAN = "pan";
	public static final String MASKED_PAN = "maskedPan";
	public static final String EXPIRED_DATE = "expiredDate";
	public static final String CARD_SN = "cardSn";
	public static final String TRACK = "track";
	public static final String TRACK_HEX_STRING = "trackHexString";

	private Intent mIntent;

	public OutputCardInfoData(Intent intent) {
		mIntent = intent;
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

	public void setCardSN(String value) {
		mIntent.putExtra(CARD_SN, value);
	}

	public void setTrack(String value) {
		mIntent.putExtra(TRACK, value);
	}

	public void setTrackHexString(String value) {
		mIntent.putExtra(TRACK_HEX_STRING, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
