/*
 * Answers device-information queries. The serial number, manufacturer and model come from
 * android.os.Build, and the version name comes from this app's package info. The clock calls go to
 * the accessory manager, and the capability checks return fixed values.
 */
package com.tormerix.services;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;

import com.pos.sdk.accessory.PosAccessoryManager;

/**
 * 提供获取设备基本讯息接口类
 * 
 * */
public class DeviceInfoBinder {

	private Context mContext;

	public DeviceInfoBinder(Context context) {
		mContext = context;
	}

	public String getSN() throws RemoteException {

		return Build.SERIAL;

	}

	public String getVName() throws RemoteException {

		return Build.MANUFACTURER;

	}

	/**
	 * getVID and getKSN always return null.
	 */
	public String getVID() throws RemoteException {
		return null;
	}

	public String getKSN() throws RemoteException {
		return null;
	}

	/**
	 * Looks up this application's own package and returns its versionName; if the package lookup
	 * throws NameNotFoundException, the trace is printed and null is returned.
	 */
	public String getVersion() throws RemoteException {

		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getDeviceType() throws RemoteException {
		return Build.MODEL;
	}

	/**
	 * The time bytes are forwarded unchanged to the accessory manager; getSpTime returns its bytes
	 * the same way.
	 */
	public void setSpTime(byte[] time) throws RemoteException {


		PosAccessoryManager.getDefault().setDateTime(time);

	}

	public byte[] getSpTime() throws RemoteException {
		return PosAccessoryManager.getDefault().getDateTime();
	}


	/**
	 * Every isSupport method returns true without querying any hardware.
	 */
	public boolean isSupportLed() throws RemoteException {

		return true;
	}

	public boolean isSupportBeep() throws RemoteException {

		return true;
	}

	public boolean isSupportMagCard() throws RemoteException {
		return true;

	}

	public boolean isSupportIcCard() throws RemoteException {
		return true;

	}

	public boolean isSupportRFCard() throws RemoteException {
		return true;

	}

	public boolean isSupportOffLine() throws RemoteException {

		return true;

	}
	public boolean isSupportPrint() throws RemoteException {
		return true;
	}

}
