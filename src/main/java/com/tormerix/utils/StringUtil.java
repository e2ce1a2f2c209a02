/*
 * Formats bytes as uppercase hex, spaced or packed, by delegating to BCDHelper.
 */
package com.tormerix.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 字节转大写十六进制，字节之间以空格分隔
	 */
	public static String toHexString(byte[] data) {
		return toHexString(data, true);
	}

	/**
	 * 字节转大写十六进制
	 * @param withSpace 字节之间是否以空格分隔
	 */
	public static String toHexString(byte[] data, boolean withSpace) {
		// {0x03, 0x3F} gives "03 3F" with spaces and "033F" without.
		return withSpace ? BCDHelper.hex2DebugHexString(data, data.length) : BCDHelper.bcdToString(data, 0, data.length);
	}
}
