/*
 * Lets the user pick items of one disease-history category and save the selection. onCreate reads
 * the category type, a title and the items already chosen from the intent extras, and puts their
 * codes into selectedList. HealthManager then loads the options, which show in a grid. The grid
 * adapter is built over the shared list and selectedList. Server replies come back through
 * onSuccess and onError, split by request type. A successful save notifies observers, shows a gold
 * toast and closes the screen. Tapping the error image reloads the options.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthSickHistoryGridAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseResBean;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.set.bean.Gold;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ModifyHealthHistoryActivity extends BaseActivity {
	
	//初始化UI控件
	private ActivityTitle acTitle;
	private GridView grid;
	private HealthSickHistoryGridAdapter adapter;

	//变量
	private HealthManager manager;
	private int type;
	private String name; //当前activity的名称
	/**
	 * Holds the codes of the chosen diseases; it is handed to the adapter at construction, and
	 * save() sends the adapter's selected list.
	 */
	private List<Long> selectedList = new ArrayList<Long>(); //选中的项
	/**
	 * Starts empty and is handed to the adapter, so items appended after a load show once
	 * notifyDataSetChanged runs.
	 */
	private List<DiseaseInfo> list = new ArrayList<DiseaseInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.modify_health_history_activity);// 设置布局
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			this.name = bundle.getString("name");
			this.type = bundle.getInt("type",0);
			//获取从之前Activity传过来的数据
			List<DiseaseInfo> listTemp = (List<DiseaseInfo>)bundle.getSerializable("list");
			if(!CollectionsUtils.isEmpty(listTemp)){
				for(DiseaseInfo item : listTemp){
					// Null entries and codes of zero or below are skipped, so only positive codes
					// start out selected.
					if(item==null||item.code<=0){
						continue;
					}
					selectedList.add(item.code);
				}
			}
		}
		//没有传类型过来，这个页面不显示
		if(this.type<=0){
			// The type defaults to 0 when the extra or the whole bundle is missing, so the page
			// closes before building views or sending any request.
			finish();
			return;
		}
		
		
		// finview must run before listener, because it assigns the errorBtn that listener attaches
		// to.
		finview();
		listener();

		manager = new HealthManager(this, this);
		// The first load starts only after the adapter exists, so a reply always has a grid to
		// fill.
		manager.getDiseaseData(this.type);
		// 统计进入修改页面的事件
		MobclickAgent.onEvent(this, "main_ysdn_health_basic_info_modify");
	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("CutPasteId")
	private void finview() {
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The title's right button is hidden; saving goes through the bottom submit button.
		acTitle.initBtnTitleRight().setVisibility(View.GONE);
		if (!TextUtils.isEmpty(name)) {
			acTitle.initTitleNameTv().setText(name);
		} else {
			acTitle.initTitleNameTv().setText("疾病史");
		}

		
		// These inherited fields are set here, before showContentView is first called.
		this.contentLayout = findViewById(R.id.modify_health_history_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.modify_health_history_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.modify_health_history_activity_error_img);

		grid = (GridView) findViewById(R.id.modify_health_history_activity_grid);

		adapter = new HealthSickHistoryGridAdapter(this, list, selectedList);
		grid.setAdapter(adapter);
		
		showContentView();
	}

	/***
	 * 初始化事件
	 */
	private void listener() {
		errorBtn.setOnClickListener(this);
		
		findViewById(R.id.modify_health_history_activity_submit_btn).setOnClickListener(this); //底部保存按钮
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
		switch (bRequest.reqTypeInt) {
		case 2015012712: {
			DiseaseResBean resBean = (DiseaseResBean) object;
			if(resBean!=null&&resBean.isSuccess()
					&& !CollectionsUtils.isEmpty(resBean.data)){
				//成功
				list.addAll(resBean.data);
				adapter.notifyDataSetChanged();
				showContentView();
				
				//计算网格可用的高度
				float padding1=ImageUtils.dp2px(this, 10f);
				// The available height is the screen height minus 30dp, the button height and the
				// title height. For example, on a 1920px screen at density 3 with a 150px button
				// and a 144px title: 1920 − 90 − 150 − 144 = 1536px.
				float height = getPhoneHeightPixels()-ImageUtils.dp2px(this, 30f)-getResources().getDimensionPixelSize(R.dimen.common_btn_height);
				height-=getResources().getDimensionPixelSize(R.dimen.activityTitleHeight);
				ToolsUtil.setGridViewHeightBasedOnChildren(grid,0,2,padding1,(float)(height));
				
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		}
		case 2015012713: {
			
			GoldResBean bean = (GoldResBean) object;
			if (bean!=null&&bean.isSuccess()) {
				Gold gold=null;
				
				ToastView.showToastLong(R.string.save_success);
				
				//重新获取数据
				getContentResolver().notifyChange(ConnectService.URI_UPDATE_HEALTH_LIST_4,null);
				
				// When the response carries no data, the null gold is passed on instead.
				GoldToastView.show(this, bean.data!=null?bean.data.gold:gold);
				//返回上一页
				finish();
				
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012712: {
			DiseaseResBean resBean = (DiseaseResBean) object;
			if(resBean!=null&&!TextUtils.isEmpty(resBean.msgInfo)){
				ToastView.showToastLong(resBean.msgInfo);
			}else{
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// Every load failure ends on the error view, whose image is the retry control.
			showErrorView();
			break;
		}
		case 2015012713: {
			BaseResBean bean = (BaseResBean) object;
			if (bean!=null&&!TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.save_data_fail);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		// Nothing is prepared before a request is sent.
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_health_history_activity_error_img: {
			// A retry shows the loading state and asks again for the same type; the result comes
			// back through onSuccess or onError.
			showLoadView();
			manager.getDiseaseData(this.type);
			break;
		}
		case R.id.btnTitleRight:
		case R.id.modify_health_history_activity_submit_btn: {
			save();
			break;
		}
		default:
			break;
		}
	}
	
	private void save(){
		// Sends the category type and the adapter's selection; the outcome arrives in the second
		// branch of the callbacks.
		manager.modifyDisease(this.type, adapter.selectedList);
	}



}
