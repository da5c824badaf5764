/*
 * Runs a step-by-step health-check data collection screen for one person, whose hospital, ware
 * code, user name, sex and cached answers arrive in the Intent's "data" bundle. On start the
 * manager requests the list of steps, and each step becomes one page in a ViewFlipper plus an
 * entry in the horizontal nav view, so page index i, nav item i and list entry i describe the same
 * step. Pages drive navigation through getHandler: message 1 goes back, 2 goes forward, and 3
 * submits the collected person data for a recommended project. A successful submit clears the
 * stored collection rows, fills PEInitParam and opens PmeDetermineProjectActivity.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestion;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionListInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeCollectionNavView;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeHistoryCollectionView;
import com.garbevik.tuanxunHealth.ui.pme.view.PmeQuestionCollectionView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Request results come back through onSuccess and onError, matched on bRequest.reqTypeInt; the
 * error button and the left title button are the only click entry points set up here.
 */
public class pmeCollectActivity extends BaseActivity {
	// 动画
	private Animation[] animations = new Animation[4]; // 左右滑动的动画
	// 标题
	private TextView tvTitle;
	// 水平滚动组件
	private PmeCollectionNavView navView;
	// 左右滑动组件
	private ViewFlipper flipper;
	// radio数据，索引本地保存数据，其余网络请求数据
	private List<PmeCollectionInfo> list = new ArrayList<PmeCollectionInfo>();
	/**
	 * Read from the incoming bundle, handed to every page, and scanned in queryScaleProject for
	 * the personal fields sent with the submit.
	 */
	private PmeCollectionSaveInfo collectionResult;// 本地缓存历史结果
	private PmeCollectionSaveInfo personHistoryResult;// 上次选择人员结果

	private HabitQuestion question;
	private String tjh;// 调查问卷的序列号

	private String user_name;
	private String ware_code;
	private String hospital_id;
	private Object indexData;

	// page
	private ActivityTitle title;
	// data
	private Context context;
	private ActivityTitle actitle;
	private int sex;
	private boolean isClick = false;
	private TCMPhyExamResultData resultData;

	private String type = "";
	/**
	 * Sent as the last argument of the recommended-project request.
	 */
	private String pt_tjzid = "";// 预检项目ID（微信基础项为0）
	private PmeManager manager;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		context = this;
		// The bundle is read without a null check, so callers must always put a "data" bundle
		// extra.
		Bundle bundle = intent.getBundleExtra("data");
		// 获取项目数据
		hospital_id = bundle.getString("hospital_id");
		ware_code = bundle.getString("ware_code");
		user_name = bundle.getString("user_name");
		pt_tjzid = bundle.getString("pt_tjzid");
		type = bundle.getString("type");
		sex = bundle.getInt("sex");
		collectionResult = (PmeCollectionSaveInfo) bundle.getSerializable("collectionResult");
		setContentView(R.layout.pme_collect_activity);

