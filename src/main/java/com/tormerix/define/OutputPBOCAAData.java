/*
 * Gathers the online request data into the wrapped Intent: every setter stores one extra under its
 * key constant, and getIntent returns that same Intent. Only the values actually set appear as
 * extras, so a reader gets null or its default for any value that was never set.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 行为分析后请求联机时的数据（TC、AA结果、卡序号、55域、冲正数据），写入 Intent extras
 */
public class OutputPBOCAAData {
	public static final String TC_DATA = "tcData";
	public static final String AA_RESULT = "aaResult";
	public static final String CARD_SEQ_NUM = "cardSeqNum";
	public static final String IC_DATA = "icData";
	public static final String MASKED_PAN = "maskedPan";
	public static final String REVERSAL_DATA = "reversalData";

	private Intent mIntent;

	public OutputPBOCAAData(Intent intent) {
		mIntent = intent;
	}

	public void setTCData(String value) {
		mIntent.putExtra(TC_DATA, value);
	}

	public void setAAResult(int value) {
		mIntent.putExtra(AA_RESULT, value);
	}

	public void setCardSeqNum(String value) {
		mIntent.putExtra(CARD_SEQ_NUM, value);
	}

	public void setICData(String value) {
		mIntent.putExtra(IC_DATA, value);
	}

	public void setMaskedPAN(String value) {
		mIntent.putExtra(MASKED_PAN, value);
	}

	public void setReversalData(String value) {
		mIntent.putExtra(REVERSAL_DATA, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
