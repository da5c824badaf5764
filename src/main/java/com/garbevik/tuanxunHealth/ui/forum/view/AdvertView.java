/*
 * Shows one banner image and opens the banner's URL in the web activity when tapped. setAdvertInfo
 * stores the banner and redraws it, and the touch listener tells the adapter whether a finger is
 * down or moving.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.AdvertViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.BannersBean;
import com.garbevik.tuanxunHealth.util.ImageUtils;

public class AdvertView extends LinearLayout implements View.OnClickListener {
	private BannersBean advertInfo;
	public AdvertViewPageAdapter adapter;
	public ImageView advertImage;

	public AdvertView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.advert_view, this, true);
		advertImage = (ImageView) findViewById(R.id.advert_view_img);
		setOnClickListener(this);
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only DOWN and MOVE count as focus, and UP or CANCEL clear it. Returning false
				// lets the view's own touch handling run, so the click listener still fires.
				boolean hasFocus = (event.getAction() == MotionEvent.ACTION_DOWN)
						|| (event.getAction() == MotionEvent.ACTION_MOVE);
				if (adapter != null) {
					adapter.setOnFocus(hasFocus);
				}
				return false;	
			}
		});
	}

	public void setType(int type) {
	}

	/**
	 * This constructor neither inflates the layout nor sets listeners. advertImage stays null, so
	 * notifyDataChanged returns early.
	 */
	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdvertInfo(BannersBean info) {
		advertInfo = info;
		notifyDataChanged();
	}

	public void notifyDataChanged() {
		if (advertImage == null || advertInfo == null)
			return;
		// A state of -1 shows the bundled default picture. Otherwise the image is loaded only for
		// a non-empty URL, so an empty one leaves the previous image in place.
		if (advertInfo.state == -1) {
			advertImage.setImageResource(R.drawable.advert_defalut_pic);
		} else if (!TextUtils.isEmpty(advertInfo.img)) {
			ImageLoader.getInstance().displayImage(advertInfo.img, advertImage, ImageUtils.getOptionsAdvert());
		}
	}

	@Override
	public void onClick(View v) {
		// A banner without a URL ignores the click. Its URL and title go to the web activity as
		// extras.
		if (advertInfo == null || TextUtils.isEmpty(advertInfo.url))
			return;
		Intent intent = new Intent(getContext(), ActionWebActivity.class);
		intent.putExtra("intentUrl", advertInfo.url);
		intent.putExtra("title", advertInfo.title);
		getContext().startActivity(intent);
	}
}
