/*
 * Both methods are synchronized on the class, so the check and the set in getService happen as one
 * step; freeService clears the flag no matter who holds it.
 */
package com.tormerix.services;

/**
 * 设备服务占用标志：同一时间只允许一个打印/扫码/密码键盘任务。
 * getService() 空闲时占用并返回 true，已被占用返回 false；freeService() 释放。
 */
public class ServiceLock {
	private static boolean busy = false;

	public static synchronized boolean getService() {
		if (busy) {
			return false;
		}
		busy = true;
		return true;
	}

	public static synchronized void freeService() {
		busy = false;
	}
}
