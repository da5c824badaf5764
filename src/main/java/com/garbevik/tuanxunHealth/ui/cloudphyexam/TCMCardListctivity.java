/*
 * Lets the user pick a TCM card or coupon for the cardType given in the launch intent, and add a
 * new one by typing its code. onCreate reads cardType before finview, because finview builds the
 * adapter and immediately queries the coupon list through TCMManager. Responses arrive in
 * onSuccess and onError keyed by reqTypeInt: 2015083101 is the list query and 2015090101 is the
 * code check. A successful check clears the input and re-queries the list. Tapping a row returns
 * its cipher_no, discount_type and discount_data with RESULT_OK and finishes.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter.TCMCardSelectAdapter;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardSelectInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardSelectResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMCardValidataResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class TCMCardListctivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TCMManager manager;
	private TCMCardSelectAdapter adapter;
	private EditText etPwd;
	private Button addBtn;
	private ListView listView;
	private ListView listview;
	private Activity activity;
	private CheckBox cbCard;
	private String cardType;
	private TextView titleLayout,titleLayout2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must be read before finview, which sends the first query with it; a missing extra is
		// passed on as null.
		cardType = getIntent().getStringExtra("cardType");
		setContentView(R.layout.tcm_card_list_activity);
		manager = new TCMManager(this,this);
		finview();
		listener();
	}

	private void finview(){
		listView = (ListView) findViewById(R.id.tcm_card_list_activity_listview);
		etPwd = (EditText) findViewById(R.id.tcm_card_list_activity_pwd);
		titleLayout = (TextView) findViewById(R.id.tcm_card_list_activity_listview_title);
		titleLayout2 = (TextView) findViewById(R.id.tcm_card_list_activity_listview_title2);
		addBtn = (Button) findViewById(R.id.tcm_card_list_activity_add_btn);
		List<TCMCardSelectInfo> list = new ArrayList<TCMCardSelectInfo>();
		adapter = new TCMCardSelectAdapter(this, list,this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The first list request is sent here, before listener wires the add button, and its
		// result is handled in onSuccess.
		queryCouponList();
	}
	
	private void queryCouponList(){
		manager.queryCouponList(cardType);
	}
	
	private void listener(){
		addBtn.setOnClickListener(this);
		etPwd.addTextChangedListener(new TextWatcher() {
			 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The input is trimmed, so whitespace-only text such as "  " has length 0 and
				// keeps the add button disabled.
				if(etPwd.getText().toString().trim().length()>0){
					addBtn.setEnabled(true);
				}else{
					addBtn.setEnabled(false);
				}
			}
		});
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
		switch (bRequest.reqTypeInt) {
		case 2015083101:
			TCMCardSelectResBean resultBean = (TCMCardSelectResBean) object;
			// Starts as a fresh empty list so the adapter never receives null, even when the
			// response data is null.
			List<TCMCardSelectInfo> data = new ArrayList<TCMCardSelectInfo>();
			if (resultBean != null && resultBean.isSuccess()) {
				if(resultBean.data!=null&& resultBean.data.size()>0){
					titleLayout.setVisibility(View.VISIBLE);
					data = resultBean.data;
					// A placeholder with empty coupon_no and cipher_no is inserted at position 0,
					// so picking it returns an empty coupon. For example, 2 cards from the server
					// become 3 rows, with the placeholder first.
					TCMCardSelectInfo info = new TCMCardSelectInfo();
					info.title = "不使用中医体检卡/优惠券";
					info.coupon_no = "";
					info.cipher_no = "";
					data.add(0, info);
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					titleLayout2.setText(R.string.card_tab3);
					ToolsUtil.setListViewHeightBasedOnChildren(listView,0);
				}else{
					// no cards: show an empty list
					if(resultBean.data!=null){
						data = resultBean.data;
					}
					adapter.setData(data);
					adapter.notifyDataSetChanged();
					ToolsUtil.setListViewHeightBasedOnChildren(listView,0);
					titleLayout.setVisibility(View.GONE);
					titleLayout2.setText(R.string.card_tab2);
				}
			}else{
				// A failed response leaves the existing rows untouched.
				ToastView.showToastLong("获取卡券列表失败");
			}
			break;
		case 2015090101:	
			TCMCardValidataResBean cBean = (TCMCardValidataResBean) object;
			if(cBean!=null&&cBean.isSuccess()){
				ToastView.showToastLong("成功添加卡券");
				// Clearing the text fires afterTextChanged, which disables the add button again;
				// the list is then re-queried so the new card appears.
				etPwd.setText("");
				queryCouponList();
			}else{ 
				ToastView.showToastLong("卡券号无效，请重新输入");
			}
			break;
		default:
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
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015083101:
			TCMCardSelectResBean resultBean = (TCMCardSelectResBean) object;
			if (resultBean != null && !TextUtils.isEmpty(resultBean.msgInfo)) {
				ToastView.showToastLong(resultBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		case 2015090101:	
			TCMCardValidataResBean cBean = (TCMCardValidataResBean) object;
			if (cBean != null && !TextUtils.isEmpty(cBean.msgInfo)) {
				ToastView.showToastLong(cBean.msgInfo);
			} else {
				ToastView.showToastLong("卡券校验失败");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tcm_card_list_activity_add_btn:
			// The first argument is always an empty string and the second is the typed code,
			// untrimmed.
			manager.couponCheck("", etPwd.getText().toString());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match the adapter data, so when cards exist position 0 is the placeholder and
		// returns an empty cipher_no.
		TCMCardSelectInfo info = adapter.getItem(position);
		if(info!=null){
			TCMCardSelectAdapter.DataHolder data = (TCMCardSelectAdapter.DataHolder) view.getTag();
			// The row's checkbox is marked before the result is set and the activity finishes.
			data.cbCardSelect.setChecked(true);
			Intent i = new Intent();
			i.putExtra("coupon", info.cipher_no);
			i.putExtra("discount_type", info.discount_type);
			i.putExtra("discount_data", info.discount_data);
			setResult(RESULT_OK, i);
			finish();
		}
	}



}
