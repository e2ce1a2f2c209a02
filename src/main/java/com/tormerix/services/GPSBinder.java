/*
 * Checks at construction that the location service exists and logs whether the GPS provider is on;
 * it keeps no reference to the service.
 */
package com.tormerix.services;

import android.content.Context;
import android.location.LocationManager;

import com.tormerix.log.LogUtil;

/**
 * GPS控制器：构造时取系统定位服务，取不到则抛出异常（ServiceManager 捕获）。
 */
public class GPSBinder {

	public GPSBinder(Context context) throws Exception {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			throw new Exception("获取定位服务失败");
		}
		LogUtil.i(getClass(), "GPS是否打开: " + lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}
}
