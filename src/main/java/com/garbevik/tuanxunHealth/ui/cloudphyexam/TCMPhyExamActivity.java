/*
 * Runs a multi-page exam questionnaire. It loads a navigation list through TCMManager.getTCMML,
 * appends two local entries (tongue and complaint), and builds one ViewFlipper page per entry, so
 * that flipper child i and nav item i always refer to the same step. Pages talk back through
 * handler messages: 1 moves to the previous page, 2 moves to the next and 3 finishes. The right
 * title button saves whichever page is showing. The "indexData" extra picks the starting page. The
 * list must be filled and appendOther run before initContentView and showIndexView, because both
 * treat the last two entries and the last two children as the tongue and complaint pages.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.dao.CommonDao;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNavResBean;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataSX;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataZS;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamCategoryView;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamComplaintView;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamNavView;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.view.TCMPhyExamTongueView;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 1. 类名：TCMPhyExamActivity
 * 
 2. 功能描述: 中医体检主页面
 *
 */
public class TCMPhyExamActivity extends BaseActivity {

	private ViewFlipper flipper;
	private TCMPhyExamNavView navView;
	private ActivityTitle actitle;
	
	private TCMManager manager;
	/**
	 * Indices 0 and 1 animate forward moves, and 2 and 3 animate backward moves in the handler.
	 */
	private Animation[] animations=new Animation[4];
	
