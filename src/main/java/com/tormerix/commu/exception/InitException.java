/*
 * Checked exception that pairs a numeric code with its message; handlers read the code through
 * getErrorCode.
 */
package com.tormerix.commu.exception;

/**
 * 初始化异常：2 通信参数缺失，10 配置文件读取失败。
 */
public class InitException extends Exception {
	private int errorCode;

	public InitException(int errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
