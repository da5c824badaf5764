/*
 * Base row view for one consultation chat message. A subclass passes its layout id to the
 * three-argument constructor, which inflates that layout into this LinearLayout and binds the
 * shared head, error and progress views. refreshUI then binds a ReportHistory and shows either a
 * spinner or an error icon according to its status. The one- and two-argument constructors inflate
 * no layout and leave those view fields unset.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;

public class ConsultaionItemBase extends LinearLayout {
	public ReportHistory info;
	public Context context;
	public ImageView head;
	private ImageView error;
	private ProgressBar progressBar;
	/**
	 * Decode edge in pixels for the picture subclasses. It starts at 300 and is replaced by 300dp
	 * converted through dp2px in the layout constructor.
	 */
	public int imageSize = 300;
	
	public ConsultaionItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public ConsultaionItemBase(Context context) {
		this(context, null);
	}
	
	public ConsultaionItemBase(Context context, AttributeSet attrs,
			int layoutId) {
		super(context, attrs);
		this.context = context;
		imageSize = BaseActivity.dp2px(getResources(), 300.0F);
		LayoutInflater.from(context).inflate(layoutId, this,true);
		findView();
	}	
	private void findView() {
		head = (ImageView) findViewById(R.id.consultation_item_head);
		error = (ImageView) findViewById(R.id.consultation_item_error);
		progressBar = (ProgressBar) findViewById(R.id.consultation_item_progressBar);
	}
	
	public void refreshUI(ReportHistory info, int position,
			View.OnClickListener clickHandler) {
		this.info = info;
		// Tagging with the row position lets one shared handler tell which row's error icon was
		// tapped.
		error.setTag(position);
		error.setOnClickListener(clickHandler);
		// Both indicators are reset first because the same view is rebound to different messages.
		// Status 1 shows the spinner, -1 shows the error icon, and any other value leaves both
		// hidden.
		error.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);		
		if (info.status == 1) {
			progressBar.setVisibility(View.VISIBLE);
		}else if (info.status == -1) {
			error.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 重发操作
	 * **/
	public void reSendOperat(){
		
	}
}
