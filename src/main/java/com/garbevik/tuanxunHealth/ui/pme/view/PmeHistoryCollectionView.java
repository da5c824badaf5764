/*
 * Shows one questionnaire page as a list. Once answers exist, nav.qlist holds two rows: row 0 is
 * the chosen answers, which can be deleted, and row 1 is the options, whose matching entries are
 * flagged isSelected. On construction, initData restores earlier answers, either from the shared
 * collectionResult (type "1") or from the local database, and fillData turns them into row 0
 * before the adapter is built. Adding and deleting answers edit both rows together and refresh the
 * adapter. The next button runs saveData, then InsertDB unless type is "1", then tells the host
 * handler to move on; the previous button only sends a message.
 */
package com.garbevik.tuanxunHealth.ui.pme.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.business.TCMManager;
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeHistoryCollectionListAdapter;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeScaleCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeScaleColletionSaveItemInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史调查
 */
public class PmeHistoryCollectionView extends LinearLayout implements View.OnClickListener,BusinessHttp.ResultCallback {
	private TextView previousBtn,nextBtn;
	private ListView listView;
	private Handler handler;
	/**
	 * The page's question rows. This view inserts and removes row 0, and the adapter receives the
	 * same object, so edits here show after notifyDataSetChanged.
	 */
	private PmeCollectionInfo nav;
	private PmeHistoryCollectionListAdapter adapter;
	/**
	 * 页码
	 */
	private int page;
	private String user_name;
	/**
	 * 体检号
	 */
	private String tjh;
	private View.OnClickListener deleteHandler;
	/**
	 * 表格列数
	 */
	private int gridCol;
	/**
	 * 列表项的宽度
	 */
	private int maxWidth;
	private boolean isLast;
	/**
	 * Answers shared across pages; saveData replaces this page's entry in scaleListInfo, so this
	 * must be non-null whenever fillData or saveData runs.
	 */
	private PmeCollectionSaveInfo collectionResult;
	private boolean isSaving = false;
	public PmeHistoryCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private TCMManager manager;
	/**
	 * 性别
	 */
	private int sex;
	private String type;
	public PmeHistoryCollectionView(Context context,PmeCollectionInfo nav,
			Handler handler,int page,String tjh,
			int gridCol,int maxWidth,boolean isLast,
			PmeCollectionSaveInfo collectionResult,
			String user_name,int sex,String type) {
		// Chains to the one-argument constructor and from there to the two-argument one with null
		// attributes, which only calls super, so inflation happens here alone.
		this(context);
		this.handler = handler;
		this.nav = nav;
		this.page = page;
		this.tjh = tjh;
		this.gridCol = gridCol;
		this.maxWidth = maxWidth;
		this.isLast = isLast;
		this.user_name = user_name;
		this.collectionResult = collectionResult;
		this.sex = sex;
		this.type = type;
		LayoutInflater.from(context).inflate( R.layout.pme_history_collection_view, this,true);
		// initData runs before findView so the adapter is created over nav.qlist already holding
		// the restored answer row.
		initData();
		findView();
		listener();
		refleshUI();
	}
	/**
	 * This page's saved answers: one Qlist entry whose Alist holds answer codes and names; null
	 * when nothing is stored.
	 */
	private PmeScaleCollectionSaveInfo pageInfo;
	/**
	 * 设置已有数据：type为"1"时取自采集结果，否则从本地数据库读取
	 */
	private void initData() {
		Cursor cursor = null;
		try{
			// With type "1" the answers come from collectionResult: the first scaleListInfo entry
			// with type 1 whose code matches nav.code when both are compared as strings.
			if("1".equals(type)){
				 if(!CollectionsUtils.isEmpty(collectionResult.scaleListInfo)){
					 for(int i=0;i<collectionResult.scaleListInfo.size();i++){
						 PmeScaleCollectionSaveInfo item = collectionResult.scaleListInfo.get(i);
						 if(item.type == 1 && String.valueOf(item.code).equals(String.valueOf(nav.code))){
							 pageInfo = item;
							 break;
						 }
					 }
				 }
			}else{
				// Otherwise rows are read from the local table for the current user, this page
				// code and user_name. pageInfo is only created when at least one row exists, so an
				// empty result leaves it null and fillData returns early.
				cursor = DBimUtils.getInstance().getPmeCollectionInfo("1",
						Share.getUserCode().toString(),String.valueOf(nav.code),user_name);
				
				if(cursor.getCount() > 0){
					pageInfo = new PmeScaleCollectionSaveInfo();
					pageInfo.code = nav.code;
					pageInfo.type = nav.type;
					pageInfo.Qlist = new ArrayList<PmeScaleColletionSaveItemInfo>();
				}
				
				String oldItem = "";
				PmeScaleColletionSaveItemInfo item = new PmeScaleColletionSaveItemInfo();
				item.Alist = new ArrayList<PmeCollectionSaveItemInfo>();
				// Every row goes into the same single item regardless of item_code, giving one
				// answer list per page.
				while(cursor.moveToNext()){
					String result = cursor.getString(cursor.getColumnIndex("result"));
					String result_name = cursor.getString(cursor.getColumnIndex("result_name"));
					String itemName = cursor.getString(cursor.getColumnIndex("item_code"));
					
					if("".equals(oldItem)){
						oldItem = itemName;
					}
					
					PmeCollectionSaveItemInfo aitem = new PmeCollectionSaveItemInfo();
					aitem.name = result_name;
					aitem.code = result;
					item.Alist.add(aitem);
				}
				
				if(pageInfo != null && pageInfo.Qlist != null){
					pageInfo.Qlist.add(item);
				}
			}
			
			// fillData runs inside the try so the cursor is closed by finally even if parsing an
			// answer code throws.
			fillData();
		}finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Adds an answer chosen from the options. With only the options row present, it creates row 0
	 * holding the answer; with two rows it appends to row 0. It then flags each option with the
	 * same ACODE as selected, so nav.qlist must already hold the options row.
	 */
	public void addNewItem(PmeCollectionItemAInfo item){
		if(nav.qlist.size() == 1){
			PmeCollectionItemInfo newItem = new PmeCollectionItemInfo();
			newItem.showTitle = false;
			newItem.Alist = new ArrayList<PmeCollectionItemAInfo>();
			newItem.Alist.add(item);
			nav.qlist.add(0,newItem);
		}else if(nav.qlist.size() == 2){
			nav.qlist.get(0).Alist.add(item);
		}
		for(PmeCollectionItemAInfo aitem:nav.qlist.get(1).Alist){
			if(aitem.ACODE == item.ACODE){
				aitem.isSelected =true;
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 将已有数据插入到列表首位，并标记选中项
	 */
	private void fillData() {
		// Returns without change when there is no page or no stored answer in the first Qlist
		// entry.
		if(nav == null || nav.qlist == null || pageInfo == null || 
				CollectionsUtils.isEmpty(pageInfo.Qlist) || 
				pageInfo.Qlist.get(0) == null || CollectionsUtils.isEmpty(pageInfo.Qlist.get(0).Alist)){
			return;
		}
		
		if(collectionResult.scaleListInfo == null){
			collectionResult.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
		}
		
		// Only the first stored item is used; k > 0 ends the loop.
		for(int k = 0;k < pageInfo.Qlist.size();k++){
			if(k > 0){
				break;
			}
			PmeScaleColletionSaveItemInfo iteminfo = pageInfo.Qlist.get(k);
			PmeCollectionItemInfo item = new PmeCollectionItemInfo();
			item.QCODE  = iteminfo.qcode;
			item.showTitle = false;
			item.Alist = new ArrayList<PmeCollectionItemAInfo>();
			
			for(PmeCollectionSaveItemInfo qitem:iteminfo.Alist){
				PmeCollectionItemAInfo aitem = new PmeCollectionItemAInfo();
				// Codes are stored as strings; Integer.parseInt throws NumberFormatException for
				// one that is not a plain integer.
				aitem.ACODE  = Integer.parseInt(qitem.code);
				aitem.ANAME = qitem.name;
				aitem.canDelete = true;
				aitem.showDelete = true;
				item.Alist.add(aitem);
			}
			// The restored answers go in front, which makes the options row index 1.
			nav.qlist.add(0,item);
		}
		
		//设置选中项
		if(nav.qlist.size() == 2){
			for(PmeCollectionItemAInfo item:nav.qlist.get(0).Alist){
				for(PmeCollectionItemAInfo qItem:nav.qlist.get(1).Alist){
					if(qItem.ACODE == item.ACODE){
						qItem.isSelected = true;
					}
				}
			}
		}
	}
	
	public PmeHistoryCollectionView(Context context) {
		this(context,null);
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.pme_collenct_history_view_listview);
		// The adapter gets this view as its click listener, so delete buttons in grid items reach
		// onClick.
		adapter =new PmeHistoryCollectionListAdapter(getContext(),nav,
				myhandler,this,gridCol,maxWidth,sex);
		listView.setAdapter(adapter);
		
		previousBtn = (TextView) findViewById(R.id.pme_collenct_history_view_previous);
		nextBtn = (TextView) findViewById(R.id.pme_collenct_history_view_next);
	}
	/**
	 * 监听
	 */
	private void listener() {
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}
	/**
	 * 刷新界面
	 */
	private void refleshUI() {
		if(isLast){
			nextBtn.setText(R.string.finish);
		}else{
			nextBtn.setText(R.string.next_step);
		}
		previousBtn.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);

		// On page 0 there is no earlier step, so the previous button is hidden.
		if(page == 0){
			previousBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pme_collenct_history_view_previous:
				// The host handler receives 1 for previous, 2 for next and 3 for finish (see
				// save).
				handler.sendEmptyMessage(1);
				break;
			case R.id.pme_collenct_history_view_next:
				// saveData must run first: it rebuilds pageInfo, which InsertDB then writes. With
				// type "1" the answers stay only in collectionResult.
				saveData();
				if(!"1".equals(type))
					InsertDB();
				save(isLast);
				break;
			case R.id.pme_history_collection_view_grid_item_delete:
				deleteDisease(v);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 删除疾病
	 * @param v
	 */
	private void deleteDisease(View v) {
		try{
			// The delete button's tag carries the answer to remove.
			PmeCollectionItemAInfo info = (PmeCollectionItemAInfo) v.getTag();
			
			// Deleting only acts when both rows are present.
			if(nav == null || CollectionsUtils.isEmpty(nav.qlist) || nav.qlist.size() != 2){
				return;
			}
			
			List<PmeCollectionItemAInfo> qlist = nav.qlist.get(0).Alist;
			for(int i = 0;i <qlist.size();i++){
				// Only the first matching answer is removed, and the same code is unflagged in the
				// options row.
				if(qlist.get(i).ACODE == info.ACODE){
					qlist.remove(i);
					unSelectItem(nav.qlist.get(1).Alist,info.ACODE);
					break;
				}
			}
			
			// When the last answer is gone, the empty row 0 is dropped so qlist is back to the
			// options row alone, which saveData reads as no answer.
			if(qlist.size() == 0){
				nav.qlist.remove(0);
			}
			
			adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
			ToastView.showToastLong(R.string.delete_data_fail);
		}
	}
	
	private void unSelectItem(List<PmeCollectionItemAInfo> list,int code){
		for(int i = 0;i < list.size();i++){
			if(list.get(i).ACODE == code){
				list.get(i).isSelected = false;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * finish is isLast: 3 ends the questionnaire, 2 asks for the next page.
	 */
	public void save(boolean finish) {
		if(!finish){
			handler.sendEmptyMessage(2);
		}else{
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {

	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	/**
	 * 保存数据<br>
	 */
	private void saveData() {
		// With no selected row nothing is saved, and the earlier entry for this page is dropped.
		if(CollectionsUtils.isEmpty(nav.qlist) || nav.qlist.size() < 2){
			if(pageInfo != null && collectionResult.scaleListInfo != null){
				collectionResult.scaleListInfo.remove(pageInfo);
			}
			pageInfo = null;
			return;
		}
		
		// Drops the earlier entry matching this page's code and type. The break right after remove
		// ends the for-each before its iterator is used again, which avoids a
		// ConcurrentModificationException.
		if(collectionResult.scaleListInfo == null){
			collectionResult.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
		}else if(pageInfo != null){
			for(PmeScaleCollectionSaveInfo page:collectionResult.scaleListInfo){
				if(page.code == pageInfo.code && pageInfo.type == page.type){
					collectionResult.scaleListInfo.remove(page);
					break;
				}
			}
		}
		
		pageInfo = new PmeScaleCollectionSaveInfo();
		pageInfo.code = nav.code;
		pageInfo.type = nav.type;
		
		// A second pass drops an entry with the same code whatever its type.
		for(PmeScaleCollectionSaveInfo infoResult:collectionResult.scaleListInfo){
			if(infoResult.code == pageInfo.code){
				collectionResult.scaleListInfo.remove(infoResult); 
				break;
			}
		}
		pageInfo.Qlist = new ArrayList<PmeScaleColletionSaveItemInfo>();
		
		PmeScaleColletionSaveItemInfo item = new PmeScaleColletionSaveItemInfo();
		// qcode is taken from the options row (index 1) and the answers from row 0.
		item.qcode=nav.qlist.get(1).QCODE;
		List<PmeCollectionSaveItemInfo> questionList = new ArrayList<PmeCollectionSaveItemInfo>();
		for(PmeCollectionItemAInfo aitem:nav.qlist.get(0).Alist){
			PmeCollectionSaveItemInfo sitem = new PmeCollectionSaveItemInfo();
			sitem.name = aitem.ANAME;
			sitem.code = String.valueOf(aitem.ACODE);
			questionList.add(sitem);
		}
		item.Alist = questionList;
		pageInfo.Qlist.add(item);
		
		// The new entry is appended, so this page moves to the end of scaleListInfo.
		collectionResult.scaleListInfo.add(pageInfo);
	}

	/**
	 * Rewrites this page's rows in the local table. Old rows for the user, page and user_name are
	 * deleted first, so an empty pageInfo simply clears them.
	 */
	private void InsertDB() {
		List<String> sqlList = new ArrayList<String>();
		String user_code = String.valueOf(Share.getUserCode());
		
		//先清除旧数据
		DBimUtils.getInstance().deleteCollectionInfoByParm(user_code,String.valueOf(nav.code),"1","",user_name);
		
		if(pageInfo == null || 
				CollectionsUtils.isEmpty(pageInfo.Qlist) || 
				pageInfo.Qlist.get(0) == null || CollectionsUtils.isEmpty(pageInfo.Qlist.get(0).Alist)){
			return;
		}
		 
		String page_code = String.valueOf(pageInfo.code);
		StringBuffer str = null;
		for(int k = 0;k < pageInfo.Qlist.size();k++){
			if(k > 0){
				return;
			}
			PmeScaleColletionSaveItemInfo item = pageInfo.Qlist.get(k);
			
			// Builds one INSERT per answer by appending quoted values to the statement prefix:
			// user code, user name, page code, question code, answer code, answer name and the
			// constant '1'. The buffer is cleared and reused for each answer.
			for(PmeCollectionSaveItemInfo qitem: item.Alist){
				str = str == null ? new StringBuffer() : str;
				str.delete(0, str.length());
				str.append(DBimUtils.getStartInsertPmeColectionInfo());
				str.append("'");
				str.append(user_code);
				str.append("' ,");
				
				str.append("'");
				// Free-text values go through escapeSql so a quote inside them does not end the
				// literal.
				str.append(escapeSql(user_name));
				str.append("' ,");
				
				str.append("'");
				str.append(page_code);
				str.append("' ,");
				
				str.append("' ");
				str.append(item.qcode);
				str.append("' ,");
				
				str.append("'");
				str.append(qitem.code);
				str.append("' ,");
				
				str.append("'");
				str.append(escapeSql(qitem.name));
				str.append("' ,");
				
				str.append("'1' )");
				
				sqlList.add(str.toString());
			}
		}
		
		// All statements are handed over in one call after the loop.
		DBimUtils.getInstance().insertSQL(sqlList);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote, so it's becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
