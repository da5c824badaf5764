/*
 * Shows one page of a questionnaire (nav) as a list, restores earlier answers into it, and on
 * "next" turns the selected options into a PmeScaleCollectionSaveInfo kept in the shared
 * collectionResult. The constructor inflates the layout, wires the adapter and buttons, labels
 * them for the page position, then loads saved answers. When type is not "1", saved answers come
 * from the local database and "next" also rewrites those rows; when type is "1", they come from
 * collectionResult.scaleListInfo. Moving between pages is left to the caller's handler, which
 * receives message 1, 2 or 3.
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
import com.garbevik.tuanxunHealth.ui.pme.adapter.PmeQuestionCollectionListAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class PmeQuestionCollectionView extends LinearLayout implements View.OnClickListener,BusinessHttp.ResultCallback{
	
	private ListView listView;
	private PmeQuestionCollectionListAdapter adapter;
	private TextView previousBtn;
	private TextView nextBtn;
	private View.OnClickListener deleteHandler;
	private TCMManager manager;
	
	private boolean isSaving = false;
	private Handler handler;
	private PmeCollectionInfo nav ;
	/**
	 * Zero-based page index; only the value 0 is tested, to hide the previous button.
	 */
	private int page;
	private String tjh;
	private int gridCol;
	private int maxWidth;
	/**
	 * Shared across pages: this view replaces or removes its own entry in scaleListInfo, matched
	 * by code (and type), and creates the list when it is null.
	 */
	private PmeCollectionSaveInfo  collectionResult;
	private boolean isLast;
	/**
	 * Answers for this page; it stays null when no database row or list entry matched, and
	 * saveData rebuilds it.
	 */
	private PmeScaleCollectionSaveInfo pageInfo;
	private String user_name;
	private int sex;
	private String type;
	
	
	public PmeQuestionCollectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PmeQuestionCollectionView(Context context,PmeCollectionInfo nav,Handler handler,int page, String tjh,int gridCol,int maxWIdth,boolean isLast,PmeCollectionSaveInfo  collectionResult,String user_name, int sex,String type) {
        this(context);
        this.handler = handler;
        this.nav = nav;
        this.page = page;
        this.tjh = tjh;
        this.gridCol = gridCol;
        this.maxWidth = maxWIdth;
        this.collectionResult = collectionResult;
        LayoutInflater.from(context).inflate(R.layout.pme_question_colleciton_view, this, true);
        this.isLast = isLast;
        this.user_name = user_name;
        this.sex = sex;
        this.type = type;
        
        // findView must run before listener and refleshUI, which use the buttons it looks up;
        // initData runs last, after the adapter is attached, and sets selection flags on nav's
        // options.
        findView();
        listener();
        refleshUI();
        initData();
	}
	
	public PmeQuestionCollectionView(Context context) {
		this(context, null);
	}
	private void initData(){
		Cursor cursor = null ;
		try{
			// Database path: rows are read with the argument "2", the same value InsertDB writes
			// in its last column. They are folded by item_code, so rows of one question only merge
			// while they arrive next to each other.
			if(!"1".equals(type)){
				cursor =DBimUtils.getInstance().getPmeCollectionInfo("2",Share.getUserCode()+"",nav.code+"",user_name);
				// With an empty cursor pageInfo stays null and the loop below never runs, so
				// fillData returns early.
				if(cursor.getCount()>0){
					pageInfo = new PmeScaleCollectionSaveInfo();
					pageInfo.code = nav.code;
					pageInfo.type = nav.type;
					pageInfo.Qlist = new ArrayList<PmeScaleColletionSaveItemInfo>();
				}

				String oldItem = "";
				PmeScaleColletionSaveItemInfo item = new PmeScaleColletionSaveItemInfo();
				item.Alist = new ArrayList<PmeCollectionSaveItemInfo>();
				// Rows (5,a),(5,b),(7,c): row 1 sets qcode 5 and adds a; row 2 adds b; row 3
				// stores question 5, opens question 7 with c and, being last, stores it too,
				// giving Qlist [5:{a,b}, 7:{c}].
				while(cursor.moveToNext()){
					String result =cursor.getString(cursor.getColumnIndex("result"));
					String result_name =cursor.getString(cursor.getColumnIndex("result_name"));
					String itemName =cursor.getString(cursor.getColumnIndex("item_code"));
					// The first row seeds oldItem so it counts as the current question rather than
					// as a change of question.
					if("".equals(oldItem)){
						oldItem = itemName;
					}
					//判断是下一条数据
					if(!oldItem.equals(itemName)){
						//上一条数据存储
						pageInfo.Qlist.add(item);
						//创建新的问答数据
						PmeCollectionSaveItemInfo aitem = new PmeCollectionSaveItemInfo();
						aitem.name = result_name;
						aitem.code = result;
						
						item = new PmeScaleColletionSaveItemInfo();
						item.Alist = new ArrayList<PmeCollectionSaveItemInfo>();
						item.qcode = Integer.parseInt(itemName.trim());
						//存储答案
						item.Alist.add(aitem);
						//如果是最后一条存储显示数据
						if(cursor.isLast()){
							pageInfo.Qlist.add(item);
						}
						//设置最新的涉及到数据的比较
						oldItem = itemName;
					}else{
						//创建新的问答数据
						PmeCollectionSaveItemInfo aitem = new PmeCollectionSaveItemInfo();
						aitem.name = result_name;
						aitem.code = result;
						
						//如果是第一条存题目
						if(cursor.isFirst()){
							item.qcode = Integer.parseInt(itemName.trim());
						}
						//存答案
						item.Alist.add(aitem);
						if(cursor.isLast()){
							pageInfo.Qlist.add(item);
						}
					}

				}
			}else{
				// In-memory path: the first entry with type 2 and the same code as nav becomes
				// this page's answers.
				if(!CollectionsUtils.isEmpty(collectionResult.scaleListInfo)){
					for(int i=0;i<collectionResult.scaleListInfo.size();i++){
						PmeScaleCollectionSaveInfo item = collectionResult.scaleListInfo.get(i);
						if(item.type==2&&String.valueOf(item.code).equals(String.valueOf(nav.code))){
							pageInfo = item;					
							break;
						}
					}
				}
			}
			// Runs inside try so the cursor is closed even when Integer.parseInt throws
			// NumberFormatException on a non-numeric item_code.
			fillData();
		}finally{
			if(null != cursor){
				cursor.close();
			}
		}	

	}
	/**
	 * 填充数据
	 */
	private void fillData(){
		//题目不存在
		if(nav == null || nav.qlist == null){
			return;
		}
		//没有已保存的数据
		if(pageInfo==null||CollectionsUtils.isEmpty(pageInfo.Qlist)){
			return;
		}
		// Registers the loaded answers, replacing an entry with the same code and type so this
		// page appears once.
		if(collectionResult.scaleListInfo == null){
			collectionResult.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
		}
		boolean exists = false;
		for(int i=0;i<collectionResult.scaleListInfo.size();i++){
			PmeScaleCollectionSaveInfo saved = collectionResult.scaleListInfo.get(i);
			if(saved.code == pageInfo.code && saved.type == pageInfo.type){
				collectionResult.scaleListInfo.set(i, pageInfo);
				exists = true;
				break;
			}
		}
		if(!exists){
			collectionResult.scaleListInfo.add(pageInfo);
		}

		
		// Marks matching options on nav's questions as selected, the same isSelected flags
		// saveData reads back.
		for(int i=0;i<pageInfo.Qlist.size();i++){
			PmeScaleColletionSaveItemInfo iteminfo = pageInfo.Qlist.get(i);
			setAnswer(String.valueOf(iteminfo.qcode),iteminfo.Alist);
		}
	}
	
	/**
	 * Flags each option of the question whose QCODE equals qcode when its ACODE is among the saved
	 * codes; flags are only set, never cleared.
	 */
	private void setAnswer(String qcode,List<PmeCollectionSaveItemInfo> answers){
		if(nav == null || CollectionsUtils.isEmpty(nav.qlist)){
			return ;
		}
		for(PmeCollectionItemInfo item:nav.qlist){
			if(item.QCODE==Integer.parseInt(qcode)){
				if(item.Alist!= null){
					for(PmeCollectionItemAInfo aitem:item.Alist){
						boolean isExist = getExistInAnswer(aitem.ACODE,answers);
						if(isExist){
							aitem.isSelected = true;
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Compares as text because saved codes are strings and ACODE is an int: ACODE 3 matches "3"
	 * but not " 3".
	 */
	private boolean getExistInAnswer(int acode,List<PmeCollectionSaveItemInfo> answers){
		for(PmeCollectionSaveItemInfo item :answers){
			if(item.code.equals(String.valueOf(acode))){
				return true;
			}
		}
		return false;
	}
	
	private void findView(){
		listView = (ListView)findViewById(R.id.pme_collenct_question_view_listview);
		adapter = new PmeQuestionCollectionListAdapter(getContext(),nav,myhandler,this,gridCol,maxWidth);
		listView.setAdapter(adapter);
		previousBtn = (TextView)findViewById(R.id.pme_collenct_question_view_previous);
		nextBtn = (TextView)findViewById(R.id.pme_collenct_question_view_next);
	}
	
	private void listener(){
		previousBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler myhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
		
	};
	/**
	 * Both buttons are made visible first so that only page 0 ends up hiding previous; the last
	 * page relabels next as finish.
	 */
	private void refleshUI(){
		if(isLast){
			nextBtn.setText(R.string.finish);
		}else{
			nextBtn.setText(R.string.next_step);
		}

		previousBtn.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);
		if(page == 0){
			previousBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        // Previous sends message 1 without calling saveData, so collectionResult is not updated
        // with this page's current selections.
        case R.id.pme_collenct_question_view_previous:
			handler.sendEmptyMessage(1);
			break;
        case R.id.pme_collenct_question_view_next:
        	// Next rebuilds pageInfo first, then rewrites stored rows in database mode, and only
        	// then notifies the handler, so the handler sees the updated collectionResult.
        	saveData();
        	if(!"1".equals(type)){
            	InsertDB();
        	}

			save(isLast);
			break;
		default:
			break;
		}

	}
	/**
	 * Sends 3 when finish is true and 2 otherwise; nothing is persisted here.
	 */
	public void save(boolean finish){
		if(!finish){
            handler.sendEmptyMessage(2);
            
		}else{
			handler.sendEmptyMessage(3);
		}
		
	}

	/**
	 * The request callbacks are empty, so any result delivered to them is dropped.
	 */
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
	
	private void saveData(){
		if(CollectionsUtils.isEmpty(nav.qlist)){
			return ;
		}
		if(nav.qlist.size()<1){
			return ;
		}
		if(collectionResult.scaleListInfo == null){
			collectionResult.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
		}else if(pageInfo!=null){
			for(PmeScaleCollectionSaveInfo page :collectionResult.scaleListInfo){
				if(page.code==pageInfo.code&&pageInfo.type==page.type){
					collectionResult.scaleListInfo.remove(page);
					break;
				}
			}
		}
		pageInfo = new PmeScaleCollectionSaveInfo();
		pageInfo.code = nav.code;
		pageInfo.type = nav.type;
		pageInfo.Qlist = new ArrayList<PmeScaleColletionSaveItemInfo>();
		// A second pass drops one more entry with the same code regardless of type, so an entry
		// with this code and another type does not stay beside the new one.
		for(PmeScaleCollectionSaveInfo item:collectionResult.scaleListInfo){
			if(item.code==pageInfo.code){//2个测评叠加
				collectionResult.scaleListInfo.remove(item);
				break;
			}
		}
		
		for(PmeCollectionItemInfo item:nav.qlist){
			PmeScaleColletionSaveItemInfo sitem = new PmeScaleColletionSaveItemInfo();
			sitem.qcode = item.QCODE;
			List<PmeCollectionSaveItemInfo> questionList = new ArrayList<PmeCollectionSaveItemInfo>();
			for(PmeCollectionItemAInfo aitem:item.Alist){
				if(aitem.isSelected){
					PmeCollectionSaveItemInfo ssitem = new PmeCollectionSaveItemInfo();
					ssitem.name = aitem.ANAME;
					ssitem.code = String.valueOf(aitem.ACODE);
					questionList.add(ssitem);
				}
			}
			sitem.Alist = questionList;
			// Questions with no selection are left out, and the page is added only when some
			// question has one, so clearing every selection removes the page's entry.
			if(questionList.size()!=0){
				pageInfo.Qlist.add(sitem);
			}
		}
		if(!CollectionsUtils.isEmpty(pageInfo.Qlist)){
			collectionResult.scaleListInfo.add(pageInfo);
		}
	}
	private void InsertDB(){
		List<String> sqlList = new ArrayList<String>();
		String user_code = String.valueOf(Share.getUserCode());
		// Old rows for this page are deleted first, so saving again replaces them. With nothing
		// selected, nothing is written.
		DBimUtils.getInstance().deleteCollectionInfoByParm(user_code, String.valueOf(nav.code),"2","",user_name);
		if(pageInfo == null || CollectionsUtils.isEmpty(pageInfo.Qlist)){
			return ;
		}
		String page_code = String.valueOf(pageInfo.code);
		
		// One INSERT per selected answer, not per question: a question with two selected options
		// gives two rows sharing its qcode.
		for(int i=0;i<pageInfo.Qlist.size();i++){
			PmeScaleColletionSaveItemInfo item = pageInfo.Qlist.get(i);
			for(PmeCollectionSaveItemInfo qitem:item.Alist){
				StringBuffer str = new StringBuffer();
				str.append(DBimUtils.getStartInsertPmeColectionInfo());
				str.append("'");
				str.append(user_code);
				str.append("' ,");
				str.append("'");
				// Text values go through escapeSql because each value is wrapped in single quotes
				// inside the statement.
				str.append(escapeSql(user_name));
				str.append("' ,");
				str.append("'");
				str.append(page_code);
				str.append("' ,");
				str.append("'");
				str.append(item.qcode);
				str.append("' ,");
				str.append("'");
				str.append(escapeSql(qitem.code));
				str.append("' ,");
				str.append("'");
				str.append(escapeSql(qitem.name));
				str.append("' ,");
				str.append("'");
				str.append("2");
				str.append("' )");
				sqlList.add(str.toString());
			}
		}
		// All statements are handed over in one call once the list is complete.
		DBimUtils.getInstance().insertSQL(sqlList);
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// A null input returns null, which StringBuffer.append writes as the text null; otherwise
		// "a'b" becomes "a''b", read back by SQL as a'b.
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}

}
