/*
 * Renders a daily entry as an article card with a title, an optional intro and an image, and opens
 * the entry's link in a web page when tapped. refleshUI stores the entry and fills the views, and
 * onClick reads that stored entry to build the Intent for ActionWebActivity. A tap that comes
 * before any non-null refresh therefore does nothing.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthDaily;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.umeng.analytics.MobclickAgent;

public class HealthDailyArticle extends HealthDailyBaseView implements
		View.OnClickListener {

	private TextView tvTitle, tvContent;
	private ImageView image;
	private LinearLayout layout;
	/**
	 * Holds the last non-null entry passed to refleshUI; onClick reads its link and title.
	 */
	private HealthDaily daily;

	public HealthDailyArticle(Context context) {
		super(context, R.layout.health_daily_article_item);
	}

	@Override
	public void findView() {
		layout = (LinearLayout) findViewById(R.id.health_daily_article_item_layout);
		tvTitle = (TextView) findViewById(R.id.health_daily_article_item_title);
		tvContent = (TextView) findViewById(R.id.health_daily_article_item_content);
		image = (ImageView) findViewById(R.id.health_daily_article_item_img);
	}

	@Override
	public void listener() {
		layout.setOnClickListener(this);

	}

	@Override
	public void refleshUI(HealthDaily daily) {
		// A null entry leaves the previous content on screen.
		if (daily != null) {
			this.daily = daily;
			tvTitle.setText(daily.title);
			tvContent.setText(daily.intro);
			// Hides the intro when it is null or empty, so no blank line is left under the title.
			tvContent.setVisibility(TextUtils.isEmpty(daily.intro) ? View.GONE
					: View.VISIBLE);
			// Universal Image Loader fetches the icon asynchronously using the daily-picture
			// display options.
			ImageLoader.getInstance().displayImage(daily.icon, image,
					ImageUtils.getOptionsDailyPic());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_daily_article_item_layout:
			if (daily != null) {
				Intent intent = new Intent(getContext(), ActionWebActivity.class);
				intent.putExtra("intentUrl", daily.link);
				intent.putExtra("title", getContext()
						.getString(R.string.health_daily));
				intent.putExtra("share", true);
				intent.putExtra("shareTitle", daily.title);
				// Adds a shared=1 flag to the share URL, joined with & when the link already has a
				// query: "a?x=1" becomes "a?x=1&shared=1", and "a" becomes "a?shared=1".
				if(daily.link.contains("?")){
					intent.putExtra("shareUrl", new StringBuilder(daily.link)
							.append("&shared=1").toString());
				}else{
					intent.putExtra("shareUrl", new StringBuilder(daily.link)
							.append("?shared=1").toString());
				}
				intent.putExtra("shareContent", getContext().getString(R.string.health_daily_share_tips));
				getContext().startActivity(intent);
				MobclickAgent.onEvent(getContext(),"manage_ment_daily_url");
			}
			break;
		}

	}

}
