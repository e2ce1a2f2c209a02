/*
 * Writes card log records into the wrapped Intent as numbered extras plus a count, so a reader
 * loops from 0 to recordSize minus one.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * 卡片交易日志，写入 Intent extras：记录条数 recordSize，第 i 条为 record + i
 */
public class OutputOfflineRecord {
	public static final String RECORD_SIZE = "recordSize";
	public static final String RECORD = "record";

	private Intent mIntent;

	public OutputOfflineRecord(Intent intent) {
		mIntent = intent;
	}

	/**
	 * The key is RECORD with the index appended: index 3 gives "record3".
	 */
	public void addRecord(int index, String record) {
		mIntent.putExtra(RECORD + index, record);
	}

	public void setRecordSize(int value) {
		mIntent.putExtra(RECORD_SIZE, value);
	}

	public Intent getIntent() {
		return mIntent;
	}
}
