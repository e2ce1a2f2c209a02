/*
 * Converts between bytes and uppercase hex text or strings of bits, most significant bit first,
 * and pads strings on either side with a repeated piece.
 */
package com.tormerix.utils;

/**
 * ISO 8583 编码辅助：十六进制、位串与补位
 */
public class EncodeUtil {

	/**
	 * 字节转大写十六进制文本，null 返回 null
	 */
	public static String hex(byte[] data) {
		if (data == null) {
			return null;
		}
		return BCDHelper.bcdToString(data, 0, data.length);
	}

	/**
	 * 字节转位串，如 0x05 -> "00000101"
	 */
	public static String binary(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 8);
		for (byte b : data) {
			for (int i = 7; i >= 0; i--) {
				// The shift works on the sign-extended int, but only bit i (0 to 7) is read, so
				// negative bytes come out right.
				sb.append(((b >> i) & 1) == 1 ? '1' : '0');
			}
		}
		return sb.toString();
	}

	/**
	 * 位串转字节，每 8 位一个字节，不足 8 位的尾部按低位补 0
	 */
	public static byte[] binary(String bits) {
		byte[] out = new byte[(bits.length() + 7) / 8];
		for (int i = 0; i < bits.length(); i++) {
			// Any character other than '1' counts as 0; "101" sets the top three bits of the first
			// byte, giving 0xA0.
			if (bits.charAt(i) == '1') {
				out[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return out;
	}

	/**
	 * 左边补 count 个 pad；count 不大于 0 时原样返回
	 */
	public static String addBlankLeft(String s, int count, String pad) {
		StringBuilder sb = new StringBuilder();
		// pad is appended whole each time, so a two-character pad with count 3 adds six
		// characters.
		for (int i = 0; i < count; i++) {
			sb.append(pad);
		}
		return sb.append(s).toString();
	}

	/**
	 * 右边补 count 个 pad；count 不大于 0 时原样返回
	 */
	public static String addBlankRight(String s, int count, String pad) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < count; i++) {
			sb.append(pad);
		}
		return sb.toString();
	}
}
