/*
 * One-shot receiver for a scan result. It unregisters itself from the Context it was given and
 * frees ServiceLock before calling back, so the lock is released even when the callback throws. A
 * missing code extra reads as -1 and goes to onError.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.log.LogUtil;

/**
 * 接收扫码界面发出的 "BarcodeResultAction" 广播：extra "code"（0 成功）、"result"（解码内容）、
 * "msg"（失败说明）。回调调用方后注销自己并释放 ServiceLock。
 */
public class BarcodeBroadcastReceiver extends BroadcastReceiver {
	private OnBarcodeCallBack callback;
	private Context mContext;

	public BarcodeBroadcastReceiver(OnBarcodeCallBack callback, Context context) {
		this.callback = callback;
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int code = intent.getIntExtra("code", -1);
		LogUtil.i(getClass(), "收到扫码结果 code = " + code);
		mContext.unregisterReceiver(this);
		ServiceLock.freeService();
		try {
			// Only code 0 counts as success; every other value, including the -1 default, is
			// passed on to onError with the msg extra.
			if (code == 0) {
				callback.onSuccess(intent.getStringExtra("result"));
			} else {
				callback.onError(code, intent.getStringExtra("msg"));
			}
		} catch (RemoteException e) {
			LogUtil.e(getClass(), e);
		}
	}
}
