/*
 * Displays one prize or coupon passed in as the "prizeInfo" intent extra and lets the user send it
 * to a mobile number. onCreate creates the MoreManager, reads the extra, looks up the views in
 * finview and then fills them in setLayoutState from the PrizeInfo fields. Tapping send checks the
 * typed number with isMobileNO and opens a confirmation dialog whose confirm button calls
 * MoreManager.sendMessageToPhone. onSuccess and onError answer the reply with a toast, and a
 * successful send returns RESULT_OK and finishes the activity.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrizeInfoActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {

	private TextView tvTitle;
	private TextView tvUnit;
	private TextView tvNum;
	private TextView tvSource;
	private TextView tvTime;
	private TextView tvIntro;
	private TextView tvCode;
	private TextView tvRemark;
	private TextView tvName;
	private ImageView barcodeImg;
	private LinearLayout item;
	private LinearLayout item_right;
	private LinearLayout codeLayout;
	private TextView stateImg;
	private ImageView statusImg;
	private TextView tvIntroTitle;
	/**
	 * Prize shown by this screen, read from the "prizeInfo" intent extra in onCreate; when the
	 * extra is missing it is null and setLayoutState only shows a load-failure toast.
	 */
	private PrizeInfo info;
	private long code;
	private MoreManager manager;
	
	private EditText et_phone;
	private TextView tv_send;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new MoreManager(this, this);
		info = (PrizeInfo) getIntent().getSerializableExtra("prizeInfo");
		
		setContentView(R.layout.prize_info_activity);
		// finview must run before setLayoutState, which writes into the views it looks up.
		finview();
		listener();
		setLayoutState();
	}

	private void finview() {
		tvTitle = (TextView) findViewById(R.id.prize_info_activity_item_title);
		tvNum = (TextView) findViewById(R.id.prize_info_activity_item_left_num);
		tvUnit = (TextView) findViewById(R.id.prize_info_activity_item_left_unit);
		tvSource = (TextView) findViewById(R.id.prize_info_activity_item_source);
		tvTime = (TextView) findViewById(R.id.prize_info_activity_item_time);
		et_phone = (EditText)findViewById(R.id.et_phone);
		tv_send = (TextView)findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		statusImg = (ImageView) findViewById(R.id.prize_info_activity_item_status);
		item = (LinearLayout) findViewById(R.id.prize_info_activity_item_left);
		item_right = (LinearLayout) findViewById(R.id.prize_info_activity_item_right);
		codeLayout = (LinearLayout) findViewById(R.id.prize_info_code_item);
		tvRemark = (TextView) findViewById(R.id.prize_info_activity_item_remark);
		tvCode = (TextView) findViewById(R.id.prize_info_activity_code);
		tvIntro = (TextView) findViewById(R.id.prize_info_activity_des);
		tvIntroTitle = (TextView) findViewById(R.id.prize_info_activity_des_title);
		barcodeImg = (ImageView) findViewById(R.id.prize_info_activity_img);
		
	}

	private void listener() {
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	
	private void setLayoutState(){
		if(info != null){
			tvTitle.setText(info.title);
			// Type 2 prizes show their discount value; any other type shows a count of 1 with the
			// prize_unit_ci unit.
			if (info.type == 2) {
				if(info.discount_type != null){
					// Discount type "1" shows discount_data as an amount in yuan; an unknown
					// discount type leaves the number and unit untouched.
					if ("1".equals(info.discount_type)) {
						tvNum.setText(info.discount_data);
						tvUnit.setText(R.string.prize_unit_yuan);
					} else if("2".equals(info.discount_type)) {
						
						// Type "2" stores the discount as a fraction and displays it in tenths:
						// "0.85" times 10 gives BigDecimal "8.50", because the product keeps the
						// scale of 2. A non-numeric discount_data makes the BigDecimal constructor
						// throw NumberFormatException.
						BigDecimal num = new BigDecimal(info.discount_data);
						BigDecimal rate = new BigDecimal(10);
						tvNum.setText(num.multiply(rate).toString());
						tvUnit.setText(R.string.prize_unit_zhe);
					}
				}
			} else {
				tvNum.setText("1");
				tvUnit.setText(R.string.prize_unit_ci);
			}
			
			if(info.source != null){
				tvSource.setVisibility(View.VISIBLE);
				tvSource.setText(info.source);
			} else {
				tvSource.setVisibility(View.GONE);
			}
			
			if(info.remark != null){
				tvRemark.setVisibility(View.VISIBLE);
				tvRemark.setText(info.remark);
			} else {
				tvRemark.setVisibility(View.GONE);
			}
			
			if(info.source != null){
				tvSource.setVisibility(View.VISIBLE);
				tvSource.setText(info.source);
			} else {
				tvSource.setVisibility(View.GONE);
			}
			
			// Time shows "begin-end" when both ends are known and only end_time when the start is
			// missing; with no end_time the layout's text is kept.
			if(info.beg_time != null && info.end_time != null){
				tvTime.setText(new StringBuilder().append(
						info.beg_time).append("-").append(info.end_time).toString());
			}
			
			if(info.beg_time == null && info.end_time != null){
				tvTime.setText(info.end_time);
			}
			
			if(info.instruction != null){
				tvIntroTitle.setVisibility(View.VISIBLE);
				tvIntro.setText(info.instruction);
				tvIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else {
				tvIntroTitle.setVisibility(View.GONE);
			}
			
			// The code block is shown unless cipher_no is empty; the barcode is only set when
			// ToolsUtil returns a bitmap, otherwise the ImageView keeps its previous drawable.
			if(!"".equals(info.cipher_no)){
				codeLayout.setVisibility(View.VISIBLE);
				Bitmap b = ToolsUtil.CreateOneDCode(String.valueOf(info.cipher_no));
				if(b != null){
					barcodeImg.setImageBitmap(b);
				}
				tvCode.setText("兑换码："+info.cipher_no);
			} else {
				codeLayout.setVisibility(View.GONE);
			}
			
			// Status 2 and 3 grey out the ticket and show the used or overdue stamp; every other
			// status uses the green background and hides the stamp.
			if(info.status == 2){
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setImageResource(R.drawable.prize_used);
				item.setBackgroundResource(R.drawable.prize_grey_left_an);
				item_right.setBackgroundResource(R.drawable.prize_grey_right);
			} else if(info.status == 3){
				statusImg.setVisibility(View.VISIBLE);
				statusImg.setImageResource(R.drawable.prize_overdue);
				item.setBackgroundResource(R.drawable.prize_grey_left_an);
				item_right.setBackgroundResource(R.drawable.prize_grey_right);
			} else {
				item.setBackgroundResource(R.drawable.prize_green_left_an);
				item_right.setBackgroundResource(R.drawable.prize_green_right);
				statusImg.setVisibility(View.GONE);
			}
		} else {
			ToastView.showToastLong(R.string.load_data_fail);
		}
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Only request type 2016020908 is handled; replies to other request types are ignored. On
		// success the caller receives RESULT_OK and this screen closes.
		switch (bRequest.reqTypeInt) {
		case 2016020908:
			BaseResBean resBean = (BaseResBean) object;
			if(resBean != null && resBean.isSuccess()) {
				ToastView.showToastLong(R.string.send_to_phone_success);
				setResult(RESULT_OK);
				finish();
			} else {
				ToastView.showToastLong(R.string.send_to_phone_fail);
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2016020908:
			BaseResBean resBean = (BaseResBean) object;
			// Prefer the server's msgInfo text; fall back to the generic send failure string when
			// there is none.
			if(resBean != null && ! TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.send_to_phone_fail);
			}
			break;
		}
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
		case R.id.et_phone:
			et_phone.setFocusable(true);
			break;
		case R.id.tv_send:
			// The trimmed number must be non-empty and pass isMobileNO before the confirmation
			// dialog opens; each failure shows its own short toast.
			if(TextUtils.isEmpty(et_phone.getText().toString().trim())){
				ToastView.showToastShort(R.string.phone_null);
			}else if(!TextUtils.isEmpty(et_phone.getText().toString().trim())&&isMobileNO(et_phone.getText().toString().trim())){
				showDialog();
			}else{
				ToastView.showToastShort(R.string.phone_no);
			}
			break;
		}
	}
	private void showDialog(){
		final Dialog dialog = new Dialog(this,R.style.CustomDialog);
		dialog.setContentView(R.layout.custom_dialog);
		Button bt_cancel = (Button)dialog. findViewById(R.id.bt_cancel);
		Button bt_confirm = (Button)dialog. findViewById(R.id.bt_confirm);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Confirm sends the prize's coupon_no and type with the trimmed phone number through
		// MoreManager and closes the dialog; replies for request type 2016020908 are handled in
		// onSuccess and onError.
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.sendMessageToPhone(info.coupon_no, et_phone.getText().toString().trim(), info.type);
				dialog.dismiss();
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Accepts exactly 11 digits starting with 13 then any digit, 15 then any digit but 4, or 18
	 * then 0 or 5 to 9: "13812345678" matches, "15412345678" and "17012345678" do not. The pattern
	 * is compiled on every call.
	 */
	public static boolean isMobileNO(String mobiles) {   
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
