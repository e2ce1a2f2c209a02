/*
 * Switches numbered LEDs on or off through the accessory manager.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.RemoteException;

import com.tormerix.log.LogUtil;
import com.pos.sdk.accessory.PosAccessoryManager;

public class LEDBinder {

	private Context mContext;
	private PosAccessoryManager mPosAccessoryManager;
	
	public LEDBinder(Context context) {
		mContext = context;
		mPosAccessoryManager = PosAccessoryManager.getDefault();
	}
	
	/**
	 * The index and flag are forwarded to setLed unchanged, and the method returns true in every
	 * case.
	 */
	public boolean enableLedIndex(int idx, boolean enable) throws RemoteException {
		
		LogUtil.i(getClass(), "led");
		mPosAccessoryManager.setLed(idx,enable);
		return true; 
	}

}
