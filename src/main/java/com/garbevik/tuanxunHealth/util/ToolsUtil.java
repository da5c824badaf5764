/*
 * Static helpers: regex checks on phone numbers, names, nicknames and URLs, two-decimal money
 * text, clipboard copy, Code 128 barcode bitmaps, and sizing a ListView or GridView to its items'
 * total height. The sizing methods share itemsHeight, which measures sampled rows, and setHeight,
 * which writes the result into the view's existing layout params.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具：校验、金额、剪贴板、条形码、列表高度
 */
public class ToolsUtil {

	/**
	 * Besides the leading 1 and eleven digits in all, the second digit must be 3 to 9, so a number
	 * beginning 12 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The * quantifier also accepts an empty string.
	 */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z·•]*$");
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$");
	private static final Pattern URL = Pattern.compile("^(https?://)?([\\w-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/\\S*)?$");

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 姓名只含汉字、字母和间隔号 */
	public static boolean checkName(String name) {
		return name != null && NAME.matcher(name).matches();
	}

	public static boolean checkURL(String url) {
		return url != null && URL.matcher(url.trim()).matches();
	}

	/**
	 * 昵称只含汉字、字母、数字和下划线；不合法时返回空串
	 */
	public static String getTextValue(String text) {
		if (text == null) {
			return "";
		}
		String value = text.trim();
		// The trimmed text is what comes back, so "  Tom_1 " gives "Tom_1", while an inner space
		// makes the whole value fail.
		return NICK_NAME.matcher(value).matches() ? value : "";
	}

	public static String showMoney(float money) {
		// Locale.US keeps the decimal point a dot whatever the device locale, and %.2f rounds,
		// e.g. 3.456f becomes "3.46".
		return String.format(Locale.US, "%.2f", money);
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 一维条形码（Code 128）
	 */
	public static Bitmap CreateOneDCode(String content) {
		try {
			// The writer can return a wider matrix when the code needs more modules, so the bitmap
			// takes its size from the matrix, not from 600 by 200.
			BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, 600, 200);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sums measured heights of items 0, step, 2*step and so on, so with step equal to the column
	 * count only the first item of each grid row is measured, e.g. 7 items in 3 columns measure
	 * items 0, 3 and 6.
	 */
	private static int itemsHeight(ListAdapter adapter, ViewGroup parent, int step) {
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += step) {
			View item = adapter.getView(i, null, parent);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		return height;
	}

	public static void setGridViewHeightBasedOnChildren(GridView gridView, int extra, int numColumns, float spacing) {
		setGridViewHeightBasedOnChildren(gridView, extra, numColumns, spacing, 0);
	}

	/**
	 * 按行计算 GridView 高度；maxHeight 大于 0 时不超过它
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int extra, int numColumns, float spacing, float maxHeight) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, numColumns);
		// Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows; columns is raised to
		// at least 1 first so it never divides by zero.
		int rows = (adapter.getCount() + columns - 1) / columns;
		// Spacing falls only between rows, so 3 rows add two gaps; the int cast drops any
		// fraction.
		int height = itemsHeight(adapter, gridView, columns) + (int) (spacing * Math.max(0, rows - 1)) + extra;
		if (maxHeight > 0 && height > maxHeight) {
			height = (int) maxHeight;
		}
		setHeight(gridView, height);
	}

	public static void setListViewHeightBasedOnChildren(ListView listView, int extra) {
		setListViewHeightBasedOnChildren(listView, extra, 0);
	}

	/**
	 * 按行计算 ListView 高度，使其在 ScrollView 中完全展开；maxHeight 大于 0 时不超过它
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView, int extra, int maxHeight) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Dividers fall between items, so n items add n - 1 divider heights.
		int height = itemsHeight(adapter, listView, 1)
				+ listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
		if (maxHeight > 0 && height > maxHeight) {
			height = maxHeight;
		}
		setHeight(listView, height);
	}

	/**
	 * 同上，高度不超过屏幕高度
	 */
	public static void setListViewMinusHeightBasedOnChildren(ListView listView, int extra, int screenHeight) {
		setListViewHeightBasedOnChildren(listView, extra, screenHeight);
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}
}
