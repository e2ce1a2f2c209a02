/*
 * Read-only view of the online reply: each getter fetches its string extra from the wrapped Intent
 * when called, and returns null when the key is absent.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 联机交易后台应答，读取调用方 Intent 的 extras：应答码(39域)、授权数据(ARPC)、55域IC卡数据（十六进制文本）
 */
public class InputPBOCOnlineData {
	public static final String RESPONSE_CODE = "responseCode";
	public static final String AUTH_CODE = "authCode";
	public static final String IC_DATA = "icData";

	private Intent mIntent;

	public InputPBOCOnlineData(Intent intent) {
		mIntent = intent;
	}

	public String getResponseCode() {
		return mIntent.getStringExtra(RESPONSE_CODE);
	}

	public String getAuthCode() {
		return mIntent.getStringExtra(AUTH_CODE);
	}

	public String getICData() {
		return mIntent.getStringExtra(IC_DATA);
	}
}
