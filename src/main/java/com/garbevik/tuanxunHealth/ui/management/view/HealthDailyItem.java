/*
 * Acts as a list row that shows an entry's creation time above one content view chosen by type:
 * types 1 and 4 become articles, 2 becomes text, and any other value becomes voice. Each kind of
 * child is created lazily, at most once per row, and then reused. Only one child is attached at a
 * time, so rebinding a row swaps or refreshes the child rather than inflating a new one.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;

public class HealthDailyItem extends FrameLayout {

	private Context context;

	private FrameLayout layout;

	private TextView tvTime;

	private HealthDailyText textView;

	private HealthDailyVoice voiceView;

	private HealthDailyArticle articleView;

	/**
	 * The child currently attached to layout; it is null before the first refresh.
	 */
	private HealthDailyBaseView curView;

	public HealthDailyItem(Context context) {
		this(context, null);
	}

	public HealthDailyItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.health_daily_item, this,
				true);
		layout = (FrameLayout) findViewById(R.id.health_daily_item_layout);
		tvTime = (TextView) findViewById(R.id.health_daily_item_time);
	}

	public void refleshUI(HealthDaily daily) {
		// daily must be non-null, because its fields are read directly here.
		tvTime.setText(daily.create_time);
		if (daily.type == 1 || daily.type == 4) {
			if (articleView == null) {
				articleView = new HealthDailyArticle(context);
			}
			addItems(articleView, daily);
		} else if (daily.type == 2) {
			if (textView == null) {
				textView = new HealthDailyText(context);
			}
			addItems(textView, daily);
		} else {
			if (voiceView == null) {
				voiceView = new HealthDailyVoice(context);
			}
			addItems(voiceView, daily);
		}
	}

	private void addItems(HealthDailyBaseView item, HealthDaily daily) {
		// When the same kind of child is needed again, only its data is refreshed. Otherwise the
		// old child is detached before the new one is added; on the first call curView is still
		// null.
		if (curView != item) {
			layout.removeView(curView);
			curView = item;
			layout.addView(item);
		}
		item.refleshUI(daily);
	}

}
