/*
 * A tabbed screen view that asks the manager for a list of health topic types when it is built,
 * then shows one tab label and one NewsFragment page for each type. Results come back through
 * onSuccess and onError, because the view registers itself as the manager's callback. initTop and
 * initFragment both rebuild from topData, so tab i and page i always show the same entry. Tapping
 * a tab moves the ViewPager, and swiping a page calls selectTab to scroll to and highlight the
 * tab. A ContentObserver refetches the types when the refresh URI changes, but the host must call
 * onResume and onDestroy to register and unregister it.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseLayout;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.management.adapter.NewsFragmentPagerAdapter;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTop;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopType;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.ui.management.view.NewsFragment;
import com.garbevik.tuanxunHealth.ui.set.ModifyPersonalInfoActivity;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ViewUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class HealthTopActivity extends BaseLayout implements BusinessHttp.ResultCallback {
	/**
	 * Cast from the constructor argument, so any Context that is not a MainActivity fails at
	 * construction; the support FragmentManager and startActivity both come from it.
	 */
	private MainActivity context;
	private ActivityTitle title;
	private final int HEALTH_TOP_ADD_ITEM_CODE = 1110;
	
	private HorizontalScrollView horizontal_scroll_view;//标题
	private LinearLayout ll_top_type;
	private TextView tv_fill_info;// 补充信息
	private ImageView iv_add;// 添加标题
	private ViewPager mViewPager;// 内容跟随滑动
	/**
	 * Holds the same list object that initFragment passes to the pager adapter, which is why it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private RefreshObserver mRefreshObserver;
	private ProgressBar health_top_progressBar;
	
	/**
	 * The single source for both the tab strip and the pages; its index is the tab's view id and
	 * the page position.
	 */
	private List<HealthTopType> topData = new ArrayList<HealthTopType>();
	private ManageMentManager manager;
	
	private int columnSelectIndex = 0; 	// tab当前索引
	private int mScreenWidth = 0;		// 屏幕宽度
	private int mItemWidth = 0;			// 单个tab项宽度
	public HealthTopActivity(Context context) {
		super(context);
		this.context = (MainActivity) context;
		LayoutInflater.from(context).inflate(R.layout.health_top_main, this, true);
		this.manager = new ManageMentManager(context,this);
		this.mRefreshObserver=new RefreshObserver(new Handler());
		
		mScreenWidth = ViewUtil.getWindowsWidth(this.context);	
		// For example, a 1080-pixel-wide screen gives 216 here.
		mItemWidth = mScreenWidth / 5;	// 一个Item宽度为屏幕的1/5
		// Runs after the layout is inflated, because findViewById returns nothing before that.
		findView();
		
		// Called last so the views the callbacks touch already exist.
		manager.getHealthTopType();
	}
	
	private void findView(){
		title = (ActivityTitle) findViewById(R.id.layoutTitle);
		title.initBtnTitleLeft().setVisibility(View.GONE);
		horizontal_scroll_view=(HorizontalScrollView)findViewById(R.id.horizontal_scroll_view);
		ll_top_type=(LinearLayout)findViewById(R.id.ll_top_type);
		mViewPager=(ViewPager)findViewById(R.id.mViewPager);
		
		tv_fill_info=(TextView)findViewById(R.id.tv_fill_info);
		tv_fill_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ModifyPersonalInfoActivity.class);
				Bundle mBundle = new Bundle();
				// The editor receives the current user info under the "userInfo" key as a
				// serializable extra.
				mBundle.putSerializable("userInfo", Share.getUserInfo());
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		
		iv_add=(ImageView)findViewById(R.id.iv_add);
		iv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, ModifyTopActivity.class);
				context.startActivity(i);
			}
		});
		
		health_top_progressBar=(ProgressBar)findViewById(R.id.health_top_progressBar);
	}
	
	private void initTop(){
		// Clears the old labels so a refresh does not add duplicates, and puts the selection back
		// on the first tab.
		ll_top_type.removeAllViews();
		columnSelectIndex =0;
		for(int i=0;i<topData.size();i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 20;
			params.rightMargin = 20;
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.color.white);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setSingleLine(true);
			columnTextView.setPadding(20, 5, 20, 5);
			// Ids run 0 to n-1, matching positions in topData.
			columnTextView.setId(i);
			columnTextView.setText(topData.get(i).NAME);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			Log.i("index", "index="+columnSelectIndex+",i="+i);
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the tapped label by comparing each child with v, then switches the
					// pager to that child's position. The selection change then fires
					// pageListener, which highlights the tab again.
					for (int i = 0; i < ll_top_type.getChildCount(); i++) {
						View localView = ll_top_type.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			ll_top_type.addView(columnTextView, i ,params);
		}
	}
	
	private void setChangelView() {
		horizontal_scroll_view.setVisibility(View.VISIBLE);
		health_top_progressBar.setVisibility(View.GONE);
		initTop();
		initFragment();
	}

	/**
	 * notifyForDescendants is true, so changes under child URIs also trigger a reload. The
	 * observer stays registered until onDestroy, once however often the page resumes.
	 */
	public void onResume() {
		context.getContentResolver().unregisterContentObserver(mRefreshObserver);
		this.context.getContentResolver().registerContentObserver(ConnectService.URI_REFRESH_TOP_TYPE, true, mRefreshObserver);
	}

	public void onPause() {
	}

	public void onDestroy() {
		context.getContentResolver().unregisterContentObserver(mRefreshObserver);
	}
	
	private void initFragment() {
		// Drops the old page views before the new adapter is attached, so pages from the previous
		// type list do not stay in the layout.
		mViewPager.removeAllViewsInLayout();
		fragments.clear();
		for (int i = 0; i < topData.size(); i++) {
			NewsFragment newfragment = new NewsFragment();
			// 绑定数据
			newfragment.setTypeId(topData.get(i).ID);
			fragments.add(newfragment);
		}
		NewsFragmentPagerAdapter mAdapetr = new NewsFragmentPagerAdapter(
				context.getSupportFragmentManager(), fragments);
		mAdapetr.setFragments(fragments);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
	}
	
	/**
	 * ViewPager切换监听方法
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {	
		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves the tab strip whenever the user swipes between pages.
			mViewPager.setCurrentItem(arg0);
			selectTab(arg0);		
		}
	};
	
	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		Log.i("selectTab", "index="+columnSelectIndex+",tab_postion="+tab_postion);
		for (int i = 0; i < ll_top_type.getChildCount(); i++) {
			// Centres the chosen tab. For example, with left 300, width 100 and screen width 1080,
			// the offset is 300 + 50 - 540 = -190, which HorizontalScrollView limits to 0.
			View checkView = ll_top_type.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			horizontal_scroll_view.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < ll_top_type.getChildCount(); j++) {
			View checkView = ll_top_type.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2016123001:
			HealthTop bean=(HealthTop)object;
			if(bean!=null && bean.isSuccess()){
				// When isEdit is 0 the prompt to complete personal info is shown; any other value
				// hides it.
				if(bean.data.isEdit==0){
					tv_fill_info.setVisibility(View.VISIBLE);
				}else{
					tv_fill_info.setVisibility(View.GONE);
				}
				// An empty or missing type list leaves the current tabs and pages as they are.
				// Otherwise both are rebuilt from the new list.
				if(!CollectionsUtils.isEmpty(bean.data.type)){
					topData.clear();
					topData.addAll(bean.data.type);
					setChangelView();
				}
			}else{
				// When the response is null or not a success, the tab strip is hidden and the
				// progress bar shown again.
				horizontal_scroll_view.setVisibility(View.GONE);
				health_top_progressBar.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2016123001:
			HealthTop bean=(HealthTop)object;
			// Shows the server message if one came back, otherwise the generic load-failure
			// string.
			if(bean!=null && !TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	/**
	 * The Handler passed in at construction decides which thread onChange runs on.
	 */
	class RefreshObserver extends ContentObserver{

		public RefreshObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change notification starts a new fetch of the type list, and a successful reply
			// rebuilds the tabs and pages through onSuccess.
			manager.getHealthTopType();
		} 
	}

}
