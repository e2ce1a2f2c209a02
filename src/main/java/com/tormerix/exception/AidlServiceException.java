/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package com.tormerix.exception;

/**
 * 服务版本异常。
 */
public class AidlServiceException extends Exception {

	public AidlServiceException(String msg) {
		super(msg);
	}
}
