/*
 * Keeps small key-value records in a text file of "[n]" section lines followed by key=value lines,
 * read whole into an ordered map of records and written back whole. Each update reads the file,
 * changes one entry and rewrites everything, keeping sections and keys in their existing order.
 * The two fixed files are used through the Add helpers, which touch record 0 only.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读写 ini 格式的记录文件：每条记录一节 "[序号]"，其下为 "键=值" 行（节之前的行属于第 0 条）。
 * 用于脚本结果通知和冲正记录。
 */
public class RWIniFile {
	/** IC卡脚本结果通知记录文件 */
	public static final String SCRIPT_RESULT_FILE = "/data/data/com.android.cuppos_aidl/ScriptResultoffline.dat";
	/** 冲正记录文件 */
	public static final String REVERSE_FILE = "/data/data/com.android.cuppos_aidl/reverse.dat";

	/**
	 * 读取文件中第 0 条记录（原交易上送数据）；文件不存在或为空时返回 null
	 */
	public static HashMap<String, String> getOrgSendData(String path) {
		Map<Integer, HashMap<String, String>> records = read(path);
		if (records == null) {
			return null;
		}
		// Null also comes back when the file holds sections but none numbered 0.
		return records.get(0);
	}

	/**
	 * 修改（或添加）第 index 条记录中 key 的值，文件不存在时新建
	 */
	public static void updateOfflineRecord(int index, String path, String key, String value) {
		// A read that fails or finds no key=value lines yields null here, and the file is then
		// rewritten holding only this one entry.
		Map<Integer, HashMap<String, String>> records = read(path);
		if (records == null) {
			records = new LinkedHashMap<Integer, HashMap<String, String>>();
		}
		HashMap<String, String> record = records.get(index);
		if (record == null) {
			record = new LinkedHashMap<String, String>();
			records.put(index, record);
		}
		record.put(key, value);
		// FileOutputStream opened on the path truncates the file before the records are written.
		write(path, records);
	}

	public static void AddItemToICScriptResultFile(String key, String value) {
		updateOfflineRecord(0, SCRIPT_RESULT_FILE, key, value);
	}

	public static void AddItemToReverseFile(String key, String value) {
		updateOfflineRecord(0, REVERSE_FILE, key, value);
	}

	private static Map<Integer, HashMap<String, String>> read(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		Map<Integer, HashMap<String, String>> records = new LinkedHashMap<Integer, HashMap<String, String>>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			int index = 0;
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming lets indented lines and lines with trailing blanks still match the
				// section and key forms.
				line = line.trim();
				if (line.startsWith("[") && line.endsWith("]")) {
					// A header only changes which record later lines go to; a repeated number
					// merges into the same record, and a non-number in brackets throws
					// NumberFormatException out of read.
					index = Integer.parseInt(line.substring(1, line.length() - 1).trim());
					continue;
				}
				int eq = line.indexOf('=');
				// Lines with no '=' or with '=' first are dropped; the value is everything after
				// the first '=', so "a=b=c" stores key a with value "b=c".
				if (eq <= 0) {
					continue;
				}
				HashMap<String, String> record = records.get(index);
				if (record == null) {
					record = new LinkedHashMap<String, String>();
					records.put(index, record);
				}
				// A repeated key overwrites the earlier value but keeps its first position in the
				// LinkedHashMap, which write reproduces.
				record.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			LogUtil.e(RWIniFile.class, "读取文件失败 " + path + " : " + e.getMessage());
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		// A file with no key=value lines is treated like a missing one.
		return records.isEmpty() ? null : records;
	}

	private static void write(String path, Map<Integer, HashMap<String, String>> records) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			for (Map.Entry<Integer, HashMap<String, String>> r : records.entrySet()) {
				// Each record is written as its header line followed by its pairs, with "\n" line
				// ends in UTF-8.
				writer.write("[" + r.getKey() + "]\n");
				for (Map.Entry<String, String> kv : r.getValue().entrySet()) {
					writer.write(kv.getKey() + "=" + kv.getValue() + "\n");
				}
			}
		} catch (IOException e) {
			LogUtil.e(RWIniFile.class, "写文件失败 " + path + " : " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
