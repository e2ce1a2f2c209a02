/*
 * Reads and writes terminal settings in the private "TermParam" preferences file. Each setter
 * saves through apply(), which updates the in-memory values at once and writes to disk in the
 * background. A getter on the same preferences therefore already sees a value that was just set.
 */
package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 终端参数（保存在 SharedPreferences 中）：商户名称、商户号、终端号、界面超时时间
 */
public class TermParam {
	private static final String PREFS = "TermParam";
	private static final String KEY_MERCHANT_NAME = "merchantName";
	private static final String KEY_MERCHANT_ID = "merchantId";
	private static final String KEY_TERM_ID = "termId";
	private static final String KEY_IDLE_TIMEOUT = "idleTimeoutSec";

	private SharedPreferences mSp;

	public TermParam(Context context) {
		mSp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 界面无操作超时时间（秒），整数字符串，默认 "60"
	 */
	public String getIdleTimeoutSec() {
		return mSp.getString(KEY_IDLE_TIMEOUT, "60");
	}

	public String getMerchantName() {
		// Returns an empty string until a name has been saved.
		return mSp.getString(KEY_MERCHANT_NAME, "");
	}

	public void setMerchantName(String merchantName) {
		mSp.edit().putString(KEY_MERCHANT_NAME, merchantName).apply();
	}

	public void setMerchantId(String merchantId) {
		mSp.edit().putString(KEY_MERCHANT_ID, merchantId).apply();
	}

	public void setTermId(String termId) {
		mSp.edit().putString(KEY_TERM_ID, termId).apply();
	}
}
