/*
 * Shows one doctor's home page. onCreate reads the user_code extra, wires views and listeners,
 * then asks HealthManager for the profile; the answer comes back through onSuccess or onError,
 * which either fill the page with setDataLayout or blank it with setErrorLayout. Three tabs
 * (profile, shared items, services) swap a lazily built view into the FrameLayout, and viewState
 * records which one is showing so that refreshes, the bottom bar and the scroll view follow it.
 * The tab bar exists twice, once inline and once floating under the title; the scroll listener
 * toggles selectVis, and setSelectTabDrawable keeps both copies in step. Follow and consult clicks
 * also go through HealthManager and return through the same two callbacks.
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
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.bean.User;
import com.garbevik.tuanxunHealth.ui.health.bean.DoctorHomePageInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.DoctorHomePageInfoRes;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.health.view.CustomScrollView;
import com.garbevik.tuanxunHealth.ui.health.view.CustomScrollView.PullRefreshDataListener;
import com.garbevik.tuanxunHealth.ui.health.view.CustomScrollView.RefreshDataListener;
import com.garbevik.tuanxunHealth.ui.health.view.CustomScrollView.ScrollViewListener;
import com.garbevik.tuanxunHealth.ui.health.view.DoctorHomePageInfoView;
import com.garbevik.tuanxunHealth.ui.health.view.HomePageServerListView;
import com.garbevik.tuanxunHealth.ui.health.view.HomePageShareListView;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoWriteActivity;
import com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationInfoWriteRes;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

/**
 * 功能描述：健康医生个人首页
 */
public class DoctorHomePageActivity extends BaseActivity implements BusinessHttp.ResultCallback,View.OnClickListener {
	
