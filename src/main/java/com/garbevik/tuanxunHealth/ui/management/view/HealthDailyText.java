/*
 * Shows a plain-text entry with only its intro. It registers no listeners, and a null entry leaves
 * the previous text in place.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;

public class HealthDailyText extends HealthDailyBaseView {

	private TextView tvContent;

	public HealthDailyText(Context context) {
		super(context, R.layout.health_daily_text_item);
	}

	@Override
	public void findView() {
		tvContent = (TextView) findViewById(R.id.health_daily_text_item_content);
	}

	@Override
	public void listener() {

	}

	@Override
	public void refleshUI(HealthDaily daily) {
		if (daily != null) {
			tvContent.setText(daily.intro);
		}
	}

}
