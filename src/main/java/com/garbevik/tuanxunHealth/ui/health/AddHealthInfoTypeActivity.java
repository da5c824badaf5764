/*
 * Lets the user pick a family member from a horizontal list and then one of four health record
 * kinds. On create, finview fills the list with six sample users and binds the adapter, and
 * listener then wires the four tiles and the user-item click. Tapping a tile maps it to a type
 * from 1 to 4 and opens the matching edit screen. Tapping a user restyles every row so that only
 * the tapped one is highlighted.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.AddHealthInfoUserAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthFilterInfo;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class AddHealthInfoTypeActivity extends BaseActivity {
	
	private HorizontalListView userHList;
	/**
	 * Backs the adapter and is filled once in finview.
	 */
	private List<HealthFilterInfo> userList = new ArrayList<HealthFilterInfo>();
	private AddHealthInfoUserAdapter userAdapter ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_health_info_type_activity);
		// finview must run first, because listener uses userHList and userAdapter, which are null
		// until then.
		finview();
		listener();
	}
	
	private void finview(){
		userHList = (HorizontalListView) findViewById(R.id.add_health_info_type_activity_user);
		// Builds sample entries named "用户0" to "用户5" with ids 1 to 6, so each id is its index plus
		// one.
		for(int i=0;i<6;i++){
			HealthFilterInfo info = new HealthFilterInfo();
			info.name="用户"+i;
			info.id=i+1;
			userList.add(info);
		}
		userAdapter = new AddHealthInfoUserAdapter(this, userList, true);
		userHList.setAdapter(userAdapter);
		
	}
	private void listener(){
		// The activity itself handles the four tiles in onClick.
		findViewById(R.id.add_health_info_type_activity_layout1).setOnClickListener(this);
		findViewById(R.id.add_health_info_type_activity_layout2).setOnClickListener(this);
		findViewById(R.id.add_health_info_type_activity_layout3).setOnClickListener(this);
		findViewById(R.id.add_health_info_type_activity_layout4).setOnClickListener(this);
		userHList.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
			
			// 取消所有用户的选中样式，再高亮被点击的用户
			@Override
			public void onItemClick(View view, int position) {
				// Each row is fetched from layoutTypes at the same index as its adapter item,
				// which relies on one child per item in the same order.
				for(int i=0;i<userAdapter.getCount();i++){
					View v = userHList.layoutTypes.getChildAt(i);
					ImageView photoBorder=(ImageView) v.findViewById(R.id.add_health_info_user_item_photo_border);
					TextView name=(TextView) v.findViewById(R.id.add_health_info_user_item_name);
					photoBorder.setVisibility(View.GONE);
					// Unselected style: the border is hidden and the name uses the checked-contact
					// colour.
					name.setTextColor(getResources().getColor(R.color.recent_contact_checked));
				}
				// The tapped row, e.g. position 2 (id 3), then gets its border shown and a black
				// name, leaving exactly one row highlighted.
				View v = userHList.layoutTypes.getChildAt(position);
				ImageView photoBorder=(ImageView) v.findViewById(R.id.add_health_info_user_item_photo_border);
				TextView name=(TextView) v.findViewById(R.id.add_health_info_user_item_name);
				photoBorder.setVisibility(View.VISIBLE);
				name.setTextColor(getResources().getColor(R.color.black1));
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
		// Maps each tile to a record type from 1 to 4; other view ids do nothing.
		switch (v.getId()) {
			case R.id.add_health_info_type_activity_layout1:
				addHelathRecord(1);
				break;
			case R.id.add_health_info_type_activity_layout2:
				addHelathRecord(2);
				break;
			case R.id.add_health_info_type_activity_layout3:
				addHelathRecord(3);
				break;
			case R.id.add_health_info_type_activity_layout4:
				addHelathRecord(4);
				break;
			default:
				break;
			
		}
	}
	
	/**
	 * Type 1 opens physical, 2 sport, 3 sick and 4 food. Any other value leaves intent null, so
	 * nothing starts.
	 */
	private void addHelathRecord(int type){
		Intent intent = null;
		if(type ==1){
			intent = new Intent(this,ModifyHealthRecordPhysicalActivity.class);
		}else if(type == 2){
			intent = new Intent(this,ModifyHealthRecordSportActivity.class);
		}else if(type ==3){
			intent = new Intent(this,ModifyHealthRecordSickActivity.class);
		}else if(type == 4){
			intent = new Intent(this,ModifyHealthRecordFoodActivity.class);
		}
		if(intent!=null){
			startActivity(intent);
		}
	}

}
