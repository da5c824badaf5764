/*
 * Shows the signed-in user's own shares in a pull-to-refresh list that loads page by page, and
 * lets the user praise, comment on, reply to and delete shares, comments and praises. Row
 * callbacks and clicks store the tapped share in shareData and a comment draft in review.
 * ShareManager then sends the request, and its result comes back through onSuccess or onError,
 * which switch on bRequest.reqTypeInt. Those handlers edit the adapter's list in place and redraw
 * it. The send button relies on showBottomReview or showBottomReply having filled review first. A
 * ContentObserver clears the unread-message notice when ConnectService reports a change on its
 * clear-notice URI.
 */
package com.garbevik.tuanxunHealth.ui.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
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
import com.garbevik.tuanxunHealth.service.ConnectService;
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

/**
 * The list adapter calls back into this class through SnsItemBase.ShareListener, and the comment
 * bar's text, focus and scroll events come here as well, so every action on this screen is handled
 * in one place.
 */
public class MineDynamicActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher,
		AbsListView.OnScrollListener, SnsItemBase.ShareListener {
	public PullToRefreshListView mPullRefreshListView;
	private ShareListAdapter shareListAdapter;
	private ShareManager shareManager;
	private LinearLayout listview_head_msg;
	private PopupReview popupReview;
	private ShareList_data_review_list review;
	private ShareList_data shareData;
	/**
	 * A response for page pageStart replaces the whole list, while a response for a higher page is
	 * appended; pageNow is the highest page merged so far.
	 */
	private int pageStart = 1;
	private int pageNow = 1;
	public final int FLAG_CODE_FRUSH = 1001;
	private View listview_footer_more;
	private String mlabelHead;
	/**
	 * This flag is cleared when a page comes back empty or when BusinessRequest.isMoreHave rejects
	 * the row count. It controls both the next-page request and whether the "more" footer is
	 * attached.
	 */
	private boolean isMoreHave = true;
	/**
	 * Holds the id of the last clicked view, so the size-change listener in findView can tell
	 * whether the layout grew right after a btnFace click.
	 */
	private int nowOnClickViewId;
	private String shareids;
	private ListView lvShare;
	private View layoutBottom;
	private ChattingEditText etSendReview;
	private ChattingAttachFace faceLayout;
	private CheckBox cbFace;
	private ClearNoticeObserver clearNoticeObserver;
	private Button btn_chatting_send;
	private List<Integer> magicExpressionRes = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_dynamic_activity);
		// Both constructor arguments are this activity: it acts as the context and receives the
		// request callbacks.
		shareManager = new ShareManager(this, this);
		findView();
		// Built here but registered only in onResume, and unregistered in onDestroy.
		clearNoticeObserver = new ClearNoticeObserver(new Handler());
		// The first page and the unread count are requested together; each reply arrives
		// separately in onSuccess.
		shareManager.getPersonShareList(pageStart);// 初始化数据
		shareManager.getNewMsgCount();
	}

	/**
	 * Connects the title, the list with its refresh and last-item listeners, the hidden footer,
	 * the comment bar and the face panel. It also assigns the inherited contentLayout, errorBtn
	 * and progressBar fields, which the show*View calls switch between.
	 */
	private void findView() {
		ActivityTitle acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
		acTitle.initTitleNameTv().setText(getString(R.string.mine_dynamic));
		popupReview = new PopupReview(this, this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_dynamic_activity_listview);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pending tasks are dismissed before page one and the notice count are fetched
				// again.
				shareManager.mBusinessHttp.dismissAllAsyncTask();
				shareManager.getPersonShareList(pageStart);
				shareManager.getNewMsgCount();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The next page is requested only when both the flag and
				// BusinessRequest.isMoreHave agree. For example, with pageNow at 2, page 3 is
				// requested; onSuccess drops any reply whose page is neither pageStart nor above
				// pageNow.
				if (isMoreHave && BusinessRequest.isMoreHave(shareListAdapter.getCount())) {
					shareManager.getPersonShareList(pageNow + 1);
				}
			}
		});
		mPullRefreshListView.setOnScrollListener(this);
		lvShare = mPullRefreshListView.getRefreshableView();
		// The footer starts hidden; onSuccess attaches it only while more pages are expected.
		listview_footer_more = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null, false);
		listview_footer_more.setVisibility(View.GONE);
		shareListAdapter = new ShareListAdapter(this, new ArrayList<ShareList_data>(), this);
		lvShare.setAdapter(shareListAdapter);
		if (shareListAdapter.getCount() != 0) {
			shareListAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
		}

		etSendReview = (ChattingEditText) findViewById(R.id.mine_dynamic_activity_content);
		// Click, focus and text-change events on the input all come back to this activity.
		etSendReview.setOnClickListener(this);
		etSendReview.setOnFocusChangeListener(this);
		etSendReview.addTextChangedListener(this);
		faceLayout = (ChattingAttachFace) findViewById(R.id.mine_dynamic_activity_face_layout);
		faceLayout.setEditText(etSendReview);
		cbFace = (CheckBox) findViewById(R.id.mine_dynamic_activity_face_cb);
		cbFace.setOnCheckedChangeListener(cbFaceChanged);
		btn_chatting_send = (Button) findViewById(R.id.mine_dynamic_activity_send_btn);
		btn_chatting_send.setOnClickListener(this);
		layoutBottom = findViewById(R.id.mine_dynamic_activity_layout);
		SoftInputListenerView layoutChatting = (SoftInputListenerView) findViewById(R.id.mine_dynamic_activity_lis_view);
		layoutChatting.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {
			@Override
			public void OnSizeChange(int w, int h, int oldw, int oldh) {
				// If the layout grew by more than 30 (for example, from 400 to 800) and the last
				// click was on btnFace, cbFace is checked, and cbFaceChanged then shows the face
				// panel.
				if (h - oldh > 30 && nowOnClickViewId == R.id.btnFace) {
					cbFace.setChecked(true);
				}
			}
		});
		contentLayout = layoutChatting;
		errorBtn = (ImageView) findViewById(R.id.mine_dynamic_activity_error);
		errorBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.mine_dynamic_activity_progressBar);
	}

	@Override
	public void ivReview(ShareList_data data, View v) {
		shareData = data;
		this.onClick(v);
	}

	@Override
	public void delete(ShareList_data data) {
		deleteDialog(data);
	}

	@Override
	public void deleteReview(ShareList_data data, final int positionReply) {
		// shareData is set before the dialog opens, so that on confirm deleteShareReview indexes
		// this share's comments by positionReply.
		shareData = data;
		new AlertDialog.Builder(this).setTitle("删除提醒").setMessage("确定删除该评论？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteShareReview(positionReply);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void showBottomReply(ShareList_data data, int positionReply) {
		shareData = data;
		if (!CollectionsUtils.isEmpty(data.reviews)) {
			ShareList_data_review_list tempReview = data.reviews.get(positionReply);
			review = new ShareList_data_review_list();
			review.USER_CODE = Share.getUserCode();
			review.SHARE_CODE = shareData.SHARE_CODE;
			review.AT_REVIEW_ROOT = tempReview.AT_REVIEW_ROOT;
			review.AT_REVIEW_CODE = tempReview.REVIEW_CODE;
			review.AT_NICK_NAME = tempReview.NICK_NAME;
			review.AT_USER_CODE = tempReview.USER_CODE;
			layoutBottom.setVisibility(View.VISIBLE);
			etSendReview.setHint("对 " + tempReview.NICK_NAME + " 说:");
			etSendReview.requestFocus();
			WindowUtil.softInputShow(this, etSendReview);
		} else {
			ToastView.showToastLong("该条评论异常,暂时不能评论!");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state closes an open comment bar and hides the keyboard.
		if (layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());
		if (faceStrCont > 0) {
			String facestr = fbr.resolveFaceString(s);
			CharSequence chars = fbr.resolveFaceCharsequence(facestr, FaceResourceBulider.imageGetter_16SP);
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

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focusing the input while the face panel is visible switches to the keyboard: unchecking
		// cbFace hides the panel through cbFaceChanged.
		if (etSendReview.hasFocus() && faceLayout.getVisibility() == View.VISIBLE) {
			WindowUtil.softInputShow(this, etSendReview);
			WindowUtil.etHoldUp(this);
			cbFace.setChecked(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the comment bar is open, Back only closes the bar and does not leave the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && layoutBottom.getVisibility() == View.VISIBLE) {
			goneBottom();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		GoldResBean bean = null;
		switch (bRequest.reqTypeInt) {
		case 2015012603:
			ShareList resShareList = (ShareList) object;
			if (resShareList != null && resShareList.isSuccess()) {
				// The page number is read back from the request's own parameters, so replies that
				// arrive late or out of order can be told apart.
				int sendPage = Integer.valueOf(bRequest.paramsMap.get("page").toString());
				if (!CollectionsUtils.isEmpty(resShareList.data)) {
					// A page equal to pageStart replaces the rows and stamps the refresh label,
					// and a higher page is appended. Any other page hits break, which also skips
					// the footer update and onRefreshComplete; for example, a late page 2 while
					// pageNow is 3 is dropped.
					if (sendPage == pageStart) {
						mlabelHead = DateUtils.getNowPullToRefreshTime();
						mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(mlabelHead);
						shareListAdapter.setData(resShareList.data);
						pageNow = sendPage;
					} else if (sendPage > pageNow) {
						pageNow = sendPage;
						shareListAdapter.addData(resShareList.data);
					} else {
						break;
					}
					if (BusinessRequest.isMoreHave(shareListAdapter.getCount())) {
						isMoreHave = true;
					} else {
						isMoreHave = false;
					}
					shareListAdapter.notifyDataSetChanged();
					showContentView();
				} else {
					// An empty page ends paging. The no-data view appears only when no rows are
					// shown, so an empty later page leaves the existing rows in place.
					isMoreHave = false;
					if (shareListAdapter.getCount() == 0) {
						showNoDataView();
					}
				}
				if (isMoreHave) {
					listview_footer_more.setVisibility(View.VISIBLE);
					// The footer count check keeps the same footer view from being added twice.
					if (lvShare.getFooterViewsCount() == 0) {
						lvShare.addFooterView(listview_footer_more);
					}
				} else {
					listview_footer_more.setVisibility(View.GONE);
					lvShare.removeFooterView(listview_footer_more);
				}
			} else {
				// A failed response shows the error view only while the list is still empty.
				if (shareListAdapter.getCount() == 0) {
					showErrorView();
				}
			}
			mPullRefreshListView.onRefreshComplete();
			break;
		case 2015012602:
			SendReviewRes resBean = (SendReviewRes) object;
			if (resBean != null && resBean.data != null) {
				if (resBean.isSuccess()) {
					// reqTypeInt2 echoes the last argument given to sendReview: 1 for a comment
					// from the send button, 2 for a praise from savePraise.
					if (bRequest.reqTypeInt2 == 1) {
						goneBottom();
						etSendReview.setText(null);
						if (CollectionsUtils.isEmpty(shareData.reviews)) {
							shareData.reviews = new ArrayList<ShareList_data_review_list>();
						}
						// callbackObject is the draft that was passed to sendReview. It takes the
						// server's review code, and a top-level comment with no root becomes the
						// root of its own thread.
						ShareList_data_review_list review = (ShareList_data_review_list) bRequest.callbackObject;
						review.REVIEW_CODE = resBean.data.review_code;
						if (review.AT_REVIEW_ROOT <= 0) {
							review.AT_REVIEW_ROOT = resBean.data.review_code;
						}
						// A reply is inserted directly after the comment it answers, matched on
						// the same root and code. For example, with [A, B replying to A], a new
						// reply to A lands at index 1, before B. If no match is found, the reply
						// is not added.
						if (review.AT_REVIEW_CODE > 0) {
							for (int i = 0; i < shareData.reviews.size(); i++) {
								ShareList_data_review_list temp = shareData.reviews.get(i);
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
					} else if (bRequest.reqTypeInt2 == 2) {
						BaseResBean mPraise = (BaseResBean) object;
						if (mPraise.isSuccess()) {
							if (shareData.praises == null) {
								shareData.praises = new ArrayList<ShareList_data_prise_list>();
							}
							// The praise stores the returned review_code, so that
							// deleteShareParise can later find it by the current user's code and
							// send that code for removal.
							ShareList_data_prise_list prise = new ShareList_data_prise_list();
							prise.USER_CODE = Share.getUserCode();
							prise.NICK_NAME = Share.getNickName();
							prise.REVIEW_CODE = resBean.data.review_code;
							shareData.praises.add(prise);
							shareData.isPraise(true);
							shareListAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else {
							shareListAdapter.notifyDataSetChanged();
						}
					}
					// A gold toast follows every successful comment or praise send.
					GoldToastView.show(this, resBean.data != null ? resBean.data.gold : null);
				}
			}
			break;
		case 2015012605:
			GoldResBean mPraisedelete = (GoldResBean) object;
			if (mPraisedelete.isSuccess()) {
				// The share is matched by SHARE_CODE against reqTypeLong. The break ends the
				// for-each loop right after the removal, before the iterator goes on over the
				// changed list.
				for (ShareList_data data : shareListAdapter.getData()) {
					if (data != null && data.SHARE_CODE == bRequest.reqTypeLong) {
						shareListAdapter.getData().remove(data);
						break;
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, mPraisedelete.data != null ? mPraisedelete.data.gold : null);
			}

			break;
		case 2015012606:
			bean = (GoldResBean) object;
			if (bean != null && bean.isSuccess()) {
				// The review is looked up in every share, as another row may have been tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if (data != null && !CollectionsUtils.isEmpty(data.reviews)) {
						for (ShareList_data_review_list review : data.reviews) {
							if (review != null && review.REVIEW_CODE == bRequest.reqTypeLong) {
								data.reviews.remove(review);
								break;
							}
						}
					}
				}
				shareListAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				GoldToastView.show(this, bean.data != null ? bean.data.gold : null);
			}
			break;
		case 2015012607:
			GoldResBean mPraise = (GoldResBean) object;
			if (mPraise != null && mPraise.isSuccess()) {
				// The praise is looked up by its code in every share, as another row may have been
				// tapped since.
				for (ShareList_data data : shareListAdapter.getData()) {
					if (data != null && !CollectionsUtils.isEmpty(data.praises)) {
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
				GoldToastView.show(this, mPraise.data != null ? mPraise.data.gold : null);
			}

			break;
		case 2015012608:
			ShareList_notice mNotice = (ShareList_notice) object;
			// A zero count leaves any earlier notice in place; clearing happens through
			// ClearNoticeObserver.
			if (mNotice != null && mNotice.isSuccess() && mNotice.data.msg_count != 0) {
				shareListAdapter.setMsgData(mNotice);
				shareListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private void goneBottom() {
		layoutBottom.setVisibility(View.GONE);
		WindowUtil.softInputHide(this, etSendReview);
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		// A list failure shows the error view only for the first page, and any other list failure
		// just stops the refresh animation. The other cases show the server's msgInfo if it is
		// present, otherwise a fixed message for that action.
		switch (bRequest.reqTypeInt) {
		case 2015012603:
			mPullRefreshListView.onRefreshComplete();
			int page = Integer.valueOf(bRequest.paramsMap.get("page").toString());
			if (page == pageStart) {
				showErrorView();
			}
			break;
		case 2015012602:
			BaseResBean mBaseResBean = (BaseResBean) object;
			if (mBaseResBean != null && !TextUtils.isEmpty(mBaseResBean.msgInfo)) {
				ToastView.showToastLong(mBaseResBean.msgInfo);
			} else if (bRequest.reqTypeInt2 == 1) {
				ToastView.showToastLong(getString(R.string.save_review_fail));
			} else if (bRequest.reqTypeInt2 == 2) {
				ToastView.showToastLong(getString(R.string.save_praise_fail));
			}
			break;
		case 2015012606:
			BaseResBean bean = (BaseResBean) object;
			if (bean != null && !TextUtils.isEmpty(bean.msgInfo)) {
				ToastView.showToastLong(bean.msgInfo);
			} else {
				ToastView.showToastLong(getString(R.string.delete_review_fail));
			}
			break;
		case 2015012607:
			BaseResBean mPraise = (BaseResBean) object;
			if (mPraise != null && !TextUtils.isEmpty(mPraise.msgInfo)) {
				ToastView.showToastLong(mPraise.msgInfo);
			} else {
				ToastView.showToastLong(getString(R.string.cancel_praise_fail));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		// Returning null adds no pre-request object.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Stored before dispatching, so the size-change listener can read the last clicked id.
		nowOnClickViewId = v.getId();
		switch (nowOnClickViewId) {
		case R.id.mine_dynamic_activity_content:
			if (etSendReview.hasFocus() && View.GONE != faceLayout.getVisibility()) {
				WindowUtil.softInputShow(this, etSendReview);
				WindowUtil.etHoldUp(this);
				cbFace.setChecked(false);
			}
			break;
		case R.id.mine_dynamic_activity_send_btn:
			String strReview = etSendReview.getTextContent();
			// The draft gets its text and nickname before the empty check. review must already
			// exist, set by showBottomReview or showBottomReply.
			review.CONTENT = strReview;
			review.NICK_NAME = Share.getNickName();
			if (TextUtils.isEmpty(strReview)) {
				ToastView.showToastShort("评论内容不能为空");
			} else {
				shareManager.sendReview(strReview, shareData, review, 1);
			}
			break;
		case R.id.mine_dynamic_activity_error:
			// The error button resets paging to pageStart and refetches the first page while the
			// loading view is shown.
			pageNow = pageStart;
			showLoadView();
			shareManager.getPersonShareList(pageNow);
			break;
		case R.id.tv_prase:
			// This toggles the current user's praise, based on the share's isPraise state.
			if (!shareData.isPraise()) {
				savePraise();
			} else {
				deleteShareParise();
			}
			break;
		case R.id.tv_coment:
			showBottomReview();
			break;
		case R.id.ll_msg:
			Intent intents = new Intent(this, MsgListActivity.class);
			intents.putExtra("shareids", shareids);
			// Request code 24 is checked in onActivityResult.
			startActivityForResult(intents, 24);
			break;
		default:
			break;
		}
	}

	public void savePraise() {
		// A praise goes through sendReview with empty text, a null draft and type 2; onSuccess
		// then builds the praise entry itself.
		shareManager.sendReview("", shareData, null, 2);
	}

	public void showBottomReview() {
		layoutBottom.setVisibility(View.VISIBLE);
		etSendReview.setHint("评论");
		etSendReview.requestFocus();
		// A fresh top-level draft with no AT_ fields, so onSuccess appends it and makes it its own
		// thread root.
		review = new ShareList_data_review_list();
		review.USER_CODE = Share.getUserCode();
		review.SHARE_CODE = shareData.SHARE_CODE;
		// The keyboard is shown 200 ms later from a java.util.Timer thread, not at once.
		java.util.Timer timer = new java.util.Timer();
		timer.schedule(new java.util.TimerTask() {
			public void run() {
				WindowUtil.softInputShow(MineDynamicActivity.this, etSendReview);
			}
		}, 200);
	}

	private void deleteDialog(final ShareList_data data) {
		new AlertDialog.Builder(this).setTitle("删除提醒").setMessage("确定删除该动态？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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

	/** 删除自己发布的动态 */
	public void deleteShare(ShareList_data data) {
		// The delete reply is matched by the share code carried in reqTypeLong, not by shareData.
		shareData = data;
		shareManager.deleteShare(data.SHARE_CODE);
	}

	public void deleteShareParise() {
		// Finds the current user's praise on the share and sends its REVIEW_CODE as type 2. If no
		// praise matches, code stays 0 and nothing is sent.
		if (shareData == null || CollectionsUtils.isEmpty(shareData.praises)) {
			return;
		}
		long code = 0;
		for (ShareList_data_prise_list praise : shareData.praises) {
			if (praise != null && praise.USER_CODE == Share.getUserCode().longValue()) {
				code = praise.REVIEW_CODE;
				break;
			}
		}
		if (code > 0) {
			shareManager.deleteShareReviewOrParise(code, 2);
		}
	}

	public void deleteShareReview(int position) {
		// Does nothing when the share has no comments or position is past the end; otherwise
		// deletes that comment's code as type 1.
		if (shareData == null || CollectionsUtils.isEmpty(shareData.reviews) || shareData.reviews.size() <= position) {
			return;
		}
		shareManager.deleteShareReviewOrParise(shareData.reviews.get(position).REVIEW_CODE, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result from the message list starts the list's refreshing state, but only
		// when the network is available.
		if (resultCode == Activity.RESULT_OK && NetStateUtil.isNetworkAvailable(this)) {
			mPullRefreshListView.setRefreshing(false);
		}
		// the message header view is never assigned in this screen
		if (requestCode == 24 && listview_head_msg != null) {
			lvShare.removeHeaderView(listview_head_msg);
			listview_head_msg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregistering first keeps repeated resumes from registering the observer twice. It stays
		// registered through pauses until onDestroy.
		getContentResolver().unregisterContentObserver(clearNoticeObserver);
		getContentResolver().registerContentObserver(ConnectService.URI_CLEAR_DYNAMIC_NOTICE, true, clearNoticeObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(clearNoticeObserver);
	}

	/**
	 * Checking the box shows the face panel and hides the keyboard, and unchecking reverses both,
	 * so other code switches input mode just by calling cbFace.setChecked.
	 */
	private CompoundButton.OnCheckedChangeListener cbFaceChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				faceLayout.setVisibility(View.VISIBLE);
				WindowUtil.softInputHide(MineDynamicActivity.this, etSendReview);
			} else {
				faceLayout.setVisibility(View.GONE);
				etSendReview.requestFocus();
				WindowUtil.softInputShow(MineDynamicActivity.this, etSendReview);
			}
		}
	};

	/**
	 * Because the observer is registered with descendants included, a change on the clear-notice
	 * URI or any URI below it removes the adapter's message notice. Its callbacks run on the
	 * Handler created in onCreate, so the adapter is updated on that thread.
	 */
	class ClearNoticeObserver extends ContentObserver {

		public ClearNoticeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			shareListAdapter.setMsgData(null);
			shareListAdapter.notifyDataSetChanged();
		}
	}
}
