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
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (withSpace && i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
