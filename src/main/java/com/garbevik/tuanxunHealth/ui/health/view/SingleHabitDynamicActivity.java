/*
 * Shows one shared post, fetched by the "share_id" intent extra, in a pull-to-refresh list and
 * lets the user praise it, comment on it or reply, and delete the post or its comments. User
 * actions go through a ShareManager created with this activity as listener, and its results come
 * back to onSuccess and onError, switched on the request type code. Those handlers patch the
 * in-memory post held in shareData and refresh the adapter instead of reloading it. Callbacks such
 * as ivReview, showBottomReply and deleteReview must set shareData first, and review must be built
 * before the send button is pressed. The bottom input bar, face panel and soft keyboard are
 * switched together through the face checkbox listener.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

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
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_review_list;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.forum.view.ChattingAttachFace;
import com.garbevik.tuanxunHealth.ui.forum.view.MsgListActivity;
import com.garbevik.tuanxunHealth.ui.forum.view.PopupReview;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItemBase;
import com.garbevik.tuanxunHealth.ui.habit.HabitRecordActivity;
import com.garbevik.tuanxunHealth.ui.habit.bean.SendReviewRes;
import com.garbevik.tuanxunHealth.ui.set.view.GoldToastView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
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

/**
 * @description 习惯详情动态详情页面
 */
