/*
 * Collects a person's basic details (name, sex, birthday, height/weight, marital and pregnancy
 * status) for an examination and hands them to the next step. onCreate reads the intent extras and
 * deletes stored records for names in the passed name list. It then fills the form either from the
 * person being edited or from a draft kept in the local database. The sex, marital and pregnancy
 * buttons and the birthday and height/weight popups all report to the shared onClick, which
 * updates the int fields and the text views. Submitting validates the form, rebuilds the item
 * list, stores it as a draft unless the type is "1", and opens the collection screen with the
 * results.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.garbevik.tuanxunHealth.view.dialog.SelectBirthday;
import com.garbevik.tuanxunHealth.view.dialog.SelectWeightHeight;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 基本信息
 */
public class PmeBaseInfoActivity extends BaseActivity {
	private LinearLayout nameLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout sexLayout;
	private LinearLayout maritalLayout;
	private LinearLayout pregnantLayout;
	private LinearLayout hwLayout;
	private LinearLayout bottomLayout;

	private TextView tvBirthday;
	private EditText tvName;
	private TextView tvSex;
	private TextView tvMarital;
	private TextView tvPregnant;
	private Button submitbt;

	private TextView tvhw;

	private ScrollView scroll;
	private View mainLayout;
	private Button btMan, btWoman, btMarital1, btMarital2, btPreg1, btPreg2;
	private PmeManager manager;

	/**
	 * Filled from the edited person or parsed from the height/weight text in save; they also seed
	 * the height/weight popup.
	 */
	private int height;
	private int weight;

	private String hospital_id;
	private String ware_code;
	private String etype;
	private String nameList;
	private String history_name;
	private PmeExamPersonItemInfo personItem;

	private final CharSequence[] items = { "男", "女", "保密" };
	private final CharSequence[] marrys = { "未婚", "已婚" };
	private final CharSequence[] pregnantStatus = { "未怀孕", "怀孕中" };

	/**
	 * -1 means not chosen; the buttons set 1 for man and 2 for woman, and 2 also shows the
	 * pregnancy section.
	 */
	private int sex = -1;
	/**
	 * -1 means not chosen; save rejects -1 and anything above 2.
	 */
	private int marry = -1;
	/**
	 * -1 means not chosen; the buttons set 0 or 1, and save requires a value only when sex is 2.
	 */
	private int child = -1;

	/**
	 * Name/value pairs of the form; saveData rebuilds it from the UI, and the same list is then
	 * shared with collectionResult.personInfo.
	 */
	private List<PmeCollectionSaveItemInfo> resultList = new ArrayList<PmeCollectionSaveItemInfo>();
	/**
	 * Sent to the collection screen; keeps scale data copied from collectionHistory when editing.
	 */
	private PmeCollectionSaveInfo collectionResult = new PmeCollectionSaveInfo();
	private PmeCollectionSaveInfo collectionHistory = new PmeCollectionSaveInfo();

	/**
	 * Id of the person being edited, null for a new entry; forwarded to the collection screen.
	 */
	private String pt_tjzid;

