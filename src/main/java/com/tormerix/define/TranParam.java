/*
 * Keeps transaction flags in the private "TranParam" preferences file so they survive a restart;
 * setReverseFlag stores a string through apply(), replacing any earlier flag.
 */
package com.tormerix.define;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 交易参数（保存在 SharedPreferences 中，重启后仍在），如冲正标志
 */
public class TranParam {
	private static final String PREFS = "TranParam";
	private static final String KEY_REVERSE_FLAG = "reverseFlag";

	private SharedPreferences mSp;

	public TranParam(Context context) {
		mSp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 设置冲正标志（冲正原因码，如 "106"）
	 */
	public void setReverseFlag(String reverseFlag) {
		mSp.edit().putString(KEY_REVERSE_FLAG, reverseFlag).apply();
	}
}
