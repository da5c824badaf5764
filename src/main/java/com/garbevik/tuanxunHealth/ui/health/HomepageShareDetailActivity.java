/*
 * Shows a paged, pull-to-refresh list of shares for a habit code, or a single share when view_type
 * is "1", and lets the user praise, comment, reply and delete. Taps on a row come in through the
 * SnsItemBase.ShareListener callbacks, which store the target share in shareData before the action
 * runs. The action is sent through ShareManager, and each result comes back in onSuccess or
 * onError, where reqTypeInt picks the operation. The list is then patched in place. The send
 * button needs the review draft that showBottomReview or showBottomReply builds. pageNow and
 * isMoreHave decide which page loads next.
 */
package com.garbevik.tuanxunHealth.ui.health;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页-动态列表Activity
 */
public class HomepageShareDetailActivity extends BaseActivity 
implements View.OnFocusChangeListener, TextWatcher, AbsListView.OnScrollListener,SnsItemBase.ShareListener{

	private LinearLayout parentLayout;
	public PullToRefreshListView mPullRefreshListView;
	/**
	 * When it is "1", the screen is in single-share detail mode: the title changes, the right
	 * button is hidden, the background is white, and each list response is cut down to its first
	 * share.
	 */
	private String view_type;
	/**
	 * Read from the intent with a default of 0. It is passed to every getShareList call, and a
	 * value of 0 or less switches the title to the health square string.
	 */
	private long habit_code;
	//初始页码
	private int pageStart=1;
	//当前页码
	private int pageNow=1;
	/**
	 * The last-updated label text, refreshed only when the first page loads.
	 */
	private String mlabelHead;
	private ListView lvShare;
	/**
	 * The "more" footer, attached to the list only while isMoreHave is true.
	 */
	private View listview_footer_more;
	private ShareManager shareManager;
	private ShareListAdapter shareListAdapter;
	//刷新需要的code
	public final int FLAG_CODE_FRUSH=1001;
	private Button btn_chatting_send;
	private ChattingEditText etSendReview;
	private ChattingAttachFace faceLayout;
	private CheckBox cbFace;
	/**
	 * The share that the current praise, comment, reply or delete acts on. The row callbacks set
	 * it before they call onClick or open a dialog.
	 */
	private ShareList_data shareData;
	//消息数据
	private String shareids;
	private LinearLayout listview_head_msg;
	//是否还有更多
	private boolean isMoreHave = true;
	private List<Integer> magicExpressionRes = new ArrayList<Integer>();
	/**
	 * The draft review that the send button fills with text and nickname. showBottomReview or
	 * showBottomReply must assign it first.
	 */
	private ShareList_data_review_list review;
	private View layoutBottom;
	/**
	 * The id of the last clicked view. The keyboard size listener compares it with btnFace.
	 */
	private int nowOnClickViewId;
	//举报、回复popup
	private PopupReview popupReview;
	/**
	 * The intent extras are read before findView because findView uses habit_code and view_type to
	 * choose the title. Then the first page is requested.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_dynamic_activity);
		shareManager = new ShareManager(this, this);
		habit_code = getIntent().getLongExtra("habit_code",0);
		view_type = getIntent().getStringExtra("view_type");
		findView();
		shareManager.getShareList(pageStart, habit_code); //获取第一页动态
	}
	
	private void findView() {
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		//标题
		ActivityTitle acTitle =  (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initTitleNameTv().setText(getIntent().getStringExtra("title"));
		
		acTitle.initBtnTitleRight().setOnClickListener(this);
		/**
		 * 标题默认取自Intent传入的title
		 */
		if(habit_code<=0){
			acTitle.initTitleNameTv().setText(R.string.health_square);
		}
		if("1".equals(view_type)){
			acTitle.initTitleNameTv().setText(R.string.details);
			acTitle.initBtnTitleRight().setVisibility(View.GONE);
			parentLayout.setBackgroundResource(R.color.white);
		}
		popupReview = new PopupReview(this, this);
		//状态的ListView
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.habit_dynamic_activity_listview);
		// Pending async tasks are dismissed before page pageStart is requested again, so the
		// reload is the only list request in flight.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				shareManager.mBusinessHttp.dismissAllAsyncTask();
				shareManager.getShareList(pageStart, habit_code);
			}
		});  
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The next page is pageNow + 1. If this fires twice before a response arrives,
				// both requests carry the same page. The second response is dropped in onSuccess
				// because its page is not greater than pageNow. For example, with pageNow at 2,
				// the first response sets it to 3 and the second, also page 3, is ignored.
				if(isMoreHave&&BusinessRequest.isMoreHave(shareListAdapter.getCount())){
					shareManager.getShareList(pageNow + 1, habit_code);
				}
			}
		});
		mPullRefreshListView.setOnScrollListener(this);
		lvShare = this.mPullRefreshListView.getRefreshableView();
		listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
		shareListAdapter = new ShareListAdapter(this,new ArrayList<ShareList_data>(),this);
		lvShare.setAdapter(shareListAdapter);
		if(shareListAdapter.getCount()!=0){
			shareListAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}
		
		etSendReview = (ChattingEditText)findViewById(R.id.habit_dynamic_activity_content);
		etSendReview.setOnClickListener(this);
		// 添加焦点和文本改变监听事件(自动删除*后面字符，添加表情)
		etSendReview.setOnFocusChangeListener(this);
		etSendReview.addTextChangedListener(this);
		
		faceLayout = (ChattingAttachFace)findViewById(R.id.habit_dynamic_activity_face_layout);
		faceLayout.setEditText(etSendReview);
		cbFace = (CheckBox)findViewById(R.id.habit_dynamic_activity_face_cb);
		cbFace.setOnCheckedChangeListener(cbFaceChanged);
		
		btn_chatting_send = (Button)findViewById(R.id.habit_dynamic_activity_send_btn);
		btn_chatting_send.setOnClickListener(this);
		
		layoutBottom = findViewById(R.id.habit_dynamic_activity_layout);
		
		// 获得内容布局控件，监听键盘高度改变事件，显示表情布局
		SoftInputListenerView layoutChatting = (SoftInputListenerView)findViewById(R.id.habit_dynamic_activity_lis_view);
		layoutChatting.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {
			@Override
			public void OnSizeChange(int w, int h, int oldw, int oldh) {
				// A height growth of more than 30 px, for example from 500 to 800, right after
				// btnFace was clicked checks the face checkbox.
				if (h - oldh > 30 && nowOnClickViewId == R.id.btnFace) {
					cbFace.setChecked(true);
				}
			}
		});
		// contentLayout, errorBtn and progressBar are not declared in this class. They are
		// inherited fields that receive this screen's views.
		contentLayout = layoutChatting;
		errorBtn = (ImageView) findViewById(R.id.habit_dynamic_activity_error);
		errorBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.habit_dynamic_activity_progressBar);
	}
	
	/**
	 * shareData is set first, so the tv_prase and tv_coment cases in onClick act on the tapped
	 * row's share.
	 */
	@Override
	public void ivReview(ShareList_data data,View view) {
		shareData = data;
		onClick(view);
	}
	
	@Override
	public void delete(ShareList_data data) {
		deleteDialog(data);
	}

	/**
	 * shareData is set now, so deleteShareReview later indexes positionReply into this share's
	 * reviews once the user confirms.
	 */
	@Override
	public void deleteReview(ShareList_data data,final int positionReply) {
		shareData = data;
		new AlertDialog.Builder(this).setTitle("删除提醒")
				.setMessage("确定删除该评论？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteShareReview(positionReply);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Builds a reply draft. AT_REVIEW_ROOT is copied so the reply joins the tapped review's
	 * thread, and AT_REVIEW_CODE points at the tapped review. If the share has no reviews, only a
	 * toast is shown.
	 */
	@Override
	public void showBottomReply(ShareList_data data,int positionReply) {
		shareData = data;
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
			WindowUtil.softInputShow(HomepageShareDetailActivity.this, etSendReview);
		}else{
			ToastView.showToastLong("该条评论异常,暂时不能评论!");
		}
	}

	/**
	 * Any change of scroll state hides the input bar and the keyboard.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(layoutBottom.getVisibility()==View.VISIBLE){
			goneBottom();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {}
	/***************************** 重写TextWatcher接口方法 ********************************/
	@Override
	public void afterTextChanged(Editable s) {
		if (magicExpressionRes != null) {
			magicExpressionRes.clear();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	/**
	 * When the text holds face codes, the text is replaced with its image-span version. The cursor
	 * is then moved back by 9 characters per code found. For example, with start 4, count 10 and
	 * one face, the cursor lands at 14 - 9 = 5.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());
		if (faceStrCont > 0) {
			String facestr = fbr.resolveFaceString(s);
			CharSequence chars = fbr.resolveFaceCharsequence(facestr, FaceResourceBulider.imageGetter_16SP);
			etSendReview.setText(chars);
			etSendReview.setSelection((start + count) - (faceStrCont * 9));
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (etSendReview.hasFocus() && View.VISIBLE == faceLayout.getVisibility()) {
			WindowUtil.softInputShow(this, etSendReview);
			WindowUtil.etHoldUp(this);
			cbFace.setChecked(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layoutBottom.getVisibility()==View.VISIBLE) {// 底部输入栏显示时
				goneBottom();
				flag = false;
			}
		}
		return flag ? super.onKeyDown(keyCode, event) : flag;
	}
	
	private CompoundButton.OnCheckedChangeListener cbFaceChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {}
	};

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012602: // 发表评论/点赞
			 SendReviewRes resBean = (SendReviewRes)object;
			 if (resBean != null&&resBean.data!=null&&resBean.isSuccess()) {
				 if(bRequest.reqTypeInt2==1){
					 goneBottom();
					 etSendReview.setText(null);
					 if(CollectionsUtils.isEmpty(shareData.reviews)){
						 shareData.reviews = new ArrayList<ShareList_data_review_list>();
					 }
					 // The callback object is cast back to the review draft. It receives the
					 // server's review_code.
					 ShareList_data_review_list review = (ShareList_data_review_list) bRequest.callbackObject;
					 review.REVIEW_CODE = resBean.data.review_code;
					 // A top-level review has no root of its own yet, so it becomes its own root,
					 // using its new code.
					 if(review.AT_REVIEW_ROOT<=0){
						 review.AT_REVIEW_ROOT = resBean.data.review_code;
					 }
					 // A reply is inserted right after the review it answers, matched on both root
					 // and code. For example, with reviews [A, B] and a reply to A, the reply goes
					 // to index 1, ahead of B. If no review matches, the reply is not added. A
					 // review with no AT_REVIEW_CODE is appended at the end.
					 if(review.AT_REVIEW_CODE>0){
						 for(int i = 0;i<shareData.reviews.size();i++){
							 ShareList_data_review_list temp = shareData.reviews.get(i);
							 if(temp.AT_REVIEW_ROOT==review.AT_REVIEW_ROOT&&temp.REVIEW_CODE==review.AT_REVIEW_CODE){
								 shareData.reviews.add((i+1),review);
								 break ;
							 }
						 }
					 }else{
						 shareData.reviews.add(review);
					 }
					 shareListAdapter.notifyDataSetChanged();
		        	 mPullRefreshListView.onRefreshComplete();
				 }else if(bRequest.reqTypeInt2==2){
					 // The praise keeps the server's review_code. deleteShareParise later finds
					 // the current user's praise and sends that code to cancel it.
					 BaseResBean praiseRes = (BaseResBean) object;
					 if(praiseRes.isSuccess()){
						 if(shareData.praises==null){
							 shareData.praises = new ArrayList<ShareList_data_prise_list>();
						 }
						 ShareList_data_prise_list prise = new ShareList_data_prise_list();
						 prise.USER_CODE = Share.getUserCode();
						 prise.NICK_NAME = Share.getNickName();
						 prise.REVIEW_CODE = resBean.data.review_code;
						 shareData.praises.add(prise);
						 shareData.isPraise(true);
						 shareListAdapter.notifyDataSetChanged();
			        	 mPullRefreshListView.onRefreshComplete();
					 }else{
						 shareListAdapter.notifyDataSetChanged();
					 }
				 }
				 GoldToastView.show(this, resBean.data!=null?resBean.data.gold:null);
			 }
			break;
		case 2015012603: // 动态列表
			ShareList resShareList = (ShareList) object;
			 if (resShareList != null&&resShareList.isSuccess()) {
				 // The page number is read back from the request parameters. It decides whether
				 // the response replaces the list, is appended to it, or is dropped.
				 String sendValue = bRequest.paramsMap.get("page").toString();
				 int sendPage = Integer.valueOf(sendValue);
				 if (!CollectionsUtils.isEmpty(resShareList.data)) {
					 if("1".equals(view_type)){
						 ArrayList<ShareList_data> shareArrays = new ArrayList<ShareList_data>();
						 shareArrays.add(resShareList.data.get(0));
						 resShareList.data =shareArrays;
					 }
					 // The first page replaces all data and resets pageNow. A later page is
					 // appended only if it is newer than pageNow. Otherwise the break leaves the
					 // switch, which also skips the footer update and onRefreshComplete below.
					 if (sendPage == pageStart) {
						 mlabelHead = DateUtils.getNowPullToRefreshTime();
						 mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
						 shareListAdapter.setData(resShareList.data);
						 pageNow = sendPage;
					 }else if(sendPage>pageNow){
						 pageNow = sendPage;
						 shareListAdapter.addData(resShareList.data);
					 }else{
						 break;
					 }
					 if(BusinessRequest.isMoreHave(shareListAdapter.getCount())){
						 isMoreHave = true;
					 }else{
						 isMoreHave = false;
					 }
					 shareListAdapter.notifyDataSetChanged();
					 showContentView();
				}else{
					// An empty page ends paging. The no-data view appears only if nothing is
					// listed yet.
					isMoreHave = false;
					if(shareListAdapter.getCount()==0){
						showNoDataView();
					}
				}
				if (isMoreHave) {
					listview_footer_more.setVisibility(View.VISIBLE);
					// The footer count check keeps the footer from being added a second time.
					if (lvShare.getFooterViewsCount() == 0) lvShare.addFooterView(listview_footer_more);
				}else{
					lvShare.removeFooterView(listview_footer_more);
					listview_footer_more.setVisibility(View.GONE);
				}
			}else{
				// A failed response shows the error view only when the list is empty. Rows already
				// shown stay visible.
				if(shareListAdapter.getCount()==0){
					showErrorView();
				}
			}
			 mPullRefreshListView.onRefreshComplete();
			break;
		case 2015012605: // 删除动态
			GoldResBean deleteRes = (GoldResBean)object;
			if (deleteRes.isSuccess()) {
				// The share is matched by the code in reqTypeLong. Breaking right after remove
				// keeps the for-each loop from continuing over the changed list, which would throw
				// ConcurrentModificationException.
				for (ShareList_data data : shareListAdapter.getData()) {
					if(data!=null&&data.SHARE_CODE==bRequest.reqTypeLong){
						shareListAdapter.getData().remove(data);
						break;
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this,deleteRes.data!=null?deleteRes.data.gold:null);
			}
			break;
		case 2015012606: // 删除评论
			GoldResBean bean = (GoldResBean)object;
			if (bean != null&&bean.isSuccess()) {
				// The review is looked up in every share, as another row may have been tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if(data!=null&&!CollectionsUtils.isEmpty(data.reviews)){
						// Only the inner loop breaks after remove, so every share is still
						// searched. For each share, at most one review with that code is removed.
						for (ShareList_data_review_list review : data.reviews) {
							if(review!=null&&review.REVIEW_CODE==bRequest.reqTypeLong){
								data.reviews.remove(review);
								break;
							}
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, bean.data!=null?bean.data.gold:null);
			}
			break;
		case 2015012607: // 取消点赞
			GoldResBean cancelPraiseRes = (GoldResBean) object;
			if (cancelPraiseRes != null && cancelPraiseRes.isSuccess()) {
				// The praise is looked up by its code in every share, as another row may have been
				// tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if (data != null && !CollectionsUtils.isEmpty(data.praises)) {
						// As with reviews, the inner break avoids iterating a changed list. Each
						// share loses at most one praise with this code and has its praise flag
						// cleared.
						for (ShareList_data_prise_list praise : data.praises) {
							if (praise != null && praise.REVIEW_CODE == bRequest.reqTypeLong) {
								data.praises.remove(praise);
								data.isPraise(false);
								break;
							}
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this,cancelPraiseRes.data != null ? cancelPraiseRes.data.gold : null);
			}
			break;
		case 2015012608: // 消息提醒
			// The notice goes to the adapter only when the unread message count is not zero.
			ShareList_notice mNotice = (ShareList_notice) object;
			if (mNotice.isSuccess() && mNotice.data.msg_count!=0 ) {
			    shareListAdapter.setMsgData(mNotice);
			    shareListAdapter.notifyDataSetChanged();
			}
		    break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the input bar and the keyboard together. Scrolling, the back key and a successful
	 * review all use it.
	 */
	private void goneBottom(){
		layoutBottom.setVisibility(View.GONE);
		WindowUtil.softInputHide(this, etSendReview);
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		switch (bRequest.reqTypeInt) {
		case 2015012602:
			BaseResBean mBaseResBean = (BaseResBean) object;
			if (mBaseResBean != null&& !TextUtils.isEmpty(mBaseResBean.msgInfo)) {
				ToastView.showToastLong(mBaseResBean.msgInfo);
			}else{
				if(bRequest.reqTypeInt2==1){
					ToastView.showToastLong(getString(R.string.save_review_fail));
				}else if(bRequest.reqTypeInt2==2){
					ToastView.showToastLong(getString(R.string.save_praise_fail));
				}
			}
			break;
		case 2015012603:
			// A failed list load stops the refresh spinner. It shows the error view only when
			// nothing is listed.
			mPullRefreshListView.onRefreshComplete();
			if(shareListAdapter.getCount()==0){
				showErrorView();
			}
			break;
		case 2015012607:
			BaseResBean cancelPraiseRes = (BaseResBean) object;
			if (cancelPraiseRes != null&& !TextUtils.isEmpty(cancelPraiseRes.msgInfo)) {
				ToastView.showToastLong(cancelPraiseRes.msgInfo);
			}else{
				ToastView.showToastLong(getString(R.string.cancel_praise_fail));
			}
			break;
		case 2015012606:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null&& !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			}else{
				ToastView.showToastLong(getString(R.string.delete_review_fail));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		nowOnClickViewId = v.getId();
		switch (nowOnClickViewId) {
		case R.id.habit_dynamic_activity_content:
			// Tapping the input while the face panel is not gone switches back to the keyboard.
			if (etSendReview.hasFocus() && View.GONE != faceLayout.getVisibility()) {
				WindowUtil.softInputShow(HomepageShareDetailActivity.this, etSendReview);
				WindowUtil.etHoldUp(HomepageShareDetailActivity.this);
				cbFace.setChecked(false);
			}
			break;
		case R.id.habit_dynamic_activity_send_btn:
			// The text and nickname are written into the draft before the empty check. Empty text
			// only shows a toast and sends nothing.
			String strReview = etSendReview.getTextContent();
			review.CONTENT = strReview;
			review.NICK_NAME = Share.getNickName();
			if(TextUtils.isEmpty(strReview)){
				ToastView.showToastShort("评论内容不能为空");
			}else{
				shareManager.sendReview(strReview,shareData,review,1);
			}
			break;
		case R.id.habit_dynamic_activity_error:
			// Retrying from the error view resets paging to the first page and shows the loading
			// view.
			pageNow = pageStart;
			showLoadView();
			shareManager.getShareList(pageStart, habit_code);
			break;
		// Each tap toggles the praise: it saves one when the share is not praised and cancels the
		// current user's praise when it is.
		case R.id.tv_prase:
			if(!shareData.isPraise()){
				savePraise();
			}else{
				deleteShareParise();
			}
			break;
		case R.id.tv_coment:
			showBottomReview();
			break;
		case R.id.ll_msg:
			// Request code 24 makes onActivityResult remove the message header when this activity
			// returns.
			Intent intents = new Intent(HomepageShareDetailActivity.this,MsgListActivity.class);
	        intents.putExtra("shareids", shareids);
	        startActivityForResult(intents,24);
			break;
		default:
			break;	
		}
	}
	
	/**
	 * A praise is sent with empty content, a null draft and type 2, which onSuccess handles as a
	 * praise.
	 */
	public void savePraise(){
		shareManager.sendReview("",shareData,null,2);
	}
	
	/**
	 * Starts a top-level comment draft on shareData. Unlike showBottomReply, it copies no reply
	 * fields from an existing review.
	 */
	public void showBottomReview(){
		layoutBottom.setVisibility(View.VISIBLE);
		etSendReview.setHint("评论");
		etSendReview.requestFocus();
		review = new ShareList_data_review_list();
		review.USER_CODE = Share.getUserCode();
		review.SHARE_CODE = shareData.SHARE_CODE;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 200);
	}
	
	private void deleteDialog(final ShareList_data data){
		new AlertDialog.Builder(this).setTitle("删除提醒")
			.setMessage("确定删除该动态？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteShare(data);
					}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
			}).show();
	}
	
	public void deleteShare(ShareList_data data){
		shareData = data;
		shareManager.deleteShare(data.SHARE_CODE);
	}

	/**
	 * Finds the current user's praise on shareData and cancels it by its code. If no such praise
	 * is found, the code stays 0 and no request is sent.
	 */
	public void deleteShareParise(){
		if(shareData==null||CollectionsUtils.isEmpty(shareData.praises)){
			return;
		}
		long code = 0;
		for (ShareList_data_prise_list praise : shareData.praises) {
			if(praise!=null&&praise.USER_CODE==Share.getUserCode()){
				code = praise.REVIEW_CODE;
				break;
			}
		}
		if(code>0){
			shareManager.deleteShareReviewOrParise(code,2);
		}
	}

	/**
	 * A position that is out of range for the share's reviews returns without sending a request.
	 */
	public void deleteShareReview(int position){
		if(shareData==null||CollectionsUtils.isEmpty(shareData.reviews)||shareData.reviews.size()<=position){
			return;
		}
		shareManager.deleteShareReviewOrParise(shareData.reviews.get(position).REVIEW_CODE,1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (NetStateUtil.isNetworkAvailable(this)) {
				pageNow = pageStart;
				shareManager.getShareList(pageStart, habit_code);
			}
		}
		if (requestCode == 24 && listview_head_msg != null) {
			lvShare.removeHeaderView(listview_head_msg);
			listview_head_msg.setVisibility(View.GONE);
		}
		if (requestCode == 1) {
			shareManager.getShareList(pageStart, habit_code);
		}
	}

}
