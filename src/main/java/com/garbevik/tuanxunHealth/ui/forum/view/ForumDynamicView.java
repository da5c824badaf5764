/*
 * Forum share-feed page. Its pull-to-refresh list first shows the share rows cached in the local
 * database, then refreshes from the server through ShareManager. Server replies reach onSuccess
 * and onError keyed by request type: a feed reply replaces the cache and the list on the first
 * page and appends on later pages, a delete removes a row, and a notice sets message counts. A
 * bottom bar holds an edit text and a face panel. The keyboard size callback and the click handler
 * share nowOnClickViewId and isSoftInputShow, so the face panel appears only once the keyboard is
 * down.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.chatting.view.SoftInputListenerView;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.forum.dao.ShareListDao;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.NetStateUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ForumDynamicView extends ForumBasePageView implements
		View.OnFocusChangeListener, TextWatcher, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, SnsItemBase.ShareListener,
		BusinessHttp.ResultCallback, View.OnClickListener {
	/**
	 * 上下拉列表
	 */
	public PullToRefreshListView mPullRefreshListView;
	/**
	 * 留言赞提示
	 */
	private LinearLayout listview_head_msg;
	
	/**
	 * The inner ListView of the pull-to-refresh control; the footer and the adapter are attached
	 * to it.
	 */
	private ListView lvShare;

	/**
	 * Load-more footer. It stays hidden until a reply with data arrives.
	 */
	private View listview_footer_more;
	// 首页页数
	private int pageStart = 1;
	// 当前页数
	private int pageNow = 1;

	/**
	 * 下拉刷新标志
	 */
	public final int FLAG_CODE_FRUSH = 1001;

	private MainActivity activity;

	private ShareManager shareManager;

	/**
	 * 底部布局-分享/留言回复
	 */
	private ChattingEditText etSendReview;// 编辑框
	private ChattingAttachFace faceLayout;// 表情框
	private ImageButton btnFace, //
			btn_chatting_send;
	/**
	 * 当前点击事件的view id
	 */
	private int nowOnClickViewId;
	/**
	 * 软键盘是否弹出
	 */
	private boolean isSoftInputShow = false;
	private View layoutBottom;// 底部全部布局
	/**
	 * 是否有更多数据
	 */
	private boolean isMoreHave = true;
	/**
	 * 分类id
	 */
	private int category = 0;

	/**
	 * 最后刷新时间
	 */
	private String mlabelHead;

	/**
	 * Popupwindow申请留言
	 */
	private PopupReview popupReview;

	/**
	 * Sent to the message list screen as the "shareids" extra.
	 */
	private String shareids;

	/**
	 * 控制聊天底部加号内容时的handler
	 */
	private final int HANDLER_CHATTING_ATTACH = 1;// 显示表情

	/**
	 * Shows the face panel on the UI thread. Both the face button and the keyboard size callback
	 * send HANDLER_CHATTING_ATTACH here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示表情布局
			case HANDLER_CHATTING_ATTACH:
				faceLayout.setVisibility(ForumDynamicView.this.VISIBLE);
				break;
			}
		}
	};
	// 全局适配器
	private ShareListAdapter shareListAdapter;

	private List<Integer> magicExpressionRes = new ArrayList<Integer>();

	/**
	 * The context must be a MainActivity, or the cast throws. ShareManager is created before
	 * findView, because findView can start a refresh through it.
	 */
	public ForumDynamicView(Context context) {
		super(context);

		activity = (MainActivity) context;
		LayoutInflater.from(context).inflate(R.layout.forum_dynnamic_view, this,
				true);
		// 业务逻辑
		shareManager = new ShareManager(context, this);

		// 控件
		findView();
	}

	/**
	 * The order matters. The adapter is filled from the database cache before any request, so
	 * cached rows show at once. The refresh at the end then asks for page pageStart.
	 */
	private void findView() {
		popupReview = new PopupReview(context, this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_dynnamic_view_listview);
		// listview 刷新状态监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						shareManager.mBusinessHttp.dismissAllAsyncTask();
						shareManager
								.getShareList(pageStart, category);
					}
				});
		// listview 滚动到底部监听器
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The next page is requested only while isMoreHave holds and
						// BusinessRequest accepts the current row count. For example, once page 2
						// has been answered, pageNow is 2 and page 3 is requested.
						if (isMoreHave
								&& BusinessRequest.isMoreHave(shareListAdapter
										.getCount())) {
							shareManager.getShareList(pageNow + 1, category);
						}
					}
				});
		// listview 滚动监听器
		mPullRefreshListView.setOnScrollListener(this);
		lvShare = mPullRefreshListView.getRefreshableView();
		// 加载更多的footer
		listview_footer_more = LayoutInflater.from(context).inflate(
				R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
		lvShare.addFooterView(listview_footer_more);
		// 换取本地缓存信息
		shareListAdapter = new ShareListAdapter(context, ShareListDao
				.getShareListList(), this);
		lvShare.setAdapter(shareListAdapter);
		// 取到缓存信息后、刷新
		if (shareListAdapter.getCount() != 0) {
			shareListAdapter.notifyDataSetChanged();
			
			mPullRefreshListView.onRefreshComplete();
		}
		/**
		 * 底部留言/回复 布局
		 */
		etSendReview = (ChattingEditText) findViewById(R.id.forum_dynnamic_view_content);
		etSendReview.setOnClickListener(this);
		etSendReview.setOnFocusChangeListener(this);
		etSendReview.addTextChangedListener(this);

		faceLayout = (ChattingAttachFace) findViewById(R.id.forum_dynnamic_view_face_layout);
		faceLayout.setEditText(etSendReview);

		btnFace = (ImageButton) findViewById(R.id.forum_dynnamic_view_face_btn);
		btnFace.setOnClickListener(this);

		btn_chatting_send = (ImageButton) findViewById(R.id.forum_dynnamic_view_send_btn);
		btn_chatting_send.setOnClickListener(this);

		layoutBottom = findViewById(R.id.forum_dynnamic_view_layout);

		SoftInputListenerView layoutChatting = (SoftInputListenerView) findViewById(R.id.forum_dynnamic_view_lis_view);
		layoutChatting
				.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {

					@Override
					public void OnSizeChange(int w, int h, int oldw, int oldh) {
						// A height gain of more than 30 pixels is taken as the keyboard closing.
						// If the face button caused that, the face panel is shown only now, after
						// the keyboard is gone.
						if (h - oldh > 30) {// 键盘收回了
							if (nowOnClickViewId == R.id.forum_dynnamic_view_face_btn) {
								// 键盘收回了以后执行的动作
								mHandler.sendEmptyMessage(HANDLER_CHATTING_ATTACH);
							}
							isSoftInputShow = false;
						} else {// 键盘弹出
							isSoftInputShow = true;
						}
					}
				});

		// Only when a network is available is the list put into refreshing state, which runs the
		// refresh listener above. Offline, the cached rows remain.
		if (NetStateUtil.isNetworkAvailable(context)) {
			// 得到焦点
			mPullRefreshListView.setRefreshing(false);
			

		}

	}

	/**
	 * 回复主帖
	 */
	private ShareList_data data;
	

	@Override
	public void ivReview(ShareList_data data, View v) {
		// Stores the row so the tv_prase and tv_coment branches of onClick act on it, then passes
		// the clicked view to onClick.
		this.data = data;
		onClick(v);
	}

	/**
	 * 删除帖子
	 */
	@Override
	public void delete(ShareList_data data) {
		deleteDialog(data);
	}

	@Override
	public void showBottomReply(ShareList_data data, int positionReply) {

	}

	/**
	 * 列表滚动
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change closes an open comment bar and its keyboard.
		if (layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 列表点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * 回复编辑框
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * 一句话评论
	 */
	@Override
	public void onTextChanged(final CharSequence s, int start, int before,
			int count) {
		// When the text contains face codes, it is replaced by the resolved image form and the
		// cursor is moved back by 9 for each face. For example, with start 0, count 20 and two
		// faces, the cursor lands at 20 - 18 = 2.
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());

		if (faceStrCont > 0) {
			String facestr = fbr.resolveFaceString(s);
			CharSequence chars = fbr.resolveFaceCharsequence(facestr,
					FaceResourceBulider.imageGetter_16SP);

			etSendReview.setText(chars);
			etSendReview.setSelection(start + count - faceStrCont * 9);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (magicExpressionRes != null) {
			magicExpressionRes.clear();
		}

	}

	/**
	 * 回复编辑框焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reads the edit text's focus rather than the hasFocus argument. When that field gains
		// focus while the face panel is open, the panel is swapped for the keyboard.
		if (etSendReview.hasFocus()) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				WindowUtil.softInputShow(activity, etSendReview);
				WindowUtil.etHoldUp(activity);
				faceLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 监听重置键盘和退出事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open comment bar is closed and false is returned; in every other case the result is
		// true.
		if (layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
			return false;
		}
		return true;

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Replies are dispatched by their numeric request type, and types not listed are ignored.
		switch (bRequest.reqTypeInt) {
		// 分享列表
		case 2015012603:
			ShareList resShareList = (ShareList) object;

			// 不为空加载成功
			if (!CollectionsUtils.isEmpty(resShareList.data)) {
				// The page number is read back from the answered request's own parameters. pageNow
				// therefore follows the page that was actually answered.
				pageNow = Integer.valueOf(bRequest.paramsMap.get("page")
						.toString()); // 页码为开始页、缓存列表第一页

				// 第一页、下拉刷新
				if (pageNow == pageStart) {
					listview_footer_more.setVisibility(View.VISIBLE);

					// 换取缓存
					ShareListDao.createShareListList(resShareList.data);

					mlabelHead = DateUtils.getNowPullToRefreshTime(); // 下拉刷新
					// 下拉刷新标志
					mPullRefreshListView
							.getLoadingLayoutProxy().setLastUpdatedLabel(
									mlabelHead);

					shareListAdapter.setData(resShareList.data);
				} else {
					shareListAdapter.addData(resShareList.data);
				}

				// The footer shows while BusinessRequest accepts the row count as possibly
				// incomplete, and is hidden otherwise.
				if (BusinessRequest.isMoreHave(shareListAdapter.getCount())) {
					// 有更多数据
					listview_footer_more.setVisibility(View.VISIBLE);
				} else {
					// 没有更多数据
					isMoreHave = false;
					listview_footer_more.setVisibility(View.GONE);
				}
				shareListAdapter.notifyDataSetChanged();
				isMoreHave = true;
				
			} else {// 如果为空、等于为0(第一页没更多数据)
				// An empty reply hides the footer and stops load-more until a later non-empty
				// reply.
				isMoreHave = false;
				listview_footer_more.setVisibility(View.GONE);
			}
			mPullRefreshListView.onRefreshComplete();

			break;

		// 删除留言
		case 2015012605:

			BaseResBean mPraisedelete = (BaseResBean) object;

			if (mPraisedelete.isSuccess()) {
				// Only when the server reports success is a row removed, the one at the index
				// carried in reqTypeInt2.
				shareListAdapter.getData().remove(bRequest.reqTypeInt2);
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
			break;

		case 2015012608:
			ShareList_notice mNotice = (ShareList_notice) object;
			if(mNotice.isSuccess()){
				// Message counts reach the adapter only when the count is non-zero.
				if(mNotice.data.msg_count != 0){
					// 留言数、大于0代表为集合
					shareListAdapter.setMsgData(mNotice);
					shareListAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		}
	}

	/**
	 * Hides the comment bar and the keyboard together.
	 */
	private void goneBottom() {
		layoutBottom.setVisibility(View.GONE);
		// 点击键盘取消
		WindowUtil.softInputHide(context, etSendReview);
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// A failed feed request closes the refresh indicator and hides the footer. Other request
		// types are ignored.
		switch (bRequest.reqTypeInt) {
		// 分享列表
		case 2015012603:
			mPullRefreshListView.onRefreshComplete();
			listview_footer_more.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Stored before the switch so the keyboard size callback can tell whether the face button
		// led to the keyboard closing.
		nowOnClickViewId = v.getId();
		switch (nowOnClickViewId) {
		// If the keyboard is already down, the panel shows at once. Otherwise hiding the keyboard
		// fires the size callback, which shows the panel.
		case R.id.forum_dynnamic_view_face_btn:// 表情准备功能
			if (faceLayout.getVisibility() == View.GONE) {
				if (!isSoftInputShow) {
					// 键盘没弹起则直接掉起来表情
					mHandler.sendEmptyMessage(HANDLER_CHATTING_ATTACH);
				}
				etSendReview.requestFocus();
				WindowUtil.softInputHide(context, etSendReview);
			}
			break;
		case R.id.forum_dynnamic_view_content: // 回复编辑框
			// Tapping the focused edit text while the face panel is open brings back the keyboard
			// and hides the panel.
			if (etSendReview.hasFocus()
					&& View.GONE != faceLayout.getVisibility()) {
				WindowUtil.softInputShow(context, etSendReview);
				WindowUtil.etHoldUp(activity);

				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.forum_dynnamic_view_send_btn: // 发送回复
			String strReview = etSendReview.getTextContent();
			// Empty text only shows a toast.
			if (TextUtils.isEmpty(strReview)) {
				ToastView.showToastShort("评论内容不能为空");
			}
			break;

		case R.id.tv_prase: // 点赞
			// These branches act on the row stored by ivReview.
			if (!data.isPraise()) {
				showBottomPraise(data);
			}

			break;

		case R.id.tv_coment: // 自行评论底部栏
			showBottomReview(data);
			break;

		// Request code 24 is matched in onActivityResult to remove the message header.
		case R.id.ll_msg: // 留言
			Intent intents = new Intent(context, MsgListActivity.class);
			intents.putExtra("shareids", shareids);
			activity.startActivityForResult(intents, 24);
			break;
		}
	}

	/**
	 * 点赞
	 */
	public void showBottomPraise(final ShareList_data data) {
	}

	/**
	 * 评论
	 */
	public void showBottomReview(final ShareList_data data) {
		// Focus is requested first, then a Timer thread shows the keyboard 200 ms later.
		layoutBottom.setVisibility(View.VISIBLE);
		etSendReview.setHint("评论");
		etSendReview.requestFocus(); // 光标
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				WindowUtil.softInputShow(activity, etSendReview);
			}
		}, 200);
	}

	/**
	 * 删除帖子
	 */
	private void deleteDialog(final ShareList_data data) {
		// Only the positive button calls deletePraise; the negative button just closes the dialog.
		new AlertDialog.Builder(activity).setMessage("是否删除")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deletePraise(data);
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * 删除留言
	 */
	public void deletePraise(final ShareList_data data) {
		

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning with RESULT_OK while online refreshes the feed. Request code 24 also removes
		// the message header when one is set.
		if (resultCode == android.app.Activity.RESULT_OK
				&& NetStateUtil.isNetworkAvailable(activity)) {
			// 得到焦点
			mPullRefreshListView.setRefreshing(false);
		}

		// 隐藏留言
		if (requestCode == 24 && listview_head_msg != null) {
			lvShare.removeHeaderView(listview_head_msg);
			listview_head_msg.setVisibility(View.GONE);

		}
	}

	/**
	 * 删除子回复
	 */
	@Override
	public void deleteReview(ShareList_data data, int positionReply) {
		

	}

}
