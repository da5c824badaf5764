/*
 * Shows a pull-to-refresh list of shared posts for one habit, or a general square when habit_code
 * is zero or less, and lets the user review, reply, praise, unpraise and delete posts and reviews.
 * Taps, adapter callbacks and dialogs first set shareData (and the review draft), then call
 * ShareManager. Replies come back through onSuccess and onError, keyed by bRequest.reqTypeInt,
 * which patch the adapter's in-memory rows and redraw them. pageNow and isMoreHave drive paging
 * and the footer, and a timer keeps the send button disabled for a countdown after each posted
 * review.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.bean.GoldResBean;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.chatting.view.SoftInputListenerView;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareInfoRes;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_review_list;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.forum.view.ChattingAttachFace;
import com.garbevik.tuanxunHealth.ui.forum.view.MsgListActivity;
import com.garbevik.tuanxunHealth.ui.forum.view.PopupReview;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItemBase;
import com.garbevik.tuanxunHealth.ui.habit.bean.SendReviewRes;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.NetStateUtil;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HabitDynamicActivity extends BaseActivity implements View.OnFocusChangeListener,
		TextWatcher, AbsListView.OnScrollListener, SnsItemBase.ShareListener {
	private ChattingEditText etSendReview;// 输入框
	private ChattingAttachFace faceLayout;// 笑脸
	private CheckBox cbFace;//表情按钮
	private Button btn_chatting_send; //发送按钮
	private View layoutBottom;//输入框部分布局
	private LinearLayout listview_head_msg;// 消息通知
	private View listview_footer_more;
	private ShareListAdapter shareListAdapter;
	/**
	 * pageStart is the first page number. pageNow is the highest page merged into the adapter; a
	 * later-page reply at or below it is ignored.
	 */
	private int pageStart = 1, pageNow = 1;
	private ShareManager shareManager;
	private String mlabelHead,shareids;
	/**
	 * Gates both the last-item page request and the "more" footer; recomputed after each list
	 * reply.
	 */
	private boolean isMoreHave = true;
	private ListView lvShare ;
	private PopupReview popupReview;
	/**
	 * Draft review built by showBottomReview or showBottomReply and completed with content when
	 * send is clicked, so one of those must run before the send button is used.
	 */
	private ShareList_data_review_list review;
	/**
	 * Share the most recent action targets; review and praise replies are applied to this object,
	 * not looked up by code.
	 */
	private ShareList_data shareData;
	/**
	 * Defaults to 0 when the intent has no extra; any value of 0 or less selects the square title
	 * and the square analytics events.
	 */
	private long habit_code;
	/**
	 * Emptied after every edit of the input box.
	 */
	private List<Integer> magicExpressionRes = new ArrayList<Integer>();
	public PullToRefreshListView mPullRefreshListView;
	public final int FLAG_CODE_FRUSH = 1001;
	/**
	 * Id of the last view passed to onClick, read by the layout size listener to decide whether to
	 * open the face panel.
	 */
	private int nowOnClickViewId;
	/**
	 * Seconds left in the send-button cooldown; set to 30 after a review and counted down by
	 * startTimer's task.
	 */
	private int count = 0;
	/**
	 * Both stay null while no countdown runs; startTimer creates them on demand and the final tick
	 * clears them.
	 */
	private Timer timer = null;
	private TimerTask task = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_dynamic_activity);
		shareManager = new ShareManager(this, this);
		// Read before findView, which uses it to choose the title.
		habit_code = getIntent().getLongExtra("habit_code", 0);
		findView();
		// Requests the first page; the reply fills the list in onSuccess under the list request
		// type.
		shareManager.getShareList(pageStart,habit_code);
	}

	private void findView(){
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initTitleNameTv().setText(getIntent().getStringExtra("title"));
		acTitle.initBtnTitleRight().setOnClickListener(this);
		// A square view (code 0 or less) replaces the title from the intent with the fixed square
		// title.
		if(habit_code<=0){
			acTitle.initTitleNameTv().setText(R.string.health_square);
		}
		
		popupReview = new PopupReview(this,this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.habit_dynamic_activity_listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Outstanding requests are dropped before the first page is asked for again; that
				// reply replaces all rows.
				shareManager.mBusinessHttp.dismissAllAsyncTask();
				shareManager.getShareList(pageStart,habit_code);
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// pageNow only advances in onSuccess, so repeated last-item events before a reply
				// request the same page again; the extra reply is then dropped by the sendPage >
				// pageNow check.
				if (isMoreHave) {
					if(BusinessRequest.isMoreHave(shareListAdapter.getCount())){
						shareManager.getShareList(pageNow+1,habit_code);
					}
				}
			}
		});
		mPullRefreshListView.setOnScrollListener(this);
		lvShare = mPullRefreshListView.getRefreshableView();
		// The footer starts hidden and detached; onSuccess attaches it only while more pages
		// exist.
		listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null,
				false);
		listview_footer_more.setVisibility(View.GONE);
		shareListAdapter = new ShareListAdapter(this, new ArrayList<ShareList_data>(), this);
		lvShare.setAdapter(shareListAdapter);
		if (shareListAdapter.getCount() != 0) {
			shareListAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
		etSendReview = (ChattingEditText) findViewById(R.id.habit_dynamic_activity_content);
		etSendReview.setOnClickListener(this);
		etSendReview.setOnFocusChangeListener(this);
		etSendReview.addTextChangedListener(this);
		faceLayout = (ChattingAttachFace) findViewById(R.id.habit_dynamic_activity_face_layout);
		// Faces picked in the panel are written into the review input.
		faceLayout.setEditText(etSendReview);
		cbFace = (CheckBox) findViewById(R.id.habit_dynamic_activity_face_cb);
		cbFace.setOnCheckedChangeListener(cbFaceChanged);
		btn_chatting_send = (Button) findViewById(R.id.habit_dynamic_activity_send_btn);
		btn_chatting_send.setOnClickListener(this);
		layoutBottom = findViewById(R.id.habit_dynamic_activity_layout);
		SoftInputListenerView layoutChatting = (SoftInputListenerView) findViewById(R.id.habit_dynamic_activity_lis_view);
		layoutChatting.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {
			@Override
			public void OnSizeChange(int w, int h, int oldw, int oldh) {
				// The face panel is opened only when the layout grows by more than 30 pixels and
				// the face button was the last view clicked.
				if(h-oldh>30 && nowOnClickViewId == R.id.btnFace){
					cbFace.setChecked(true);
				}
			}
		});
		// These inherited fields receive this layout's content view, error button and progress
		// bar; the error button also triggers a reload in onClick.
		contentLayout = layoutChatting;
		errorBtn = (ImageView) findViewById(R.id.habit_dynamic_activity_error);
		errorBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.habit_dynamic_activity_progressBar);
	}
	
	@Override
	public void ivReview(ShareList_data data, View v) {
		// Routes the tapped praise or comment view through onClick, so its cases act on this
		// share.
		shareData = data;
		onClick(v);
	}


	@Override
	public void delete(final ShareList_data data) {
		deleteDialog(data);
	}

	@Override
	public void deleteReview(final ShareList_data data, final int positionReply) {
		// deleteShareReview reads the review by position from shareData, so it must be set before
		// the dialog is confirmed.
		shareData = data;
		new AlertDialog.Builder(this).setTitle("删除提醒")
		.setMessage("确定删除该评论？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteShareReview(positionReply);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void showBottomReply(ShareList_data data, int positionReply) {
		shareData = data;
		// The draft points at the tapped review: AT_REVIEW_ROOT keeps the reply in the same thread
		// and AT_REVIEW_CODE names the review answered, which onSuccess uses to place the reply.
		if(!CollectionsUtils.isEmpty(data.reviews)){
			ShareList_data_review_list tempReview = data.reviews.get(positionReply);
			review = new ShareList_data_review_list();
			review.USER_CODE = Share.getUserCode();
			review.SHARE_CODE = shareData.SHARE_CODE;
			review.AT_REVIEW_ROOT = tempReview.AT_REVIEW_ROOT;
			review.AT_REVIEW_CODE = tempReview.REVIEW_CODE;
			review.AT_NICK_NAME = tempReview.NICK_NAME;
			review.AT_USER_CODE = tempReview.USER_CODE;
			layoutBottom.setVisibility(View.VISIBLE);
			etSendReview.setHint("对 "+tempReview.NICK_NAME+" 说:");
			etSendReview.requestFocus();
			WindowUtil.softInputShow(this, etSendReview);
		}else{
			ToastView.showToastLong("该条评论异常,暂时不能评论!");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change closes the input bar and its keyboard.
		if(layoutBottom.getVisibility() == View.VISIBLE){
			goneBottom();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		CharSequence chars;
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());
		// When face tokens are found, the text is replaced by its rendered form and the cursor is
		// set from start + count minus 9 per token; for example, start 0, count 20 and one token
		// give position 11.
		if (faceStrCont > 0) {
			String facestr = fbr.resolveFaceString(s);
			chars = fbr.resolveFaceCharsequence(facestr,
					FaceResourceBulider.imageGetter_16SP);
			etSendReview.setText(chars);
			etSendReview.setSelection((start + count) - faceStrCont * 9);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (magicExpressionRes != null) {
			magicExpressionRes.clear();
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the input while the face panel is shown brings up the keyboard; unchecking the
		// box then hides the panel through cbFaceChanged.
		if (etSendReview.hasFocus()) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				WindowUtil.softInputShow(this, etSendReview);
				WindowUtil.etHoldUp(this);
				cbFace.setChecked(false);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tempResult;
		// Back while the input bar is open only closes the bar and returns false, so the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && layoutBottom.getVisibility()==View.VISIBLE) {
			goneBottom();
			tempResult = false;
		} else {
			tempResult = super.onKeyDown(keyCode, event);
		}
		return tempResult;
	}
	
	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012602://回复动态与点赞
			SendReviewRes mSendReview = (SendReviewRes) object;
			if (mSendReview != null && mSendReview.data!=null && mSendReview.isSuccess()) {
				// reqTypeInt2 tells a review (1) from a praise (2) sent with the same request
				// type.
				if (bRequest.reqTypeInt2 == 1) {//评论成功
					goneBottom();
					etSendReview.setText(null);
					// An empty list is replaced too, not only a null one.
					if(CollectionsUtils.isEmpty(shareData.reviews)){
						shareData.reviews = new ArrayList<ShareList_data_review_list>();
					}
					// callbackObject is the draft passed to sendReview, so the row shown is the
					// one the user wrote.
					ShareList_data_review_list review = (ShareList_data_review_list) bRequest.callbackObject;
					review.REVIEW_CODE = mSendReview.data.review_code;
					// A top-level review has no root, so its own new code becomes the root of its
					// thread.
					if(review.AT_REVIEW_ROOT<=0){
						review.AT_REVIEW_ROOT = mSendReview.data.review_code;
					}
					// A reply goes right after the review it answers, matched on both root and
					// code. Example: for reviews [A, B] in thread A, a reply to A lands at index
					// 1, ahead of B. If nothing matches, the reply is not added.
					if(review.AT_REVIEW_CODE>0){
						for (int i = 0; i < shareData.reviews.size(); i++) {
							ShareList_data_review_list temp = shareData.reviews.get(i);
							if(temp.AT_REVIEW_ROOT == review.AT_REVIEW_ROOT && temp.REVIEW_CODE == review.AT_REVIEW_CODE){
								shareData.reviews.add(i+1, review);
								break;
							}
						}
					}else{
						shareData.reviews.add(review);
					}
					
					// The button is re-enabled on the tick that takes count below zero: 31
					// one-second ticks, about 31 seconds after the reply.
					count = 30;  
		            startTimer(); 
		            btn_chatting_send.setEnabled(false);
					shareListAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				}else if (bRequest.reqTypeInt2 == 2) {//点赞成功
					BaseResBean mPraise = (BaseResBean) object;
					if (mPraise.isSuccess()) {
						if(shareData.praises == null){
							shareData.praises = new ArrayList<ShareList_data_prise_list>();
						}
						ShareList_data_prise_list prise = new ShareList_data_prise_list();
						prise.USER_CODE = Share.getUserCode();
						prise.NICK_NAME = Share.getNickName();
						// The praise keeps the server's review_code, which deleteShareParise later
						// sends to cancel it.
						prise.REVIEW_CODE = mSendReview.data.review_code;
						shareData.praises.add(prise);
						shareData.isPraise(true);
						
						shareListAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					} else {
						shareListAdapter.notifyDataSetChanged();
					}
				}
				GoldToastView.show(this, mSendReview.data != null?mSendReview.data.gold:null);
			}
			break;
		case 2015012603:// 动态列表
			Share.commentShow = 0;
			ShareList resShareList = (ShareList) object;
			if (resShareList != null && resShareList.isSuccess()) {
				// The page number is read back from the request parameters to choose between
				// replacing and appending.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
				if (!CollectionsUtils.isEmpty(resShareList.data)) {
					// The first page replaces all rows and resets pageNow, so later pages append
					// again from there.
					if (sendPage==pageStart) {
						mlabelHead = DateUtils.getNowPullToRefreshTime();
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
						shareListAdapter.setData(resShareList.data);
						pageNow = sendPage;
					}else{
						// Later pages append only if they are beyond pageNow. A late or repeated
						// reply (e.g. page 2 when pageNow is 2) leaves the switch here, skipping
						// the footer update and onRefreshComplete.
						if(sendPage>pageNow){
							pageNow = sendPage;
							shareListAdapter.addData(resShareList.data);
						}else{
							break;
						}
					}
					// Whether more pages exist is judged from the total row count, not from this
					// page's size.
					if(BusinessRequest.isMoreHave(shareListAdapter.getCount())){
						isMoreHave = true;
					}else{
						isMoreHave = false;
					}
					shareListAdapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty page ends paging; the no-data view appears only if nothing was
					// loaded before.
					isMoreHave = false;
					if(shareListAdapter.getCount() == 0){
						showNoDataView();
					}
				}
				
				//添加foot布局
				if(isMoreHave){
					listview_footer_more.setVisibility(View.VISIBLE);
					// The count check keeps the footer from being added twice across pages.
					if ( lvShare.getFooterViewsCount()==0) {
						lvShare.addFooterView(listview_footer_more);
					}
				}else{
					lvShare.removeFooterView(listview_footer_more);
					listview_footer_more.setVisibility(View.GONE);
				}
			} else {
				// On a failed reply, loaded rows stay; the error view appears only over an empty
				// list.
				if(shareListAdapter.getCount() == 0){
					showErrorView();
				}
			}
			mPullRefreshListView.onRefreshComplete();
			break;
		case 2015012605:// 删除动态
			GoldResBean mPraisedelete = (GoldResBean) object;
			if (mPraisedelete.isSuccess()) {
				for (ShareList_data data : shareListAdapter.getData()) {
					// reqTypeLong carries the deleted share's code. The break stops the for-each
					// right after the removal, before it could step over the changed list.
					if(data!=null&&data.SHARE_CODE==bRequest.reqTypeLong){
						shareListAdapter.getData().remove(data);
						break;
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, mPraisedelete.data != null?mPraisedelete.data.gold:null);
			}
			break;
		case 2015012606://删除评论
			GoldResBean bean = (GoldResBean) object;
			if (bean != null && bean.isSuccess()) {
				// The review is looked up in every share, as another row may have been tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if(data!=null&&!CollectionsUtils.isEmpty(data.reviews)){
						for (ShareList_data_review_list review : data.reviews) {
							if(review!=null&&review.REVIEW_CODE==bRequest.reqTypeLong){
								// Breaking after the removal leaves the inner loop over the
								// changed list; the outer loop still checks every share.
								data.reviews.remove(review);
								break;
							}
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, bean.data != null?bean.data.gold:null);
			}
			break;
		case 2015012607:// 取消点赞
			GoldResBean mPraise = (GoldResBean) object;
			if (mPraise != null && mPraise.isSuccess()) {
				// The praise is looked up by its code in every share, as another row may have been
				// tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if(data!=null&&!CollectionsUtils.isEmpty(data.praises)){
						for (ShareList_data_prise_list praise : data.praises) {
							if(praise!=null&&praise.REVIEW_CODE==bRequest.reqTypeLong){
								data.praises.remove(praise);
								// The praised flag is cleared on the share that held the praise,
								// which need not be shareData.
								data.isPraise(false);
								break;
							}
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, mPraise.data != null?mPraise.data.gold:null);
			}
			break;
		case 2015012608:// 消息通知
			ShareList_notice mNotice = (ShareList_notice) object;
			// A notice is applied only when its message count is nonzero.
			if (mNotice.isSuccess()&&mNotice.data.msg_count!=0) {
				shareListAdapter.setMsgData(mNotice);
				shareListAdapter.notifyDataSetChanged();
			}
			break;
		case 2015012609://获取一条动态信息
			ShareInfoRes res = (ShareInfoRes) object;
			// A single share replaces every row and turns paging off, so the footer is removed
			// below.
			if (res != null && res.isSuccess()) {
				if (res.data != null) {
					ArrayList<ShareList_data> shareArrays = new ArrayList<ShareList_data>();
					shareArrays.add(res.data);
					isMoreHave = false;
					shareListAdapter.setData(shareArrays);
					shareListAdapter.notifyDataSetChanged();
					showContentView();
					
				} else {
					isMoreHave = false;
					if(shareListAdapter.getCount() == 0){
						showNoDataView();
					}
				}
				
				//添加foot布局
				if(isMoreHave){
					listview_footer_more.setVisibility(View.VISIBLE);
					if ( lvShare.getFooterViewsCount()==0) {
						lvShare.addFooterView(listview_footer_more);
					}
				}else{
					lvShare.removeFooterView(listview_footer_more);
					listview_footer_more.setVisibility(View.GONE);
				}
			} else {
				if(shareListAdapter.getCount() == 0){
					showErrorView();
				}
			}
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}
	
	private void goneBottom(){
		layoutBottom.setVisibility(View.GONE);
		WindowUtil.softInputHide(this, etSendReview);
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012602:
			BaseResBean mBaseResBean = (BaseResBean) object;
			// The server's message is shown when present; otherwise a fallback is chosen by
			// reqTypeInt2. Errors for request types without a case show nothing.
			if(mBaseResBean!=null && !TextUtils.isEmpty(mBaseResBean.msgInfo)){
				ToastView.showToastLong(mBaseResBean.msgInfo);
			}else{
				if (bRequest.reqTypeInt2 == 1) {
					ToastView.showToastLong(getString(R.string.save_review_fail));
				}else if (bRequest.reqTypeInt2 == 2) {
					ToastView.showToastLong(getString(R.string.save_praise_fail));
				}
			}
			break;
		case 2015012609:
		// Both list loads end the refresh and show the error view only over an empty list.
		case 2015012603:
			mPullRefreshListView.onRefreshComplete();
			if(shareListAdapter.getCount() == 0){
				showErrorView();
			}
			break;
		case 2015012607:
			BaseResBean mPraise = (BaseResBean) object;
			if(mPraise!=null && !TextUtils.isEmpty(mPraise.msgInfo)){
				ToastView.showToastLong(mPraise.msgInfo);
			}else{
				ToastView.showToastLong(getString(R.string.cancel_praise_fail));
			}
			break;
		case 2015012606:
			BaseResBean bean = (BaseResBean) object;
			if(bean!=null && !TextUtils.isEmpty(bean.msgInfo)){
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(getString(R.string.delete_review_fail));
			}
			break;
		}
	}
	
	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	public void startTimer(){
		// Existing timer and task are reused; each successful review calls this after setting
		// count to 30.
		if(timer == null){  
            timer = new Timer();  
        }
		if(task == null){
			task = new TimerTask() {  
	            @Override  
	            public void run() {  
	                // Ticks are posted to the UI thread, so count, the fields and the button are
	                // touched only there.
	                runOnUiThread(new Runnable() {      // UI thread  
	                    @Override  
	                    public void run() {  
	                        count--;  
	                        // The timer and task are cleared, so the next successful review builds
	                        // fresh ones. A tick queued before that finds them cleared already.
	                        if(count < 0 && timer != null){
	                        	timer.cancel();
	    	                	timer = null;
	    	                	task.cancel();
	    	                	task = null;
	    	                	btn_chatting_send.setEnabled(true);
	                        }  
	                    }  
	                });  
	            }  
	        };  
		}
        if(timer != null && task != null){
        	// First tick after one second, then one per second until the countdown ends.
        	timer.schedule(task, 1000, 1000);  
        }
	}
	
	@Override
	public void onClick(View v) {
		// Stored before the switch because the layout size listener reads it later.
		nowOnClickViewId = v.getId();
		switch (nowOnClickViewId) {
		case R.id.habit_dynamic_activity_error:// error按钮
			// Resets paging so the reloaded first page is treated as a fresh list.
			pageNow = pageStart;
			showLoadView();
			shareManager.getShareList(pageStart,habit_code);
			break;
		case R.id.btnTitleRight:
			Intent intnt = new Intent(this, HabitRecordActivity.class);
			intnt.putExtra("habit_code", habit_code);
			// Request code 1 makes onActivityResult reload the first page on return.
			startActivityForResult(intnt, 1);
			break;
		case R.id.habit_dynamic_activity_content:
			if (etSendReview.hasFocus()) {
				// 8 is the value of View.GONE, so this runs only while the face panel is shown.
				if (8 != faceLayout.getVisibility()) {
					WindowUtil.softInputShow(this, etSendReview);
					WindowUtil.etHoldUp(this);
					cbFace.setChecked(false);
				}
			}
			break;
		case R.id.habit_dynamic_activity_send_btn:
			// The draft from showBottomReview or showBottomReply gets the text and nickname; empty
			// text returns before any request or analytics event.
			String strReview = etSendReview.getTextContent();
			review.CONTENT = strReview;
			review.NICK_NAME = Share.getNickName();
			if(!TextUtils.isEmpty(strReview)){
				shareManager.sendReview(strReview,shareData,review,1);
			}else{
				ToastView.showToastShort("评论内容不能为空");
				return;
			}
			if(habit_code<=0){
				MobclickAgent.onEvent(this, "main_club_square_review");
			}else{
				MobclickAgent.onEvent(this, "manage_ment_habit_info_dynamic_review");
			}
			break;
		case R.id.tv_prase:// 点赞
			// The share's praised flag picks between sending a praise and cancelling the user's
			// own.
			if (!shareData.isPraise()) {
				savePraise();
			} else {
				deleteShareParise();
			}
			if(habit_code<=0){
				MobclickAgent.onEvent(this, "main_club_square_praise");
			}else{
				MobclickAgent.onEvent(this, "manage_ment_habit_info_dynamic_praise");
			}
			break;
		case R.id.tv_coment:// 评论
			showBottomReview();
			break;
		case R.id.ll_msg:
			Intent intents = new Intent(this,MsgListActivity.class);
			intents.putExtra("shareids", shareids);
			// Request code 24 makes onActivityResult remove the message header on return.
			startActivityForResult(intents, 24);
		  	break;
		}
	}

	private CompoundButton.OnCheckedChangeListener cbFaceChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking swaps the keyboard for the face panel; unchecking hides the panel and
			// refocuses the input with the keyboard.
			if (isChecked) {
				faceLayout.setVisibility(View.VISIBLE);
				WindowUtil.softInputHide(HabitDynamicActivity.this, etSendReview);
			} else {
				faceLayout.setVisibility(View.GONE);
				etSendReview.requestFocus();
				WindowUtil.softInputShow(HabitDynamicActivity.this, etSendReview);
			}
		}
	};

	public void savePraise(){
		// A praise is sent as type 2 with empty content and no draft; onSuccess builds the praise
		// row from the reply.
		shareManager.sendReview("",shareData,null,2);
	}
	
	public void showBottomReview(){
		layoutBottom.setVisibility(View.VISIBLE);
        etSendReview.setHint("评论");
        etSendReview.requestFocus();
        review = new ShareList_data_review_list();
		review.USER_CODE = Share.getUserCode();
		review.SHARE_CODE = shareData.SHARE_CODE;
        // Each call schedules a one-shot timer that shows the keyboard 200 ms later.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
            	WindowUtil.softInputShow(HabitDynamicActivity.this, etSendReview);
            }
        }, 200);
	}
	
	private void deleteDialog(final ShareList_data data) {
		new AlertDialog.Builder(this).setTitle("删除提醒")
				.setMessage("确定删除该动态？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deleteShare(data);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	public void deleteShare(ShareList_data data) {
		shareData = data;
		shareManager.deleteShare(data.SHARE_CODE);
	}

	public void deleteShareParise() {
		if(shareData!=null&&!CollectionsUtils.isEmpty(shareData.praises)){
			long code = 0;
			for (ShareList_data_prise_list praise : shareData.praises) {
				// The current user's praise is found by user code; its REVIEW_CODE identifies it
				// to the server. If none is found, code stays 0 and nothing is sent.
				if(praise!=null&&praise.USER_CODE==Share.getUserCode()){
					code = praise.REVIEW_CODE;
					break;
				}
			}
			if(code>0){
				shareManager.deleteShareReviewOrParise(code,2);
			}
		}
	}

	public void deleteShareReview(int position) {
		// The position is checked against the list size before the review's code is sent as a type
		// 1 delete.
		if(shareData!=null && !CollectionsUtils.isEmpty(shareData.reviews) && shareData.reviews.size()>position){
			shareManager.deleteShareReviewOrParise(shareData.reviews.get(position).REVIEW_CODE,1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The three checks are independent: a RESULT_OK return from request 1 sends two first-page
		// requests, and each reply replaces the rows.
		if(resultCode==RESULT_OK&&NetStateUtil.isNetworkAvailable(this)){
			pageNow = pageStart;
			shareManager.getShareList(pageStart,habit_code);
		}
		// Returning from the message list removes the message header if one was attached.
		if (requestCode == 24 && listview_head_msg != null) {
			lvShare.removeHeaderView(listview_head_msg);
			listview_head_msg.setVisibility(View.GONE);
		}
		if(requestCode == 1){
			shareManager.getShareList(pageStart,habit_code);
		}
	}
}