	/**
	 * Views are found before listeners are attached and data is filled, because both of those
	 * steps use the view fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pme_base_info_layout);
		hospital_id = getIntent().getStringExtra("hospital_id");
		ware_code = getIntent().getStringExtra("ware_code");
		etype = getIntent().getStringExtra("type");
		collectionHistory = (PmeCollectionSaveInfo) getIntent().getSerializableExtra("collectionHistory");
		personItem = (PmeExamPersonItemInfo) getIntent().getSerializableExtra("item");
		if (null != personItem) {
			pt_tjzid = personItem.id;
		}
		nameList = getIntent().getStringExtra("nameList");
		if (!TextUtils.isEmpty(nameList)) {
			if (nameList.split(",").length > 0) {
				// 清除名单中的历史采集人员（跳过首尾两项）
				for (int i = 0; i < nameList.split(",").length; i++) {
					// With nameList "a,b,c,d", only "b" and "c" are cleared.
					if (i != 0 && i != nameList.split(",").length - 1) {
						clearHistoryPerson(nameList.split(",")[i]);
					}
				}
				clearHistoryPerson(history_name);
			}
		}
		manager = new PmeManager(this, this);
		finview();
		listener();
		initData();
	}

	private void initData() {
		// The edit case fills the form straight from the passed person; otherwise the last draft
		// is loaded from the database first.
		if (null != personItem) { // 修改状态
			fillData();
		} else { // 新增或未全部提交状态
			Cursor c = null;
			try {
				// 查询名称
				c = DBimUtils.getInstance().getPmeCollectionInfo("0", Share.getUserCode().toString(), "-1", "");
				// Querying with an empty name takes the name column of the first draft row as the
				// draft owner; if there are no rows, history_name keeps its previous value.
				if (c.getCount() > 0) {
					c.moveToNext();
					history_name = c.getString(c.getColumnIndex("user_name"));
				}

				// 查询基本信息
				Cursor cursor = DBimUtils.getInstance().getPmeCollectionInfo("0", Share.getUserCode().toString(), "-1", history_name);
				// Each row maps item_code to item.name and result to item.code, the same layout
				// that InsertDB writes.
				if (cursor.getCount() > 0) {
					resultList = new ArrayList<PmeCollectionSaveItemInfo>();
				}
				while (cursor.moveToNext()) {
					String result = cursor.getString(cursor.getColumnIndex("result"));
					String itemName = cursor.getString(cursor.getColumnIndex("item_code"));
					PmeCollectionSaveItemInfo item = new PmeCollectionSaveItemInfo();
					item.name = itemName;
					item.code = result;
					resultList.add(item);
				}
				fillData();
			} finally {
				if (null != c) {
					c.close();
				}
			}
		}
	}

	/**
	 * Does nothing when there is no person and the draft list is empty, so a new form stays blank.
	 */
	private void fillData() {
		if (null != personItem) {
			if (!TextUtils.isEmpty(personItem.real_name)) {
				tvName.setText(personItem.real_name);
			}
			if (personItem.sex != -1) {
				sex = personItem.sex;
				setSexBtn(sex);
				if (sex == 2) {
					pregnantLayout.setVisibility(View.VISIBLE);
				}
			}
			if (!TextUtils.isEmpty(personItem.birth)) {
				Date date = DateUtils.strToDate(personItem.birth, "yyyy-mm-dd");
				String str = DateUtils.dateToStr(date, "yyyy-mm-dd");
				tvBirthday.setText(str);
			}
			if (personItem.height != -1) {
				height = personItem.height;
			}
			if (personItem.weight != -1) {
				weight = personItem.weight;
			}
			if (personItem.marry != -1) {
				marry = personItem.marry;
				setMarryBtn(marry);
			}
			if (personItem.child != -1) {
				child = personItem.child;
				setPregBtn(child);
			}
			// Height/weight are shown only when both are set, in the same "height/weight" form
			// that save later splits on "/".
			if (personItem.height != -1 && personItem.weight != -1) {
				tvhw.setText(height + "/" + weight);
			}
			// Keeps earlier scale results so that resubmitting an edited person does not drop
			// them.
			if (collectionHistory != null && !CollectionsUtils.isEmpty(collectionHistory.scaleListInfo)) {
				collectionResult.scaleListInfo = collectionHistory.scaleListInfo;
			}
		} else if (!CollectionsUtils.isEmpty(resultList)) {
			// These locals are strings and shadow the int fields; the int fields are set only when
			// save parses the text.
			String height = "";
			String weight = "";
			for (PmeCollectionSaveItemInfo item : resultList) {
				if ("real_name".equals(item.name)) {
					tvName.setText(item.code);

				} else if ("sex".equals(item.name)) {
					// Integer.parseInt throws NumberFormatException if a stored code is not an
					// integer.
					sex = Integer.parseInt(item.code);
					setSexBtn(sex);
					if (sex == 2) {
						pregnantLayout.setVisibility(View.VISIBLE);
					}
				} else if ("birth".equals(item.name)) {
					tvBirthday.setText(item.code);
				} else if ("height".equals(item.name)) {
					height = item.code;
				} else if ("weight".equals(item.name)) {
					weight = item.code;
				} else if ("marry".equals(item.name)) {
					marry = Integer.parseInt(item.code);
					setMarryBtn(marry);
				} else if ("child".equals(item.name)) {
					child = Integer.parseInt(item.code);
					setPregBtn(child);
				}
			}
			if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)) {
				tvhw.setText(height + "/" + weight);
			}
		}
	}

	/**
	 * Called by save after validation, so the int fields already hold the parsed height and
	 * weight.
	 */
	private void saveData() {
		resultList.clear();
		if (!TextUtils.isEmpty(tvName.getText().toString().trim())) {
			addItem("real_name", tvName.getText().toString().trim());
		}
		if (sex != -1) {
			addItem("sex", String.valueOf(sex));
		}
		if (!TextUtils.isEmpty(tvBirthday.getText().toString().trim())) {
			addItem("birth", tvBirthday.getText().toString().trim());
		}
		// Height and weight are added only together, keyed on the combined text view.
		if (!TextUtils.isEmpty(tvhw.getText().toString().trim())) {
			addItem("height", String.valueOf(height));
			addItem("weight", String.valueOf(weight));
		}
		if (marry != -1) {
			addItem("marry", String.valueOf(marry));
		}
		if (child != -1) {
			addItem("child", String.valueOf(child));
		}
		collectionResult.personInfo = new ArrayList<PmeCollectionSaveItemInfo>();
		// The new list assigned on the previous line is replaced at once; personInfo and
		// resultList are then the same object.
		collectionResult.personInfo = resultList;
	}

	private void addItem(String ItemName, String ImteValue) {
		PmeCollectionSaveItemInfo item = new PmeCollectionSaveItemInfo();
		item.name = ItemName;
		item.code = ImteValue;
		resultList.add(item);
	}

	/**
	 * To insert DB
	 */
	private void InsertDB() {
		// Builds one raw INSERT statement per item, doubling single quotes so that names or values
		// containing ' stay inside their SQL literals.
		List<String> list = new ArrayList<String>();
		String user_code = String.valueOf(Share.getUserCode());
		// Deleting this name's earlier draft rows first means a repeated save replaces rows
		// instead of duplicating them.
		DBimUtils.getInstance().deleteCollectionInfoByParm(user_code, "-1", "0", "", tvName.getText().toString().trim());// 先删除之前保存的这个人数据
		// When the name was changed, the draft stored under the old name is removed as well.
		if (!tvName.getText().toString().trim().equals(history_name)) {
			clearHistoryPerson(history_name);
		}
		/* 采集项目保存 */
		for (PmeCollectionSaveItemInfo item : resultList) {
			StringBuffer str = new StringBuffer();
			str.append(DBimUtils.getStartInsertPmeColectionInfo());
			str.append("'");
			str.append(user_code);
			str.append("', '");
			str.append(tvName.getText().toString().trim().replace("'", "''"));// 以姓名为主键作为是否重复的判断
			str.append("', '-1', ");
			str.append("'");
			// A null name or code is appended as the text null between the quotes.
			str.append(item.name == null ? null : item.name.replace("'", "''"));
			str.append("' ,");
			str.append("'");
			str.append(item.code == null ? null : item.code.replace("'", "''"));
			str.append("' ,'',");
			str.append("'0' )");// 标记为暂存的数据
			list.add(str.toString());
		}
		DBimUtils.getInstance().insertSQL(list);
	}

	/**
	 * Binds every view field; it must run before listener() and fillData, which dereference them.
	 */
	private void finview() {
		tvName = (EditText) findViewById(R.id.pme_base_info_activity_name);
		tvBirthday = (TextView) findViewById(R.id.pme_base_info_activity_birthday);
		tvhw = (TextView) findViewById(R.id.pme_base_info_activity_hw);
		nameLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_name_layout);
		birthdayLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_birthday_layout);
		sexLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_sex_layout);
		hwLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_hw_layout);
		maritalLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_marital_status_layout);
		pregnantLayout = (LinearLayout) findViewById(R.id.pme_base_info_activity_pregnant_status_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.pem_base_info_layout_bottom_layout);
		submitbt = (Button) findViewById(R.id.pme_base_info_activity_direct_submit_btn);
		scroll = (ScrollView) findViewById(R.id.pme_base_info_activity_scrollview);
		mainLayout = findViewById(R.id.pme_base_info_activity_main_layout);

		btMan = (Button) findViewById(R.id.pme_base_info_activity_sext_man);
		btWoman = (Button) findViewById(R.id.pme_base_info_activity_sext_woman);
		btMarital1 = (Button) findViewById(R.id.pme_base_info_activity_sext_marital1);
		btMarital2 = (Button) findViewById(R.id.pme_base_info_activity_sext_marital2);
		btPreg1 = (Button) findViewById(R.id.pme_base_info_activity_sext_pregnant1);
		btPreg2 = (Button) findViewById(R.id.pme_base_info_activity_sext_pregnant2);
	}

	/**
	 * Every button and layout routes to this activity's onClick; the name field gets a watcher
	 * that strips characters rejected by ToolsUtil.checkName.
	 */
	private void listener() {
		nameLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		hwLayout.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		submitbt.setOnClickListener(this);
		btMan.setOnClickListener(this);
		btWoman.setOnClickListener(this);
		btPreg1.setOnClickListener(this);
		btPreg2.setOnClickListener(this);
		btMarital1.setOnClickListener(this);
		btMarital2.setOnClickListener(this);
		tvName.addTextChangedListener(new TextWatcher() {
			// Starts false, so the first change is never filtered; afterTextChanged sets it to
			// true for every later change.
			boolean flag = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String textString = tvName.getText().toString();
				// This is the text just inserted, from start to start + count; for a deletion it
				// is empty.
				String subsString = s.toString().substring(start, start + count);
				// Resetting flag before setText means the nested onTextChanged that setText
				// triggers does not filter again. replace removes every occurrence of the rejected
				// text, not just the inserted one.
				if (!ToolsUtil.checkName(subsString) && flag) {
					flag = false;
					tvName.setText(textString.replace(subsString, ""));
				}
				// Keeps the cursor at the end after a rewrite.
				tvName.setSelection(tvName.length());
				tvName.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				flag = true;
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

	/**
	 * Handles the project query started by queryScaleProject. A missing or failed response shows
	 * an error view; otherwise the PE globals are set and the project screen is opened for result
	 * code 1.
	 */
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2016010603:
			PmeProjectInfoRes cbean = (PmeProjectInfoRes) object;
			if (cbean == null || !cbean.isSuccess() || cbean.data == null) {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
				return;
			}
			initPEParams();
			Intent intent = new Intent(this, PmeDetermineProjectActivity.class);
			intent.putExtra("project", cbean.data);
			intent.putExtra("hospital_id", hospital_id);
			intent.putExtra("ware_code", ware_code);
			startActivityForResult(intent, 1);
			break;
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2016010603:
			PmeProjectInfoRes cbean = (PmeProjectInfoRes) object;
			if (cbean == null || TextUtils.isEmpty(cbean.msgInfo)) {
				ToastView.showToastLong(R.string.load_data_fail);
				return;
			}
			ToastView.showToastLong(cbean.msgInfo);
			break;
		}

	}

	/**
	 * Non-null only while the matching popup is showing; their dismiss listeners reset them to
	 * null.
	 */
	private SelectBirthday birth;
	private SelectWeightHeight wheight;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	/**
	 * Also handles the ids of the popups' own buttons, because the popups are built with this
	 * activity as their click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the area outside a popup closes whichever popup is open.
		case R.id.space:
			if (birth != null) {
				birth.dismiss();
			}
			if (wheight != null) {
				wheight.dismiss();
			}
			break;
		// Copies the picked date into the text view before closing the popup, which nulls birth.
		case R.id.birthday_choose_submit:
			WindowUtil.softInputHide(this, tvName);
			tvBirthday.setText(birth.getBirthday());
			birth.dismiss();
			break;
		case R.id.birthday_choose_cancel:
			birth.dismiss();
			break;
		case R.id.pme_base_info_activity_birthday_layout:
			WindowUtil.softInputHide(this, tvName);
			showBirthday();
			break;
		case R.id.pme_base_info_activity_hw_layout:
			WindowUtil.softInputHide(this, tvName);
			showWHeight();
			break;
		case R.id.pme_base_info_activity_sext_man:
			sex = 1;
			setSexBtn(sex);
			break;
		case R.id.pme_base_info_activity_sext_woman:
			sex = 2;
			setSexBtn(sex);
			break;
		// The first marital button stores 2 and the second stores 1, matching what setMarryBtn
		// highlights.
		case R.id.pme_base_info_activity_sext_marital1:
			marry = 2;
			setMarryBtn(marry);
			break;
		case R.id.pme_base_info_activity_sext_marital2:
			marry = 1;
			setMarryBtn(marry);
			break;
		// The first pregnancy button stores 0 and the second stores 1.
		case R.id.pme_base_info_activity_sext_pregnant1:
			child = 0;
			setPregBtn(child);
			break;
		case R.id.pme_base_info_activity_sext_pregnant2:
			child = 1;
			setPregBtn(child);
			break;
		// The direct-submit button always uses save type 2, which opens the collection screen.
		case R.id.pme_base_info_activity_direct_submit_btn:
			save(2);
			break;
		case R.id.weight_height_choose_submit:
			WindowUtil.softInputHide(this, tvName);
			tvhw.setText(wheight.getWH());
			wheight.dismiss();
			break;
		case R.id.weight_height_choose_cancel:
			wheight.dismiss();
			break;
		}

	}

	/**
	 * Shows the birthday popup only when none is open, so repeated taps do not stack popups; a new
	 * one is seeded with the current birthday text.
	 */
	private void showBirthday() {
		if (birth == null) {
			if (birth == null) {
				birth = new SelectBirthday(this, this, tvBirthday.getText().toString());
			}
			// Anchored to the submit button view and aligned to the bottom of the screen.
			birth.showAtLocation((View) findViewById(R.id.pme_base_info_layout_submit_btn), Gravity.BOTTOM, 0, 0);
			// Clearing the field on dismiss lets the next tap build a fresh popup.
			birth.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					birth = null;
				}
			});
		}

	}

	/**
	 * Choosing index 1 shows the pregnancy section; index 2 hides it and scrolls to the top. Index
	 * 0 changes nothing, and sex itself is never set here.
	 */
	private void showSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择性别");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 1) {
					pregnantLayout.setVisibility(View.VISIBLE);
				} else if (item == 2) {
					pregnantLayout.setVisibility(View.GONE);
					scroll.scrollTo(0, 0);
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Same single-instance pattern as showBirthday; the current height and weight seed the popup.
	 */
	private void showWHeight() {
		if (wheight == null) {
			if (wheight == null) {
				wheight = new SelectWeightHeight(this, this, height, weight);
			}
			wheight.showAtLocation((View) findViewById(R.id.pme_base_info_layout_submit_btn), Gravity.BOTTOM, 0, 0);
			wheight.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					wheight = null;
				}
			});
		}

	}

	private void showMarry() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择婚姻状况");
		builder.setItems(marrys, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 stores 1 and index 1 stores 2.
				marry = item + 1;
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showPregnant() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择怀孕情况");
		builder.setItems(pregnantStatus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * 提交基本信息
	 */
	private void save(int type) {
		// Checks run in order and stop at the first failure, each with its own toast.
		if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
			ToastView.showToastLong("请填写您的真实姓名！");
			return;
		}
		if (!TextUtils.isEmpty(nameList)) {
			// A name matches only when commas surround it, e.g. "b" in "a,b,c,d", but not "a" or
			// "d".
			if (nameList.indexOf("," + tvName.getText().toString().trim() + ",") >= 0) {
				ToastView.showToastShort("姓名已经存在，请返回到体检人员列表 直接选择");
				return;
			}
		}

		if (TextUtils.isEmpty(tvBirthday.getText().toString().trim())) {
			ToastView.showToastLong("请设置您的生日！");
			return;
		}
		if (sex == -1) {
			ToastView.showToastLong("请设置您的性别！");
			return;
		}
		// Pregnancy status is required only for sex 2.
		if (sex == 2 && child == -1) {
			ToastView.showToastLong("请设置您的怀孕情况！");
			return;
		}
		if (TextUtils.isEmpty(tvhw.getText().toString().trim())) {
			ToastView.showToastLong("请设置您的身高/体重！");
			return;
		}

		if (marry == -1 || marry > 2) {
			ToastView.showToastLong("请设置您的婚姻状况！");
			return;
		}
		// After the unit strings are removed, "170/60" gives height 170 and weight 60. Text that
		// is not numeric makes parseInt throw.
		String hw = tvhw.getText().toString();
		hw = hw.replace(this.getString(R.string.weight_unit), "");
		hw = hw.replace(this.getString(R.string.height_unit), "");
		height = Integer.parseInt(hw.split("/")[0]);
		weight = Integer.parseInt(hw.split("/")[1]);
		saveData();
		// Type "1" skips the local draft; any other type stores it.
		if (!"1".equals(etype)) {
			InsertDB();
		}
		// Type 1 requests the projects, and the reply arrives in onSuccess or onError; type 2 goes
		// straight to the collection screen.
		if (type == 1) { // 获取指标项目
			queryScaleProject();
		} else if (type == 2) { // 提交返回
			// Clears any saved report entry for this name before collecting starts again.
			PEInitParam.report_code_history.remove(tvName.getText().toString().trim());
			Intent intent = new Intent(this, pmeCollectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("collectionResult", collectionResult);
			bundle.putString("hospital_id", hospital_id);
			bundle.putString("ware_code", ware_code);
			bundle.putString("pt_tjzid", pt_tjzid);
			bundle.putString("type", etype);
			bundle.putInt("sex", sex);
			bundle.putString("user_name", tvName.getText().toString().trim());
			intent.putExtra("data", bundle);
			MobclickAgent.onEvent(PmeBaseInfoActivity.this, "main_jkfw_pme_click_center_tjz_basicinfo_save");
			startActivity(intent);
		}
	}

	/**
	 * 根据已填写的基本信息请求指标项目
	 */
	private void queryScaleProject() {
		// child defaults to "0" when no child item was saved, for example when no pregnancy status
		// was chosen.
		String real_name = "", sex = "", birth = "", height = "", weight = "", marry = "", child = "0";
		for (PmeCollectionSaveItemInfo item : collectionResult.personInfo) {
			if ("real_name".equals(item.name)) {
				real_name = item.code;
			} else if ("sex".equals(item.name)) {
				sex = item.code;
			} else if ("birth".equals(item.name)) {
				birth = item.code;
			} else if ("height".equals(item.name)) {
				height = item.code;
			} else if ("weight".equals(item.name)) {
				weight = item.code;
			} else if ("marry".equals(item.name)) {
				marry = item.code;
			} else if ("child".equals(item.name)) {
				child = item.code;
			}
		}
		manager.getScaleProject(real_name, hospital_id, sex, birth, height, weight, marry, child, "", ware_code, "");
	}

	/**
	 * Sets static fields in PEInitParam from the stored session and the current hospital; this
	 * runs before the project screen opens.
	 */
	private void initPEParams() {
		APP.init(this);
		PEInitParam.SERVER_URL = "http://www.health-portal.example/";
		PEInitParam.USERNAME = Share.getUserName();
		PEInitParam.PASSWORD = Share.getPassWord();
		PEInitParam.USERCODE = String.valueOf(Share.getUserCode());
		PEInitParam.sessionID = Share.getSessionId();
		PEInitParam.CENTER_ID = hospital_id;
	}

	/**
	 * When the project screen returns OK for request 1, this screen also finishes with OK, passing
	 * the result back to its caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Values other than 1 and 2 leave the buttons and the pregnancy section unchanged.
	 */
	public void setSexBtn(int sex) {
		if (sex == 2) {
			btWoman.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btMan.setBackgroundResource(R.drawable.basic_info_bg_normal);
			pregnantLayout.setVisibility(View.VISIBLE);
		} else if (sex == 1) {
			btMan.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btWoman.setBackgroundResource(R.drawable.basic_info_bg_normal);
			pregnantLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Values other than 1 and 2 change neither button.
	 */
	public void setMarryBtn(int marry) {
		if (marry == 2) {
			btMarital1.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btMarital2.setBackgroundResource(R.drawable.basic_info_bg_normal);
		} else if (marry == 1) {
			btMarital2.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btMarital1.setBackgroundResource(R.drawable.basic_info_bg_normal);
		}
	}

	/**
	 * Any value other than 0 highlights the second button.
	 */
	public void setPregBtn(int child) {
		if (child == 0) {
			btPreg1.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btPreg2.setBackgroundResource(R.drawable.basic_info_bg_normal);
		} else {
			btPreg2.setBackgroundResource(R.drawable.basic_info_bg_pressed);
			btPreg1.setBackgroundResource(R.drawable.basic_info_bg_normal);
		}
	}

	/**
	 * Deletes the three stored record sets for this name, with status "0" for the draft and "1"
	 * and "2" for finished records.
	 */
	private void clearHistoryPerson(String history_name2) {
		DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "-1", "0", "", history_name2);
		// 以下两条语句是清除电子签名和证件上传时已采集完成的数据
		DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "", "1", "", history_name2);
		DBimUtils.getInstance().deleteCollectionInfoByParm(String.valueOf(Share.getUserCode()), "", "2", "", history_name2);
	}
}