public class SingleHabitDynamicActivity extends BaseActivity implements
		View.OnFocusChangeListener, TextWatcher, AbsListView.OnScrollListener,
		SnsItemBase.ShareListener {

	/**
	 * Post identifier taken from the intent; the first load and each pull-to-refresh request the
	 * detail for it.
	 */
	private String share_id;
	private LinearLayout parentLayout;

	/**
	 * Read from the intent with default 0; zero or less selects the square analytics event names
	 * instead of the habit ones, and the value is passed to getShareList on every list reload.
	 */
	private long habit_code;
	private ShareManager shareManager;
	public PullToRefreshListView mPullRefreshListView;
	private ListView lvShare;
	// 分页
	private int pageStart = 1;
	/**
	 * Reset to pageStart before each list reload; nothing in this class advances it.
	 */
	private int pageNow = 1;
	public final int FLAG_CODE_FRUSH = 1001;

	private ShareListAdapter shareListAdapter;
	private LinearLayout listview_head_msg;// 一个情况的信息提醒列表
	private View listview_footer_more;// 加载更多
	/**
	 * Draft comment being composed. showBottomReview builds it as a top-level comment and
	 * showBottomReply builds it with the AT_* fields pointing at the comment being answered; the
	 * send button then fills in content and nick name and passes it to sendReview.
	 */
	private ShareList_data_review_list review;
	/**
	 * Every onSuccess branch that edits praises or reviews writes into this object, so it must
	 * point at the post the request was made for.
	 */
	private ShareList_data shareData;// 记录打开弹出评论后的数据,以便回调使用

	private View layoutBottom;
	private ChattingEditText etSendReview;
	private Button btn_chatting_send;
	private CheckBox cbFace;// 表情Checkbox
	private ChattingAttachFace faceLayout;
	/**
	 * Id of the last view passed to onClick; the size listener compares it with btnFace to decide
	 * whether to open the face panel.
	 */
	private int nowOnClickViewId;
	private PopupReview popupReview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_dynamic_activity);
		// The activity is passed in as the listener, so responses for every request made through
		// this manager arrive in onSuccess and onError below.
		shareManager = new ShareManager(this, this);
		habit_code = getIntent().getLongExtra("habit_code", 0);
		share_id = getIntent().getStringExtra("share_id");
		// Views and the adapter must exist before the detail request below, because its response
		// is applied to them.
		findView();
        shareManager.getPersonShareDeatil(share_id);
	}

	private void findView() {
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initTitleNameTv().setText(getIntent().getStringExtra("title"));
		acTitle.initBtnTitleRight().setOnClickListener(this);
		if (habit_code <= 0) {
			acTitle.initTitleNameTv().setText(R.string.health_square);
		}
		// This call runs last, so the title always ends up as the details string whatever the
		// intent or habit_code held.
		acTitle.initTitleNameTv().setText(R.string.details);
		acTitle.initBtnTitleRight().setVisibility(View.GONE);
		acTitle.initBtnTitleLeft().setOnClickListener(this);
		parentLayout.setBackgroundResource(R.color.white);
		popupReview = new PopupReview(this, this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.habit_dynamic_activity_listview);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pending requests are dismissed before the same detail request is sent
                        // again.
                        shareManager.mBusinessHttp.dismissAllAsyncTask();
                        shareManager.getPersonShareDeatil(share_id);
					}
				});
		mPullRefreshListView.setOnScrollListener(this);
		lvShare = mPullRefreshListView.getRefreshableView();
		listview_footer_more = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_more, null, false);
		// The footer stays hidden and detached until a load reports more pages.
		listview_footer_more.setVisibility(View.GONE);

		// The adapter starts with an empty list; the detail response later replaces its data with
		// a one-element list.
		shareListAdapter = new ShareListAdapter(this,
				new ArrayList<ShareList_data>(), this);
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
		faceLayout.setEditText(etSendReview);
		cbFace = (CheckBox) findViewById(R.id.habit_dynamic_activity_face_cb);
		cbFace.setOnCheckedChangeListener(cbFaceChanged);
		btn_chatting_send = (Button) findViewById(R.id.habit_dynamic_activity_send_btn);
		btn_chatting_send.setOnClickListener(this);
		layoutBottom = findViewById(R.id.habit_dynamic_activity_layout);
		SoftInputListenerView layoutChatting = (SoftInputListenerView) findViewById(R.id.habit_dynamic_activity_lis_view);
		layoutChatting
				.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {

					@Override
					public void OnSizeChange(int w, int h, int oldw, int oldh) {
						// Fires when the view grows by more than 30, for example oldh 700 to h
						// 1100 gives 400. In that case the face panel is opened, but only when the
						// face button was the last view clicked.
						if ((h - oldh) > 30) {
							if (nowOnClickViewId == R.id.btnFace)
								cbFace.setChecked(true);
						}
					}
				});
		// contentLayout, errorBtn and progressBar are not declared in this class; they are bound
		// here to this layout's views.
		contentLayout = layoutChatting;
		errorBtn = (ImageView) findViewById(R.id.habit_dynamic_activity_error);
		errorBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.habit_dynamic_activity_progressBar);
	}

	/**
	 * 回复按钮的点击回调
	 */
	@Override
	public void ivReview(ShareList_data data,View v) {
		// Stored so the popup's praise and comment clicks, handled in onClick, act on this post.
		shareData = data;
		// The popup is told the current praise state before it is shown.
		popupReview.isPraise(data.isPraise());
		popupReview.showPop(v);
	}

	/**
	 * 右上角带"删除"的点击回调
	 */
	@Override
	public void delete(ShareList_data data) {
		deleteDialog(data);
	}

	/**
	 * 删除评论的点击回调
	 */
	@Override
	public void deleteReview(ShareList_data data, int positionReply) {
		// Set before the dialog so that deleteShareReview and the later removal in onSuccess both
		// work on this post.
		shareData = data;
		new AlertDialog.Builder(this)
				.setTitle("删除提醒")
				.setMessage("确定删除该评论？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteShareReview(positionReply);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 底下列表项评论的点击回调
	 */
	@Override
	public void showBottomReply(ShareList_data data, int positionReply) {
		shareData = data;
		// Without reviews there is nothing to reply to, so a toast is shown instead of opening the
		// input bar.
		if (!CollectionsUtils.isEmpty(data.reviews)) {
			ShareList_data_review_list tempReview = data.reviews
					.get(positionReply);
			review = new ShareList_data_review_list();
			review.USER_CODE = Share.getUserCode();
			review.SHARE_CODE = shareData.SHARE_CODE;
			// The reply keeps the root of the thread it answers, and AT_REVIEW_CODE names the
			// exact comment; onSuccess uses both to insert the reply directly after that comment.
			review.AT_REVIEW_ROOT = tempReview.AT_REVIEW_ROOT;
			review.AT_REVIEW_CODE = tempReview.REVIEW_CODE;
			review.AT_NICK_NAME = tempReview.NICK_NAME;
			review.AT_USER_CODE = tempReview.USER_CODE;

			layoutBottom.setVisibility(View.VISIBLE);
			etSendReview.setHint("对 " + tempReview.NICK_NAME + " 说:");
			etSendReview.requestFocus();
			// The bar is made visible and focused before the keyboard is requested for the editor.
			WindowUtil.softInputShow(this, etSendReview);
		} else {
			ToastView.showToastLong("该条评论异常,暂时不能评论!");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change closes the input bar and keyboard while the bar is showing.
		if (layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private List<Integer> magicExpressionRes = new ArrayList<Integer>();

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When the text holds face tokens, the whole text is rebuilt with face images sized for
		// 16sp and put back into the editor.
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());
		if (faceStrCont > 0) {
			String facestr = fbr.resolveFaceString(s);
			CharSequence chars = fbr.resolveFaceCharsequence(facestr,
					FaceResourceBulider.imageGetter_16SP);
			etSendReview.setText(chars);
			// The cursor is moved back nine characters for each token counted; for example start 0
			// and count 12 with one token gives 12 - 9 = 3.
			etSendReview.setSelection(start + count - faceStrCont * 9);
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
		// If the editor gains focus while the face panel is open, the keyboard comes back and the
		// checkbox is cleared, which hides the panel.
		if (etSendReview.hasFocus() && faceLayout.getVisibility() == View.VISIBLE) {
			WindowUtil.softInputShow(this, etSendReview);
			WindowUtil.etHoldUp(this);
			cbFace.setChecked(false);
		}
	}

	/**
	 * Keeps the face panel and keyboard exclusive: checking shows the panel and hides the
	 * keyboard, unchecking hides the panel, refocuses the editor and shows the keyboard.
	 */
	private CompoundButton.OnCheckedChangeListener cbFaceChanged = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				faceLayout.setVisibility(View.VISIBLE);
				WindowUtil.softInputHide(SingleHabitDynamicActivity.this,
						etSendReview);
			} else {
				faceLayout.setVisibility(View.GONE);
				etSendReview.requestFocus();
				WindowUtil.softInputShow(SingleHabitDynamicActivity.this,
						etSendReview);
			}
		}
	};

	/************
	 * 键盘事件监听
	 *******************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the input bar is visible, the first back press only closes the bar; the default
		// back handling, which would leave the page, is skipped.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Set on any successful response and reset to 0 in onDestroy.
		Share.commentShow = 1;
		switch (bRequest.reqTypeInt) {
		case 2015012602:// 保存评论和点赞
			SendReviewRes resBean = (SendReviewRes) object;
			if (resBean != null && resBean.data != null) {
				if (resBean.isSuccess()) {
					// The send-review request is shared by comments and praises; reqTypeInt2 tells
					// them apart.
					if (bRequest.reqTypeInt2 == 1) {// 评论
						goneBottom();
						etSendReview.setText(null);
						// The list is created on the first comment so the insertions below have a
						// target.
						if (CollectionsUtils.isEmpty(shareData.reviews)) {
							shareData.reviews = new ArrayList<ShareList_data_review_list>();
						}
						ShareList_data_review_list review = (ShareList_data_review_list) bRequest.callbackObject;
						review.REVIEW_CODE = resBean.data.review_code;
						// A new top-level comment starts its own thread, so its root becomes its
						// own server code.
						if (review.AT_REVIEW_ROOT <= 0)
							review.AT_REVIEW_ROOT = resBean.data.review_code;
						// A reply is inserted right after the comment it answers in the same
						// thread; for example, with reviews [A code 5, B code 7] and a reply to 5,
						// it lands at index 1, before B. When no comment matches, the loop ends
						// without adding it.
						if (review.AT_REVIEW_CODE > 0) {
							for (int i = 0; i < shareData.reviews.size(); i++) {
								ShareList_data_review_list temp = shareData.reviews
										.get(i);
								if (temp.AT_REVIEW_ROOT == review.AT_REVIEW_ROOT
										&& temp.REVIEW_CODE == review.AT_REVIEW_CODE) {
									shareData.reviews.add(i + 1, review);
									break;
								}
							}
						} else {
							shareData.reviews.add(review);
						}
						shareListAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					} else if (bRequest.reqTypeInt2 == 2) {// 点赞
						// The same response object is read again through the BaseResBean type for
						// the praise case.
						BaseResBean mPraise = (BaseResBean) object;
						if (mPraise.isSuccess()) {
							if (shareData.praises == null)
								shareData.praises = new ArrayList<ShareList_data_prise_list>();
							ShareList_data_prise_list prise = new ShareList_data_prise_list();
							prise.USER_CODE = Share.getUserCode();
							prise.NICK_NAME = Share.getNickName();
							// The praise keeps the returned review_code, which deleteShareParise
							// later sends to remove it.
							prise.REVIEW_CODE = resBean.data.review_code;
							shareData.praises.add(prise);
							shareData.isPraise(true);
							shareListAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else {
							shareListAdapter.notifyDataSetChanged();
						}
					}
					// 处理金币逻辑
					GoldToastView.show(this,
							resBean.data != null ? resBean.data.gold : null);
				}
			}
			break;
		case 2015012605://删除分享
			// Deleting the post removes it from the adapter's list by matching SHARE_CODE against
			// the request's reqTypeLong.
			GoldResBean mPraisedelete = (GoldResBean) object;
			if (mPraisedelete.isSuccess()) {
				for (ShareList_data data : shareListAdapter.getData()) {
					if (data != null
							&& data.SHARE_CODE == bRequest.reqTypeLong) {
						// Recorded so the back button can return the deleted post's code to the
						// caller.
						delete_share_code=data.SHARE_CODE;
						// The loop breaks right after removing, so the for-each iterator is never
						// advanced over the changed list.
						shareListAdapter.getData().remove(data);
						break;
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
                //处理金币逻辑
                GoldToastView.show(this, mPraisedelete.data != null ? mPraisedelete.data.gold : null);
			}
			break;
		case 2015012606://删除评论
			GoldResBean bean = (GoldResBean) object;
			if (bean != null && bean.isSuccess()) {
				if (!CollectionsUtils.isEmpty(shareData.reviews)) {
					for (ShareList_data_review_list review : shareData.reviews) {
						if (review != null
								&& review.REVIEW_CODE == bRequest.reqTypeLong) {
							// Same pattern: one removal, then break before iterating again.
							shareData.reviews.remove(review);
							break;
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
                //处理金币逻辑
                GoldToastView.show(this, bean.data != null ? bean.data.gold : null);
			}
			break;
		case 2015012607:// 删除点赞
			GoldResBean mPraise = (GoldResBean) object;
			if (mPraise != null && mPraise.isSuccess()) {
				if (!CollectionsUtils.isEmpty(shareData.praises)) {
					// The current user's praise is found by user code, not by the request's code.
					for (ShareList_data_prise_list praise : shareData.praises) {
						if (praise != null
								&& praise.USER_CODE == Share.getUserCode().longValue()) {
							shareData.praises.remove(praise);
							break;
						}
					}
				}
				// The post is marked as not praised even when no matching praise was in the list.
				shareData.isPraise(false);
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
                //处理金币逻辑
                GoldToastView.show(this, mPraise.data != null ? mPraise.data.gold : null);
			}
			break;
		case 2015012608:// 获取消息提示
			ShareList_notice mNotice = (ShareList_notice) object;
			if (mNotice.isSuccess()) {
				// 添加消息提醒
				if (mNotice.data.msg_count != 0) {
					shareListAdapter.setMsgData(mNotice);
					shareListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 2015112001://获取分享详情
			ShareInfoRes resShare = (ShareInfoRes) object;
			if (resShare != null && resShare.isSuccess()) {
				// The single post is wrapped in a one-element list, and paging is turned off.
				ArrayList<ShareList_data> shareArrays = new ArrayList<ShareList_data>();
				shareArrays.add(resShare.data);
				shareListAdapter.setData(shareArrays);
				shareListAdapter.notifyDataSetChanged();
				showContentView();
				isMoreHave = false;
				if (shareListAdapter.getCount() == 0) {
					showNoDataView();
				}
			} else if (shareListAdapter.getCount() == 0) {
				showErrorView();
			}
			// The refresh indicator is stopped whether the load succeeded or failed.
			mPullRefreshListView.onRefreshComplete();
			break;
		case 2015012609:
			// 获取分享
			ShareInfoRes res = (ShareInfoRes) object;
			if (res != null && res.isSuccess()) {
				if (res.data != null) {
					ArrayList<ShareList_data> shareArrays = new ArrayList<ShareList_data>();
					shareArrays.add(res.data);
					// Both branches clear isMoreHave, so on this path the footer below is removed.
					isMoreHave = false;
					shareListAdapter.setData(shareArrays);
					shareListAdapter.notifyDataSetChanged();
					showContentView();
				} else {
					isMoreHave = false;
					if (shareListAdapter.getCount() == 0)
						showNoDataView();
				}
				if (isMoreHave) {
					listview_footer_more.setVisibility(View.VISIBLE);
					// The footer is added only once, checked through the footer count.
					if (lvShare.getFooterViewsCount() == 0)
						lvShare.addFooterView(listview_footer_more);
				} else {
					lvShare.removeFooterView(listview_footer_more);
					listview_footer_more.setVisibility(View.GONE);
				}
			} else if (shareListAdapter.getCount() == 0) {
				showErrorView();
			}
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}

	/**
	 * Hides the input bar and the keyboard together; used by scrolling, back press and a
	 * successful comment.
	 */
	private void goneBottom() {
		layoutBottom.setVisibility(View.GONE);
		WindowUtil.softInputHide(this, etSendReview);
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		BaseResBean mBaseResBean;
		switch (bRequest.reqTypeInt) {
		// A message from the server is preferred; otherwise reqTypeInt2 picks the comment or
		// praise failure text.
		case 2015012602:
			mBaseResBean = (BaseResBean) object;
			if (mBaseResBean != null && !TextUtils.isEmpty(mBaseResBean.msgInfo)) {
				ToastView.showToastLong(mBaseResBean.msgInfo);
			} else {
				if (bRequest.reqTypeInt2 == 1)
					ToastView.showToastLong(getString(R.string.save_review_fail));
				else if (bRequest.reqTypeInt2 == 2)
					ToastView.showToastLong(getString(R.string.save_praise_fail));
			}
			break;
		case 2015112001:
		case 2015012609:
		case 2015012603:
			// Load failures stop the refresh indicator and show the error view only when the list
			// is empty.
			mPullRefreshListView.onRefreshComplete();
			if (shareListAdapter.getCount() == 0) {
				showErrorView();
			}
			break;
		case 2015012606://删除点评
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(getString(R.string.delete_review_fail));
			}
			break;
		case 2015012607://删除点赞
			BaseResBean mPraise = (BaseResBean) object;
			if (mPraise != null && !TextUtils.isEmpty(mPraise.msgInfo)) {
				ToastView.showToastLong(mPraise.msgInfo);
			} else {
				ToastView.showToastLong(getString(R.string.cancel_praise_fail));
			}
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		// Returns no pre-execution object for any request.
		return null;
	}

	/**
	 * 页面内各控件的点击
	 */
	@Override
	public void onClick(View v) {
		// Recorded before dispatch so the size listener in findView can see which view was clicked
		// last.
		nowOnClickViewId = v.getId();
		switch (v.getId()) {
		case R.id.habit_dynamic_activity_content:
			// Tapping the editor while the face panel is visible swaps back to the keyboard.
			if (etSendReview.hasFocus()) {
				if (View.GONE != faceLayout.getVisibility()) {
					WindowUtil.softInputShow(this, etSendReview);
					WindowUtil.etHoldUp(this);
					cbFace.setChecked(false);
				}
			}
			break;
		case R.id.habit_dynamic_activity_send_btn:// 评论发送
			// Content and nick name are copied into the draft before the emptiness check, so
			// review must already be built by showBottomReview or showBottomReply.
			String strReview = etSendReview.getTextContent();
			review.CONTENT = strReview;
			review.NICK_NAME = Share.getNickName();
			if (TextUtils.isEmpty(strReview)) {
				ToastView.showToastShort("评论内容不能为空");
			} else {
				// Type 1 marks a comment; the result returns to the 2015012602 branch of
				// onSuccess.
				shareManager.sendReview(strReview, shareData, review, 1);
				if (habit_code <= 0) {
					MobclickAgent.onEvent(this,
							"main_club_square_review");
				} else {
					MobclickAgent
							.onEvent(this,
									"manage_ment_habit_info_dynamic_review");
				}
			}
			break;
		case R.id.habit_dynamic_activity_error:
			// Retry resets paging and shows the loading view before requesting the first list page
			// for habit_code.
			pageNow = pageStart;
			showLoadView();
			shareManager.getShareList(pageStart, habit_code);
			break;
		case R.id.btnTitleRight: // 新增记录按钮
			Intent intnt = new Intent(this, HabitRecordActivity.class);
			startActivityForResult(intnt, 1);
			break;
		case R.id.iBtn_Back:// 返回键
			Intent rintent= new Intent();
			// Returns the deleted post's code, or 0 when none was deleted, with RESULT_OK.
			rintent.putExtra("delete_share_code", delete_share_code);
			setResult(RESULT_OK,rintent);
			finish();
			break;
		case R.id.tv_prase_click:// 弹出项中的点赞
			// The popup button toggles: it sends a praise when the post is not yet praised,
			// otherwise it deletes the user's praise.
			if (!shareData.isPraise()) {
				savePraise();
			} else {
				deleteShareParise();
			}
			popupReview.dismiss();
			if (habit_code <= 0) {
				MobclickAgent.onEvent(this,
						"main_club_square_praise");
			} else {
				MobclickAgent
						.onEvent(this,
								"manage_ment_habit_info_dynamic_praise");
			}
			break;
		case R.id.tv_coment_click:// 弹出项中的评论
			popupReview.dismiss();
			// The popup closes first, then the input bar opens with a fresh top-level draft.
			showBottomReview();
			break;
		case R.id.ll_msg:// 信息提醒点击
			Intent intents = new Intent(this, MsgListActivity.class);
			intents.putExtra("shareids", shareids);
			// Request code 24 makes onActivityResult remove the message header when this screen
			// returns.
			startActivityForResult(intents, 24);
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞
	 */
	public void savePraise() {
		// Empty content, a null draft and type 2 mark the request as a praise.
		shareManager.sendReview("", shareData, null, 2);
	}

	/**
	 * 弹出评论按钮
	 */
	public void showBottomReview() {
		layoutBottom.setVisibility(View.VISIBLE);
		etSendReview.setHint("评论");
		etSendReview.requestFocus();
		// Only the user and share codes are set, unlike the reply draft built in showBottomReply.
		review = new ShareList_data_review_list();
		review.USER_CODE = Share.getUserCode();
		review.SHARE_CODE = shareData.SHARE_CODE;

		// The keyboard is requested 200 ms later on the timer's thread instead of at once.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				WindowUtil.softInputShow(SingleHabitDynamicActivity.this,
						etSendReview);
			}
		}, 200);
	}

	/**
	 * 删除动态的确认对话框
	 */
	private void deleteDialog(final ShareList_data data) {

		new AlertDialog.Builder(this).setTitle("删除提醒")
				.setMessage("确定删除该动态？")
				.setPositiveButton("确定", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteShare(data);
					}
				}).setNegativeButton("取消", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void deleteShare(ShareList_data data) {
		// Stored before the request, like the other action entry points.
		shareData = data;
		shareManager.deleteShare(data.SHARE_CODE);
	}

	public void deleteShareParise() {
		// Without a post or any praises there is nothing to delete.
		if (shareData == null || CollectionsUtils.isEmpty(shareData.praises)) {
			return;
		}
		long code = 0;
		for (ShareList_data_prise_list praise : shareData.praises) {
			if (praise != null
					&& praise.USER_CODE == Share.getUserCode().longValue()) {
				// The first praise by the current user supplies the code; if none is found, code
				// stays 0 and no request is sent.
				code = praise.REVIEW_CODE;
				break;
			}
		}
		if (code > 0) {
			shareManager.deleteShareReviewOrParise(code, 2);
		}
	}

	/**
	 * 删除一条评论
	 */
	public void deleteShareReview(int postion) {
		// The index must fall inside the reviews list; otherwise nothing is sent.
		if (shareData == null
				|| CollectionsUtils.isEmpty(shareData.reviews)
				|| shareData.reviews.size() <= postion) {
			return;
		}
		// Type 1 deletes a comment by its REVIEW_CODE; success returns to the 2015012606 branch.
		shareManager.deleteShareReviewOrParise(
				shareData.reviews.get(postion).REVIEW_CODE, //互动ID
				1);
	}

	private String mlabelHead;
	private String shareids;
    /**
     * Stays 0 until a post is deleted on this page.
     */
    private long delete_share_code;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result with a network reloads the first list page.
		if (resultCode == RESULT_OK && NetStateUtil.isNetworkAvailable(this)) {
			pageNow = pageStart;
			shareManager.getShareList(pageStart, habit_code);
		}
		// Coming back from the message list removes the reminder header when it exists.
		if (requestCode == 24 && listview_head_msg != null) {
			lvShare.removeHeaderView(listview_head_msg);
			listview_head_msg.setVisibility(View.GONE);
		}
		// Returning from the record screen reloads the list again, whatever the result code.
		if (requestCode == 1) {
			shareManager.getShareList(pageStart, habit_code);
		}
	}

	/**
	 * Starts true; each successful load on this page sets it to false.
	 */
	private boolean isMoreHave = true;

	@Override
	protected void onDestroy() {
		// Resets the flag set by every successful response before the activity is torn down.
		Share.commentShow = 0;
		super.onDestroy();
	}

}
