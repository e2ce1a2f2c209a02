/*
 * Wraps the caller's Intent and reads each start parameter from its extras at the moment a getter
 * is called, so later changes to the Intent are seen. A missing extra falls back to 0 for the
 * amount and false for each flag, which leaves all three reader flags false.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * PBOCBinder.startTransfer 的输入参数，读取调用方 Intent 的 extras：
 * 金额（分）、是否支持电子现金、使用哪些读卡器（都不选时三种都用）
 */
public class InputPBOCInitData {
	public static final String AMOUNT = "amount";
	public static final String EC_SUPPORT = "ecSupport";
	public static final String MAG_CARD_USED = "magCardUsed";
	public static final String IC_CARD_USED = "icCardUsed";
	public static final String RF_CARD_USED = "rfCardUsed";

	private Intent mIntent;

	public InputPBOCInitData(Intent intent) {
		mIntent = intent;
	}

	/**
	 * Amount in fen; a missing extra yields 0.
	 */
	public int getAmount() {
		return mIntent.getIntExtra(AMOUNT, 0);
	}

	public boolean isECSupport() {
		return mIntent.getBooleanExtra(EC_SUPPORT, false);
	}

	public boolean isMagCardUsed() {
		return mIntent.getBooleanExtra(MAG_CARD_USED, false);
	}

	public boolean isICCardUsed() {
		return mIntent.getBooleanExtra(IC_CARD_USED, false);
	}

	public boolean isRFCardUsed() {
		return mIntent.getBooleanExtra(RF_CARD_USED, false);
	}
}
