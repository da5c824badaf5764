/*
 * Lets the user pick a history entry by spelling a letter filter on an on-screen keypad and then
 * choosing from the matching results. Each keypad tap edits the text in vtSearch and at once calls
 * search, which asks PmeManager for matches using that text plus the type and sex extras;
 * onSuccess loads the response into the name list. A click on a result row's view arrives in
 * onClick and goes to addHistoryItem. That method rejects entries already present on the passed-in
 * page, and otherwise returns the chosen item to the caller through setResult and finishes.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeHistorySelectGridItemViewAdapter;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeHistorySelectListNameViewAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeSearchDiseaseRes;
import com.garbevik.tuanxunHealth.ui.pme.business.PmeManager;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PmeHistoryColleionSelectActivity extends BaseActivity {
	private GridView letterSelectGrid;
	private ListView listView;
	/**
	 * Keypad labels: "RETURN" at position 0 acts as backspace, followed by A to Z; Arrays.asList
	 * gives a fixed-size list.
	 */
	private List<String> list;
	private List<PmeCollectionItemAInfo> nlist;

	private PmeHistorySelectGridItemViewAdapter padapter;
	private PmeHistorySelectListNameViewAdapter nadapter;
	private TextView vtSearch;
	/**
	 * Page passed in by the caller; the answers of its first question are the set checked for
	 * duplicates, and its id is returned as pageIndex.
	 */
	private PmeCollectionInfo pageInfo;

	private PmeManager manager;
	// 症状类型
	String type;
	/**
	 * Defaults to 0 when the launching intent has no sex extra; it is sent with every search.
	 */
	private int sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pme_history_collection_select_activity);

		manager = new PmeManager(this, this);

		type = getIntent().getStringExtra("type");
		sex = getIntent().getIntExtra("sex", 0);
		pageInfo = (PmeCollectionInfo) getIntent().getSerializableExtra("pageInfo");

		finview();
		// init must follow finview, since it sets adapters on the views finview looks up, and it
		// runs a first search before any key is pressed.
		init();
		listener();
	}

	private void finview() {
		letterSelectGrid = (GridView) findViewById(R.id.pme_history_select_grid_view_name_grid_list);
		listView = (ListView) findViewById(R.id.pme_history_select_grid_view_name_list);
		vtSearch = (TextView) findViewById(R.id.pme_history_select_grid_view_search);

	}

	private void init() {

		list = Arrays.asList("RETURN", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
				"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
		nlist = new ArrayList<PmeCollectionItemAInfo>();
		// Both adapters get this activity as their click listener; the name adapter's row views
		// report clicks to onClick, while ditemClick does nothing.
		padapter = new PmeHistorySelectGridItemViewAdapter(this, list, this);
		nadapter = new PmeHistorySelectListNameViewAdapter(this, nlist, this);
		letterSelectGrid.setAdapter(padapter);
		listView.setAdapter(nadapter);
		padapter.notifyDataSetChanged();
		search();
	}

	private void listener() {
		letterSelectGrid.setOnItemClickListener(itemClick);
		listView.setOnItemClickListener(ditemClick);
	}

	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				String item = padapter.getItem(position);
				if (!"RETURN".equals(item)) {
					// Letters are appended, so text "AB" plus a tap on C gives "ABC".
					vtSearch.setText(vtSearch.getText() + item);
				} else {
					String search = vtSearch.getText().toString();
					if (!TextUtils.isEmpty(search)) {
						// RETURN drops the last character, turning "ABC" into "AB"; on empty text
						// it changes nothing.
						vtSearch.setText(search.substring(0, search.length() - 1));
					}
				}
				// Every key tap sends a new query, including a RETURN on empty text that changed
				// nothing.
				search();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private AdapterView.OnItemClickListener ditemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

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
		case 2016010604:
			PmeSearchDiseaseRes resbean = (PmeSearchDiseaseRes) object;
			// A failed or empty response keeps the previous results on screen and only shows a
			// toast.
			if (resbean != null && resbean.isSuccess() && resbean.data != null) {
				nadapter.setData(resbean.data);
				nadapter.notifyDataSetChanged();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

		switch (bRequest.reqTypeInt) {
		case 2016010604:
			PmeSearchDiseaseRes resbean = (PmeSearchDiseaseRes) object;
			if (resbean != null && !TextUtils.isEmpty(resbean.msgInfo)) {
				ToastView.showToastLong(resbean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			// Unlike a failed response in onSuccess, an error callback also switches to the error
			// view.
			showErrorView();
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
		// 条目点击
		case R.id.pme_history_select_grid_name_item_view_layout:
			addHistoryItem(v);
			break;
		}
	}

	/**
	 * 搜索
	 */
	private void search() {
		manager.searchDiseaseHistory(vtSearch.getText().toString(), type, sex);
	}

	private void addHistoryItem(View view) {
		// 增加新的症状信息

		if (view != null && view.getTag() != null) {
			// The row view's tag is the name adapter's DataHolder; its position indexes the
			// current results held by nadapter.
			PmeHistorySelectListNameViewAdapter.DataHolder data = (PmeHistorySelectListNameViewAdapter.DataHolder) view.getTag();
			boolean exitFlag = false;
			try {
				PmeCollectionItemAInfo item = nadapter.getItem(data.position);
				// Duplicates are searched for only when the page has exactly two questions, and
				// only among the answers of the first; in every other case the item passes
				// through.
				if (pageInfo != null && pageInfo.qlist != null && pageInfo.qlist.size() == 2) {
					for (PmeCollectionItemAInfo atime : pageInfo.qlist.get(0).Alist) {
						// Two entries count as the same when their ACODE values compare equal with
						// ==.
						if (atime.ACODE == item.ACODE) {
							// 已添加过
							exitFlag = true;
							break;
						}
					}
				}

				if (exitFlag) {

					showTips();
				} else {

					Intent intent = new Intent();
					item.canDelete = true;
					item.showDelete = true;
					intent.putExtra("newItem", item);
					// pageIndex carries the id of the page passed in, so the result states which
					// page the item belongs to.
					intent.putExtra("pageIndex", pageInfo.id);
					// When the item has ATIPS text, the result is set only after the user confirms
					// the tip dialog; cancelling dismisses it and leaves this screen open with no
					// result set.
					if (!TextUtils.isEmpty(item.ATIPS)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(item.ATIPS);
						builder.setTitle("提示");
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								setResult(Activity.RESULT_OK, intent);
								PmeHistoryColleionSelectActivity.this.finish();
							}
						});
						builder.create().show();

					} else {
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

			}

		}
	}

	/**
	 * 提示
	 * 
	 * @param tips
	 */
	private void showTip(String tips) {
	}

	private void showTips() throws InterruptedException {

		// Shown for duplicates; confirming only dismisses the dialog, so the user stays on the
		// list to choose another entry.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该病史已添加");
		builder.setTitle("提示");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
