/*
 * Static helpers whose only shared state is the transaction-running flag. The TLV pair handles
 * BER-style tags and lengths. TLVAppend writes one element and returns the next offset, so calls
 * can be chained into one buffer; TLVParse reads one element back as its tag, value offset and
 * length. The amount helpers take whole fen as a decimal string.
 */
package com.tormerix.utils;

import com.tormerix.log.LogUtil;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：TLV 组包/解析、金额格式、交易状态、系统属性
 */
public class AppUtil {

	/** 交易（或密码输入）是否正在进行，TransStart 置位，TransEnd 清除 */
	private static volatile boolean sTransRunning = false;

	public static void TransStart() {
		// The flag is volatile, so this write is visible to other threads without locking.
		sTransRunning = true;
		LogUtil.i(AppUtil.class, "TransStart");
	}

	public static void TransEnd() {
		sTransRunning = false;
		LogUtil.i(AppUtil.class, "TransEnd");
	}

	/**
	 * 把 tag + 长度 + 值写入 dst 的 dstOffset 处，返回写完后的偏移。
	 * 标签无符号值大于 0xFF 时写两个字节（如 0x9F26、0xDF31），否则一个字节；长度按 BER 编码。
	 */
	public static int TLVAppend(short tag, byte[] src, int srcOffset, byte[] dst, int dstOffset, int len) {
		int pos = dstOffset;
		// Masking undoes sign extension: (short)0x9F26 is negative, and & 0xFFFF restores 0x9F26,
		// so the two-byte branch is taken.
		int t = tag & 0xFFFF;
		if (t > 0xFF) {
			dst[pos++] = (byte) (t >> 8);
		}
		dst[pos++] = (byte) t;
		// Example: len 8 writes 08, len 200 writes 81 C8, and len 300 writes 82 01 2C; tag 0x9F26
		// with len 8 therefore returns dstOffset + 11.
		if (len < 0x80) {
			dst[pos++] = (byte) len;
		} else if (len <= 0xFF) {
			dst[pos++] = (byte) 0x81;
			dst[pos++] = (byte) len;
		} else {
			dst[pos++] = (byte) 0x82;
			dst[pos++] = (byte) (len >> 8);
			dst[pos++] = (byte) len;
		}
		// Precondition: dst has room from dstOffset for the tag, the length and len value bytes;
		// otherwise the stores or arraycopy throw.
		System.arraycopy(src, srcOffset, dst, pos, len);
		return pos + len;
	}

	/**
	 * 解析 buf 中 pos 处的一个 TLV，返回 {tag, 值偏移, 值长度}；pos 处放不下标签和长度时返回 null。
	 * 首字节低 5 位全 1 时为两字节标签。
	 */
	public static short[] TLVParse(byte[] buf, int pos) {
		if (pos >= buf.length) {
			return null;
		}
		int tag = buf[pos++] & 0xFF;
		// Example: 9F 26 08 at pos gives tag 0x9F26, value offset pos + 3 and length 8.
		if ((tag & 0x1F) == 0x1F) {
			if (pos >= buf.length) {
				return null;
			}
			tag = (tag << 8) | (buf[pos++] & 0xFF);
		}
		if (pos >= buf.length) {
			return null;
		}
		int len = buf[pos++] & 0xFF;
		// Long form: 81 C8 means one length byte follows, giving a length of 200.
		if ((len & 0x80) != 0) {
			int n = len & 0x7F;
			if (pos + n > buf.length) {
				return null;
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | (buf[pos++] & 0xFF);
			}
		}
		// Every value is cast to short, so tags above 0x7FFF come back negative; mask with 0xFFFF
		// before comparing.
		return new short[] { (short) tag, (short) pos, (short) len };
	}

	/**
	 * short 转两字节（高位在前）
	 */
	public static byte[] shortToByte2(short s) {
		// Example: 0x1234 gives {0x12, 0x34}.
		return new byte[] { (byte) (s >> 8), (byte) s };
	}

	/**
	 * 以分为单位的金额转为EMV内核使用的 12 位数字串，如 "100" -> "000000000100"
	 */
	public static String transAmtFormat2(String amt) {
		return fillZeroLeft(amt, 12);
	}

	/**
	 * 以分为单位的金额转为显示格式（元，两位小数），如 "12345" -> "123.45"
	 */
	public static String transAmtFormat(String amt) {
		// The text is trimmed, then parsed; non-numeric text throws NumberFormatException. Keeping
		// the sign apart leaves the remainder non-negative: "-5" gives "-0.05".
		long fen = Long.parseLong(amt.trim());
		String sign = fen < 0 ? "-" : "";
		fen = Math.abs(fen);
		return sign + (fen / 100) + "." + String.format("%02d", fen % 100);
	}

	/**
	 * 去掉末尾补位的 F，如 PAN "6222020200112233445F" -> "6222020200112233445"
	 */
	public static String removeTailF(String str) {
		// Input made only of F gives an empty string; a lower-case f is trimmed as well.
		int end = str.length();
		while (end > 0 && (str.charAt(end - 1) == 'F' || str.charAt(end - 1) == 'f')) {
			end--;
		}
		return str.substring(0, end);
	}

	/**
	 * 左边补 0 到 len 位，已够长时原样返回
	 */
	public static String fillZeroLeft(String str, int len) {
		return EncodeUtil.addBlankLeft(str, len - str.length(), "0");
	}

	/**
	 * SP 固件版本是否低于 3.5.6。版本串中取前三组数字比较（如 "V3.5.4" -> 3.5.4）；取不到版本号时按不低于处理。
	 */
	public static boolean ifSpVersionDown356(String spVersion) {
		if (spVersion == null) {
			return false;
		}
		// The third group is optional, so "V3.6" reads as 3.6.0. Example: 3.5.4 first differs at 4
		// < 6, giving true; 3.6.0 stops at 6 > 5, giving false; exactly 3.5.6 falls through to
		// false.
		Matcher m = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?").matcher(spVersion);
		if (!m.find()) {
			return false;
		}
		int[] v = { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
				m.group(3) == null ? 0 : Integer.parseInt(m.group(3)) };
		int[] base = { 3, 5, 6 };
		for (int i = 0; i < 3; i++) {
			if (v[i] != base[i]) {
				return v[i] < base[i];
			}
		}
		return false;
	}

	/**
	 * 写系统属性（android.os.SystemProperties.set，需系统权限）；失败只记日志。
	 */
	public static void setProp(String key, String value) {
		try {
			// Reflection is used because SystemProperties is hidden from the public SDK; catching
			// Throwable keeps any lookup, access or invoke failure inside this method.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method set = c.getMethod("set", String.class, String.class);
			set.invoke(null, key, value);
		} catch (Throwable e) {
			LogUtil.e(AppUtil.class, "设置系统属性失败 " + key + " : " + e);
		}
	}
}
