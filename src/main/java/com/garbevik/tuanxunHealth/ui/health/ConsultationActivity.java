/*
 * Runs a chat-style consultation thread for one health report: it pages through ReportHistory
 * messages from HealthManager, sends text or picture messages, and can switch between the user's
 * reports through a popup. When the "showMore" extra is set, onCreate first requests the report
 * list, and a successful reply picks rptId and unitId from its lastchat entry before the first
 * history load starts. Otherwise the first load starts at once. rptId, unitId and pageNow are
 * shared by the refresh listener, the send paths and the popup handler, so changing the report
 * must reset pageNow and the adapter before refreshing. Outgoing messages are added to the list
 * right away with status 1, and onSuccess or onError later sets their status through
 * adapter.updateStatus.
 */
package com.garbevik.tuanxunHealth.ui.health;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.ContentFragment;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.chatting.view.SoftInputListenerView;
import com.garbevik.tuanxunHealth.ui.health.adapter.ConsultationListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.ConsultationPopupView;
import com.garbevik.tuanxunHealth.ui.health.adapter.ReportListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistory;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportHistoryRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportListRes;
import com.garbevik.tuanxunHealth.ui.health.bean.ReportListResData;
import com.garbevik.tuanxunHealth.ui.health.business.HealthManager;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UuidUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.RequestTask;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultationActivity extends BaseActivity{
	private ChattingEditText content;
	private Button sendBtn,moreBtn;
	private ListView listView;
	private PullToRefreshListView pullListView;
	
	private HealthManager manager;
	private MoreManager moreManager;
	private ConsultationListAdapter adapter;
	
	private String mlabelHead;// PullToRefresh 上次刷新时间文本
	/**
	 * rptId and unitId go with every history request and send, and both are 0 when the extras lack
	 * them.
	 */
	private long rptId,unitId;
	private boolean showMore;
	
	/**
	 * Filled in place by the report-list response, and read by the popup adapter, the popup click
	 * handler and refleshTips.
	 */
	private List<ReportListResData> popupItemList = new ArrayList<ReportListResData>();
	private ConsultationPopupView popupView;
	private ReportListAdapter popupAdapter;
	
	/**
	 * pageNow is the last history page loaded, where 0 means none, so a refresh always asks for
	 * pageNow + 1; pageStart is the page that replaces the whole list instead of adding to it.
	 */
	private int pageStart = 1;
	private int pageNow = 0;
	
	private SoftInputListenerView layoutChatting;
	private TextView tvTitle,tvTips;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_activity);
		manager = new HealthManager(this, this);
		moreManager=new MoreManager(this, this);
		Bundle bundle = getIntent().getExtras();
		rptId = bundle.containsKey("rptId") ? bundle.getLong("rptId",0) : 0;
		unitId = bundle.containsKey("unitId") ? bundle.getLong("unitId",0) : 0;
		showMore = bundle.containsKey("showMore") ? bundle.getBoolean("showMore",false) : false;
		findView();
		listener();
		// With showMore, the list shows only after the report-list reply sets rptId; otherwise
		// setRefreshing fires refleshListenter, which loads page 1 for the ids given in the
		// extras.
		if(showMore){
			showLoadView();
			manager.getReportList();
		}else{
			showContentView();
			pullListView.setRefreshing(false);
		}
	}
	
	private void findView(){
		sendBtn = (Button)findViewById(R.id.consultation_activity_send_btn);
		pullListView = (PullToRefreshListView)findViewById(R.id.consultation_activity_listview);
		listView = pullListView.getRefreshableView();
		adapter = new ConsultationListAdapter(this,null,this);
		listView.setAdapter(adapter);
		content = (ChattingEditText)findViewById(R.id.consultation_activity_content);
		tvTitle = (TextView)findViewById(R.id.consultation_activity_title_name);
		tvTips = (TextView)findViewById(R.id.consultation_activity_tips);
		moreBtn = (Button)findViewById(R.id.consultation_activity_more_btn);
		moreBtn.setVisibility(View.GONE);
		if(showMore){
			tvTitle.setText(R.string.mine_physical_answer);
		}else{
			tvTitle.setText(R.string.physical_consultation);
		}
		errorBtn = (ImageView)findViewById(R.id.consultation_activity_error);
		contentLayout = findViewById(R.id.consultation_activity_top_layout);
		progressBar = (ProgressBar)findViewById(R.id.consultation_activity_progressBar);
		// The same top layout view serves as the content view and as the size listener used to
		// track the soft keyboard.
		layoutChatting = (SoftInputListenerView)contentLayout;
	}
	
	private void listener(){
		findViewById(R.id.consultation_activity_select_pic).setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		findViewById(R.id.consultation_activity_back_btn).setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		pullListView.setOnRefreshListener(refleshListenter);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the send button disabled while the field is empty, so clicking send never
				// sends empty text.
				sendBtn.setEnabled(content.getText().length() > 0);
			}
		});
		
		layoutChatting.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {
			@Override
			public void OnSizeChange(int w, int h, int oldw, int oldh) {
				// A growth of more than 30 px is read as the keyboard closing; any shrink or
				// smaller change marks it as shown. For example, a height going from 800 to 1200
				// gives 400, so isSoftInputShow becomes false.
				if(h - oldh > 30){
					isSoftInputShow = false;
				}else{
					isSoftInputShow = true;
				}
			}
		});
		errorBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.consultation_activity_back_btn:
				finish();
				break;
				
			case R.id.consultation_activity_more_btn:
				// The popup and its adapter are built once and reuse popupItemList, which later
				// report-list replies refill with clear and addAll rather than replacing it.
				if(popupView == null){
					popupAdapter = new ReportListAdapter(this, popupItemList);
					popupView = new ConsultationPopupView(this, popupAdapter, popupItemClickHandler);
				}
				popupView.showPop(moreBtn);
				break;
				
			case R.id.consultation_activity_select_pic:
				showPicDialog();
				break;
				
			case R.id.consultation_activity_send_btn:
				sendReportHistory(null, content.getTextContent(), 1);
				// The field is cleared only after its text has been read into the request; the
				// TextWatcher then disables the send button again.
				content.setText("");
				break;
				
			case R.id.consultation_activity_error:
				showLoadView();
				manager.getReportList();
				break;
				
			case R.id.consultation_item_error:
				// Failed message rows carry their adapter position as the view tag, and that row
				// is sent again with the current rptId and unitId.
				int position = (Integer)v.getTag();
				reSendReportHistory(adapter.getItem(position));
				break;
		}
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		BaseResBean bean;
		switch(bRequest.reqTypeInt){
	    	case 2015012703:
	    		ReportHistoryRes resBean=(ReportHistoryRes) object;
	    		if(resBean!=null&&resBean.isSuccess()){
	    			if(!CollectionsUtils.isEmpty(resBean.data)){
	    				// The page number is read back from the request's own params, so pageNow
	    				// only moves forward when a page actually returns rows; an empty page
	    				// leaves it unchanged and the next pull asks for the same page again.
	    				pageNow = Integer.valueOf(bRequest.paramsMap.get("page").toString());
		    			if(pageNow == pageStart){
		    				mlabelHead = DateUtils.getNowPullToRefreshTime();
		    				pullListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
		    				adapter.setData(resBean.data);
		    				// Loading the first page also records the last-read time for this
		    				// report, as onDestroy does.
		    				moreManager.updateLastTime(2, rptId);
		    			}else{
		    				adapter.addData(resBean.data);
		    			}
		    			adapter.notifyDataSetChanged();
		    			if(pageNow == pageStart){
		    				// After the first page the list jumps to the last row; after a later
		    				// page it selects the index of the last row in that page, for example
		    				// 19 when 20 rows arrived.
		    				setSelection(adapter.getCount()-1);
		    			}else{
		    				setSelection(resBean.data.size()-1);
		    			}
		    			refleshTips();
	    			}
	    		}else{
	    			ToastView.showToastLong(R.string.load_physical_consultation_fail);
	    		}
	    		// The pull indicator is always stopped, whether the page loaded, was empty or
	    		// failed.
	    		pullListView.onRefreshComplete();
				break;
				
	    	case 2015012704:
	    		bean = (BaseResBean)object;
	    		if(bean != null && bean.isSuccess()){
	    			// reqTypeStr is the key passed when sending, the message uuid, so only that
	    			// pending row changes to 0 (sent) or -1 (failed).
	    			adapter.updateStatus(bRequest.reqTypeStr, 0);
	    		}else{
	    			adapter.updateStatus(bRequest.reqTypeStr, -1);
	    		}
	    		break;
	    		
	    	case 2015012707:
	    		ReportListRes rlr = (ReportListRes)object;
	    		if(rlr != null && rlr.isSuccess() && rlr.data != null){
	    			// Both a non-empty report list and a lastchat entry are needed; the more
	    			// button appears only when there are at least two reports to choose from.
	    			if(!CollectionsUtils.isEmpty(rlr.data.datalist) && rlr.data.lastchat != null){
	    				moreBtn.setVisibility(rlr.data.datalist.size() > 1 ? View.VISIBLE : View.GONE);
	    				popupItemList.clear();
	    				popupItemList.addAll(rlr.data.datalist);
	    				
	    				rptId = rlr.data.lastchat.REPORT_ID;
	    				unitId = rlr.data.lastchat.UNIT_ID;
	    				tvTitle.setText(rlr.data.lastchat.REPORT_NAME);
	    				// After the thread is switched to the lastchat report, this refresh loads
	    				// its first page.
	    				pullListView.setRefreshing(false);
	    				showContentView();
	    			}else{
	    				showNoDataView();
	    			}
	    		}else{
	    			ToastView.showToastLong(R.string.load_data_fail);
	    			showErrorView();
	    		}
	    		break;
    	}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch(bRequest.reqTypeInt){
    		case 2015012703:
    			ReportHistoryRes resBean=(ReportHistoryRes) object;
    			// Each error branch shows the server's msgInfo when there is one and a fixed
    			// string otherwise.
    			if(resBean!=null&&!TextUtils.isEmpty(resBean.msgInfo)){
    				ToastView.showToastLong(resBean.msgInfo);
    			}else{
    				ToastView.showToastLong(R.string.load_physical_consultation_fail);
    			}
    			pullListView.onRefreshComplete();
    			break;
    			
	    	case 2015012704:
	    		BaseResBean bean =(BaseResBean)object;
				if(bean != null && !TextUtils.isEmpty(bean.msgInfo)){
					ToastView.showToastLong(bean.msgInfo);
				}else{
					ToastView.showToastLong(R.string.send_report_error);
				}
	    		// Marks the pending row for this uuid as failed so its error icon can trigger a
	    		// resend.
	    		adapter.updateStatus(bRequest.reqTypeStr, -1);
	    		break;
	    		
	    	case 2015012707:
	    		ReportListRes rlr = (ReportListRes)object;
	    		if(rlr != null && !TextUtils.isEmpty(rlr.msgInfo)){
	    			ToastView.showToastLong(rlr.msgInfo);
				}else{
					ToastView.showToastLong(R.string.load_data_fail);
				}
	    		showErrorView();
	    		break;
    	}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}
	
	private AdapterView.OnItemClickListener popupItemClickHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ReportListResData data = popupItemList.get(position);
			// Choosing another report clears the thread and sets pageNow to 0, so the refresh that
			// follows asks for page 1 and replaces the data; choosing the current report only
			// closes the popup.
			if(data != null && data.RPT_ID != rptId){
				rptId = data.RPT_ID;
				unitId = data.UNIT_ID;
				tvTitle.setText(data.NAME);
				adapter.clear();
				pageNow = 0;
				pullListView.setRefreshing(false);
				adapter.notifyDataSetChanged();
				popupView.dismiss();
			}else{
				popupView.dismiss();
			}
		}
	};
	private AlertDialog.Builder picDialog;
	
	private void showPicDialog(){
		if(picDialog == null){
			picDialog = new AlertDialog.Builder(this);
      		picDialog.setTitle("选择图片");
      		picDialog.setItems(new String[]{"相册","拍照"},new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case 0:
							// Gallery pick, returned as request 11 and handled in
							// onActivityResult.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
			                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			                        "image/*");
			                startActivityForResult(intent, 11);
			                break;
			                
						case 1:
							Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
			                // The camera writes its image to picPath, which onActivityResult reads
			                // for request 22.
			                picPath = FileUtils.createNewPicPath();
			                intent1.putExtra("output", Uri.fromFile(new File(picPath)));
			                startActivityForResult(intent1, 22);
			                break;
					}
				}
			});
      		picDialog.create();
		}
		picDialog.show();
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 11:// 相册选择
					// The usual gallery result is a content Uri resolved to a file path through
					// the DATA column; when there is no Uri, the first entry of a "files" list
					// extra is used instead.
					if (data != null && data.getData() != null) {
						Uri originalUri = data.getData();
						if(originalUri != null){
							ContentResolver resolver = getContentResolver();
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = resolver.query(originalUri, proj, null, null, null);
							// An empty or missing cursor stops here with a toast, so the column
							// lookup below always has a row to read.
							if(cursor == null || cursor.getCount() == 0){
								DBimUtils.closeCursor(cursor);
								ToastView.showToastLong("图片选择出错");
								break;
							}
							int picIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(picIndex);
							DBimUtils.closeCursor(cursor);
							if (!TextUtils.isEmpty(path)) {
								String pathNew = FileUtils.createNewPicPath();
								// The chosen image is copied to a new path and the copy is sent,
								// not the gallery file.
								FileUtils.copyBitmap(path, pathNew);
								sendReportHistory(pathNew, "", 2);
							}
						}
					} else if (data != null) {
						Bundle bundle = data.getExtras();
						if(bundle != null && bundle.getStringArrayList("files") != null){
							ArrayList<String> listfile = bundle.getStringArrayList("files");
							if(!CollectionsUtils.isEmpty(listfile)){
								sendReportHistory(listfile.get(0), "", 2);
							}
						}
					}
					
					break;
	
				case 22:// 照相机拍照
					// The captured file is copied to a new path, that copy is sent, and the
					// camera's original is deleted.
					File file = new File(picPath);
					if (file.exists()) {
						String pathNew = FileUtils.createNewPicPath();
						FileUtils.copyBitmap(picPath, pathNew);
						sendReportHistory(pathNew, "", 2);
						if(file.exists()){
							file.delete();
						}
					}
					break;
			}
		}
	}
	
	/**
	 * chatType 2 stores the picture path as the row content, and any other type stores the text;
	 * for pictures the "content" param carries the empty string passed by the callers.
	 */
	private void sendReportHistory(String pic,String content,int chatType){
		ReportHistory history = new ReportHistory();
		if(chatType == 2){
			history.content = pic;
		}else{
			history.content = content;
		}
		// The uuid ties this row to the request, so the later status update finds this row.
		history.uuid = UuidUtil.getUUID();
		history.rpt_code = rptId;
		history.unit_id = unitId;
		history.create_time = DateUtils.getNowDate();
		history.chat_type = chatType;
		// Status 1 marks the row as pending; if manager returns no task, the row is marked -1 at
		// once.
		history.status = 1;
		history.type = 1;
		
		List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
		paramsNvps.add(new BasicNameValuePair("rptId", String.valueOf(rptId)));
		paramsNvps.add(new BasicNameValuePair("unitId", String.valueOf(unitId)));
		paramsNvps.add(new BasicNameValuePair("content",  content));
		paramsNvps.add(new BasicNameValuePair("userCode", String.valueOf(Share.getUserCode())));
		
		List<String> photos = new ArrayList<String>();
		if (!TextUtils.isEmpty(pic)) {
			photos.add(pic);
		}
		
		RequestTask task = manager.sendReportHistory(paramsNvps, photos, history.uuid);
		if(task == null){
			history.status = -1;
		}
		// The row is shown before the server answers, and the list then scrolls to it at the
		// bottom.
		adapter.addData(history);
		setSelection(adapter.getCount()-1);
		MobclickAgent.onEvent(this, "main_ysdn_health_physical_sys_consultation");
	}
	
	private void reSendReportHistory(ReportHistory history){
		// Resending reuses the row's uuid and resets it to pending; a picture goes as a photo with
		// no content param, and text goes only as content.
		history.status = 1;
		
		List<NameValuePair> paramsNvps = new ArrayList<NameValuePair>();
		// The current rptId and unitId are sent, not the ids stored on the history row.
		paramsNvps.add(new BasicNameValuePair("rptId", String.valueOf(rptId)));
		paramsNvps.add(new BasicNameValuePair("unitId", String.valueOf(unitId)));
		paramsNvps.add(new BasicNameValuePair("userCode", String.valueOf(Share.getUserCode())));
		
		List<String> photos = new ArrayList<String>();
		if(history.chat_type == 2){
			photos.add(history.content);
		}else{
			paramsNvps.add(new BasicNameValuePair("content", history.content));
		}
		
		RequestTask task = manager.sendReportHistory(paramsNvps, photos, history.uuid);
		if(task == null){
			history.status = -1;
		}
		adapter.notifyDataSetChanged();
		setSelection(adapter.getCount()-1);
	}

	private boolean isSoftInputShow = false;//软键盘弹出标志
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any finger move while the keyboard is up hides it, and the event is still passed on.
		if(ev.getAction() == MotionEvent.ACTION_MOVE && isSoftInputShow){
			goneBottom();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 1:
					int index = (Integer)msg.obj;
					listView.setSelection(index);
					break;
			}
		}
	};
    
	/** 下拉刷新 **/
	private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Cancels pending async requests before asking for the next page, so only the newest
			// page request stays active.
			manager.mBusinessHttp.dismissAllAsyncTask();
			RequestTask task = manager.getReportHistory(rptId, unitId, pageNow + 1);
			if(task == null){
				ToastView.showToastLong(R.string.load_physical_consultation_fail);
			}
		}
	};
    
	private void goneBottom() {
		isSoftInputShow = false;
		WindowUtil.softInputHide(this, content);
	}
	
	/**
	 * Posts the selection 100 ms later through the handler, so it runs after the adapter changes
	 * made just before it.
	 */
	private void setSelection(int index){
		Message msg  = new Message();
		msg.what = 1;
		msg.obj = index;
		handler.sendMessageDelayed(msg, 100L);
	}
	
	/**
	 * The badge total is the sum of MSG_COUNT over all reports. On a first-page load, the current
	 * report's count is also taken off the app-wide chat notice count, with a floor of 0: for
	 * example, 5 minus 3 gives 2, and 5 minus 7 gives 0. Listeners on the two ConnectService URIs
	 * are then notified.
	 */
	private void refleshTips(){
		int amount = 0;
		for(ReportListResData data : popupItemList){
			if(data != null){
				if(pageNow == pageStart && data.RPT_ID == rptId && ContentFragment.appInformation != null && ContentFragment.appInformation.report_chat_notice != null){
					ContentFragment.appInformation.report_chat_notice.msg_count = ContentFragment.appInformation.report_chat_notice.msg_count - data.MSG_COUNT;
					if(ContentFragment.appInformation.report_chat_notice.msg_count<0){
						ContentFragment.appInformation.report_chat_notice.msg_count = 0;
					}
					getContentResolver().notifyChange(ConnectService.URI_REFLESH_TIPS, null);
					getContentResolver().notifyChange(ConnectService.URI_REFLESH_USERINFO, null);
				}
				amount = amount + data.MSG_COUNT;
			}
		}
		if(amount > 0){
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(String.valueOf(amount));
		}else{
			tvTips.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Records the last-read time for whichever report is shown when the screen closes.
		moreManager.updateLastTime(2, rptId);
	}
}
