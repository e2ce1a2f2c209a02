/*
 * Packs ASCII digits and hex letters two per byte and expands packed bytes back into uppercase hex
 * text, both directions sharing one position scheme: character i sits at position i plus a pad of
 * 1 when the length is odd and right alignment is asked for, and position p lives in byte p/2, in
 * the high nibble when p is even.
 */
package com.tormerix.utils;

/**
 * 压缩BCD与ASCII之间的转换。十六进制字母 A-F 也按半字节压缩，'=' 压成 D（磁道分隔符）。
 * rightAlign：奇数个字符时，true 在左边补一个 0 半字节（右对齐），false 在右边补 0（左对齐）。
 */
public class BCDASCII {

	private static final byte[] HEX = "0123456789ABCDEF".getBytes();

	/**
	 * Characters outside 0-9, A-F, a-f and '=' fall through to their low four bits.
	 */
	private static int nibble(int c) {
		if (c >= '0' && c <= '9') {
			return c - '0';
		}
		if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		if (c >= 'a' && c <= 'f') {
			return c - 'a' + 10;
		}
		if (c == '=') {
			return 0x0D;
		}
		return c & 0x0F;
	}

	public static byte[] fromASCIIToBCD(String ascii, int asciiOffset, int asciiLen, boolean rightAlign) {
		return fromASCIIToBCD(ascii.getBytes(), asciiOffset, asciiLen, rightAlign);
	}

	public static byte[] fromASCIIToBCD(byte[] ascii, int asciiOffset, int asciiLen, boolean rightAlign) {
		// One byte per two characters, rounded up: 5 characters give 3 bytes.
		byte[] bcd = new byte[(asciiLen + 1) / 2];
		fromASCIIToBCD(ascii, asciiOffset, asciiLen, bcd, 0, rightAlign);
		return bcd;
	}

	public static void fromASCIIToBCD(byte[] ascii, int asciiOffset, int asciiLen, byte[] bcd, int bcdOffset,
			boolean rightAlign) {
		// 奇数长度右对齐时，首个字符落在第一个字节的低半字节
		int pad = (asciiLen % 2 == 1 && rightAlign) ? 1 : 0;
		for (int i = 0; i < asciiLen; i++) {
			int pos = i + pad;
			int n = nibble(ascii[asciiOffset + i]);
			int idx = bcdOffset + pos / 2;
			// An even position assigns the whole byte, clearing its low half before the odd
			// position ORs into it; with pad 1 the first byte is only ORed, so its high nibble
			// keeps what bcd held there. "123" right-aligned gives 0x01 0x23, left-aligned 0x12
			// 0x30.
			if (pos % 2 == 0) {
				bcd[idx] = (byte) (n << 4);
			} else {
				bcd[idx] = (byte) (bcd[idx] | n);
			}
		}
	}

	/**
	 * BCD 展开为 asciiLen 个大写十六进制字符；奇数长度右对齐时跳过第一个半字节。
	 */
	public static void fromBCDToASCII(byte[] bcd, int bcdOffset, byte[] ascii, int asciiOffset, int asciiLen,
			boolean rightAlign) {
		int pad = (asciiLen % 2 == 1 && rightAlign) ? 1 : 0;
		for (int i = 0; i < asciiLen; i++) {
			int pos = i + pad;
			int b = bcd[bcdOffset + pos / 2];
			// Even positions read the high nibble, as the packing side writes it, so lowercase hex
			// comes back uppercase and '=' comes back as 'D'.
			int n = (pos % 2 == 0) ? (b >> 4) & 0x0F : b & 0x0F;
			ascii[asciiOffset + i] = HEX[n];
		}
	}

	/**
	 * 前 len 个字节的大写十六进制文本
	 */
	public static String bytesToHexString(byte[] data, int len) {
		return BCDHelper.bcdToString(data, 0, len);
	}
}
