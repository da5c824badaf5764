/*
 * Shows two grids of filter entries, one for people and one for types, each backed by a
 * HealthFilterGridAdapter built with -1. finview sets the column count from the screen width,
 * fills both lists locally and caps the height of any grid that gets tall. listener stores the
 * selection in each adapter by entry id. In the user grid, the id-0 entry opens
 * ModifyFamilyActivity instead of being selected. No network requests are made, so the request
 * callbacks do nothing.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthFilterGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.ui.set.ModifyFamilyActivity;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class HealthFilterActivity extends BaseActivity {
	private GridView   userGrid,typeGrid;
	private HealthFilterGridAdapter  userAdapter,typeAdapter;
	private List<HealthFilterInfo>   userList=new ArrayList<HealthFilterInfo>(),typeList=new ArrayList<HealthFilterInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_filter_activity);
		finview();
		listener();
	}

	private void finview(){
		// Columns are the screen width in dp divided by 100; for example, 360 dp gives 3.
		int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
		userGrid=(GridView) findViewById(R.id.health_filter_activity_user_grid);
		typeGrid=(GridView) findViewById(R.id.health_filter_activity_type_grid);
		
		typeGrid.setNumColumns(gridCol);
		userGrid.setNumColumns(gridCol);
		//测试数据
		for(int i=1;i<50;i++){
			HealthFilterInfo  info=new HealthFilterInfo();
			info.id=i;
			info.name="姓名"+i;
			userList.add(info);
		}
		// This id-0 entry is added after the 49 generated ones, at the end of the grid; the user
		// grid's click listener treats id 0 as a link rather than a selectable entry.
		HealthFilterInfo  info=new HealthFilterInfo();
		info.id=0;
		userList.add(info);
		for(int i=1;i<50;i++){
			HealthFilterInfo  info1=new HealthFilterInfo();
			info1.id=i;
			info1.name="运动类型"+i;
			typeList.add(info1);
		}
		HealthFilterInfo  info2=new HealthFilterInfo();
		info2.id=0;
		info2.name="全部";
		typeList.add(info2);
		
		userAdapter=new HealthFilterGridAdapter(this, userList,-1);
		typeAdapter=new HealthFilterGridAdapter(this, typeList,-1);
		userGrid.setAdapter(userAdapter);
		typeGrid.setAdapter(typeAdapter);
		//grid view 高度控制
		if(userList.size()/gridCol>4){
			ViewGroup.LayoutParams params=userGrid.getLayoutParams();
			params.height=(int) (128*3);
			userGrid.setLayoutParams(params);
		}
		if(typeList.size()/gridCol>4){
			ViewGroup.LayoutParams params=typeGrid.getLayoutParams();
			params.height=(int) (128*3);
			typeGrid.setLayoutParams(params);
		}
		
	}
	
	
	
	private void listener(){
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is keyed by entry id, not by grid position.
				int cid=userAdapter.getItem(position).id;
				if(cid==0){
					//跳转
					Intent  intent=new Intent(HealthFilterActivity.this, ModifyFamilyActivity.class);
					startActivity(intent);
				}else{
					userAdapter.setSelectedId(cid);
				}
			}
		});
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In the type grid every entry is selectable, including id 0, labelled "全部".
				typeAdapter.setSelectedId(typeAdapter.getItem(position).id);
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
	public void onSuccess(BusinessRequest bRequest, Object reqResult) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object reqResult) {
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
		default:
			break;
		}
	}

}
