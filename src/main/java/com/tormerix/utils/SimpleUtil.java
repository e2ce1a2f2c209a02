/*
 * Checks that a string is non-empty and made only of digit characters.
 */
package com.tormerix.utils;

/**
 * 简单工具方法
 */
public class SimpleUtil {

	/**
	 * 是否全部由数字组成（空串或 null 返回 false）
	 */
	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits.
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
