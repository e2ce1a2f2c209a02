/*
 * Holds one process-wide set of device service binders built on a stored Context. init or
 * forceinit must run first so that Context is set. init builds only the missing binders and then
 * aligns the SP clock, read through deviceinfo, with the system clock, while forceinit rebuilds
 * every binder. Each getter runs the version check, then returns its cached binder or builds one
 * on the stored Context. A failed GPS build is caught and leaves gps null, so later getGPS calls
 * try again.
 */
package com.tormerix.services;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tormerix.exception.AidlServiceException;
import com.tormerix.interfaces.OnInitListener;
import com.tormerix.log.LogUtil;
import com.tormerix.utils.BCDHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceManager {
	private static final String TAG = "ServiceManager";
	/**
	 * Sole instance, created on the first getInstence call and returned by every later call.
	 */
	private static ServiceManager instence = null;
	private Context context;
	private BeeperBinder beep = null;
	private DeviceInfoBinder deviceinfo = null;
	private LEDBinder led = null;
	private PBOCBinder pboc = null;
	private PinpadBinder pinpad = null;
	private PrinterBinder printer = null;
	private ScanBinder scan = null;
	private CardBinder card = null;
	private GPSBinder gps =null;

	public static ServiceManager getInstence() {
		if (instence == null)
			instence = new ServiceManager();
		return instence;
	}

	private ServiceManager() {
	}
	
	/**
	 * Binders that already exist are kept, so a second call only stores the new Context and fills
	 * gaps; an exception from any constructor except GPS reaches the caller and leaves the later
	 * binders unbuilt.
	 */
	public void init(Context context)
	{
		this.context = context;
		if (beep == null)
			beep = new BeeperBinder(this.context);
		if (deviceinfo == null)
			deviceinfo = new DeviceInfoBinder(this.context);
		if (led == null)
			led = new LEDBinder(this.context);
		if (pinpad == null)
			pinpad = new PinpadBinder(this.context);
		if (printer == null)
			printer = new PrinterBinder(this.context);
		if (pboc == null)
			pboc = new PBOCBinder(this.context);
		if (scan == null)
			scan = new ScanBinder(this.context);
		if(card == null)
			card = new CardBinder(this.context);
		// GPS errors are only logged, which leaves gps null while init still goes on to the time
		// sync.
		if(gps == null) {
			try {
				gps = new GPSBinder(this.context);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i(getClass(), e.getMessage());
			}
		}
		// The sync runs last because it reads through deviceinfo, which is set above; a
		// RemoteException from it is logged and init still returns normally.
		try {
			synchSpTime();
		} catch (RemoteException e) {
			e.printStackTrace();
			LogUtil.e(getClass(),"同步SP时间出错！");
		}
	}
	

	/**
	 * The getters below share this pattern: the check passes because ifVersionPerfect returns
	 * true, and a null binder is built on the stored Context, which is still null if init was
	 * never called.
	 */
	public BeeperBinder getBeeper() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getBeeper 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (beep != null)
			return beep;
		else 
			beep = new BeeperBinder(context);
		return beep;
	}


	public DeviceInfoBinder getDeviceinfo() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getDeviceinfo 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (deviceinfo != null)
			return deviceinfo;
		else 
			deviceinfo = new DeviceInfoBinder(context);
		return deviceinfo;
	}

	public LEDBinder getLed() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getLed 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (led != null)
			return led;
		else 
			led = new LEDBinder(context);
		return led;
	}

	public PBOCBinder getPboc() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getPboc 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (pboc != null)
			return pboc;
		else 
			pboc = new PBOCBinder(context);
		return pboc;
	}

	public PinpadBinder getPinpad() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getPinpad 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (pinpad != null)
			return pinpad;
		else 
			pinpad = new PinpadBinder(context);
		return pinpad;
	}

	public PrinterBinder getPrinter() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getPrinter 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (printer != null)
			return printer;
		else 
			printer = new PrinterBinder(context);
		return printer;
	}

	public ScanBinder getScan() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getScan 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (scan != null)
			return scan;
		else 
			scan = new ScanBinder(context);
		return scan;
	}

	public CardBinder getCard() throws Exception {
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getCard 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		
		if (card != null)
			return card;
		else
			card = new CardBinder(context);
		return card;
	}
	/**
	 * 获取GPS控制器
	 */
	public GPSBinder getGPS() throws Exception{
		// If init caught a GPS failure, the constructor runs again below, and this time its
		// exception reaches the caller.
		if(!ifVersionPerfect()) {
			LogUtil.i(ServiceManager.class,"getGPS 版本异常");
			throw new AidlServiceException("service版本异常，请确认系统版本!");
		}
		if (gps != null)
			return gps;
		else
			gps = new GPSBinder(context);
		return gps;
	}

	
	
	/**
	 * 将字符串的版本号转成byte数组，首个字节位主版本号，第二个字节位次版本号，第三个字节为再次版本号
	 */
	private byte[] getVersionCodes(String version) throws Exception {
		byte[] versionCodes = new byte[3];
		String[] vcs;
		LogUtil.i(ServiceManager.class,"getVersionCodes:"+version);
		LogUtil.i(ServiceManager.class,"getVersionCodes:version.split().length"+version.split("\\.").length);
		vcs = version.split("\\.");
		LogUtil.i(ServiceManager.class,"getVersionCodes:versionArrayStrings.length"+vcs.length);
		if(vcs.length < 3) {
			throw new AidlServiceException("版本号异常");
		}
		for(int i=0;i<vcs.length;i++) {
			LogUtil.i(ServiceManager.class, "获取版本号字符串数组" + i + ": " +vcs[i]);
		}
		// Byte.parseByte accepts only -128 to 127, so "1.200.3" throws NumberFormatException,
		// while "1.2.3" yields {1, 2, 3}.
		versionCodes[0] = Byte.parseByte(vcs[0]);
		versionCodes[1] = Byte.parseByte(vcs[1]);
		versionCodes[2] = Byte.parseByte(vcs[2]);
		for(int i=0;i<versionCodes.length;i++) {
			LogUtil.i(ServiceManager.class, "获取版本号byte数组" + i + ": " +versionCodes[i]);
		}
		return versionCodes;
	}

	/**
	 * Unlike init, this replaces every binder even when one already exists, and it does no SP time
	 * sync.
	 */
	public void forceinit(Context context, OnInitListener listener) {
		// The context is stored as init stores it, and every binder is rebuilt on it.
		this.context = context;
		beep = new BeeperBinder(this.context);
		deviceinfo = new DeviceInfoBinder(this.context);
		led = new LEDBinder(this.context);
		pinpad = new PinpadBinder(this.context);
		printer = new PrinterBinder(this.context);
		pboc = new PBOCBinder(this.context);
		scan = new ScanBinder(this.context);
		card = new CardBinder(this.context);
		try {
			gps = new GPSBinder(context);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(getClass(), e.getMessage());
		} 
		// This runs whether or not the GPS build succeeded; a null listener throws here only after
		// all the binders have been rebuilt.
		listener.onSucc();
	}
	private void synchSpTime() throws RemoteException {
		byte[] spTime ;
		Log.d(TAG, "获取SP时间");
		spTime = deviceinfo.getSpTime();
		Log.d(TAG, "获取SP时间:"+BCDHelper.hex2DebugHexString(spTime, spTime.length));
		Date date = new Date();
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
		Log.d(TAG, "获取系统时间:"+time);
		byte[] systemTime = BCDHelper.stringToBcd(time, time.length());
		// The first five bytes of the SP time are compared with bytes 1 to 5 of the converted
		// system time, so byte 0 of the system time is never checked.
		if(!BCDHelper.memcmp(spTime, 0, systemTime, 1, 5)) {
			Log.d(TAG, "sp时间与系统时间不匹配，同步！");
			// Only those five bytes are overwritten, and any later bytes of spTime go back to
			// setSpTime unchanged.
			System.arraycopy(systemTime, 1, spTime, 0, 5);
			deviceinfo.setSpTime(spTime);
		}
		
	}
	/**
	 * This always returns true, so the AidlServiceException branch in each getter is never taken.
	 */
	private boolean ifVersionPerfect() throws Exception {
		return true;
	}
}
