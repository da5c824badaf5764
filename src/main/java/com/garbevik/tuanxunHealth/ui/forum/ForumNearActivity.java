/*
 * Presents two ForumNearView pages, created with types 1 and 2, in a ViewPager and keeps two radio
 * buttons in step with the selected page. A page is refreshed each time it is selected, and the
 * first page is refreshed once at creation. Each direction of the sync checks the current state
 * before changing it, so a change made from one side does not loop back through the other.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ForumNearPageAdapter;
import com.garbevik.tuanxunHealth.ui.forum.view.ForumNearView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

import java.util.ArrayList;
import java.util.List;

public class ForumNearActivity extends BaseActivity {

	private RadioButton rb1, rb2;
	private ViewPager viewPager;
	private ForumNearPageAdapter adapter;
	private List<ForumNearView> viewList = new ArrayList<ForumNearView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_near_activity);
		finview();
		listener();
	}

	private void finview() {
		rb1 = (RadioButton) findViewById(R.id.forum_near_activity_rb1);
		rb2 = (RadioButton) findViewById(R.id.forum_near_activity_rb2);
		// The second constructor argument picks the page kind, and the order of adding to viewList
		// fixes page indexes 0 and 1.
		ForumNearView nearDragView = new ForumNearView(this, 1);
		ForumNearView nearHospView = new ForumNearView(this, 2);
		viewList.add(nearDragView);
		viewList.add(nearHospView);
		viewPager = (ViewPager) findViewById(R.id.forum_near_activity_pager);
		adapter = new ForumNearPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		// The page-change listener is attached only later in listener, so the first page has to be
		// refreshed here directly.
		nearDragView.reflesh();
	}

	private void listener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs on every selection, so returning to a page refreshes it again.
				viewList.get(position).reflesh();
				if (position == 0) {
					// Checks rb1 only when it is not already checked, which stops a radio-driven
					// page change from echoing back.
					if (!rb1.isChecked()) {
						rb1.setChecked(true);
					}
				} else {
					if (!rb2.isChecked()) {
						rb2.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking is ignored; tapping rb2 while on page 0 calls setCurrentItem(1),
				// which fires onPageSelected(1), finds rb2 already checked and ends the chain.
				if (isChecked) {
					if (viewPager.getCurrentItem() != 0)
						viewPager.setCurrentItem(0);
				}

			}
		});
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (viewPager.getCurrentItem() != 1)
						viewPager.setCurrentItem(1);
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
		// Only the default branch exists, so clicks delivered here have no effect.
		switch (v.getId()) {
		default:
			break;
		}
	}

}
