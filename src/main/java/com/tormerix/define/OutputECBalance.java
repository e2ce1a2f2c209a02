/*
 * Puts the currency and the balance into the wrapped Intent together in one call; getIntent
 * returns that same Intent with both extras set.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 电子现金余额（货币代码、余额分），写入 Intent extras
 */
public class OutputECBalance {
	public static final String CURRENCY = "currency";
	public static final String EC_BALANCE = "ecBalance";

	private Intent mIntent;

	public OutputECBalance(Intent intent) {
		mIntent = intent;
	}

	public void setECBalance(String currency, int balance) {
		mIntent.putExtra(CURRENCY, currency);
		mIntent.putExtra(EC_BALANCE, balance);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
