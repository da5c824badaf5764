/*
 * Shows the order number passed in the "order_no" intent extra as a one-dimensional barcode image
 * plus a text label. The network callbacks and the click handler are empty, so the screen does
 * nothing further after onCreate.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

public class OrderCodeActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	// 初始化类
	private ImageView Imcode;//条形码
	private TextView tvCode;//文字
	private String order_no;//订单号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_code_activity);
		// Read before finview, which needs it to build the barcode and the label.
		order_no = getIntent().getStringExtra("order_no");
		finview();
		listener();
	}

	/**
	 * 初始化组件
	 */
	private void finview() {
		Imcode=(ImageView) findViewById(R.id.order_code_activity_img);
		tvCode=(TextView) findViewById(R.id.order_code_activity_code);
		// With a null or empty order number, both views keep their layout defaults.
		if(!TextUtils.isEmpty(order_no)){
			Bitmap bitmap= ToolsUtil.CreateOneDCode(String.valueOf(order_no));
			// If no bitmap is produced, the image stays as it was while the text label is still
			// set.
			if(bitmap!=null)
				Imcode.setImageBitmap(bitmap);
			tvCode.setText("订单号："+order_no);
		}
	}

	/**
	 * 设置组件的点击事件
	 */
	private void listener() {

	}

	/*------------------------------方法重载-------------------------------*/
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
	
	/**
	 * 监听点击事件
	 */
	public void onClick(View v) {
	}
}
