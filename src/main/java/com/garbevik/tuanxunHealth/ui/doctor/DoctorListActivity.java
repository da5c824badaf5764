/*
 * Shows two pages of doctor views in a pager, switched by two radio tabs. The pager and the tabs
 * are kept in step in both directions: a page change checks the matching tab, and checking a tab
 * moves the pager. A down-arrow icon marks whichever tab is checked. Touching the tab whose page
 * is already showing opens one shared popup grid of department entries under that tab, and picking
 * an entry closes it.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.view.PhysicalDepartPopupView;
import com.garbevik.tuanxunHealth.ui.set.adapter.MyFocusViewPageAdapter;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusBaseView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusDocView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生列表
 */
public class DoctorListActivity extends BaseActivity{
	
	private RadioButton rb1,rb2;
	private ViewPager viewPager;
	/**
	 * Order matters: index 0 and 1 are the pager positions, and onPageSelected looks pages up by
	 * position.
	 */
	private List<MyFocusBaseView> viewList = new ArrayList<MyFocusBaseView>();
	private MyFocusViewPageAdapter adapter;
	
	/**
	 * Created lazily on the first tab touch and then shared by both tabs, so departList is filled
	 * only once.
	 */
	private PhysicalDepartPopupView popupView;
	private List<String> departList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_list_activity);
		finview();
		listener();
		
		// Runs after listener() so rb1's check listener can react. The explicit showDownIco below
		// still sets the arrows in case rb1 was already checked and no change event fires.
		rb1.setChecked(true);
		showDownIco(true,false);
	}
	
	private void finview(){
		rb1 = (RadioButton)findViewById(R.id.doctor_list_activity_rb1);
		rb2 = (RadioButton)findViewById(R.id.doctor_list_activity_rb2);
		
		MyFocusDocView docView = new MyFocusDocView(this);
		viewList.add(docView);
		
		MyFocusDocView docView2 = new MyFocusDocView(this);
		viewList.add(docView2);
		
		viewPager = (ViewPager)findViewById(R.id.doctor_list_activity_pager);
		adapter = new MyFocusViewPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		
		// Only the first page is refreshed up front; the second refreshes when onPageSelected
		// first reports position 1.
		docView.refleshUI();
	}
	
    private void listener(){			
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Refreshes on every selection, so a page reloads each time it becomes visible,
				// not just once.
				viewList.get(position).refleshUI();
				if(position == 0){
					if(!rb1.isChecked())
						rb1.setChecked(true);
				}else if(position == 1){
					if(!rb2.isChecked())
						rb2.setChecked(true);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
    	
    	rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked=true callback acts. The current-item guard skips setCurrentItem
				// when the pager already shows page 0, which is also the case when the pager
				// itself caused this check.
				if(isChecked){
					if(viewPager.getCurrentItem() != 0){
						viewPager.setCurrentItem(0);
					}
					showDownIco(true,false);
				}
			}
		});
    	
    	rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(viewPager.getCurrentItem() != 1){
						viewPager.setCurrentItem(1);
					}
					showDownIco(false,true);
				}
			}
		});
    	
    	// ACTION_DOWN on a tab whose page is already current opens the popup. Returning false lets
    	// the normal click and check handling go on, so touching the other tab only switches pages
    	// and a second touch opens the popup.
    	rb1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(viewPager.getCurrentItem() == 0){
						showDepart();
					}
				}
				return false;
			}
		});
    	
    
    	rb2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(viewPager.getCurrentItem() == 1){
						showSpeciality();
					}
				}
				return false;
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
	public void onSuccess(final BusinessRequest bRequest, final Object object) {
	
		
	};

	@Override
	public void onError(final BusinessRequest bRequest, final Object object) {
	
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		}
	};
	
	
	/**
	 * Any pick only closes the popup; the clicked position and id are not used here.
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popupView.dismiss();
		}
	};
	
	/**
	 * The first call fills the shared list and fixes the column count: px2dp of the screen width
	 * divided by 100 with integer division, so a result of 360 gives 3 columns and 420 gives 4.
	 */
	private void showDepart(){
		if(popupView == null){
			departList.add("科室1");
			departList.add("科室2");
			int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
			popupView = new PhysicalDepartPopupView(this,itemClick,departList,gridCol);
		}
		popupView.showPop(rb1);
	}
	
	/**
	 * Same lazy setup as showDepart, so whichever tab is touched first builds the popup and both
	 * show the same entries; only the anchor view differs.
	 */
	private void showSpeciality(){
		if(popupView == null){
			departList.add("科室1");
			departList.add("科室2");
			int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 100;
			popupView = new PhysicalDepartPopupView(this,itemClick,departList,gridCol);
		}
		popupView.showPop(rb2);
	}
	
	/**
	 * flag1 and flag2 pick which tab gets the arrow. setBounds is needed because
	 * setCompoundDrawables draws using the drawable's own bounds, and without them the icon would
	 * have no size.
	 */
	private void showDownIco(boolean flag1,boolean flag2){
		if(flag1){
			Drawable rightIcon = getResources().getDrawable(R.drawable.combobox_down_ico);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			rb1.setCompoundDrawables(null, null, rightIcon, null);
		}else{
			rb1.setCompoundDrawables(null, null, null, null);
		}
		
		if(flag2){
			Drawable rightIcon = getResources().getDrawable(R.drawable.combobox_down_ico);
			rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
			rb2.setCompoundDrawables(null, null, rightIcon, null);
		}else{
			rb2.setCompoundDrawables(null, null, null, null);
		}
	}
	
}
