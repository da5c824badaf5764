/*
 * Shows one welcome page by inflating the welcome_view layout into itself. It then shows the image
 * from a WelcomeInfo and shows the start button only when that page is the last one. The button is
 * wired to a listener supplied by the caller, and this view's own onClick is empty, so clicks go
 * only to that listener.
 */
package com.garbevik.tuanxunHealth.ui.welcome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.adapter.AdvertViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.welcome.bean.WelcomeInfo;

/**
 * 欢迎页对象
 *
 */
public class WelcomeView extends LinearLayout implements View.OnClickListener{
	
	public ImageView image;
	public AdvertViewPageAdapter adapter;
	
	// 开始体验按钮
	private Button btn;

	/**
	 * welInfo must be non-null. Inflating with attachToRoot true makes this layout the parent, so
	 * findViewById finds the children right after.
	 */
	public WelcomeView(Context context, WelcomeInfo welInfo, OnClickListener listener) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.welcome_view, this, true);
		
		image = (ImageView) findViewById(R.id.welcome_view_img);
		image.setImageResource(welInfo.resId);
		btn = (Button) findViewById(R.id.welcome_view_btn);
		// GONE rather than INVISIBLE, so earlier pages reserve no space for the button.
		btn.setVisibility(welInfo.lastPage ? VISIBLE : GONE);
		btn.setOnClickListener(listener);
	}

	/**
	 * The XML constructor skips inflation, so image and btn stay null.
	 */
	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
	}

}
