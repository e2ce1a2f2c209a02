/*
 * Callback with one method, called when initialization completes.
 */
package com.tormerix.interfaces;

/**
 * 服务初始化完成回调（ServiceManager.forceinit）。
 */
public interface OnInitListener {

	void onSucc();
}