		// 左右滑动动画
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		animations[3] = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		// finview must run before listener because listener attaches to errorBtn and flipper; init
		// runs last so the network callbacks find every view in place.
		finview();
		listener();
		init();
	}

	private void init() {
		manager = new PmeManager(this, this);
		// 网络请求
		manager.getScaleList(sex);
	}

	private void finview() {
		actitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		// The left title button closes the screen at once, whatever page is shown.
		actitle.initBtnTitleLeft().setOnClickListener(quiteHandler);
		actitle.initBtnTitleRight().setVisibility(View.GONE);

		contentLayout = (View) findViewById(R.id.pme_collect_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.pme_collect_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.pme_collect_activity_error);
		navView = (PmeCollectionNavView) findViewById(R.id.pme_collect_activity_hlistview);
		flipper = (ViewFlipper) findViewById(R.id.pme_collect_activity_flipper);
		tvTitle = (TextView) findViewById(R.id.pme_collection_nav_title);
	}

	private void listener() {
		errorBtn.setOnClickListener(this);

		// 拦截滑动，只能通过按钮切换页面
		flipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
	}

	private void initContentView() {
		for (int i = 0; i < list.size(); i++) {
			PmeCollectionInfo nav = list.get(i);
			// The column count depends only on screen width, so it is the same on each pass; for a
			// width of 360 dp, gridCol is 360 / 120 = 3 and maxWidth is 360 / 3 - 50 = 70.
			int gridCol = px2dp(getResources(), getPhoneWidthPixels()) / 120;// 列数
			int maxWidth = (px2dp(getResources(), getPhoneWidthPixels()) / gridCol) - 50;// 列表单独数据项的最大宽度

			if (nav.type == 1) {
				// The boolean is true only for the final entry, so exactly one page knows it is
				// last; a type 2 entry gets a question page instead of a grid page.
				PmeHistoryCollectionView view = new PmeHistoryCollectionView(this, nav, getHandler, i, tjh, gridCol, maxWidth, i == list.size() - 1 ? true : false, collectionResult, user_name, sex, type);
				flipper.addView(view);
			} else if (nav.type == 2) {
				PmeQuestionCollectionView view = new PmeQuestionCollectionView(this, nav, getHandler, i, tjh, gridCol, maxWidth, i == list.size() - 1 ? true : false, collectionResult, user_name, sex, type);
				flipper.addView(view);
			}
		}
	}

	private void setTitle() {
		// For displayed child 1 the text becomes "第2步," plus that entry's title, and the title bar
		// string is picked by the entry type.
		if (!CollectionsUtils.isEmpty(list) && list.get(flipper.getDisplayedChild()) != null) {
			tvTitle.setText("第" + (flipper.getDisplayedChild() + 1) + "步," + list.get(flipper.getDisplayedChild()).title);
			if (list.get(flipper.getDisplayedChild()).type == 1)
				actitle.initTitleNameTv().setText(R.string.pme_history_select_grid_view_title);
			else if (list.get(flipper.getDisplayedChild()).type == 2)
				actitle.initTitleNameTv().setText(R.string.pme_history_select_grid_view_title1);
		}
	}

	private void showIndexView() {
		navView.setCurrentItem(0);
		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any voice playback from the shared recorder so audio does not continue after the
		// screen leaves the foreground.
		GaussRecorder.getInstance().stopPlayVoice();
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object obj) {
		switch (bRequest.reqTypeInt) {
		case 2016010602:// 获取体检字段信息
			PmeCollectionListInfoRes resbean = (PmeCollectionListInfoRes) obj;
			if (resbean != null && resbean.isSuccess() && resbean.data != null) {
				// Clearing both the list and the flipper before refilling keeps a retry from the
				// error button from stacking a second set of pages.
				list.clear();
				flipper.removeAllViews();
				list.addAll(resbean.data.flist);
				initContentView();
				navView.setData(list);
				// Only the nav view is reset to item 0; the flipper is freshly filled, so it
				// already shows its first child.
				showIndexView();

				showContentView();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		case 2016010603:
			PmeProjectInfoRes cbean = (PmeProjectInfoRes) obj;
			if (cbean != null && cbean.isSuccess() && cbean.data != null) {
				// 跳转至选择产品页面
				clearHistoryPerson(user_name);
				// 初始化信息
				initPEParams();

				Intent intent = new Intent(this, PmeDetermineProjectActivity.class);
				intent.putExtra("project", cbean.data);
				intent.putExtra("hospital_id", hospital_id);
				intent.putExtra("ware_code", ware_code);
				intent.putExtra("user_name", user_name);
				// Records the returned PT_TJZ value against this user name before the project
				// screen starts.
				PEInitParam.setReportHistory(user_name, cbean.data.PT_TJZ);
				startActivity(intent);
				// Reset after the new activity starts, so returning to this screen allows another
				// submit.
				isClick = false;
			} else {
				isClick = false;
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object obj) {
		switch (bRequest.reqTypeInt) {
		case 2016010602:
			PmeCollectionListInfoRes resbean = (PmeCollectionListInfoRes) obj;
			if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo))
				ToastView.showToastLong(resbean.msgInfo);
			else
				ToastView.showToastLong(R.string.load_data_fail);
			// A failed step list leaves nothing to show, so the error view replaces the content
			// and its button retries the load.
			showErrorView();
			break;
		case 2016010603:
			PmeProjectInfoRes cbean = (PmeProjectInfoRes) obj;
			if (cbean != null && !TextUtils.isEmpty(cbean.msgInfo))
				ToastView.showToastLong(cbean.msgInfo);
			else
				ToastView.showToastLong(R.string.load_data_fail);
			// Here only the flag is reset and the pages stay visible, so the user can submit again
			// from the same page.
			isClick = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Object onPreExecute(BusinessRequest request) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pme_collect_activity_error:
			// Shows the loading state and repeats the same step-list request made in init.
			showLoadView();
			manager.getScaleList(sex);
			break;
		}
	}

	private void operReturn() {
		if (flipper.getDisplayedChild() <= 0) {
			finish();
			return;
		} else {
			flipper.setInAnimation(animations[2]);
			flipper.setOutAnimation(animations[3]);
			flipper.showPrevious();
			navView.setCurrentItem(flipper.getDisplayedChild());
			setTitle();
		}
	}

	/***
	 * 查询推荐的体检项目
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void queryScaleProject() {
		// save user info
		String real_name = "";// 名字必填
		String center_id = "1";// 对比维一检索ID不变
		String sex = "";// 性别：1男 2女 ――――必填！0未知 3 N不详
		String birth = "";// 出生日期：格式为YYYYMMDD,如1970年12月31日为19701231,非必须字段,有数值即提交――必填！
		String height = "";// 身高：单位cm，非必须字段,默认为0―――必填！
		String weight = "";// 体重：单位Kg,非必须字段,默认为0―――必填！
		String marry = "";// 婚姻状况：1未婚2已婚3离婚4丧偶 ―――必填！
		String child = "0";// 月经,默认是0, 男性不要
		// Each personal field is matched by its name and its code is taken as the value; a later
		// entry with the same name overwrites an earlier one, and unknown names are ignored.
		for (PmeCollectionSaveItemInfo info : collectionResult.personInfo) {
			if ("real_name".equals(info.name)) {
				real_name = info.code;
				continue;
			}
			if ("center_id".equals(info.name)) {
				center_id = info.code;
				continue;
			}
			if ("sex".equals(info.name)) {// 性别必填
				sex = info.code;
				continue;
			}
			if ("birth".equals(info.name)) {// 出生日期：必填
				birth = info.code;
				continue;
			}
			if ("height".equals(info.name)) {// 身高：必填
				height = info.code;
				continue;
			}
			if ("weight".equals(info.name)) {// 体重：必填
				weight = info.code;
				continue;
			}
			if ("marry".equals(info.name)) {// 婚姻状况：1未婚2已婚3离婚4丧偶 ―――必填！
				marry = info.code;
				continue;
			}

			if ("child".equals(info.name)) {// 月经,默认是0, 男性不要
				child = info.code;
			}
		}
		// The whole cached result is also sent as JSON, next to the separate fields pulled out
		// above.
		manager.getScaleProject(real_name, hospital_id, sex, birth, height, weight, marry, child, collectionResult.getJsonString(), ware_code, pt_tjzid);
	}

	private void quiteQuestion() {
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isGoBack = true;
		// Back only steps to the previous page when one exists; isGoBack stays true, so the key is
		// consumed, and on the first page the normal key handling runs instead.
		if (keyCode == KeyEvent.KEYCODE_BACK && flipper.getChildCount() > 0 && flipper.getDisplayedChild() > 0) {// 第一项不能再向左
			getHandler.sendEmptyMessage(1);
		} else {
			isGoBack = super.onKeyUp(keyCode, event);
		}
		return isGoBack;
	}

	@SuppressLint("HandlerLeak")
	private Handler getHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 右移
				// The bounds checks in cases 1 and 2 make extra messages at the first or last page
				// do nothing.
				if (flipper.getDisplayedChild() > 0) {
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();
					navView.setCurrentItem(flipper.getDisplayedChild());
					setTitle();
				}
				break;
			case 2:// 左移
				if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();
					// After each move the nav view and the titles follow the flipper's new index.
					navView.setCurrentItem(flipper.getDisplayedChild());
					setTitle();
				}
				break;
			case 3:
				// isClick blocks repeated submits while a request is running. It is set back to
				// false once the submit request has finished.
				if (!isClick) {// 防止用户多点击
					isClick = true;
					queryScaleProject();
					// The analytics event is logged only when a submit actually starts, not for
					// clicks blocked by the flag.
					MobclickAgent.onEvent(pmeCollectActivity.this, "main_jkfw_pme_click_center_tjz_collection_complete");
				}
				break;
			default:
				break;
			}
		}
	};

	// 其他操作
	private View.OnClickListener quiteHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			quiteQuestion();
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 11 is handled; the returned "newItem" is added to the current page,
		// and only when that page is a history grid page.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 11:
				if (data != null && flipper.getCurrentView() instanceof PmeHistoryCollectionView) {
					PmeHistoryCollectionView view  = (PmeHistoryCollectionView) flipper.getCurrentView();
					PmeCollectionItemAInfo aitem = (PmeCollectionItemAInfo) data.getSerializableExtra("newItem");
					view.addNewItem(aitem);
				}
				break;
			}
		}
	}

	/**
	 * 初始化体检参数
	 * @return void
	 */
	private void initPEParams() {
		// The static PEInitParam fields are set from the stored login values and this screen's
		// hospital id, so the screen opened next can read them.
		APP.init(context);
		PEInitParam.SERVER_URL = "http://www.pme-server.example/";
		PEInitParam.USERNAME = Share.getUserName();
		PEInitParam.PASSWORD = Share.getPassWord();
		// Prefixing with an empty string turns the stored user code into a String.
		PEInitParam.USERCODE = "" + Share.getUserCode();
		PEInitParam.sessionID = Share.getSessionId();
		PEInitParam.CENTER_ID = hospital_id;
	}

	// 清空数据库保存的检查数据
	private void clearHistoryPerson(String user_name) {
		// Three deletes for the same user code and user name, differing only in their second and
		// third arguments, so rows under each of those keys are removed together.
		DBimUtils.getInstance().deleteCollectionInfoByParm(Share.getUserCode() + "", "-1", "0", "", user_name);
		DBimUtils.getInstance().deleteCollectionInfoByParm(Share.getUserCode() + "", "", "1", "", user_name);
		DBimUtils.getInstance().deleteCollectionInfoByParm(Share.getUserCode() + "", "", "2", "", user_name);
	}
}