    private List<TCMPhyExamNav> list=new ArrayList<TCMPhyExamNav>();
    private String tjh;
    private TCMPhyExamResultData resultData;
    /**
     * Holds null, TCMPhyExamCustomNav, TCMPhyExamResultDataSX or TCMPhyExamResultDataZS, which
     * showIndexView uses to choose the first page shown; any other type leaves the default page
     * and states unchanged.
     */
    private Object indexData;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcm_phy_exam_activity);
		
		animations[0]=AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animations[1]=AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		animations[2]=AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animations[3]=AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		
		finview();
		listener();
		// The extras are only stored here; the pages that use tjh and resultData are built later,
		// when the getTCMML reply arrives.
		tjh = getIntent().getStringExtra("tjh");
		indexData=getIntent().getSerializableExtra("indexData");
		resultData= (TCMPhyExamResultData) getIntent().getSerializableExtra("resultData");
		manager = new TCMManager(this, this);
		manager.getTCMML();
	}

	private void finview() {
		this.actitle=(ActivityTitle)findViewById(R.id.layoutTitle);
		// The left button finishes at once through quiteHandler. The right button stays hidden
		// until the nav list loads, because before that there is no page to save.
		this.actitle.initBtnTitleLeft().setOnClickListener(quiteHandler);
		this.actitle.initBtnTitleRight().setOnClickListener(this);
		this.actitle.initBtnTitleRight().setVisibility(View.GONE);
		this.contentLayout=findViewById(R.id.tcm_phy_exam_activity_layout);
		this.progressBar=(ProgressBar) findViewById(R.id.tcm_phy_exam_activity_progressBar);
		this.errorBtn=(ImageView) findViewById(R.id.tcm_phy_exam_activity_error);
		this.navView=(TCMPhyExamNavView) findViewById(R.id.tcm_phy_exam_activity_hlistview);
		this.flipper=(ViewFlipper) findViewById(R.id.tcm_phy_exam_activity_flipper);
	}

	private void listener() {
		this.errorBtn.setOnClickListener(this);
		// 屏蔽滑动切换
		this.flipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					return true;
				}else{
					return false;
				}
			}
		});
	}
	
	/**
	 * 增加舌部和主诉
	 */
	private void appendOther(){
		// Both local entries use id -1 and state 0. They must stay the last two items in the list,
		// because initContentView, showIndexView and onActivityResult locate them by counting from
		// the end.
		TCMPhyExamNav nav1=new TCMPhyExamNav();
		nav1.id=-1;
		nav1.name="舌部";
		nav1.state=0;
		list.add(nav1);
		
		TCMPhyExamNav nav2=new TCMPhyExamNav();
		nav2.id=-1;
		nav2.name="主诉";
		nav2.state=0;
		list.add(nav2);
	}
	
	/**
	 * 初始化内容控件
	 */
	private void initContentView(){
		flipper.removeAllViews();
		//动态添加问题视图
		for(int i=0;i<list.size()-2;i++){
			TCMPhyExamNav nav=list.get(i);
			TCMPhyExamCategoryView view=new TCMPhyExamCategoryView(this, nav, handler, i, tjh,resultData);
			flipper.addView(view);
		}
		
		//动态加入舌部
		TCMPhyExamTongueView tongueView=new TCMPhyExamTongueView(this, handler, list.size()-2, tjh, resultData);
		flipper.addView(tongueView);
		
		//动态加入主诉
		TCMPhyExamComplaintView complaintView=new TCMPhyExamComplaintView(this, handler, list.size()-1, tjh,resultData);
		flipper.addView(complaintView);
	}
	
	/**
	 * 根据传递过来的数据显示不同的视图
	 */
	private void showIndexView(){
		// With no index data the nav view selects item 0, and the flipper keeps its default first
		// child.
		if(indexData==null){
			navView.setCurrentItem(0);
		}else if(indexData instanceof TCMPhyExamCustomNav){
			TCMPhyExamCustomNav customNav=(TCMPhyExamCustomNav) indexData;
			// Marks each entry before the matching nav_id with state 1 and the match with state 2,
			// then shows it; entries after the match are left untouched. The loop bound stops
			// before the complaint entry, and if nothing matches, every entry up to and including
			// the tongue entry ends at state 1 and no page changes.
			for(int i=0;i<list.size()-1;i++){
				TCMPhyExamNav temp=list.get(i);
				if(temp!=null){
					if (temp.id == customNav.nav_id) {
						temp.state=2;
						navView.setCurrentItem(i);
						flipper.setDisplayedChild(i);
						break;
					} else {
						temp.state=1;
					}
				}
			}
		}else if(indexData instanceof TCMPhyExamResultDataSX){
			// Jumps to the tongue page. With a list of 7, the current item becomes 5, entries 0–3
			// get state 1, entry 4 (the last category) gets state 2, and the tongue entry keeps
			// state 0.
			navView.setCurrentItem(list.size()-2);
			flipper.setDisplayedChild(flipper.getChildCount()-2);
			for(int i=0;i<list.size()-2;i++){
				TCMPhyExamNav temp=list.get(i);
				if(temp!=null){
					if (i==list.size()-3) {
						temp.state=2;
					} else {
						temp.state=1;
					}
				}
			}
			
		}else if(indexData instanceof TCMPhyExamResultDataZS){
			// Jumps to the complaint page: entries 0 to size-3 get state 1 and the tongue entry at
			// size-2 gets state 2.
			navView.setCurrentItem(list.size()-1);
			flipper.setDisplayedChild(flipper.getChildCount()-1);
			for(int i=0;i<list.size()-1;i++){
				TCMPhyExamNav temp=list.get(i);
				if(temp!=null){
					if (i==list.size()-2) {
						temp.state=2;
					} else {
						temp.state=1;
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Before the list loads the flipper is empty and this lookup yields null. The try
			// block keeps a failed cast from skipping the stopPlayVoice call below.
			TCMPhyExamComplaintView complaintView=(TCMPhyExamComplaintView) flipper.getChildAt(flipper.getChildCount()-1);
			if(complaintView!=null){
				complaintView.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GaussRecorder.getInstance().stopPlayVoice();  
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		//获取中医导航列表
		case 2015062603:
			TCMPhyExamNavResBean resbean=(TCMPhyExamNavResBean) object;
			// The list is cleared and rebuilt, so a retry after an error does not duplicate
			// entries. navView.setData runs before showIndexView, which then adjusts entry states
			// and the current item.
			if(resbean!=null && resbean.isSuccess() && resbean.data!=null){
				list.clear();
				list.addAll(resbean.data.ml);
				appendOther();
				initContentView();
				navView.setData(list);
				showIndexView();
				
				//显示提示视图
				if(CommonDao.getVersionInt("tcm_exam")<1){
					Intent intent=new Intent(this, TCMPhyExamTipsActivity.class);
					startActivity(intent);
				}
				
				actitle.initBtnTitleRight().setVisibility(View.VISIBLE);
				showContentView();
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		//获取中医导航列表
		case 2015062603:
			TCMPhyExamNavResBean resbean=(TCMPhyExamNavResBean) object;
			if(resbean!=null && !TextUtils.isEmpty(resbean.msgInfo)){
				ToastView.showToastLong(resbean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// The error view's button (errorBtn) shows the loader and calls getTCMML again, which
			// is the only retry path.
			showErrorView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleRight:
            // Saves the page currently displayed, chosen by its view type: category and tongue
            // pages get save(true), and the complaint page gets save() with no argument.
            View childView=flipper.getChildAt(flipper.getDisplayedChild());
            if(childView!=null){
            	if(childView instanceof TCMPhyExamCategoryView){
            		TCMPhyExamCategoryView category = (TCMPhyExamCategoryView) childView;
            		category.save(true);
            		
            	}else if(childView instanceof TCMPhyExamTongueView){
            		TCMPhyExamTongueView tongue=(TCMPhyExamTongueView) childView;
            		tongue.save(true);
            		
            	}else if(childView instanceof TCMPhyExamComplaintView){
            		TCMPhyExamComplaintView complaint=(TCMPhyExamComplaintView) childView;
            		complaint.save();
            	}
            }
            
			break;
		case R.id.tcm_phy_exam_activity_error:
			showLoadView();
			manager.getTCMML();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//提问视图上一页
			case 1:
				// Message 1 is ignored on the first page; after each move the nav view is synced
				// to the flipper's new index.
				if(flipper.getDisplayedChild()>0){
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();
					navView.setCurrentItem(flipper.getDisplayedChild());
				}
				break;
			//提问视图下一页
			case 2:
				// Message 2 is ignored on the last page; each move forward is also logged as a
				// save event.
				if(flipper.getDisplayedChild()<flipper.getChildCount()-1){
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();
					navView.setCurrentItem(flipper.getDisplayedChild());
					
					MobclickAgent.onEvent(TCMPhyExamActivity.this, "main_jkfw_tcm_phy_exam_save");
				}
				break;
			//提问完成
			case 3:
				// Message 3 opens the result screen with the same tjh and closes the
				// questionnaire.
				Intent intent=new Intent(TCMPhyExamActivity.this, TCMPhyExamResultActivity.class);
				intent.putExtra("tjh", tjh);
				startActivity(intent);
				finish();
				
				MobclickAgent.onEvent(TCMPhyExamActivity.this, "main_jkfw_tcm_phy_exam_finish");
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener quiteHandler=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			quiteQuestion();
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
	};
	
	/**
	 * 
	 2. 方法名称:quiteQuestion<br> 
	 * 
	 3. 功能描述: 退出提问
	 *
	 */
	private void quiteQuestion(){
		//直接退出
		finish();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While a page after the first is showing, the back key steps back one page through
		// message 1; on the first page, or before any pages exist, the default back handling
		// applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && flipper.getChildCount()>0 && flipper.getDisplayedChild()>0) {
			handler.sendEmptyMessage(1);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@SuppressLint("HandlerLeak")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Every activity result is forwarded to the tongue page, the second-to-last child,
			// whatever the request code; with fewer than two children the lookup yields null and
			// nothing is forwarded.
			TCMPhyExamTongueView tongueView=(TCMPhyExamTongueView) flipper.getChildAt(flipper.getChildCount()-2);
			if(tongueView!=null){
				tongueView.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
}
