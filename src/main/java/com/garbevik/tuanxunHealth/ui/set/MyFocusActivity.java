/*
 * Shows three pages (MyFocusDocView, MyFocusNewsView, MyFocusContentView) in a ViewPager and keeps
 * radio buttons rb1 to rb3 in step with the current page. finview adds the views in a fixed order,
 * so the list index, the pager position and the radio number match: 0 is doc/rb1, 1 is news/rb2, 2
 * is content/rb3. Selecting a page refreshes its view and checks its radio button, and checking a
 * radio button moves the pager. The back button finishes the activity.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusBaseView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusContentView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusDocView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusNewsView;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class MyFocusActivity extends BaseActivity  implements BusinessHttp.ResultCallback,View.OnClickListener {
	/**
	 * Insertion order in finview defines the page positions that onPageSelected and the radio
	 * listeners rely on.
	 */
	private List<MyFocusBaseView> views = new ArrayList<MyFocusBaseView>(); 		//要显示的viewlist数据
	private ViewPager    viewPager;
	private MyFocusViewPageAdapter adapter;
	private ImageButton backBtn;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.my_focus_activity);  //加载界面

				
		finview();
		listener();
	}
	
	private void finview(){
		// -----------------返回键--------------------
		backBtn = (ImageButton) findViewById(R.id.my_focus_activity_back_btn);
		backBtn.setOnClickListener(this);
		
		rb1 = (RadioButton) findViewById(R.id.my_focus_activity_rb1);
		rb2 = (RadioButton) findViewById(R.id.my_focus_activity_rb2);
		rb3 = (RadioButton) findViewById(R.id.my_focus_activity_rb3);
		
		// viewpage
		MyFocusDocView docView = new MyFocusDocView(this);
		views.add(docView);
		MyFocusNewsView newsView = new MyFocusNewsView(this);
		views.add(newsView);
		MyFocusContentView contentView = new MyFocusContentView(this);
		views.add(contentView);
		
		viewPager = (ViewPager) findViewById(R.id.my_focus_activity_viewpager);
		adapter = new MyFocusViewPageAdapter(views);
		viewPager.setAdapter(adapter);
		// Called directly because setting the adapter shows page 0 without firing onPageSelected,
		// so the first page would otherwise never get refleshUI.
		docView.refleshUI();
	}

	private void listener(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// refleshUI runs on every selection, so returning to a page refreshes it again;
				// any position other than 0 or 1 maps to rb3.
				views.get(position).refleshUI();
				if(position==0){
					// The isChecked guards here and the getCurrentItem guards in the radio
					// listeners stop a loop: setCurrentItem fires onPageSelected, which finds the
					// button already checked and does not call setChecked again.
					if(!rb1.isChecked()){
						rb1.setChecked(true);
					}
				}else if(position==1){
					if(!rb2.isChecked()){
						rb2.setChecked(true);
					}
				}else{
					if(!rb3.isChecked()){
						rb3.setChecked(true);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) { 				
			}
		});
		
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking also calls this listener; only a check that points at a different
				// page moves the pager.
				if(isChecked&&viewPager.getCurrentItem()!=0){
					viewPager.setCurrentItem(0);
				}
			}
		});
		
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked&&viewPager.getCurrentItem()!=1){
					viewPager.setCurrentItem(1);
				}
			}
		});
		
		rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked&&viewPager.getCurrentItem()!=2){
					viewPager.setCurrentItem(2);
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
		// The back button is the only view registered with this listener, and it closes the
		// activity.
		case R.id.my_focus_activity_back_btn:// 返回
			this.finish();
			break;
		default:
			break;
		}
	}

}
