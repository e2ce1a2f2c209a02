/*
 * Starts a barcode scan in a separate activity and routes the result to an OnBarcodeCallBack. Each
 * start method takes the shared ServiceLock, stores the timeout on BaseApplication, registers a
 * BarcodeBroadcastReceiver for "BarcodeResultAction" and then launches the scanner; the two differ
 * only in the activity class.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.tormerix.aidl.OnBarcodeCallBack;
import com.tormerix.base.application.BaseApplication;
import com.tormerix.log.LogUtil;
import com.tormerix.zbar.ZbarScanActivity;
import com.tormerix.zxing.MipcaActivityCapture;

public class ScanBinder {
	private Context mContext;
	private OnBarcodeCallBack barcode_callback = null;
	private BarcodeBroadcastReceiver receiver = null;

	public ScanBinder(Context mContext) {
		LogUtil.i(getClass(), "创建扫码句柄");
		this.mContext = mContext;
	}

	public void startScan(long timeout, OnBarcodeCallBack callback) throws RemoteException {
		LogUtil.i(getClass(), "跳转到扫码界面");
		// If another operation holds the lock, returns without starting a scan or calling the
		// callback.
		if(!ServiceLock.getService()){
			return;
		}
		this.barcode_callback = callback;
		// The timeout is passed through the application singleton, not through the intent.
		BaseApplication.getInstance().ScanTimeout = timeout;
		receiver = new BarcodeBroadcastReceiver(barcode_callback, mContext);
		IntentFilter intfilter = new IntentFilter("BarcodeResultAction");
		if(receiver == null){
			LogUtil.i(getClass(), "receiver为空");
		}
		if(mContext == null){
			LogUtil.i(getClass(), "mContext为空");
		}
		// The receiver is registered before the activity starts so a result broadcast is not
		// missed.
		mContext.registerReceiver(receiver, intfilter);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, MipcaActivityCapture.class);
		mContext.startActivity(intent);
	}

	public void startScanZbar(long timeout, OnBarcodeCallBack callback) throws RemoteException {
		LogUtil.i(getClass(), "跳转到扫码界面");
		if(!ServiceLock.getService()){
			return;
		}
		this.barcode_callback = callback;
		BaseApplication.getInstance().ScanTimeout = timeout;
		receiver = new BarcodeBroadcastReceiver(barcode_callback, mContext);
		IntentFilter intfilter = new IntentFilter("BarcodeResultAction");
		mContext.registerReceiver(receiver, intfilter);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ZbarScanActivity.class);
		mContext.startActivity(intent);
	}
	
}
