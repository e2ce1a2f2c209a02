/*
 * Holds print items in one static list shared by every caller, in the order they were added;
 * getTask throws for an index outside 0 to size minus one.
 */
package com.tormerix.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印任务队列，print 与 printNoFeed 共用。
 */
public class AIDLPrintTaskManager {
	private static final List<AIDLPrintModel> tasks = new ArrayList<>();

	public static void addTask(AIDLPrintModel model) {
		tasks.add(model);
	}

	public static int getTaskSize() {
		return tasks.size();
	}

	public static AIDLPrintModel getTask(int index) {
		return tasks.get(index);
	}

	public static void clearTask() {
		tasks.clear();
	}
}
