/*
 * Shows a web page in a WebView with back, share and comment controls, and handles clicks from its
 * own buttons and from the share popup in onClick. finview binds the views and starts loading the
 * page, and listener wires the clicks plus a text watcher that enables the send button only while
 * the comment box holds non-blank text. The share button creates the popup on first use; choosing
 * share in it sends a plain-text ACTION_SEND chooser, and the comment label opens
 * NewsPingLunActivity.
 */
package com.garbevik.tuanxunHealth.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.news.view.ShareNewsPopupView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class NewsContentActivity extends BaseActivity {

	private WebView webView;
	private ImageButton backBtn;
	private ImageButton shareBtn;
	private Button sendBtn;
	private EditText content;
	private TextView tvPingLun;
	private ShareNewsPopupView popupView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content_activity);
		finview();
		listener();
	}

	@SuppressLint("NewApi")
	private void finview() {
		webView = (WebView) findViewById(R.id.news_content_activity_webview);
		webView.setBackgroundColor(getResources().getColor(
				R.color.commonBackground));
		// setLayerType exists only from API 11, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.loadUrl("http://www.163.com");
		// Links clicked in the page load inside this WebView rather than in another app.
		webView.setWebViewClient(new CustomWebViewClient());
		backBtn = (ImageButton) findViewById(R.id.news_content_activity_back_btn);
		shareBtn = (ImageButton) findViewById(R.id.news_content_activity_share);
		sendBtn = (Button) findViewById(R.id.news_content_activity_send_btn);
		content = (EditText) findViewById(R.id.news_content_activity_content);
		tvPingLun = (TextView) findViewById(R.id.news_content_activity_pinglun);
	}

	private void listener() {
		// Clicks go to onClick below, which dispatches on the view id.
		shareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		content.addTextChangedListener(contentChanged);
		tvPingLun.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_content_activity_back_btn:
			finish();
			break;
		case R.id.news_content_activity_share:
			// Created on the first tap and reused on later taps.
			if (popupView == null)
				popupView = new ShareNewsPopupView(this, this);
			popupView.showPop(shareBtn);
			break;
		// These ids come from the popup's buttons, which can only be tapped after the popup was
		// created above.
		case R.id.share_news_popup_view_share:
			popupView.dismiss();
			shareNews();
			break;
		case R.id.share_news_popup_view_collect:
			popupView.dismiss();
			break;
		case R.id.news_content_activity_pinglun:
			Intent intent = new Intent(NewsContentActivity.this,
					NewsPingLunActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void shareNews() {
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
		share_intent.setType("text/plain");// 设置分享内容的类型
		share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");// 添加分享内容标题
		share_intent.putExtra(Intent.EXTRA_TEXT, "终于可以了!!!");// 添加分享内容
		// Lets the share target start in its own task.
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Wrapping in a chooser lets the user pick the target app, titled with this activity's
		// title.
		share_intent = Intent.createChooser(share_intent, getTitle());
		startActivity(share_intent);
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here stops the default handling of the link.
			view.loadUrl(url);
			return true;
		}
	}

	private TextWatcher contentChanged = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed first, so text made only of spaces leaves the send button disabled.
			if (content.getText().toString().trim().length() > 0) {
				sendBtn.setEnabled(true);
			} else {
				sendBtn.setEnabled(false);
			}
		}
	};
}
