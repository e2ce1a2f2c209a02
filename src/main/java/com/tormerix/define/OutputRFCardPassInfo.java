/*
 * Wraps an Intent and stores the contactless card type as an int extra; getIntent returns that
 * same Intent.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 检测到非接卡时的信息，写入 Intent extras
 */
public class OutputRFCardPassInfo {
	public static final String RF_CARD_TYPE = "rfCardType";

	private Intent mIntent;

	public OutputRFCardPassInfo(Intent intent) {
		mIntent = intent;
	}

	public void setRFCardType(int value) {
		mIntent.putExtra(RF_CARD_TYPE, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
