/*
 * Byte helpers for software MAC work: XOR of two blocks, hex conversion in both directions through
 * BCDHelper, and copying out a range.
 */
package com.tormerix.utils;

/**
 * 软件计算MAC用到的字节工具
 */
public class PSAM {

	/**
	 * 按字节异或，长度取两者中较短的
	 */
	public static byte[] XOR(byte[] a, byte[] b) {
		int len = Math.min(a.length, b.length);
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (a[i] ^ b[i]);
		}
		return out;
	}

	/**
	 * 字节转大写十六进制文本
	 */
	public static String bytes2HexString(byte[] data) {
		return BCDHelper.bcdToString(data, 0, data.length);
	}

	/**
	 * 十六进制文本转字节
	 */
	public static byte[] hexString2Bytes(String hex) {
		// An odd-length string gets a trailing 0 nibble: "ABC" becomes 0xAB 0xC0.
		return BCDHelper.stringToBcd(hex, hex.length());
	}

	/**
	 * 取 [start, end) 之间的字节
	 */
	public static byte[] subByte(byte[] data, int start, int end) {
		byte[] out = new byte[end - start];
		System.arraycopy(data, start, out, 0, end - start);
		return out;
	}
}
