package com.tormerix.utils;

/**
 * 十六进制/BCD 辅助方法
 */
public class BCDHelper {

	/**
	 * 十六进制（或数字）文本的前 len 个字符压缩为 BCD；奇数长度时在右边补 0。
	 */
	public static byte[] stringToBcd(String str, int len) {
		// An odd len pads the last low nibble with 0: "ABC" becomes AB C0.
		return BCDASCII.fromASCIIToBCD(str.getBytes(), 0, len, false);
	}

	/**
	 * 从 offset 起 len 个字节转为大写十六进制文本，如 {0x12,0xAB} -> "12AB"
	 */
	public static String bcdToString(byte[] bcd, int offset, int len) {
		// Every byte becomes two characters.
		byte[] ascii = new byte[len * 2];
		BCDASCII.fromBCDToASCII(bcd, offset, ascii, 0, len * 2, false);
		return new String(ascii);
	}

	/**
	 * 调试输出：前 len 个字节，以空格分隔，如 "03 3F A0"
	 */
	public static String hex2DebugHexString(byte[] data, int len) {
		StringBuilder sb = new StringBuilder(len * 3);
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// Masking with 0xFF keeps negative bytes to two digits: -1 prints as "FF".
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 比较两段字节，相等返回 true
	 */
	public static boolean memcmp(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
		// A len of 0 compares nothing and returns true.
		for (int i = 0; i < len; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}
}
