/*
 * Maps one full-width character to its half-width form.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

/**
 * 显示用的字符处理
 */
public class DisplayUtil {

	/**
	 * 全角字符转为半角：全角空格变为空格，其余全角字符（！到～）变为对应的 ASCII 字符
	 */
	public static char ToDBC(char c) {
		if (c == '\u3000') {
			return ' ';
		}
		// Example: '！' U+FF01 minus 0xFEE0 gives '!' U+0021.
		if (c > '\uFF00' && c < '\uFF5F') {
			return (char) (c - 0xFEE0);
		}
		return c;
	}
}
