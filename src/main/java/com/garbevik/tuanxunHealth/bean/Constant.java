/*
 * Drawable resource ID arrays used for tab icons: three entries for the main tabs and seven for
 * the extra menu entries.
 */
package com.garbevik.tuanxunHealth.bean;

import com.garbevik.tuanxunHealth.R;

public class Constant {

	// 瓦片图片ID
	public static final int[] MTABICON = { R.drawable.mtab1,
			R.drawable.mtab2, R.drawable.mtab3 };

	public static final int[] MTABICON_MORE = { R.drawable.in_hos_icon,
			R.drawable.calling_seat_more, R.drawable.yunwen_more, R.drawable.interrogation_icon,
			R.drawable.guahao_icon, R.drawable.drug_icon, R.drawable.shezhi_icon };
}
