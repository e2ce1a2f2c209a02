/*
 * Lazily created singleton that opens the SDK's SQLite database once init is given a Context.
 * getInstance is synchronized, so concurrent first calls share one instance. init builds the
 * helper and forces the database to be created or opened by asking for a writable handle.
 */
package com.tormerix.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormerix.log.LogUtil;

/**
 * SDK数据库管理：init 时创建/打开数据库。
 */
public class DataBaseManager {
	private static final String DB_NAME = "tormerix_sdk.db";
	private static final int DB_VERSION = 1;
	private static DataBaseManager instance;
	private SQLiteOpenHelper mHelper;

	public static synchronized DataBaseManager getInstance() {
		if (instance == null) {
			instance = new DataBaseManager();
		}
		return instance;
	}

	private DataBaseManager() {
	}

	public void init(Context context) {
		// At version 1, onCreate only logs and onUpgrade is empty, so no tables are created here.
		mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				LogUtil.i(DataBaseManager.class, "创建数据库 " + DB_NAME);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// Opening the database here makes onCreate run during init instead of on first use.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		LogUtil.i(getClass(), "数据库已打开: " + db.getPath());
	}
}
