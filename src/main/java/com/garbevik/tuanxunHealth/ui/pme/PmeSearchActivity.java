/*
 * Lets the user search checkup projects by keyword and add one to a report, showing saved search
 * history until a search runs. On start, RefreshAdapter fills the list from the local
 * SearchHistory table. A search POSTs the keyword, and setDataLayout replaces the same list with
 * the results. Choosing a result, either through the adapter callback or after the details screen
 * returns result 0, goes through addDB and then add. add saves the item to history if its keyword
 * is new and POSTs it to the server. On success the activity finishes with result 0 and the
 * project data; back and return finish with result 1.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.adapter.SimpleAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectOpreInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectSearchInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectSearchItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.SearchCoallBack;
import com.garbevik.tuanxunHealth.ui.pme.bean.SearchHistory;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.BaseActivity;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.ProDialog;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目搜索
 */
public class PmeSearchActivity extends BaseActivity implements
		TextWatcher, View.OnKeyListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	/**
	 * Backed by mSearchList itself, so every clear or add on that list must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private SimpleAdapter adapter;
	/**
	 * Holds either the saved history rows or the latest search results, never both, because each
	 * loader clears it first.
	 */
	private List<SearchHistory> mSearchList;// 数据
	private ImageView mImg_clos;
	private TextView mText_history;
	/**
	 * The item being added; add's request parameters read charge_id from here rather than from
	 * add's argument, so it must be set before add is called.
	 */
	private SearchHistory mHistory;
	private EditText et_search_keyword;
	private TextView tv_title_right;
	private ListView lv_search_history;
	private String mCenter_id;
	private TextView mText_top;

	@Override
	public int setViewResource() {
		return R.layout.pme_project_search_activity;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		et_search_keyword = (EditText) findViewById(R.id.etSearch);
		tv_title_right = (TextView) findViewById(R.id.btnSearch);
		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		mText_top = (TextView) findViewById(R.id.text_top);
		mLl_return = (ImageButton)findViewById(R.id.ll_Return);
		mText_history = (TextView)findViewById(R.id.text_hostroy);
		mImg_clos = (ImageView)findViewById(R.id.img_clos);
		mImage_error = (ImageView) findViewById(R.id.img_error);
		mProgressBar = (ProgressBar) findViewById(R.id.health_activity_progressBar);
		mSearchList = new ArrayList<SearchHistory>();
		adapter = new SimpleAdapter(mSearchList, new SearchCoallBack() {
			
			//获取
			@Override
			public void setSearch(SearchHistory data) {
				// mHistory is filled before addDB because the add request built inside addDB takes
				// its charge_id from mHistory.
				mHistory = new SearchHistory();
				mHistory.setId(data.getId());
				mHistory.setKeyWord(data.getKeyWord());
				mHistory.setIntro(data.getIntro());
				addDB(data);
			}
		});
		lv_search_history.setAdapter(adapter);// 适配
		lv_search_history.setOnItemClickListener(this);// 监听事件
		lv_search_history.setDividerHeight(0);
		et_search_keyword.addTextChangedListener(this);//搜索事件
		et_search_keyword.setOnKeyListener(this);//键盘事件
		et_search_keyword.setOnEditorActionListener(this); 
		mImg_clos.setOnClickListener(this);
		mText_top.setText("添加项目");
		// Read from the launching intent; the search request sends PEInitParam.CENTER_ID instead.
		mCenter_id = getIntent().getStringExtra("center_id");
		mLl_return.setOnClickListener(this);// 返回
		tv_title_right.setOnClickListener(this);
		RefreshAdapter();
	}

	/**
	 * Reloads every stored SearchHistory row into the list; a database error leaves the list
	 * empty.
	 */
	private void RefreshAdapter() {
		mSearchList.clear();
		try {
			// Creates the table before the query so the first run, before any history is saved,
			// has a table to read.
			APP.mDb.createTableIfNotExist(SearchHistory.class);
			List<SearchHistory> LHisory = APP.mDb.findAll(SearchHistory.class);
			for (SearchHistory data : LHisory) {
				mSearchList.add(data);
			}
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			if (et_search_keyword.getText().length() == 0) {
				Tools.showTextToast(mContext, "关键字不能为空");
			}else{
				search(et_search_keyword.getText().toString());
			}
			break;
		// Result code 1 tells the caller that no project was added; a successful add finishes with
		// 0 instead.
		case R.id.ll_Return:
			 Intent intent1=new Intent(mContext,PmeDetermineProjectActivity.class);
			 setResult(1, intent1);
			 finish();
			break;
		case R.id.img_clos:
			et_search_keyword.setText("");
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	//文本编辑完成后的事件
	@Override
	public void afterTextChanged(Editable s) {
		// The clear button is shown only while there is text, so tapping it (which empties the
		// field) also hides it again.
		if (s.length() == 0) {
			mImg_clos.setVisibility(View.INVISIBLE);
		}else {
			mImg_clos.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up half of Enter is handled, so one press starts one search rather than
		// two.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) { // 修改回车键功能
			// With an empty field the toast shows but false is returned, leaving the key event
			// unconsumed.
			if (et_search_keyword.getText().length() == 0) {
				Tools.showTextToast(mContext, "关键字不能为空");
			}else{
				search(et_search_keyword.getText().toString());
				return true;
			}
		}
		return false;
	}

	
	//数据处理
	private void setDataLayout(String response) {
		try {
			// The list was hidden when the request was sent, so it is made visible again before
			// the reply is parsed.
			setViewVisibile(lv_search_history);
			Log.e("s查询结果", response);
			PmeProjectSearchInfoRes resBean = JSON.parseObject(response, PmeProjectSearchInfoRes.class);
			if (resBean == null) {
				ToastView.showToastLong("并没有查询的项目给");
				return;
			}
			int msgCode = resBean.msgCode;
			if (msgCode == 0 && resBean.data != null) {
				mSearchList.clear();
				// The history heading is hidden because the list now holds search results, not
				// history.
				mText_history.setVisibility(View.GONE);
				List<PmeProjectSearchItemInfo> array = resBean.data.CHARGE_LIST;
				if (array.size() != 0) {
					for (int i = 0; i < array.size(); i++) {
						PmeProjectSearchItemInfo res = array.get(i);
						SearchHistory data = new SearchHistory();
						data.setKeyWord(res.name);
						data.setId(res.id);
						data.setIntro(TextUtils.isEmpty(res.intro) ? "" : res.intro);
						mSearchList.add(data);
					}
					adapter.notifyDataSetChanged();
				} else{
					// An empty result list is reported with the no-data image; the old entries
					// were already cleared above.
					setError(R.drawable.no_data,lv_search_history);
					Tools.showTextToast(mContext, "该搜索项无结果,请核对");
				}
			} else {
				Tools.DismissDialog_Message();
				Tools.showTextToast(mContext, resBean.msgInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 项目查询
	 * */
	public void search(final String keywrod) {
		// POSTs the keyword with center_id and user_code, sending the session id as a JSESSIONID
		// cookie. A network failure shows the load-error image in place of the list.
		StringRequest request = new StringRequest(Request.Method.POST,
				PEInitParam.getSearch(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						setDataLayout(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						setError(R.drawable.load_data_error, lv_search_history);
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> header = new HashMap<String, String>();
				header.put("Cookie", "JSESSIONID=" + Share.getSessionId());
				return header;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// 关键字
				params.put("keyword", keywrod);
				params.put("center_id", PEInitParam.CENTER_ID);
				// UID
				params.put("user_code",
						String.valueOf(Share.getUserCode()));
				return params;
			}
		};
		// The list is hidden while the request is in flight; setDataLayout shows it again.
		setViewGone(lv_search_history);
		APP.requestQueue.add(request);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Remembers the tapped item so onActivityResult can add it after the details screen
		// closes.
		mHistory = (SearchHistory) ((Adapter)parent.getAdapter()).getItem(position);
		Intent intent = new Intent(mContext, PmeProjectDetailsActivity.class);
		intent.putExtra("Name", mHistory.getKeyWord());
		intent.putExtra("Info", mHistory.getIntro());
		// Add=1 and request code 0 open the details screen for adding; its result decides whether
		// the item is added.
		intent.putExtra("Add", 1);
		startActivityForResult(intent,0);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 from the details screen means add the remembered item.
		if (resultCode == 0) {
			addDB(mHistory);
		}
	}
	
	/**
	 * Stores the item in history only if no row has the same keyWord, so history has no duplicate
	 * keywords, but the server add runs in both cases.
	 */
	private void addDB(SearchHistory data) {
		try {
			List<SearchHistory> LHisory = APP.mDb.findAll(Selector.from(SearchHistory.class).where("keyWord", "=", data.getKeyWord()));
			if (LHisory.size() == 0) {
				APP.mDb.save(data);
			}
			add(data);
		} catch (DbException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Handles the add reply. Only msgCode 0 with data and a non-empty OFFICE_LIST counts as
	 * success, which returns the data to the caller with result 0; any other reply only shows a
	 * toast.
	 */
	private void setAddData(ProDialog proDialog, String response) {
		// Dismissed before parsing so the dialog closes even when parsing throws.
		proDialog.dismiss();
		try {
			PmeProjectOpreInfoRes allRes=JSON.parseObject(response,PmeProjectOpreInfoRes.class);
			int msgCode = allRes.msgCode;
			if (msgCode == 0 && allRes.data != null) {
				if (CollectionsUtils.isEmpty(allRes.data.OFFICE_LIST))
					Tools.showTextToast(mContext, "数据有误,解析失败");
				else {
					Intent intent = new Intent(mContext, PmeDetermineProjectActivity.class);
					intent.putExtra("projectInfo", allRes.data);
					// Blocks the thread that delivers the response for half a second before the
					// result is set and the activity finishes.
					Thread.sleep(500);
					setResult(0, intent);
					finish();
				}
			}else{
				Tools.showTextToast(mContext, allRes.msgInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a progress dialog, then POSTs the add. Both the success and error listeners dismiss
	 * it, so the dialog is shown only while the request runs.
	 */
	private void add(SearchHistory data) {
		final ProDialog proDialog = new ProDialog(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				PEInitParam.getAdd(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						setAddData(proDialog, response);
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						proDialog.dismiss();
						Tools.showTextToast(mContext, "网络连接失败");
					}
				}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> header = new HashMap<String, String>();
				header.put("Cookie", "JSESSIONID=" + Share.getSessionId());
				return header;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// 检查项目id
				params.put("charge_id", mHistory.getId());
				// 默认1为普通
				params.put("type", "1");
				// The report to add to comes from the shared PEInitParam.TJH value, not from this
				// activity's intent.
				params.put("report_code",PEInitParam.TJH);
				// UID
				params.put("user_code",String.valueOf(Share.getUserCode()));
				return params;
			}
		};
		proDialog.setMessage("添加中...");
		proDialog.show();
		APP.requestQueue.add(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not finish the
		// activity more than once. It returns result 1, the same as the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
		   Intent intent=new Intent(mContext,PmeDetermineProjectActivity.class);
		   setResult(1, intent);
		   finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs for any editor action, whatever actionId is. It always returns true, so the default
		// action handling never runs.
		if (et_search_keyword.getText().length() == 0) {
			Tools.showTextToast(mContext, "关键字不能为空");
		}else{
			search(et_search_keyword.getText().toString());
			// The keyboard is hidden only after a search starts; with an empty field it stays open
			// next to the toast.
			InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0);
		}
		return true;
	}

}
