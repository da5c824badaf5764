/*
 * Family selection screen that lists members through FamilyListAdapter. The list starts with one
 * entry for the user, named from a string resource, and nothing here adds more members; the add
 * action only opens ModifyFamilyActivity. After the adapter is attached, the list's height is
 * chosen from the item count. Network callbacks, item clicks and view clicks are empty.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.FamilyListAdapter;
import com.garbevik.tuanxunHealth.ui.set.bean.FamilyMember;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 家人选择
 *
 */
public class FamilyActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	/** 家人列表 */
	private ListView listView;
	private List<FamilyMember> list = new ArrayList<FamilyMember>();
	private FamilyListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_activity);
		finview();
		listener();

	}
	
	private void finview(){
		// The first entry stands for the user, so the list is never empty when the adapter is
		// built.
		FamilyMember own=new FamilyMember();
		own.name=getResources().getString(R.string.yourself);
		list.add(own);
		listView = (ListView) findViewById(R.id.family_activity_list);//添加家人列表
		adapter = new FamilyListAdapter(this, list);
		listView.setAdapter(adapter);
		// 列表内容未超出屏幕高度时，列表高度自适应
		if(getPhoneHeightPixels()>dp2px(getResources(),85*adapter.getCount()+125)){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,0);
			listView.setLayoutParams(params);
		}
	}
	
	private void listener(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
		int vid = v.getId();
		switch (vid) {
		default:
			break;
		}
	}
	/**
	 * Public and taking a View, the form Android expects for a click handler named in a layout; it
	 * opens ModifyFamilyActivity with no extras and no result request.
	 */
	public void addFamily(View view)
	{
		Intent intent = new Intent(FamilyActivity.this,
				ModifyFamilyActivity.class);
		startActivity(intent);
		
	}
	}
