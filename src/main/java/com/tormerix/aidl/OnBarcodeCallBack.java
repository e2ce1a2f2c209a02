package com.tormerix.aidl;

import android.os.RemoteException;

/**
 * 扫码结果回调，由 BarcodeBroadcastReceiver 在收到 "BarcodeResultAction" 广播时调用。
 */
public interface OnBarcodeCallBack {

	/** 扫码成功，result 为解码出的内容 */
	void onSuccess(String result) throws RemoteException;

	/** 扫码未完成（取消、超时等），code 为扫码界面给出的结果码 */
	void onError(int code, String msg) throws RemoteException;
}
