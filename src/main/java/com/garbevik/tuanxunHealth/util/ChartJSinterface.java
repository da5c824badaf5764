/*
 * Links a chart WebView page with native code. init stores the categories and one series, then
 * posts a javascript: call to setContactInfo. Both values are serialised to JSON and escaped for
 * single-quoted JS strings. The other methods report screen width in dp and a fixed height, make
 * random colours, and show a toast with a name and percentage.
 */
package com.garbevik.tuanxunHealth.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.ui.health.bean.ChartData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

public class ChartJSinterface {
	
	private WebView mView = null;
	private Context mContext = null;
	private Handler mHandler = null;
	private List<String> categories;
	private ChartData series;
	
	public ChartJSinterface(Context c, Handler handler, WebView v, List<String> cate,
			ChartData ser) {
		mContext = c;
		mHandler = handler;
		mView = v;
		categories = cate;
		series = ser;
	}

	public void init(final List<String> cate,
			final ChartData ser) {
		categories = cate;
		series = ser;
		
		// Posting through the handler runs loadUrl on the handler's thread, which must be the
		// thread that owns the WebView.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// If a JSON helper returns null, escapeJs passes it through and the concatenation
				// inserts the text null.
				mView.loadUrl("javascript:setContactInfo('" + escapeJs(getCateJsonStr())
						+ "', '" + escapeJs(getChartJsonStr()) + "')");
			}

		});
	}

	// 转义为 JS 单引号字符串内容
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again, e.g. it's becomes it\'s.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	public int getW() {
		int width = mContext.getResources().getDisplayMetrics().widthPixels; // 屏幕宽

		return px2dip(width);
	}

	public int getH() {
		return 180;
	}

	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to nearest, e.g. 1081 px at density 3.0 gives
		// 360.83, stored as 360.
		return (int) (pxValue / scale + 0.5f);
	}

	public void setValue(String name, String value) {
		Toast.makeText(mContext, name + " " + value + "%", Toast.LENGTH_SHORT)
				.show();
	}

	public String getRandColorCode() {
		String r, g, b;
		Random random = new Random();
		r = Integer.toHexString(random.nextInt(256)).toUpperCase(Locale.getDefault());
		g = Integer.toHexString(random.nextInt(256)).toUpperCase(Locale.getDefault());
		b = Integer.toHexString(random.nextInt(256)).toUpperCase(Locale.getDefault());

		// toHexString gives one digit below 16 (10 becomes A), so padding keeps each channel two
		// digits for #RRGGBB.
		r = r.length() == 1 ? "0" + r : r;
		g = g.length() == 1 ? "0" + g : g;
		b = b.length() == 1 ? "0" + b : b;

		return "#" + r + g + b;

	}

	public String getCateJsonStr() {
		try {
			JSONArray json = new JSONArray(categories);
			return json.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String getChartJsonStr() {
		try {
			List<ChartData> l = new ArrayList<ChartData>();
			// Wrapping the single series in a list makes fastjson emit an array of one object.
			l.add(series);
			return JSON.toJSONString(l);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
