/*
 * Splits track-2 text at its first separator to take the card number before it, the four
 * characters after it and the three after those, and masks card numbers for display. Only the card
 * number getter limits itself to len bytes; the other two decode the whole array, all with the
 * platform default charset.
 */
package com.tormerix.utils;

/**
 * 卡片信息处理：从二磁道数据取卡号、有效期、服务代码，卡号屏蔽
 * 二磁道格式：卡号 + 分隔符('=' 或 'D') + 有效期(YYMM) + 服务代码(3位) + 自定义数据
 */
public class DoCardInfoHelper {

	/** 分隔符在二磁道中的位置，没有时返回 -1 */
	private static int separator(String track2) {
		for (int i = 0; i < track2.length(); i++) {
			char c = track2.charAt(i);
			// 'D' is accepted as well as '=' because BCDASCII packs '=' as nibble D and expands it
			// back as 'D'.
			if (c == '=' || c == 'D' || c == 'd') {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 取卡号：前 len 个字节中分隔符之前的部分；没有分隔符时为全部
	 */
	public static String GetCardNumber(byte[] track2, int len) {
		String t = new String(track2, 0, len);
		int sep = separator(t);
		return sep < 0 ? t : t.substring(0, sep);
	}

	/**
	 * 有效期 YYMM（分隔符后 4 位），取不到时返回 null
	 */
	public static String getMagCardExtDate(byte[] track2) {
		String t = new String(track2);
		int sep = separator(t);
		// Four characters must follow the separator: with the separator at index 16 the text must
		// be at least 21 long.
		if (sep < 0 || t.length() < sep + 5) {
			return null;
		}
		return t.substring(sep + 1, sep + 5);
	}

	/**
	 * 服务代码（有效期后 3 位），取不到时返回 null
	 */
	public static String getMagCardServerCode(byte[] track2) {
		String t = new String(track2);
		int sep = separator(t);
		if (sep < 0 || t.length() < sep + 8) {
			return null;
		}
		return t.substring(sep + 5, sep + 8);
	}

	/**
	 * 卡号屏蔽：保留前 6 位和后 4 位，中间用 * 代替
	 * @param mask false 时原样返回
	 */
	public static String formatCardNum(String cardNum, boolean mask) {
		// With 10 or fewer digits nothing would sit between the kept 6 and 4, so the number comes
		// back unchanged; 16 digits give 6 digits, 6 stars, 4 digits.
		if (!mask || cardNum == null || cardNum.length() <= 10) {
			return cardNum;
		}
		StringBuilder sb = new StringBuilder(cardNum.substring(0, 6));
		for (int i = 6; i < cardNum.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(cardNum.substring(cardNum.length() - 4)).toString();
	}
}
