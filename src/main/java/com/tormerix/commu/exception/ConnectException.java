/*
 * Checked exception that keeps a numeric code next to its message, so handlers can pass both to
 * CommuListener.OnError.
 */
package com.tormerix.commu.exception;

/**
 * 通信连接异常：3 连接失败，4 发送失败，5 接收失败，6 断开失败。
 */
public class ConnectException extends Exception {
	private int errorCode;

	public ConnectException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