	private CustomScrollView scrollView;
	private ImageView iv,ivIcon;
	private RelativeLayout reLayout,titleLayout;
	private LinearLayout selectLayout,layout1,flowerLayout,bottomLayout,selectLayout1;
	private LinearLayout dataLayout;
	private ImageButton ibReturn;
	private TextView tvIns,tvFlw,fansTv,focusTv,tvTitle,tvName,tvRole,btFocus;
	/**
	 * Both listeners are created in finview and handed to the scroll view; they route refresh and
	 * load-more gestures by viewState.
	 */
	private refreshData refreshDataListener;
	private pullRefreshData  pullRefreshDataListener;
	/**
	 * tab1 to tab3 come from the inline bar selectLayout and tab4 to tab6 from the floating bar
	 * selectLayout1, looked up with the same ids in different parents.
	 */
	private View tab1,tab2,tab3,tab4,tab5,tab6,view,extraLayout;
	private RadioGroup rg,rg1;
	/**
	 * Measured in onWindowFocusChanged and stay 0 until then; the scroll listener compares against
	 * selectLayoutTop and titleHeight.
	 */
	private int selectLayoutTop,titleHeight,rgHeight;
	/**
	 * 0 is the profile view, 1 the share list and 2 the service list; it starts at 0.
	 */
	private int viewState;
	private DoctorHomePageInfoView doctorHomePageInfoView;
	private HomePageServerListView homePageServerListView;
	private HomePageShareListView homePageShareListView;
	private FrameLayout fLayout;
	/**
	 * selectVis says whether the floating tab bar is showing; oldSelectVis is the value last
	 * applied, so tab drawables are redrawn only when it flips.
	 */
	private boolean hasFresh,selectVis,oldSelectVis;
	private HealthManager manager;
	/**
	 * Falls back to 0 when the launching intent has no user_code extra.
	 */
	private long user_code;
	/**
	 * Stays null until the first successful profile response; several paths check it to tell
	 * whether a page was ever loaded.
	 */
	private DoctorHomePageInfo doctorInfo;
	private User doctor;
	private Context context;
	/**
	 * focus_action is the action the next follow click sends, 1 to follow and 2 to unfollow;
	 * fansNumber starts from the server count and is then adjusted locally.
	 */
	private int fstate,focus_action,fansNumber;
	private ImageView errorLayout;
	/**
	 * Cached after the first lookup so it is computed only once.
	 */
	private int screenHeight;
	private String nick_name = "",userHead="";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_homepage_activity);
		context = this;
		// The activity is passed as the result callback, so every manager request ends in
		// onSuccess or onError here.
		manager = new HealthManager(this, this);
		user_code = getIntent().getLongExtra("user_code", 0);
		// finview must run first, because listener and init dereference the views it looks up.
		finview();
		listener();
		init();
	}

	private void init() {
		// The content area is emptied so nothing shows until the profile response arrives.
		fLayout.removeAllViews();
		manager.queryDoctorHomepageInfo(user_code);
	}

	private void finview() {
		focusTv = (TextView)findViewById(R.id.doctor_homepage_activity_focus_title);
		fansTv = (TextView)findViewById(R.id.doctor_homepage_activity_fans_title);
		titleLayout = (RelativeLayout)findViewById(R.id.layoutTitle);
		bottomLayout = (LinearLayout)findViewById(R.id.doctor_homepage_activity_bottom_layout);
		fLayout = (FrameLayout)findViewById(R.id.doctor_homepage_activity_content_layout);
		scrollView= (CustomScrollView)findViewById(R.id.personalScrollView);
		iv=(ImageView)findViewById(R.id.doctor_homepage_activity_imageview);
		reLayout = (RelativeLayout)findViewById(R.id.doctor_homepage_activity_relayout);
		selectLayout = (LinearLayout)findViewById(R.id.doctor_homepage_view_select_layout);
		selectLayout1 = (LinearLayout)findViewById(R.id.doctor_homepage_view_select_layout1);
		tvIns = (TextView)findViewById(R.id.doctor_homepage_activity_consulation);
		tvFlw = (TextView)findViewById(R.id.doctor_homepage_activity_flower);
		tab1 = selectLayout.findViewById(R.id.doctor_homepage_activity_rb_tab1);
		tab2 = selectLayout.findViewById(R.id.doctor_homepage_activity_rb_tab2);
		tab3 = selectLayout.findViewById(R.id.doctor_homepage_activity_rb_tab3);
		tab4 = selectLayout1.findViewById(R.id.doctor_homepage_activity_rb_tab1);
		tab5 = selectLayout1.findViewById(R.id.doctor_homepage_activity_rb_tab2);
		tab6 = selectLayout1.findViewById(R.id.doctor_homepage_activity_rb_tab3);
		rg = (RadioGroup)selectLayout.findViewById(R.id.doctor_homepage_activity_rg);
		rg1 = (RadioGroup)selectLayout1.findViewById(R.id.doctor_homepage_activity_rg);
		tvTitle = (TextView)findViewById(R.id.doctor_homepage_activity_title);
		ibReturn = (ImageButton)findViewById(R.id.doctor_homepage_activity_return);
		scrollView.setImageView(iv);
		refreshDataListener = new refreshData();
		pullRefreshDataListener = new pullRefreshData();
		scrollView.setRefreshDataListener(refreshDataListener);
		scrollView.setPullRefreshDataListener(pullRefreshDataListener);
		layout1 = (LinearLayout)findViewById(R.id.doctor_homepage_layout1);
		flowerLayout = (LinearLayout)findViewById(R.id.doctor_homepage_activity_flower_layout);
		dataLayout = (LinearLayout)findViewById(R.id.doctor_homepage_activity_data_layout);
		tvName = (TextView)findViewById(R.id.doctor_homepage_activity_name);
		tvRole = (TextView)findViewById(R.id.doctor_homepage_activity_role);
		btFocus = (TextView)findViewById(R.id.doctor_homepage_activity_focus);
		ivIcon = (ImageView)findViewById(R.id.doctor_homepage_activity_icon);
		errorLayout = (ImageView)findViewById(R.id.homepage_error_load_error);
		extraLayout = findViewById(R.id.doctor_homepage_activity_extra_layout);
	}

	private void setErrorLayout(){
		// Used by both layouts to size the header image; a cached value of 0 means it has not been
		// read yet.
		if(screenHeight == 0){
			screenHeight = getPhoneHeightPixels();
		}
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		// The header image takes 70 percent of the screen height; for a 1920 px screen that is
		// 1344 px.
		params.height = (int)(screenHeight * 0.7);
		iv.setLayoutParams(params);
		extraLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		fLayout.setVisibility(View.GONE);
		dataLayout.setVisibility(View.INVISIBLE);
		tvName.setVisibility(View.INVISIBLE);
		tvRole.setVisibility(View.INVISIBLE);
		btFocus.setVisibility(View.INVISIBLE);
		tab1.setVisibility(View.INVISIBLE);
		tab2.setVisibility(View.INVISIBLE);
		tab3.setVisibility(View.INVISIBLE);
		rg.setVisibility(View.INVISIBLE);
		// Only the profile tab can have shown the bottom bar; the other tabs hide it when
		// selected.
		if(viewState == 0)
			bottomLayout.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage("", ivIcon, ImageUtils.getOptionsHead90());
	}

	private void setDataLayout(DoctorHomePageInfo info){
		if(screenHeight == 0){
			screenHeight = getPhoneHeightPixels();
		}
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.height = (int)(screenHeight * 0.7);
		iv.setLayoutParams(params);
		extraLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		fLayout.setVisibility(View.VISIBLE);
		// Keeps the content area at least one screen tall, whatever the active tab holds.
		fLayout.setMinimumHeight(screenHeight);

		doctorInfo = info;
		// The local fan count starts from the server value and is changed by each successful
		// follow or unfollow.
		fansNumber = doctorInfo.fans_num;

		doctor = new User();
		doctor.name = info.nick_name;
		doctor.photo = info.user_icon;
		// Long.parseLong throws if user_code is null or not numeric, so the response must carry a
		// numeric code.
		doctor.uid = Long.parseLong(info.user_code);

		dataLayout.setVisibility(View.VISIBLE);
		tab1.setVisibility(View.VISIBLE);
		tab2.setVisibility(View.VISIBLE);
		tab3.setVisibility(View.VISIBLE);
		tab4.setVisibility(View.VISIBLE);
		tab5.setVisibility(View.VISIBLE);
		tab6.setVisibility(View.VISIBLE);
		rg.setVisibility(View.VISIBLE);
		rg1.setVisibility(View.VISIBLE);
		tvName.setVisibility(View.VISIBLE);
		// The bottom consult bar shows only on the profile tab and only when twzx00 is 1.
		if(viewState == 0 && info.twzx00 == 1)
			bottomLayout.setVisibility(View.VISIBLE);
		else
			bottomLayout.setVisibility(View.GONE);

		//关注按钮
		fstate = info.is_follow;
		// is_follow 0 or 3 offers Follow (action 1), and 1 or 2 offers Unfollow (action 2); any
		// other value leaves focus_action and the button text as they were.
		if(fstate == 0 || fstate == 3) {
			focus_action = 1;
			btFocus.setText(R.string.add_focus);
		}else if(fstate == 1 || fstate ==2){
			focus_action = 2;
			btFocus.setText(R.string.home_page_focus_cancle);
		}
		// The follow button is made visible only when the page belongs to someone other than the
		// logged-in user; the codes are compared as strings.
		if(!Share.getUserCode().toString().equals(info.user_code)){
			btFocus.setVisibility(View.VISIBLE);
		}

		// nick_name and userHead are kept so they can be passed on to the consultation screens.
		if(info.nick_name != null){
			nick_name =  info.nick_name;
			tvName.setText(info.nick_name);
		}

		if(info.grade != null){
			tvRole.setVisibility(View.VISIBLE);
			tvRole.setText(info.grade);
		}else
			tvRole.setVisibility(View.GONE);

		fansTv.setText("粉丝："+info.fans_num);
		focusTv.setText("关注："+info.follow_num);

		// A non-empty icon URL is loaded with the default head options and stored in userHead;
		// otherwise sex 1 or 2 picks the male or female doctor options, and any other value uses
		// the default options.
		if(!TextUtils.isEmpty(info.user_icon)){
			userHead =  info.user_icon;
			ImageLoader.getInstance().displayImage(info.user_icon, ivIcon, ImageUtils.getOptionsHead90());
		}else if(info.sex == 1){
			ImageLoader.getInstance().displayImage(info.user_icon, ivIcon, ImageUtils.getOptionsDoctorMale());
		}else if(info.sex == 2){
			ImageLoader.getInstance().displayImage(info.user_icon, ivIcon, ImageUtils.getOptionsDoctorFemale());
		}else{
			ImageLoader.getInstance().displayImage(info.user_icon, ivIcon, ImageUtils.getOptionsHead90());
		}

		// On a reload the profile view is rebuilt with the new info, while the list tabs just
		// reload their existing views; those views are non-null because the tab switch that set
		// viewState 1 or 2 created them.
		if(viewState == 0){
			fLayout.removeAllViews();
			doctorHomePageInfoView = new DoctorHomePageInfoView(this,info);
			doctorHomePageInfoView.reflesh();
			fLayout.addView(doctorHomePageInfoView);
		}else if(viewState == 1){
			homePageShareListView.reflesh();
		}else if(viewState == 2){
			homePageServerListView.reflesh();
		}
	}

	/**
	 * Runs after layout, so the measured positions are real; the scroll listener reads them when
	 * deciding when the floating bar appears.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		selectLayoutTop = selectLayout.getTop();
		titleHeight = titleLayout.getHeight();
		rgHeight = rg.getHeight();
	}

	private void listener() {
		focusTv.setOnClickListener(this);
		fansTv.setOnClickListener(this);
		// Both tab groups share the same handling so that either bar can switch the content.
		rg.setOnCheckedChangeListener(new SelectListener());
		rg1.setOnCheckedChangeListener(new SelectListener());
		scrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// The thresholds are 360 dp and 40 dp converted to pixels; at density 2 they are
				// 720 and 80. With y = 100 and hasFresh false, the image is laid out from -100 to
				// 620 and scrolls away with the content; otherwise its top stays at 0 and only its
				// bottom moves.
				int bottom = Tools.dip2px(DoctorHomePageActivity.this, 360.0F);
				int t = Tools.dip2px(DoctorHomePageActivity.this, 40.0F);
				if(Math.abs(y)>t&&!hasFresh){
					iv.layout(iv.getLeft(), -y, iv.getRight(), bottom-y);
				}else{
					iv.layout(iv.getLeft(), 0, iv.getRight(), bottom-y);
					if(Math.abs(y)>t&&!hasFresh){
						hasFresh = true;
					}
				}
				// Once the content has scrolled so the inline tab bar reaches the bottom of the
				// title bar, the floating copy selectLayout1 is shown. For example, with
				// selectLayoutTop 600 and titleHeight 120, it appears from y = 480. Both values
				// stay 0 until onWindowFocusChanged has run. Nothing switches before doctorInfo
				// has loaded.
				if(doctorInfo != null && y>=selectLayoutTop-titleHeight){
					selectVis = true;
					selectLayout1.setVisibility(View.VISIBLE);

					// Drawables are only redrawn when selectVis has changed since the last scroll
					// event.
					setSelectTabDrawableBySroll(viewState);
					tvTitle.setText(doctorInfo.nick_name);
					titleLayout.setBackgroundResource(R.drawable.title_comm_bg);
					ibReturn.setImageResource(R.drawable.homepage_return_green_btn);
				}else{
					selectVis = false;
					selectLayout1.setVisibility(View.GONE);
					setSelectTabDrawableBySroll(viewState);
					tvTitle.setText("");
					titleLayout.setBackgroundResource(R.color.transparent);
					ibReturn.setImageResource(R.drawable.homepage_return_btn);
				}
			}
		});

		ibReturn.setOnClickListener(this);
		flowerLayout.setOnClickListener(this);
		btFocus.setOnClickListener(this);
		tvIns.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
	}

	/**
	 * Compares selectVis with the last applied state, so repeated scroll events in the same region
	 * skip the redraw.
	 */
	public void setSelectTabDrawableBySroll(int tab){
		if(oldSelectVis!=selectVis){
			oldSelectVis = selectVis;
			setSelectTabDrawable(tab);
		}
	}
	
	/**
	 * Styles whichever bar is showing, and checks the matching button in the other group so that
	 * it agrees when it appears. setChecked fires SelectListener on that group only if the button
	 * was not already checked.
	 */
	public void setSelectTabDrawable(int tab){
		View tab_1,tab_2,tab_3;
		RadioButton rb;
		if(!selectVis){
			tab_1 = this.tab1;
			tab_2 = tab2;
			tab_3 = tab3;
			// Relies on the radio buttons being the group's first three children, in tab order;
			// any other child would fail the cast.
			rb = (RadioButton)rg1.getChildAt(tab);
			rb.setChecked(true);
		}else{
			tab_1 = this.tab4;
			tab_2 = tab5;
			tab_3 = tab6;
			rb = (RadioButton)rg.getChildAt(tab);
			rb.setChecked(true);
		}
		// Any tab value outside 0 to 2 leaves the backgrounds unchanged.
		switch (tab) {
		case 0:
			tab_1.setBackgroundResource(R.drawable.homepage_tab);
			tab_2.setBackgroundResource(R.drawable.white);
			tab_3.setBackgroundResource(R.drawable.white);
			break;
		case 1:
			tab_2.setBackgroundResource(R.drawable.homepage_tab);
			tab_1.setBackgroundResource(R.drawable.white);
			tab_3.setBackgroundResource(R.drawable.white);
			break;
		case 2:
			tab_3.setBackgroundResource(R.drawable.homepage_tab);
			tab_1.setBackgroundResource(R.drawable.white);
			tab_2.setBackgroundResource(R.drawable.white);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empties the content area, then adds the chosen tab's view. Each view is built the first time
	 * its tab is chosen, and reflesh is called only on that first build; later switches reuse the
	 * same instance.
	 */
	private class SelectListener implements OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.doctor_homepage_activity_rb1:
				fLayout.removeAllViews();
				fLayout.setBackgroundResource(R.color.commonBackground);
				// Built from doctorInfo as it stands when first chosen; setDataLayout replaces it
				// with a fresh view on each later profile load.
				if(doctorHomePageInfoView==null){
					doctorHomePageInfoView = new DoctorHomePageInfoView(context, doctorInfo);
					fLayout.addView(doctorHomePageInfoView);
					doctorHomePageInfoView.reflesh();
				}else{
					fLayout.addView(doctorHomePageInfoView);
				}
				viewState = 0;
				// Reads doctorInfo, so this tab needs a loaded profile. It only ever shows the bar
				// here; the other tabs hide it.
				if(doctorInfo.twzx00 == 1)
					bottomLayout.setVisibility(View.VISIBLE);
				setSelectTabDrawable(0);
				break;
				
			case R.id.doctor_homepage_activity_rb2:
				fLayout.removeAllViews();
				fLayout.setBackgroundResource(R.color.white);
				viewState = 1;
				if(homePageShareListView==null){
					homePageShareListView = new HomePageShareListView(context,user_code);
					fLayout.addView(homePageShareListView);
					homePageShareListView.reflesh();
				}else{
				fLayout.addView(homePageShareListView);
				}
				setSelectTabDrawable(1);
				bottomLayout.setVisibility(View.GONE);
				break;
				
			case R.id.doctor_homepage_activity_rb3:
				fLayout.removeAllViews();
				fLayout.setBackgroundResource(R.color.white);
				if(homePageServerListView==null){
					// Built from the User made in setDataLayout, so the profile must have loaded
					// first.
					homePageServerListView = new HomePageServerListView(context,doctor);
						fLayout.addView(homePageServerListView);
						homePageServerListView.reflesh();
				}else{
				fLayout.addView(homePageServerListView);
				}
				viewState = 2;
				setSelectTabDrawable(2);
				bottomLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			// Runs after every check change, including unknown ids, so the scroll view always gets
			// the current tab.
			scrollView.setViewState(viewState);
		}
		
	}
	
	/**
	 * On a refresh gesture, the profile tab asks the manager again with queryPersonHomepageInfo,
	 * and the list tabs reload their view only if it has been built.
	 */
	private class refreshData implements RefreshDataListener{

		@Override
		public void onRefreshData() {
			if(viewState == 0){
				manager.queryPersonHomepageInfo(user_code);
			}else if(viewState == 1){
				if(homePageShareListView != null){
					homePageShareListView.reflesh();
				}
			}else if(viewState == 2){
				if(homePageServerListView != null){
					homePageServerListView.reflesh();
				}
			}
		}
		
	}
	
	/**
	 * Loading more applies only on the share tab; the other tabs ignore the gesture.
	 */
	private class pullRefreshData implements PullRefreshDataListener{

		@Override
		public void onPullRefreshData() {
			if(viewState == 1){
				homePageShareListView.getMoreShareItem();
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	public void onPause(){
		super.onPause();
	}

	/**
	 * Dispatches on the request type: the doctor-info, follow and consultation cases each cast the
	 * result to their own bean type.
	 */
	public void onSuccess(BusinessRequest bRequest, Object object) {
		BaseResBean cbean;
		switch (bRequest.reqTypeInt) {
			case 2015110401:// 医生信息
				DoctorHomePageInfoRes resBean = (DoctorHomePageInfoRes) object;
				// A null or unsuccessful profile response blanks the page; a successful one with
				// null data changes nothing.
				if(resBean == null||!resBean.isSuccess()){
					setErrorLayout();
				}else{
					if(resBean.data != null){
						setDataLayout(resBean.data);
					}
				}
				break;

			case 2015111601: // 关注或取消
				cbean = (BaseResBean) object;
				// A rejected follow request also switches the whole page to the error layout.
				if(cbean == null||!cbean.isSuccess()){
					setErrorLayout();
				}else{
					// Toggles the pending action on success. For example, with 10 fans, following
					// makes the count 11 and the button reads cancel; a second successful click
					// unfollows and brings it back to 10.
					if(focus_action == 1){
						focus_action = 2;
						btFocus.setText(R.string.home_page_focus_cancle);
						fansNumber ++;
						fansTv.setText("粉丝："+fansNumber);
					}else if(focus_action == 2){
						focus_action = 1;
						btFocus.setText(R.string.add_focus);
						fansNumber --;
						fansTv.setText("粉丝："+fansNumber);
					}
				}
				break;
				
			case 2015111604:
				ConsulationInfoWriteRes cBean = (ConsulationInfoWriteRes)object;
				if(cBean != null && cBean.isSuccess()){
					if(cBean.data != null) {
						// An empty or "0" question id opens the consultation form for a new
						// question; any other id opens the online service screen for that
						// question.
						if (TextUtils.isEmpty(cBean.data.QUESTION_ID) || "0".equals(cBean.data.QUESTION_ID)) {
							Intent intent = new Intent(this, ConsulationInfoWriteActivity.class);
							intent.putExtra("user_code", user_code);
							intent.putExtra("nick_name", nick_name);
							intent.putExtra("userHead", userHead);
							startActivity(intent);
						} else {
							Intent intent = new Intent(this, ServicesOnLineActivity.class);
							intent.putExtra("user_code", user_code);
							intent.putExtra("nick_name", nick_name);
							intent.putExtra("userHead", userHead);
							intent.putExtra("questionId", cBean.data.QUESTION_ID);
							startActivity(intent);
						}
					}
				}else{
					setErrorLayout();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the server's message when there is one, otherwise a generic failure text.
	 */
	public void onError(BusinessRequest bRequest, Object object) {
		BaseResBean cbean;
		switch (bRequest.reqTypeInt) {
			case 2015110401:// 医生信息
				DoctorHomePageInfoRes resBean = (DoctorHomePageInfoRes) object;
				if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
					ToastView.showToastLong(resBean.msgInfo);
				} else {
					ToastView.showToastLong(R.string.load_data_fail);
				}
				// A failed refresh keeps the page already shown; the error layout appears only if
				// no profile was ever loaded.
				if(doctorInfo == null){
					setErrorLayout();
				}
				break;

			case 2015111601: // 关注或取消
				cbean = (BaseResBean) object;
				if (cbean != null && !TextUtils.isEmpty(cbean.msgInfo)) {
					ToastView.showToastLong(cbean.msgInfo);
				} else {
					ToastView.showToastLong(R.string.load_data_fail);
				}
				break;

			case 2015111604:// 咨询信息写入
				ConsulationInfoWriteRes rbean = (ConsulationInfoWriteRes) object;
				if (rbean != null && !TextUtils.isEmpty(rbean.msgInfo)) {
					ToastView.showToastLong(rbean.msgInfo);
				}else{
					ToastView.showToastLong(R.string.load_data_fail);
				}
				break;

			default:
				break;
		}
	}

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
		case R.id.doctor_homepage_activity_focus:
			// Sends the pending action; onSuccess flips it and updates the button and fan count.
			manager.focusPerson(focus_action,user_code);
			break;
			
		case R.id.doctor_homepage_activity_focus_title:
			Intent intent = new Intent(this, HomePageFocusListActivity.class);
			intent.putExtra("user_code", user_code);
			startActivity(intent);
			break;

		case R.id.doctor_homepage_activity_fans_title:
			Intent intent1 = new Intent(this, HomePageFansListActivity.class);
			intent1.putExtra("user_code", user_code);
			intent1.putExtra("user_head",userHead);
			startActivity(intent1);
			break;

		case R.id.doctor_homepage_activity_flower_layout:
			Intent intent2 = new Intent(this, HomePageFlowerListActivity.class);
			intent2.putExtra("user_code", user_code);
			startActivity(intent2);
			break;

		case R.id.homepage_error_load_error:
			// Tapping the error image retries the profile query, and its result goes through the
			// same callbacks as the first load.
			manager.queryDoctorHomepageInfo(user_code);
			break;

		case R.id.doctor_homepage_activity_return:
			finish();
			break;

			case R.id.doctor_homepage_activity_consulation:
				// The reply arrives in onSuccess, which opens either the new-question form or the
				// existing question.
				manager.startNewQuestion(user_code);
				break;

		default:
			break;
		}
	}
}
