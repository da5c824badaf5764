/*
 * Shows another user's homepage: a header image that stretches and moves with the scroll, profile
 * counts, a follow button, and a body that switches between a habit list and a share list.
 * onCreate looks up the views, attaches the listeners, then asks HealthManager for the profile.
 * Results come back through onSuccess and onError, which call setDataLayout or setErrorLayout. Two
 * tab bars are kept in step: one inside the page and a floating copy under the title. The scroll
 * listener decides which one shows, and viewState (3 for habits, 4 for shares) is shared by the
 * tab, refresh and load-more handlers.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.PersonHomePageInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.PersonHomePageInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.CustomScrollView;
import com.garbevik.tuanxunHealth.ui.health.view.HomePageShareListView;
import com.garbevik.tuanxunHealth.ui.health.view.PersonHomePageHabitListView;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
public class PersonHomePageActivity extends BaseActivity implements BusinessHttp.ResultCallback, View.OnClickListener {
	private Context context;
	
	private RelativeLayout titleLayout;
	private CustomScrollView scrollView;
	private LinearLayout layout1;
	private ImageView iv;
	private ImageView ivIcon;
	
	private RadioGroup rg;
	private RadioGroup rg1;
	private LinearLayout selectLayout;
	private LinearLayout selectLayout1;
	
	/**
	 * Measured in onWindowFocusChanged; the scroll listener shows the floating tab bar once the
	 * scroll offset reaches selectLayoutTop - titleHeight.
	 */
	private int titleHeight;
	private int selectLayoutTop;
	
	private FrameLayout fLayout;
	
	
	private refreshData refreshDataListener;
	private pullRefreshData pullRefreshDataListener;
	/**习惯列表*/
	private  PersonHomePageHabitListView personHomePageHabitListView;
	/**分享列表*/
	private HomePageShareListView homePageShareListView;
	
	/**
	 * 当前显示的内容：3为习惯列表，4为分享列表
	 * */
	private int viewState;
	/** true表示顶部悬浮的标签栏(selectLayout1)可见*/
	private boolean selectVis=false;
	/**
	 * Tab visibility last handled by setSelectTabDrawableBySroll, so the tabs are restyled only
	 * when selectVis changes.
	 */
	private boolean oldSelectVis=false;
	/**习惯列表数据*/
	private List<HabitInfo> hlist=new ArrayList<HabitInfo>();  
	/**
	 * Last profile loaded; null until the first successful query, which is why the title text
	 * checks it before reading nick_name.
	 */
	private PersonHomePageInfo personInof;
	private HealthManager  manager;  
	
	private TextView btFocus;
	private  TextView focusTv;
	private   TextView    fansTv;
	private      TextView   tvName;
	private    TextView   tvTitle;
	private ImageButton ibReturn;
	
	private LinearLayout dataLayout;
	private ImageView errorLayout;
	
	private boolean hasFresh;
	
	private View extraLayout;
	private  View tab1;
	private  View tab2;
	private  View tab3;
	private View tab4;
	
	/**
	 * User whose page is shown, read from the "user_code" extra; 0 if the extra is absent.
	 */
	private  long user_code;
	/**
	 * Read lazily on first use; the header image is set to 70% of it, e.g. 1920 px gives 1344 px.
	 */
	private int screenHeight;//화면높이
	private int fstate;
	private int rgHeight;
	/**
	 * Fan count shown on screen, kept locally and moved up or down by one after each follow result
	 * instead of reloading the profile.
	 */
	private int fansNumber;
	/**
	 * Follow request to send next: 1 when the viewer is not following, 2 when they are; it is
	 * passed as is to focusPerson.
	 */
	private int focus_action;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// finview must run before listener, which attaches to the views it finds; init runs last
		// so the first query starts only after the callbacks are in place.
		user_code=getIntent().getLongExtra("user_code", 0);
		setContentView(R.layout.person_homepage_activity);
		manager= new HealthManager(this,this);
		finview();
		listener();
		init();
	}
	
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// getTop and getHeight return real values only after layout, so they are read here rather
		// than in onCreate.
		selectLayoutTop = selectLayout.getTop();
		titleHeight = titleLayout.getHeight();
		rgHeight = rg.getHeight();
	}
	
	private void init(){
		// Start on the habits tab; the habit list view itself is built in setDataLayout once the
		// profile arrives.
		fLayout.removeAllViews();
		viewState = 3;
		scrollView.setViewState(3);
		manager.queryPersonHomepageInfo(user_code);
	}
	
	
	private void finview(){
		 focusTv=(TextView) findViewById(R.id.person_homepage_activity_focus_title);
		 fansTv=(TextView) findViewById(R.id.person_homepage_activity_fans_title);
		 dataLayout= (LinearLayout) findViewById(R.id.person_homepage_activity_data_layout);
		 btFocus =(TextView) findViewById(R.id.person_homepage_activity_focus);
		 tvName=(TextView) findViewById(R.id.person_homepage_activity_name);
		 titleLayout=(RelativeLayout) findViewById(R.id.layoutTitle);
		 fLayout=(FrameLayout) findViewById(R.id.person_homepage_activity_content_layout);
		 scrollView=(CustomScrollView) findViewById(R.id.personalScrollView);
		 iv=(ImageView) findViewById(R.id.person_homepage_activity_imageview);
		 ivIcon=(ImageView) findViewById(R.id.person_homepage_activity_icon);
		 selectLayout=(LinearLayout) findViewById(R.id.person_homepage_view_select_layout);
		 selectLayout1=(LinearLayout) findViewById(R.id.person_homepage_view_select_layout1);
		 // Both tab bars inflate the same ids, so each button and RadioGroup is looked up inside
		 // its own bar to tell the two apart.
		 tab1 =selectLayout.findViewById(R.id.person_homepage_activity_rb_tab1);
		 tab2 =selectLayout.findViewById(R.id.person_homepage_activity_rb_tab2);
		 tab3 =selectLayout1.findViewById(R.id.person_homepage_activity_rb_tab1);
		 tab4 =selectLayout1.findViewById(R.id.person_homepage_activity_rb_tab2);
		 rg=(RadioGroup) selectLayout.findViewById(R.id.person_homepage_activity_rg);
		 rg1=(RadioGroup) selectLayout1.findViewById(R.id.person_homepage_activity_rg);
		 tvTitle=(TextView) findViewById(R.id.person_homepage_activity_title);
		 ibReturn=(ImageButton) findViewById(R.id.person_homepage_activity_return);
		 scrollView.setImageView(iv);
		 refreshDataListener=new refreshData();
		 scrollView.setRefreshDataListener(refreshDataListener);
		 pullRefreshDataListener=new pullRefreshData();
		 scrollView.setPullRefreshDataListener(pullRefreshDataListener);
		 
		 layout1=(LinearLayout) findViewById(R.id.person_homepage_layout1);
		 errorLayout=(ImageView) findViewById(R.id.homepage_error_load_error);
		 extraLayout =findViewById(R.id.person_homepage_activity_extra_layout);
	}
	
	private void listener(){
		focusTv.setOnClickListener(this);
		fansTv.setOnClickListener(this);
		rg.setOnCheckedChangeListener(new SelectListener());
		rg1.setOnCheckedChangeListener(new SelectListener());
		scrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
				// With t as 40dp in px: past that offset the header image is moved up by the whole
				// scroll y; otherwise its top stays at 0 and only its bottom rises, so the image
				// shrinks from below.
				int bottom = Tools.dip2px(context, 360.0F);//상단유영부분의높이.
				int t=Tools.dip2px(context, 40.0F);
				
				if(Math.abs(y)>t&&!hasFresh){
					iv.layout(iv.getLeft(), -y, iv.getRight(), bottom-y);
				}else{
					iv.layout(iv.getLeft(), 0, iv.getRight(), bottom-y);
					if(Math.abs(y)>t&&!hasFresh){
						hasFresh=true;
					}
				}
				
				// Example: selectLayoutTop 900 and titleHeight 150 give a threshold of 750, so
				// from y = 750 on, the floating copy under the title replaces the inline bar and
				// the title shows the nickname.
				if(y>=selectLayoutTop-titleHeight){
					selectVis=true;
					selectLayout1.setVisibility(View.VISIBLE);
					// viewState - 3 maps habits to tab 0 and shares to tab 1.
					setSelectTabDrawableBySroll(viewState-3);
					tvTitle.setText(personInof != null ? personInof.nick_name : "");
					titleLayout.setBackgroundResource(R.drawable.title_comm_bg);
	                ibReturn.setImageResource(R.drawable.homepage_return_green_btn);
				}else{
					selectVis=false;
					selectLayout1.setVisibility(View.GONE);
					setSelectTabDrawableBySroll(viewState-3);
					tvTitle.setText("");
					titleLayout.setBackgroundResource(R.color.transparent);
					ibReturn.setImageResource(R.drawable.homepage_return_btn);
				}
			}
		});
		ibReturn.setOnClickListener(this);

		 btFocus.setOnClickListener(this);
		 errorLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**显示加载失败界面*/
	private void setErrorLayout(){
		errorLayout.setVisibility(View.VISIBLE);
		fLayout.setVisibility(View.GONE);
		extraLayout.setVisibility(View.GONE);
		  // Shared with setDataLayout: the header image is resized to 70% of the screen height
		  // whether or not data loaded.
		  if(screenHeight==0){
			  screenHeight=this.getPhoneHeightPixels();
		  }
	      ViewGroup.LayoutParams params = iv.getLayoutParams();
		  params.height= (int) (screenHeight*0.7);
	      iv.setLayoutParams(params);
	      
		  // INVISIBLE rather than GONE, so the header keeps its size while the profile fields are
		  // hidden.
		  dataLayout.setVisibility(View.INVISIBLE);
		  tvName.setVisibility(View.INVISIBLE);
		  btFocus.setVisibility(View.INVISIBLE);
		  tab1.setVisibility(View.INVISIBLE);
		  tab2.setVisibility(View.INVISIBLE);
		  rg.setVisibility(View.INVISIBLE);
		  ImageLoader.getInstance().displayImage("",  ivIcon, ImageUtils.getOptionsHead90());
	}
	
	/**显示主页数据*/
	private void setDataLayout(PersonHomePageInfo info){
		  if(screenHeight==0){
			  screenHeight=this.getPhoneHeightPixels();
		  }
		  ViewGroup.LayoutParams params = iv.getLayoutParams();
		  params.height= (int) (screenHeight*0.7);
		  iv.setLayoutParams(params);
		  
		  this.personInof=info;
		  // Seeds the local fan counter that follow results adjust later.
		  fansNumber=personInof.fans_num;
		  // A minimum height of the whole screen lets the page scroll far enough for the floating
		  // tab bar to appear even when the list is short.
		  fLayout.setMinimumHeight(screenHeight);
		  errorLayout.setVisibility(View.GONE);
		  fLayout.setVisibility(View.VISIBLE);
		  extraLayout.setVisibility(View.GONE);
          dataLayout.setVisibility(View.VISIBLE);
          tab1.setVisibility(View.VISIBLE);
		  tab2.setVisibility(View.VISIBLE);
		  tab3.setVisibility(View.VISIBLE);
		  tab4.setVisibility(View.VISIBLE);
		  rg.setVisibility(View.VISIBLE);
		  rg1.setVisibility(View.VISIBLE);
		  tvName.setVisibility(View.VISIBLE);
		  fstate =info.is_follow;
		
		 // is_follow values 0 or 3 offer "follow" and 1 or 2 offer "unfollow"; any other value
		 // leaves focus_action and the button text unchanged.
		 if(fstate ==0||fstate ==3){
			focus_action=1;
			btFocus.setText(R.string.add_focus);
		 }else if(fstate ==1 || fstate ==2){
			focus_action=2;
			btFocus.setText(R.string.home_page_focus_cancle);
		 }
		 
		 if(info.habits!=null){
			 hlist=info.habits;
		 }
		 
		  // The follow button is made visible only when the page belongs to someone other than the
		  // logged-in user.
		  if(!Share.getUserCode().toString().equals(info.user_code)){
			  btFocus.setVisibility(View.VISIBLE);
		  }
		  if(info.nick_name!=null){
			  tvName.setText(info.nick_name);
		  }
		  //粉丝
		  fansTv.setText("粉丝："+info.fans_num);
		  focusTv.setText("关注："+info.follow_num);
		  
		  if(!TextUtils.isEmpty(info.user_icon)){
			  ImageLoader.getInstance().displayImage( info.user_icon,  ivIcon, ImageUtils.getOptionsHead90());
		  }else{
			  ImageLoader.getInstance().displayImage( info.user_icon,  ivIcon, ImageUtils.getOptionsHead90());
		  }
		  // On the habits tab a new habit list is built from the fresh data and replaces the old
		  // one; on the shares tab the existing share list just reloads.
		  if(viewState==3){
			  personHomePageHabitListView=new PersonHomePageHabitListView(context, info.habits);
			  fLayout.removeAllViews();
			  fLayout.addView(personHomePageHabitListView);
			  personHomePageHabitListView.reflesh();
		  }else if(viewState==4){
			  homePageShareListView.reflesh();
		  }
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// The response type is chosen by reqTypeInt; each branch casts the result object to the
		// bean that its request returns.
		switch (bRequest.reqTypeInt) {
	      case 2015111301:
	    	  PersonHomePageInfoRes resBean=(PersonHomePageInfoRes) object;
	    	  // A successful reply with null data changes nothing on screen.
	    	  if(resBean!=null&&resBean.isSuccess()){
	    		 if(resBean.data!=null){
	    			 setDataLayout(resBean.data);
	    		 }
	          }else{
	        	  setErrorLayout();
		      }
	    	break;
	      case 2015111601:
	    	  BaseResBean cbean=(BaseResBean) object;
	    	  // A successful follow reply flips the state: action 1 becomes 2 and fans go up by
	    	  // one (10 becomes 11); action 2 becomes 1 and fans go down by one.
	    	  if(cbean!=null&&cbean.isSuccess()){
	    		  if(focus_action==1){
	    			  focus_action=2;
	    			  btFocus.setText(R.string.home_page_focus_cancle);
	    			  fansNumber=fansNumber+1;
	    			  fansTv.setText("粉丝："+ fansNumber);
	    		  }else if(focus_action==2){
	    			  focus_action=1;
	    			  btFocus.setText(R.string.add_focus);
	    			  fansNumber=fansNumber-1;
	    			  fansTv.setText("粉丝："+fansNumber);
	    		  }
		     }else{
		    	setErrorLayout(); 
		    }
	    	  break;
		 }
	}

	@Override
	public void onError(BusinessRequest bRequest, Object obj) {
		switch (bRequest.reqTypeInt) {
	      case 2015111301:
	    	  PersonHomePageInfoRes resBean=(PersonHomePageInfoRes) obj;
	    	  if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
					ToastView.showToastLong(resBean.msgInfo);
				} else {
					ToastView.showToastLong(R.string.load_data_fail);
				}
	    	  // The error view replaces the page only when no habits have been loaded, so a failed
	    	  // refresh keeps data already shown.
	    	  if(hlist.size()==0){
	    		  setErrorLayout();
	    	  }
	    	  break;
	      case 2015111601:
	    	  BaseResBean cbean=(BaseResBean) obj;
	    	  if(cbean!=null&&!TextUtils.isEmpty(cbean.msgInfo)){
	    		 ToastView.showToastLong(cbean.msgInfo);
			  }else{
				ToastView.showToastLong(R.string.load_data_fail); 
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
		switch(v.getId()){
		   // Tapping the error image retries the profile query.
		   case R.id.homepage_error_load_error:
		      manager.queryPersonHomepageInfo(user_code);
		      break;
		   case R.id.person_homepage_activity_focus:
		      // Sends the pending action; the button text and fan count change only after
		      // onSuccess confirms it.
		      manager.focusPerson(focus_action, user_code);
			  break;
		   case R.id.person_homepage_activity_focus_title:
			  Intent intent=new Intent(this, HomePageFocusListActivity.class);
              intent.putExtra("user_code", user_code);
              startActivity(intent);
			  break;
		   case R.id.person_homepage_activity_fans_title:
			  Intent intent1=new Intent(this, HomePageFansListActivity.class);
	          intent1.putExtra("user_code", user_code);
	          startActivity(intent1);
			  break;
		   case R.id.person_homepage_activity_return:
			  finish();
			  break;
		}
	}
	
	public void initError() {
		
	}
	
    public void updateGold(int  coin){
		
	}
	
	/**滚动时标签栏显示状态改变后，同步标签选中状态*/
	public void setSelectTabDrawableBySroll(int tab){
		// Scroll events arrive constantly; restyling happens only on the event where the floating
		// bar appears or disappears.
		if(oldSelectVis!=selectVis){
			oldSelectVis=selectVis;
			setSelectTabDrawable(tab);
		}
	}
	
    /**设置两个标签栏的选中项和标签背景*/
	public void setSelectTabDrawable(int tab){
		View tab_1,tab_2;
		RadioButton rb;
		// Styles the backgrounds of the bar now on screen and checks index tab in the other
		// RadioGroup, so both bars show the same selection after a switch.
		if(!selectVis){
			tab_1=tab1;
			tab_2 =tab2;
			rb=(RadioButton) rg1.getChildAt(tab);
			rb.setChecked(true);
		}else{
			tab_1=tab3;
			tab_2 =tab4;
			rb=(RadioButton) rg.getChildAt(tab);
			rb.setChecked(true);
		}
		// Tab 0 marks the habits tab and tab 1 marks the shares tab; the other tab gets a white
		// background.
		switch(tab){
		case 0:
			tab_1.setBackgroundResource(R.drawable.homepage_tab);
			tab_2.setBackgroundResource(R.drawable.white);
			break;
		case 1:
			tab_2.setBackgroundResource(R.drawable.homepage_tab);
			tab_1.setBackgroundResource(R.drawable.white);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
			    // Request code 2 returns the code of a deleted share, which is removed from the
			    // share list adapter.
			    case 2:
			    	if(data!=null){
			    		long delete_share_code=data.getExtras().getLong("delete_share_code");
			    		homePageShareListView.adapter.removreItem(delete_share_code);
			    	}
			    	break;
			}
		}
	}
	
	
	/**
	 * Shared by both RadioGroups; list views are created once and re-added on later switches, so
	 * their content survives tab changes.
	 */
	private class SelectListener implements  RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.person_homepage_activity_rb1:
				fLayout.removeAllViews();
				fLayout.setBackgroundResource(R.color.commonBackground);
				if(personHomePageHabitListView==null){
					personHomePageHabitListView=new PersonHomePageHabitListView(context, hlist);
					fLayout.addView(personHomePageHabitListView);
				}else{
					fLayout.addView(personHomePageHabitListView);
				}
				viewState=3;
				setSelectTabDrawable(0);
				break;
			case R.id.person_homepage_activity_rb2:
				fLayout.removeAllViews();
				fLayout.setBackgroundResource(R.color.white);
				// The share list loads itself only when first created; later switches show what it
				// already holds.
				if(homePageShareListView==null){
					homePageShareListView=new HomePageShareListView(context, user_code);
					fLayout.addView(homePageShareListView);
					homePageShareListView.reflesh();
				}else{
					fLayout.addView(homePageShareListView);
				}
				viewState=4;
				setSelectTabDrawable(1);
				break;
			}
			// Tells the scroll view which content is showing.
			scrollView.setViewState(viewState);
		}
	}
	
	
	 /** 下拉刷新*/
	private class refreshData implements  CustomScrollView.RefreshDataListener{
		@Override
		public void onRefreshData() {
			// On the habits tab a pull-down reloads the whole profile, which rebuilds the habit
			// list through setDataLayout.
			if(viewState==3){
				 manager.queryPersonHomepageInfo(user_code);
			}else{
				 homePageShareListView.reflesh();
			}
		}
	}
	
	
	/**上拉加载更多分享*/
	private class pullRefreshData implements CustomScrollView.PullRefreshDataListener{
		@Override
		public void onPullRefreshData() {
			// Loading more applies only to the share list; on the habits tab the gesture does
			// nothing.
			if(viewState==4){
				homePageShareListView.getMoreShareItem();
			}
		}
	}
}
