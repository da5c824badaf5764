/*
 * Lists the examinees fetched through PmeManager and routes the user from that list to the
 * collection, add and edit screens. onCreate reads hospital_id and ware_code from the launching
 * intent, wires the views and starts queryExamPersonList. onSuccess then fills the shared list
 * field and the adapter, and rebuilds nameList for the add screen. Row taps and the adapter's edit
 * button both read from that same list field by position, so it must stay aligned with the
 * adapter's rows. A project-info response instead fills PEInitParam and hands over to
 * PmeDetermineProjectActivity, closing this screen.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeExamPersoinListAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExmaPersonListRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeScaleCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PmeExamPersonListActivity extends BaseActivity implements View.OnClickListener {
	private PmeManager manager;
	private ListView listview;
	private PmeExamPersoinListAdapter adapter;
	private Context context;
	/**
	 * Filled from the intent in onCreate and forwarded unchanged to every screen started here;
	 * getStringExtra returns null when the extra is absent, which replaces this empty default.
	 */
	private String hospital_id = "";
	// 项目名称
	public String ware_code = "";
	/**
	 * Backing data shared with the adapter; onSuccess replaces it with the server's dependents,
	 * and both click paths index into it by adapter position.
	 */
	private List<PmeExamPersonItemInfo> list = new ArrayList<PmeExamPersonItemInfo>();

	// 所有的体检者的姓名 ，生成key,间隔着！
	private String nameList = "";
	private ActivityTitle acTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.pme_exam_person_list_activity);
		hospital_id = getIntent().getStringExtra("hospital_id");
		ware_code = getIntent().getStringExtra("ware_code");
		finview();
		listener();
		// Cleared here so that onResume reloads the examinee list each time it runs after
		// onCreate, including on return from the screens started here; the field's initializer of
		// true is already overwritten before any resume.
		flag = false;
		manager = new PmeManager(this, this);
		manager.queryExamPersonList();
	}

	private void finview() {
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);

		contentLayout = findViewById(R.id.pme_exam_person_list_activity_content);
		errorBtn = (ImageView) findViewById(R.id.pme_exam_person_list_activity_error);
		progressBar = (ProgressBar) findViewById(R.id.pme_exam_person_list_activity_progressBar);

		listview = (ListView) findViewById(R.id.pme_exam_person_list_activity_listview);
		// The adapter receives this activity as its click listener, which is how the per-row edit
		// button reaches onClick carrying the row position as its tag.
		adapter = new PmeExamPersoinListAdapter(this, list, this);
		listview.setAdapter(adapter);
	}

	private void listener() {
		acTitle.initBtnTitleRight().setOnClickListener(this);
		errorBtn.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list.get throws for a position outside the list rather than returning null, so
				// this check only skips null entries stored in the list.
				if (list.get(position) != null) {
					PmeExamPersonItemInfo item = list.get(position);
					// 历史记录
					PmeCollectionSaveInfo collectionResult = new PmeCollectionSaveInfo();
					collectionResult.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
					try {

						// qastring holds the examinee's earlier answers as a JSON array; if
						// parsing throws, scaleListInfo keeps the empty list created just above.
						List<PmeScaleCollectionSaveInfo> info = JSON.parseArray(item.qastring,
								PmeScaleCollectionSaveInfo.class);
						collectionResult.scaleListInfo = info;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Must exist before saveData runs, since addItem appends to this list.
					collectionResult.personInfo = new ArrayList<PmeCollectionSaveItemInfo>();

					Intent intent = new Intent(context, pmeCollectActivity.class);
					saveData(collectionResult, item);
					Bundle bundle = new Bundle();
					bundle.putSerializable("collectionResult", collectionResult);
					bundle.putString("hospital_id", hospital_id);
					bundle.putString("ware_code", ware_code);
					bundle.putString("pt_tjzid", item.id);
					bundle.putInt("sex", item.sex);
					bundle.putString("user_name", item.real_name);
					bundle.putString("type", "1");
					intent.putExtra("data", bundle);
					context.startActivity(intent);

				}
			}
		});
	}

	/**
	 * Copies the examinee's profile into personInfo as name/code pairs in this fixed order;
	 * numeric fields go through String.valueOf, so every entry carries text.
	 */
	private void saveData(PmeCollectionSaveInfo collectionResult, PmeExamPersonItemInfo item) {
		addItem(collectionResult, "real_name", item.real_name);
		String brith = DateUtils.dateToStr(DateUtils.strToDate(item.birth, "yyyy-mm-dd"), "yyyy-mm-dd");
		addItem(collectionResult, "birth", brith);
		addItem(collectionResult, "height", String.valueOf(item.height));
		addItem(collectionResult, "weight", String.valueOf(item.weight));
		addItem(collectionResult, "marry", String.valueOf(item.marry));
		addItem(collectionResult, "child", String.valueOf(item.child));

		addItem(collectionResult, "sex", String.valueOf(item.sex));
	}

	/**
	 * Each call appends one entry, so a repeated name is not merged with an earlier one; the
	 * caller must have initialized personInfo first.
	 */
	private void addItem(PmeCollectionSaveInfo collectionResult, String ItemName, String ImteValue) {
		PmeCollectionSaveItemInfo info = new PmeCollectionSaveItemInfo();
		info.name = ItemName;
		info.code = ImteValue;
		collectionResult.personInfo.add(info);
	}

	private boolean flag = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (!flag) {
			manager.queryExamPersonList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

		// Dispatches on the numeric request type carried by the BusinessRequest; any other type is
		// ignored.
		switch (bRequest.reqTypeInt) {
		case 2016010603:
			PmeProjectInfoRes cbean = (PmeProjectInfoRes) object;
			// Only a successful response with data moves on: PEInitParam is filled before the next
			// screen starts, and finish removes this activity from the back stack.
			if (cbean != null && cbean.isSuccess() && cbean.data != null) {
				initPEParams();
				Intent intent1 = new Intent(context, PmeDetermineProjectActivity.class);
				intent1.putExtra("project", cbean.data);
				intent1.putExtra("hospital_id", hospital_id);
				intent1.putExtra("ware_code", ware_code);
				intent1.putExtra("user_name", "");
				context.startActivity(intent1);
				finish();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				// The error view's image button (errorBtn) lets the user retry the examinee query
				// through onClick.
				showErrorView();
			}
			break;
		case 2016010605:
			PmeExmaPersonListRes resBean = (PmeExmaPersonListRes) object;
			if (resBean != null && resBean.isSuccess()) {
				// The field is replaced, not merged, so the click handlers index the same objects
				// the adapter displays.
				list = resBean.data.dependents;
				if (!CollectionsUtils.isEmpty(list)) {
					adapter.setData(list);
					StringBuffer nameListBuffer = new StringBuffer();
					for (PmeExamPersonItemInfo item : list) {
						// Each name gets its own pair of commas: names Ann and Bo give
						// ",Ann,,Bo,", so every name is bounded by commas on both sides and a
						// search for ",Ann," cannot match inside a longer name.
						nameListBuffer.append("," + item.real_name + ",");
					}
					this.nameList = nameListBuffer.toString();

					adapter.notifyDataSetChanged();
					showContentView();
				} else {
					showNoDataView();
				}
			} else {
				// A failed reload keeps previously shown rows visible; only a screen that has
				// never had rows switches to the error view.
				if (adapter.getCount() != 0) {
					showContentView();
				} else {
					showErrorView();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

		// Error callbacks only toast, using the server's msgInfo when present and otherwise the
		// generic load-failure string; the visible view state is left as it was.
		switch (bRequest.reqTypeInt) {
		case 2016010603:
			PmeProjectInfoRes cBean = (PmeProjectInfoRes) object;
			if (cBean != null && !TextUtils.isEmpty(cBean.msgInfo)) {
				ToastView.showToastLong(cBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		case 2016010605:
			PmeExmaPersonListRes resBean = (PmeExmaPersonListRes) object;
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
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
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 新增
		case R.id.btnTitleRight:
			// 跳转新增页面 并传递体检者姓名 集合
			Intent intent1 = new Intent(this, PmeBaseInfoActivity.class);
			// nameList is the comma-wrapped string built in onSuccess; it stays empty until the
			// first successful load with at least one examinee.
			intent1.putExtra("nameList", nameList);
			intent1.putExtra("hospital_id", hospital_id);
			intent1.putExtra("ware_code", ware_code);
			// Starting the add screen pauses this activity, so onResume reloads the list when the
			// user comes back.
			startActivity(intent1);
			MobclickAgent.onEvent(this, "main_jkfw_pme_click_center_tjz_add");
			break;
		// 点击重新加载
		case R.id.pme_exam_person_list_activity_error:
			manager.queryExamPersonList();
			break;
		// 编辑体检者
		case R.id.pme_exam_person_listview_item_edit:
			if (v.getTag() != null) {
				// The tag is the row position set by the adapter; going through String.valueOf and
				// parseInt accepts either an Integer or a numeric String tag.
				int postion = Integer.parseInt(String.valueOf(v.getTag()));
				PmeExamPersonItemInfo item = list.get(postion);
				Intent intent = new Intent(context, PmeBaseInfoActivity.class);
				intent.putExtra("hospital_id", hospital_id);
				intent.putExtra("ware_code", ware_code);
				intent.putExtra("item", item);
				intent.putExtra("type", "1");
				// 历史记录
				PmeCollectionSaveInfo collectionResult = new PmeCollectionSaveInfo();

				List<PmeScaleCollectionSaveInfo> array = new ArrayList<PmeScaleCollectionSaveInfo>();
				try {

					List<PmeScaleCollectionSaveInfo> info = JSON.parseArray(item.qastring,
							PmeScaleCollectionSaveInfo.class);
					// Unlike the row-tap path, no empty list is preset here, so a parse failure
					// leaves scaleListInfo at whatever PmeCollectionSaveInfo starts with; the
					// examinee itself travels separately as "item".
					collectionResult.scaleListInfo = info;
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("collectionHistory", collectionResult);

				startActivity(intent);

				MobclickAgent.onEvent(this, "main_jkfw_pme_click_center_tjz_edit");
			}
			break;
		}
	}

	// 初始化体检所调用的参数信息
	private void initPEParams() {
		/**
		 * 初始化
		 */
		APP.init(context);
		/**
		 * 体检调用的基础参数信息
		 */
		PEInitParam.SERVER_URL = "http://www.pme-server.example/";
		// 对接用户账户信息用于获取数据
		PEInitParam.USERNAME = Share.getUserName();
		// 对接用户密码
		PEInitParam.PASSWORD = Share.getPassWord();
		// 用户标识
		PEInitParam.USERCODE = String.valueOf(Share.getUserCode());
		// sessionid
		PEInitParam.sessionID = Share.getSessionId();
		// 中心id
		PEInitParam.CENTER_ID = hospital_id;

	}
}
