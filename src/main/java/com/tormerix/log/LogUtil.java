/*
 * Thin wrapper over android.util.Log that tags each line with the caller class's simple name and
 * writes nothing while the static isOpen flag is false.
 */
package com.tormerix.log;

import android.util.Log;

/**
 * 日志工具类：以调用者的类名作为 TAG，写入 android.util.Log。
 */
public class LogUtil {

	/** 日志开关；默认打开，openLog() 再次确认打开 */
	private static boolean isOpen = true;

	public static void openLog() {
		isOpen = true;
	}

	private static String tag(Class<?> cls) {
		return cls.getSimpleName();
	}

	public static void i(Class<?> cls, String msg) {
		if (isOpen) {
			// String.valueOf turns a null message into "null" instead of failing.
			Log.i(tag(cls), String.valueOf(msg));
		}
	}

	public static void e(Class<?> cls, String msg) {
		if (isOpen) {
			Log.e(tag(cls), String.valueOf(msg));
		}
	}

	public static void e(Class<?> cls, Exception ex) {
		if (isOpen) {
			Log.e(tag(cls), String.valueOf(ex.getMessage()), ex);
		}
	}
}
