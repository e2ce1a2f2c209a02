/*
 * Wraps the accessory manager's beeper for callers, and on construction records the manager's
 * reported version in the shared application object's spVersion field, so other code can read it
 * once a BeeperBinder exists.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.RemoteException;

import com.tormerix.base.application.BaseApplication;
import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

/**
 * 提供蜂鸣器服务接口类
 * 
 * */
public class BeeperBinder  {

	private PosAccessoryManager mPosAccessoryManager;

	public BeeperBinder(Context context) {
		LogUtil.i(getClass(), "获取BeeperBinder");
		mPosAccessoryManager = PosAccessoryManager.getDefault();
		// Reads the version through a second getDefault() call, and it lands in the application
		// singleton, so each new instance overwrites the stored value.
		BaseApplication.getInstance().spVersion =  PosAccessoryManager.getDefault().getSpVersion();
		LogUtil.i(getClass(), "spVersion = "+BaseApplication.getInstance().spVersion);

	}

	/**
	 * Switches the beeper on through setBeep, passing onTime and offTime through unchanged.
	 */
	public void beep(int onTime, int offTime, int times) throws RemoteException {
		LogUtil.i(getClass(), "beep");
		mPosAccessoryManager.setBeep(true, onTime, offTime);
	}

}
