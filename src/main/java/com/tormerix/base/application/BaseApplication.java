/*
 * Builds process-wide transaction and terminal state when the application starts, and exposes it
 * through a static instance. onCreate creates the parameter objects and two 65-slot field tables,
 * then publishes the instance. It then reads flags from config.xml to decide whether to register
 * the crash handler, initialise the database and start services. Finally it opens logging and sets
 * the SDK version as a system property.
 */
package com.tormerix.base.application;

import android.app.Application;
import android.content.Context;

import com.tormerix.commu.exception.InitException;
import com.tormerix.commu.tools.XMLmanager;
import com.tormerix.database.DataBaseManager;
import com.tormerix.define.CurrTranParam;
import com.tormerix.define.FieldInfo;
import com.tormerix.define.TermParam;
import com.tormerix.define.TranParam;
import com.tormerix.exception.CrashHandler;
import com.tormerix.log.LogUtil;
import com.tormerix.services.ServiceManager;
import com.tormerix.utils.AppUtil;
import com.tormerix.widgets.ViewSet;

public class BaseApplication extends Application {
	private static final String TAG = "PosApplication";

	/**
	 * Set only after the parameter objects and field tables exist in onCreate, so getInstance and
	 * getApp return null before that point.
	 */
	private static BaseApplication instance;
	private Context mContext;

	public static BaseApplication getInstance() {
		return instance;
	}
	/** 版本号 */
	private static final String VERSION = "2.0.17";
	private static final String PROPTAG = "sys.pos.main_sdk_version";

	public CurrTranParam mCurrTran;
	public TermParam mTerm;
	public TranParam mTran;
	public FieldInfo[] mSendField;
	public FieldInfo[] mRecvField;
	public int CardType; // 卡类型
	public long ScanTimeout = 60; // 扫描超时时间
	public String spVersion = "";
	public int PowerKeyCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ViewSet.getScreen(this);
		mContext = getApplicationContext();
		mCurrTran = new CurrTranParam(mContext);
		mTerm = new TermParam(mContext);
		mTran = new TranParam(mContext);
		// Indexes run 0 to 64, and every slot gets its own FieldInfo, so no element is null.
		mSendField = new FieldInfo[65];
		mRecvField = new FieldInfo[65];
		for (int i = 0; i < 65; i++) {
			mSendField[i] = new FieldInfo();
			mRecvField[i] = new FieldInfo();
		}
		mCurrTran.setAmt(null);
		instance = this;

		/**
		 * 捕获程序崩溃日志，debug标志为 "否" 时使用，为 "是"时不需要。
		 */
		try {
			LogUtil.i(getClass(), "debug标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","debug"));
			// The crash handler is registered when debug is 0, and also when the flag cannot be
			// read, through the catch. Each flag is read twice: once for the log line and once for
			// the test.
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","debug")== 0) {
				CrashHandler crashHandler = CrashHandler.getInstance();
				// 注册crashHandler
				crashHandler.init(getApplicationContext());

			}
		} catch (InitException e) {
			e.printStackTrace();
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(getApplicationContext());

		}

		/**
		 * 初始化数据库，根据xml配置文件决定是否初始化
		 */
		try {
			LogUtil.i(getClass(), "initDataBase标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","initDataBase"));
			// Same pattern as the debug flag: the database is initialised when the flag is 1, and
			// also when reading the flag throws InitException.
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","initDataBase") == 1) {
				DataBaseManager.getInstance().init(getApplicationContext());
			}
		} catch (InitException e) {
			e.printStackTrace();
			DataBaseManager.getInstance().init(getApplicationContext());
		}

		/**
		 * 初始化服务，根据xml配置文件决定是否初始化
		 */
		try {
			LogUtil.i(getClass(), "initServiceManager标志为 " + new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","initServiceManager"));

			// Services start when the flag is 1, and also when reading the flag fails.
			if (new XMLmanager().getNodeInt(getApplicationContext(), "config.xml","initServiceManager") == 1) {
				ServiceManager.getInstence().init(getApplicationContext());
			}
		} catch (InitException e) {
			e.printStackTrace();
			ServiceManager.getInstence().init(getApplicationContext());
		}
		LogUtil.openLog();
		LogUtil.i(getClass(), "BaseApplication启动！！！");
		LogUtil.i(getClass(), "SDK版本：" + VERSION);
                AppUtil.setProp(PROPTAG, VERSION);
	}

	public BaseApplication() {
	}

	public static BaseApplication getApp() {
		return instance;
	}

}
