/*
 * Process-wide crash logger installed as the default uncaught exception handler. init must run
 * with a Context before any crash, because the handler is only registered there and saveCrashInfo
 * needs that Context for the files directory. On a crash it first writes the time, thread name and
 * stack trace to a file. It then passes the same thread and exception to whichever handler was the
 * default before init.
 */
package com.tormerix.exception;

import android.content.Context;

import com.tormerix.log.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获程序崩溃日志：未捕获的异常写入 files/crash/ 下的日志文件，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// 再次 init 时不把自己当作原来的处理器
		if (previous != this) {
			mDefaultHandler = previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		LogUtil.i(getClass(), "CrashHandler 已注册");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving runs first so the file exists before the earlier handler, which may end the
		// process, gets control; with no earlier handler nothing follows the save.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Thread thread, Throwable ex) {
		// Names have one-second resolution: a second crash in the same second reuses the file
		// name, and FileWriter overwrites that file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		File file = new File(dir, "crash-" + time + ".log");
		try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
			pw.println("time: " + time);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			LogUtil.e(getClass(), "崩溃日志已保存: " + file.getAbsolutePath());
		} catch (Exception e) {
			LogUtil.e(getClass(), e);
		}
	}
}
