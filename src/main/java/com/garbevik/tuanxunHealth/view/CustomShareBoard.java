/*
 * Popup of share targets read from a string array resource, full width and as tall as its content;
 * both a tapped target and the cancel view close it. initData only stores the title, content, icon
 * and target fields.
 */
package com.garbevik.tuanxunHealth.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;

/**
 * Share popup. The share service (UMeng social) is not part of this build: the board lists the
 * share targets, and choosing one only tells the user that sharing is not available here.
 */
public class CustomShareBoard extends PopupWindow {
	public String title, content, iconUrl, targetUrl;

	@SuppressWarnings("deprecation")
	public CustomShareBoard(Activity activity) {
		super(activity);
		View root = LayoutInflater.from(activity).inflate(R.layout.custom_share_board, null);
		ListView list = (ListView) root.findViewById(R.id.share_board_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				activity.getResources().getStringArray(R.array.share_targets)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToastView.showToastShort(R.string.share_unavailable);
				dismiss();
			}
		});
		root.findViewById(R.id.share_board_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);
		// FILL_PARENT is the deprecated name of MATCH_PARENT, hence the suppression on the
		// constructor.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key input, including the back key.
		setFocusable(true);
		// Fully transparent, so only the inflated layout's own drawing shows.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void initData(String title, String content, String iconUrl, String targetUrl) {
		this.title = title;
		this.content = content;
		this.iconUrl = iconUrl;
		this.targetUrl = targetUrl;
	}
}
