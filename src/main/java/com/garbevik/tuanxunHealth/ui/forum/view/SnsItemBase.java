/*
 * Builds one row of a forum share feed as a LinearLayout. The three-argument constructor inflates
 * the given layout into itself and calls init(), which finds the child views and wires their
 * clicks. refreshUI(position, data) then binds one ShareList_data to them: author, text, link,
 * image grid, praise avatars and names, and reviews. The bound item is kept in the data field, so
 * every click handler acts on the item most recently bound. Share.commentShow chooses between a
 * compact footer with praise and comment buttons and an expanded inline comment list. Delete,
 * praise, comment, reply and review-delete actions go to the ShareListener; navigation clicks
 * start activities directly.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;
import com.garbevik.tuanxunHealth.ui.chatting.view.PopupMsgUtil;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareReviewAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.SnsPicAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.ui.habit.PriseDetailActivity;
import com.garbevik.tuanxunHealth.ui.health.DoctorHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.PersonHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.view.SingleHabitDynamicActivity;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.MClickableLink;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.ViewUtil;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.garbevik.tuanxunHealth.view.ListViewNoRoll;

import java.util.ArrayList;

public class SnsItemBase extends LinearLayout implements View.OnClickListener,
		ListViewNoRoll.OnItemClickListener, ListViewNoRoll.OnItemLongClickListener {

	/**
	 * Used to inflate child layouts and to start every activity this row opens.
	 */
	public Context context;
	private GridView gvImgs;// 八宫格图片
	private ListViewNoRoll lvReview;// 评论的列表
	private MClickableLink mClickableLink;// 文本的超链接

	private ImageView chatting_avatar_iv;// 用户信息
	public TextView chatting_ater_itv;
	private TextView chatting_content_itv;// 内容
	private TextView chatting_sub_title;// 副标题
	private TextView chatting_user_tv;// 用户名称
	private TextView chatting_time_tv;// 时间
	private LinearLayout ll_link;
	private TextView tvLinkTitle;
	private LinearLayout ll_share_item;
	private LinearLayout show_prase_comment;// 点赞，评论按钮

	private LinearLayout new_comment_list;// 新评论后添加新的控件
	private LinearLayout ll_comment_list;// 评论列表
	private TextView tv_prase;// 赞
	private TextView tv_coment;// 评论

	private PopupMsgUtil popupMsgUtil;
	private ImageView iv_share_msg_icon;// 删除标记

	private TextView tv_prise_num; // 点赞的人数
	private TextView tv_comment_num;// 评论页脚新修改控件
	private TextView tv_comment_add;
	private GridView gv_prise_item;// 点赞页面
	private TextView tv_show_comment;// 展开评论
	private TextView tv_isLink;// 是否链接
	private PriseGridViewAdapter mGadapter;// 点赞GridView适配器
	private ShareListener shareListener;// shareAdapter上点击回调
	public ShareListAdapter shareAdapter;// shareAdapter

	private View v;
	private View v_space;
	private TextView tv_from;// 社区来源
	private TextView tv_focusable;// 保持焦点;
	private LinearLayout ppLayout;

	private TextView tvPriseList;
	private TextView tvDelete;
	private LinearLayout ll_PriseList;
	private View line;

	/**
	 * Comma-joined praiser nicknames, rebuilt from empty on every showPrise call.
	 */
	private String prise = "";

	/**
	 * Stays -1 until refreshUI stores the feed index of the bound item.
	 */
	private int position = -1;
	/**
	 * Item last passed to refreshUI; null before the first bind, and read by every click handler
	 * when the click happens.
	 */
	private ShareList_data data;

	public SnsItemBase(Context context) {
		this(context, null);
	}

	public SnsItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Inflation must come before init(), because init() looks its views up inside the inflated
	 * layout. popupMsgUtil must exist before refreshUI attaches its item listener.
	 */
	public SnsItemBase(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(layout, this, true);
		this.popupMsgUtil = new PopupMsgUtil(context);
		init();
	}

	@Override
	public void onClick(View v) {
		// The content text, the item body and the "expand comments" link all open the
		// single-dynamic detail page. Delete, praise and comment go to shareListener, which must
		// have been set before these clicks.
		switch (v.getId()) {

		case R.id.chatting_content_itv:
		case R.id.ll_share_item:
		case R.id.tv_show_comment:// 展开评论

			Intent goShare = new Intent(context,
					SingleHabitDynamicActivity.class);
			// Appending "" turns SHARE_CODE into a String extra, and habit_code is always sent as
			// the long 1.
			goShare.putExtra("share_id", data.SHARE_CODE + "");
			goShare.putExtra("habit_code", 1L);
			context.startActivity(goShare);

			break;

		case R.id.ll_link:
			gotoWebActivity();
			break;

		case R.id.tvDelete:
			shareListener.delete(data);
			break;

		case R.id.tv_prase:
		case R.id.tv_coment:
			shareListener.ivReview(data, v);
			break;

		default:
			break;
		}

	}

	/**
	 * Each id looked up here must exist in the inflated layout, because the lookups that are
	 * followed by setOnClickListener would throw on a null view. gvImgs and lvReview are looked up
	 * lazily instead.
	 */
	void init() {
		chatting_avatar_iv = (ImageView) findViewById(R.id.chatting_avatar_iv);
		chatting_user_tv = (TextView) findViewById(R.id.chatting_user_tv);
		chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
		chatting_sub_title = (TextView) findViewById(R.id.chatting_sub_title);
		chatting_time_tv = (TextView) findViewById(R.id.chatting_time_tv);
		iv_share_msg_icon = (ImageView) findViewById(R.id.iv_share_msg_icon);

		new_comment_list = (LinearLayout) findViewById(R.id.new_comment_list);
		ll_comment_list = (LinearLayout) findViewById(R.id.ll_comment_list);
		gv_prise_item = (GridView) findViewById(R.id.gv_prise_item);
		tv_comment_add = (TextView) findViewById(R.id.tv_comment_add);

		tv_show_comment = (TextView) findViewById(R.id.tv_show_comment);// 展开评论
		tv_show_comment.setOnClickListener(this);

		tv_focusable = (TextView) findViewById(R.id.tv_focusable);
		tv_from = (TextView) findViewById(R.id.tv_from);
		v = findViewById(R.id.v);
		v_space = findViewById(R.id.v_space);
		ll_share_item = (LinearLayout) findViewById(R.id.ll_share_item);
		show_prase_comment = (LinearLayout) findViewById(R.id.show_prase_comment);

		tv_prase = (TextView) findViewById(R.id.tv_prase);
		tv_prise_num = (TextView) findViewById(R.id.tv_prise_num);

		tv_coment = (TextView) findViewById(R.id.tv_coment);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		// Whether ll_share_item is clickable is switched per bind in refreshUI, depending on
		// Share.commentShow.
		ll_share_item.setOnClickListener(this);

		tv_coment.setOnClickListener(this);
		tv_prase.setOnClickListener(this);
		chatting_ater_itv = (TextView) findViewById(R.id.chatting_ater_itv);

		tvPriseList = (TextView) findViewById(R.id.tvPriseList);// 点赞列表（文本）
		tv_isLink = (TextView) findViewById(R.id.tv_isLink);
		ll_link = (LinearLayout) findViewById(R.id.ll_link);
		tvLinkTitle = (TextView) findViewById(R.id.tvSharedContent);
		ll_PriseList = (LinearLayout) findViewById(R.id.ll_PriseList);
		line = findViewById(R.id.line);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		iv_share_msg_icon.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		ll_link.setOnClickListener(this);

		ppLayout = (LinearLayout) findViewById(R.id.share_item_common_pplayout);

	}

	/**
	 * Views that a recycled row may carry over from an earlier item are reset to GONE or VISIBLE
	 * before they are shown conditionally. data.reviews and data.praises must be non-null, because
	 * size() is called on them directly.
	 */
	public void refreshUI(int position, final ShareList_data data) {

		this.data = data;
		this.position = position;
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon first
		// gets bounds equal to its minimum size.
		if (this.data.isPraise()) {
			Drawable nav_up = getResources().getDrawable(
					R.drawable.zan_pressed);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tv_prase.setCompoundDrawables(nav_up, null, null, null);
		} else {
			Drawable nav_up = getResources()
					.getDrawable(R.drawable.zan_normal);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			tv_prase.setCompoundDrawables(nav_up, null, null, null);
		}
		if (data.reviews.size() > 0) {
			tv_coment.setText(data.reviews.size() + "");
		} else {
			tv_coment.setText("0");
		}
		if (data.praises.size() > 0) {
			tv_prase.setText(data.praises.size() + "");
			// With 3 praises the label reads "3人觉得很赞"; with none it falls back to "0人觉得很赞".
			tv_prise_num.setText(data.praises.size() + "人觉得很赞");
		} else {
			tv_prase.setText("0");
			tv_prise_num.setText("0人觉得很赞");
		}
		if (!TextUtils.isEmpty(data.USER_HEAD)) {

			ImageLoader.getInstance().displayImage(data.USER_HEAD,
					chatting_avatar_iv, ImageUtils.getOptionsHead90());
		} else {
			chatting_avatar_iv.setImageResource(R.drawable.default_avatar);
		}

		// A new listener is attached on each bind and captures this item. CAREER 1 opens the
		// person home page, and any other value opens the doctor home page.
		chatting_avatar_iv //
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = null;
						if (data.CAREER == 1) {
							intent = new Intent(context,
									PersonHomePageActivity.class);
						} else {
							intent = new Intent(context,
									DoctorHomePageActivity.class);
						}
						intent.putExtra("user_code", data.USER_CODE);
						context.startActivity(intent);
					}
				});

		// Only plain spaces are stripped for this check: "   " hides the content view, while text
		// holding tabs or newlines still shows.
		if (data.CONTENT == null
				|| data.CONTENT.replaceAll(" ", "").length() == 0) {
			chatting_content_itv.setVisibility(View.GONE);
		} else {
			chatting_content_itv
					.setText(FaceResourceBulider.getBuilder()
							.resolveFaceCharsequence(data.CONTENT,
									FaceResourceBulider.imageGetter_16SP));
			chatting_content_itv.setVisibility(View.VISIBLE);
		}
		// Any popup item dismisses the popup and hands the content text, run through
		// FaceViewUtil.resolveNoneImageText, to ToolsUtil.copy; the position is ignored.
		popupMsgUtil.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupMsgUtil.dismiss();
				ToolsUtil.copy(FaceViewUtil.resolveNoneImageText(
						chatting_content_itv.getText()), getContext());

			}
		});
		chatting_sub_title
				.setVisibility(TextUtils.isEmpty(data.HABIT_NAME) ? View.GONE
						: View.VISIBLE);
		chatting_sub_title.setText(data.HABIT_NAME);
		// Returning false leaves the long press unconsumed, so the view's normal click handling
		// can still run when the finger is released.
		chatting_content_itv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				popupMsgUtil.popupUpData(true, false, false);
				popupMsgUtil.showPopAt(v);
				return false;
			}
		});
		mClickableLink = new MClickableLink();
		mClickableLink.addClick(getContext(), chatting_content_itv);
		chatting_user_tv.setText(data.NICK_NAME);
		chatting_time_tv.setText(data.CREATE_TIME);
		// The link, source and separator views are hidden first, so a recycled row never keeps
		// them from a previous item.
		tv_isLink.setVisibility(View.GONE);
		ll_link.setVisibility(View.GONE);
		tv_from.setVisibility(View.GONE);
		v.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(this.data.LINK)) {
			tv_isLink.setVisibility(View.VISIBLE);
			ll_link.setVisibility(View.VISIBLE);
			// With no TITLE, the raw LINK is shown as the link caption.
			if (TextUtils.isEmpty(this.data.TITLE)) {
				tvLinkTitle.setText(this.data.LINK);
			} else {
				tvLinkTitle.setText(this.data.TITLE);
			}
		}

		// 点赞上视图
		mGadapter = new PriseGridViewAdapter(context, data);
		// A new adapter is built on every bind; it shows at most five avatars when there are more
		// than six praises.
		gv_prise_item.setAdapter(mGadapter);

		// The first bind creates a SnsPicAdapter, and later binds only swap its data. The cast
		// relies on this being the only place the grid adapter is set. The grid height is set
		// after the data, so it fits the new image count.
		if (CollectionsUtils.isEmpty(data.IMAGES)) {
			getGridView().setVisibility(View.GONE);
		} else {
			getGridView().setVisibility(View.VISIBLE);
			ListAdapter mAdapter = getGridView().getAdapter();
			if (mAdapter == null) {
				getGridView().setAdapter(
						new SnsPicAdapter(context, data.IMAGES));
			} else {
				SnsPicAdapter mSnsPicAdapter = (SnsPicAdapter) mAdapter;
				mSnsPicAdapter.setData(data.IMAGES);
				mSnsPicAdapter.notifyDataSetChanged();
			}
			ViewUtil.setGvHeight(gvImgs);
		}
		// With reviews present, isTwo() shows the expand link only when there are more than two.
		if (CollectionsUtils.isEmpty(data.reviews)) {
			getListViewNoRoll().setVisibility(View.GONE);
			tv_show_comment.setVisibility(View.GONE);
		} else {
			isTwo();
			getListViewNoRoll().setVisibility(View.VISIBLE);
			BaseAdapter mAdapter = getListViewNoRoll().getAdapter();
			if (mAdapter == null) {
				getListViewNoRoll().setAdapter(
						new ShareReviewAdapter(context, data.reviews));
			} else {
				ShareReviewAdapter mShareReviewAdapter = (ShareReviewAdapter) mAdapter;
				mShareReviewAdapter.setData(data.reviews);
				getListViewNoRoll().notifyDataSetChanged();
			}
		}

		// The divider between the praise and review sections appears only when both lists are
		// non-empty.
		line.setVisibility(View.GONE);
		if (!CollectionsUtils.isEmpty(data.reviews)
				&& !CollectionsUtils.isEmpty(data.praises)) {
			line.setVisibility(View.VISIBLE);
		}

		if (CollectionsUtils.isEmpty(data.praises)) {// 点赞人为空

			ll_PriseList.setVisibility(View.GONE);
		} else {
			ll_PriseList.setVisibility(View.VISIBLE);
			showPrise(data.praises);// 点赞列表
		}

		// The praise/review block is shown only if it has content and the compact mode
		// (commentShow == 0) is active.
		if (CollectionsUtils.isEmpty(data.praises)
				&& CollectionsUtils.isEmpty(data.reviews)) {

			ppLayout.setVisibility(View.GONE);
		} else {
			if (Share.commentShow == 0) {

				ppLayout.setVisibility(View.VISIBLE);
			}

			else {
				ppLayout.setVisibility(View.GONE);

			}
		}

		// In compact mode, the content and the item body open the detail page. In the other mode,
		// these clicks are disabled and the comments are drawn inline by initLayout.
		if (Share.commentShow == 0) {// 当点赞评论按钮隐藏的时候，点赞和评论显示
			new_comment_list.setVisibility(View.GONE);
			chatting_time_tv.setVisibility(View.VISIBLE);
			show_prase_comment.setVisibility(View.VISIBLE);
			chatting_content_itv.setOnClickListener(this);
			ll_share_item.setClickable(true);

		}

		else {// 当点赞评论按钮显示的时候点赞和评论隐藏

			new_comment_list.setVisibility(View.VISIBLE);
			chatting_time_tv.setVisibility(View.GONE);
			show_prase_comment.setVisibility(View.GONE);
			chatting_content_itv.setOnClickListener(null);
			ll_share_item.setClickable(false);

			// With 8 praises, the grid shows 5 avatars and the label reads "+3" (8 - 5). With
			// exactly 6, all six avatars show and there is no label.
			if (data.praises.size() > 6) {
				tv_comment_add.setVisibility(View.VISIBLE);
				tv_comment_add.setText("+"
						+ String.valueOf(data.praises.size() - 5));
				tv_comment_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(context,
								PriseDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("prise_data", data.praises);
						i.putExtras(bundle);
						context.startActivity(i);

					}
				});

			} else {
				tv_comment_add.setVisibility(View.GONE);
			}
			initLayout(data);

		}

		// Only the author of the share sees the delete action.
		if (data.USER_CODE == Share.getUserCode()) {
			tvDelete.setVisibility(View.VISIBLE);
		} else {
			tvDelete.setVisibility(View.GONE);
		}
		// This runs after the commentShow branch, so the time is shown again even in expanded
		// mode, unless the CAREER 2/3 branch below hides it.
		chatting_time_tv.setVisibility(View.VISIBLE);
		tv_focusable.setVisibility(View.GONE);
		v_space.setVisibility(View.VISIBLE);
		// For CAREER 2 or 3, the time and spacer are hidden and UINTRO is shown as the source when
		// present. Because tv_from was reset above, an empty UINTRO leaves it hidden.
		if (data.CAREER == 2 || data.CAREER == 3) {
			isTwo();
			if (!TextUtils.isEmpty(data.UINTRO)) {
				tv_from.setVisibility(View.VISIBLE);
				tv_from.setText(data.UINTRO);
			}
			v.setVisibility(View.VISIBLE);
			if (Share.commentShow == 0) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
			v_space.setVisibility(View.GONE);
			chatting_time_tv.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the bound data field, so it must run after refreshUI has set it. With 3 reviews the
	 * expand link shows; with 2 it does not.
	 */
	public void isTwo() {
		if (data.reviews.size() > 2) {

			tv_show_comment.setVisibility(View.VISIBLE);
		} else {
			tv_show_comment.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears ll_comment_list and inflates one row per review, so the list never duplicates rows
	 * across binds. Rows are inflated with a null parent, so their root layout params from XML are
	 * not applied.
	 */
	private void initLayout(final ShareList_data data) {
		int len = data.reviews.size();
		if (len > 0) {
			tv_comment_num.setVisibility(View.VISIBLE);
			tv_comment_num.setText(len + "人评论");
			ll_comment_list.removeAllViews();
			for (int i = 0; i < data.reviews.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.new_comment_list_item, null);
				ImageView iv_photo = (ImageView) view
						.findViewById(R.id.iv_photo);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				// A reply to someone is shown as "NICK_NAME@AT_NICK_NAME".
				if (!TextUtils.isEmpty(data.reviews.get(i).AT_NICK_NAME)) {
					tv_name.setText(data.reviews.get(i).NICK_NAME + "@"
							+ data.reviews.get(i).AT_NICK_NAME);
				} else {
					tv_name.setText(data.reviews.get(i).NICK_NAME);
				}

				tv_content.setText(FaceResourceBulider.getBuilder()
						.resolveFaceCharsequenceShareReview(
								data.reviews.get(i).CONTENT,
								FaceResourceBulider.imageGetter_13SP));
				tv_time.setText(data.reviews.get(i).CREATE_TIME);
				// With no avatar URL, the placeholder is set as the background rather than as the
				// image.
				if (TextUtils.isEmpty(data.reviews.get(i).USER_HEAD)) {
					iv_photo.setBackgroundResource(R.drawable.mini_avatar_shadow);
				} else {
					ImageLoader.getInstance().displayImage(
							data.reviews.get(i).USER_HEAD, iv_photo,
							ImageUtils.getOptionsHead90());
				}
				ll_comment_list.addView(view);
			}
		} else {
			tv_comment_num.setVisibility(View.GONE);
			ll_comment_list.removeAllViews();
		}
	}

	/**
	 * LINK serves as both the page to load and the URL to share. The share text falls back to
	 * TITLE when CONTENT is null or "", but a space-only CONTENT is still sent.
	 */
	@SuppressWarnings("deprecation")
	private void gotoWebActivity() {

		// 直接进入分享
		Intent intent = new Intent(context, ActionWebActivity.class);
		intent.putExtra("intentUrl", data.LINK);
		intent.putExtra("shareTitle", data.TITLE);
		intent.putExtra("shareUrl", data.LINK);
		if (data.CONTENT != null && !"".equals(data.CONTENT)) {
			intent.putExtra("shareContent", data.CONTENT);
		} else {
			intent.putExtra("shareContent", data.TITLE);
		}

		intent.putExtra("share", true);
		context.startActivity(intent);

	}

	// 八宫格
	private GridView getGridView() {
		if (gvImgs == null) {
			gvImgs = (GridView) findViewById(R.id.gvImgs);
			gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!CollectionsUtils.isEmpty(data.IMAGES)) {
						imageBrower(position, data.IMAGES);
					}
				}
			});
		}
		return gvImgs;
	}

	// 图片查看器
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putStringArrayListExtra("url", data.IMAGES);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Builds names such as "A,B,C" from the praise list, with no leading comma for the first name;
	 * an empty list yields "".
	 */
	private TextView showPrise(ArrayList<ShareList_data_prise_list> pRaise_data) {
		prise = "";
		if (!CollectionsUtils.isEmpty(pRaise_data)) {
			for (int i = 0; i < pRaise_data.size(); i++) {
				if (i == 0) {
					prise = prise + pRaise_data.get(i).NICK_NAME;
				} else {
					prise = prise + "," + pRaise_data.get(i).NICK_NAME;
				}

			}
		}
		tvPriseList.setText(prise);
		return tvPriseList;
	}

	// 评论的列表
	private ListViewNoRoll getListViewNoRoll() {
		if (lvReview == null) {
			lvReview = (ListViewNoRoll) findViewById(R.id.lvReview);
			lvReview.setOnItemClickListener(this);
			lvReview.setOnItemLongClickListener(this);
		}
		return lvReview;
	}

	// 点批评论/删除的回调
	@Override
	public void onItemClick(View view, int position) {
		if (data != null) {
			shareListener.showBottomReply(data, position);
		}
	}

	@Override
	public void OnItemLongClick(View view, int position) {
		ShareReviewAdapter.dataHolder tagData = null;
		if (view != null) {
			tagData = (ShareReviewAdapter.dataHolder) view.getTag();
		}
		if (data != null && tagData != null) {
			if (tagData.user_code == Share.getUserCode()) {
				shareListener.deleteReview(data, position);
			}
		}
	}

	/**
	 * Must be called before the delete, praise, comment or review rows are clicked, since those
	 * paths call the listener without a null check.
	 */
	public void setOnShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	public void MyShareActivity(ShareListener shareListener) {

	}

	/**
	 * Feeds the praise-avatar grid from the bound item's praises list; getItem and getItemId are
	 * not used for lookup.
	 */
	class PriseGridViewAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private ShareList_data mData;

		public PriseGridViewAdapter(Context context, ShareList_data data) {
			this.mData = data;
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Null or empty gives 0 cells; more than 6 gives 5; otherwise all of them. For
			// example, 7 praises show 5 cells and 6 praises show 6.
			return (mData.praises == null || mData.praises.size() <= 0) ? 0
					: (mData.praises.size() > 6 ? 5 : mData.praises.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses convertView and its ViewHolder tag, so share_pic_item is inflated only for
			// new cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.share_pic_item,
						parent, false);
				holder.ivSharePic = (ImageView) convertView
						.findViewById(R.id.ivSharePic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ShareList_data_prise_list sTemp = mData.praises.get(position);
			if (sTemp != null) {
				ImageLoader.getInstance().displayImage(sTemp.USER_HEAD,
					holder.ivSharePic, ImageUtils.getOptionsHead90());
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView ivSharePic;
		}

	}

	/**
	 * 监听回复/点赞回调
	 */
	public interface ShareListener {

		/**
		 * Requests a reply to the review at index of this share.
		 */
		public void showBottomReply(ShareList_data value, int index);

		/**
		 * Requests deletion of the whole share; it is triggered only from tvDelete, which is
		 * visible only to the author.
		 */
		public void delete(ShareList_data value);

		/**
		 * Triggered by both the praise and comment buttons; the clicked view tells them apart.
		 */
		public void ivReview(ShareList_data value, View view);

		/**
		 * Requests deletion of the review at index; this class calls it only for the current
		 * user's own reviews.
		 */
		public void deleteReview(ShareList_data value, int index);

	}

}
