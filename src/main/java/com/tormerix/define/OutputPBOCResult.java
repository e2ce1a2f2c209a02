/*
 * Carries the final transaction outcome in the wrapped Intent. setResult stores an int and the
 * other setters store strings, each under its key constant; getIntent returns that same Intent
 * with every extra set so far.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * PBOC交易最终结果（结果码、TC、脚本结果、冲正数据），写入 Intent extras
 */
public class OutputPBOCResult {
	public static final String RESULT = "result";
	public static final String TC_DATA = "tcData";
	public static final String SCRIPT_DATA = "scriptData";
	public static final String REVERSAL_DATA = "reversalData";

	private Intent mIntent;

	public OutputPBOCResult(Intent intent) {
		mIntent = intent;
	}

	public void setResult(int value) {
		mIntent.putExtra(RESULT, value);
	}

	public void setTCData(String value) {
		mIntent.putExtra(TC_DATA, value);
	}

	public void setScriptData(String value) {
		mIntent.putExtra(SCRIPT_DATA, value);
	}

	public void setReversalData(String value) {
		mIntent.putExtra(REVERSAL_DATA, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
