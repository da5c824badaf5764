/*
 * Turns a list of share comments into list rows, showing at most the first two comments. Each row
 * is one TextView. Its text is a colored HTML author prefix, with an optional @-target, joined to
 * the comment content through FaceResourceBulider. The count is read from the list only in the
 * constructor and in setData, so a new list must go through setData to change the row count. Rows
 * are reused by keeping a dataHolder in each view's tag.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_review_list;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class ShareReviewAdapter extends BaseAdapter {

	/**
	 * Cached from the list whenever it is set; getCount reads this rather than the live list, so
	 * items added to the same list object do not show until setData runs again.
	 */
	private int size;
	private List<ShareList_data_review_list> mReviewList;
	private LayoutInflater mInflater;
	/**
	 * Top padding in pixels for rows after the first that do not reply to another comment; the
	 * constructor sets it from 0 dp.
	 */
	private Float paddingTop = 1f;


	public ShareReviewAdapter(Context context, List<ShareList_data_review_list> mReviewList) {
		super();
		this.mReviewList = mReviewList;
		this.mInflater = LayoutInflater.from(context);
		// The list must be non-null here because size() is called on it directly.
		this.size = mReviewList.size();
		this.paddingTop = ImageUtils.dp2px(context, 0f);

	}

	public void destroy() {

	}

	public void setData(List<ShareList_data_review_list> mReviewList) {
		this.mReviewList = mReviewList;
		this.size = mReviewList.size();
	}

	@Override
	public int getCount() {
		// Caps the rows at two: 5 comments give 2 rows, 1 comment gives 1, and an empty list gives
		// 0.
		if (this.size > 2) {
			return 2;
		} else {
			return this.size;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		dataHolder data = null;
		if (convertView == null) {
			data = new dataHolder();
			convertView = mInflater.inflate(R.layout.share_review_item, parent, false);
			data.tvContact = (TextView) convertView.findViewById(R.id.tvContact);


			// 缓存布局结构体到view中以便下次使用
			convertView.setTag(data);
		} else {
			// 从view中获取缓存的数据
			data = (dataHolder) convertView.getTag();
		}
		data.tvContact.setVisibility(View.VISIBLE);
		// position is always below getCount, so only indexes 0 and 1 of the list are read.
		ShareList_data_review_list review = mReviewList.get(position);
		data.tvContact.setText(FaceResourceBulider.getBuilder().resolveFaceCharsequenceShareReview(getReviewUser(review),
				review.CONTENT, FaceResourceBulider.imageGetter_13SP));
		if (review != null) {
			// Only the second row gets the padding, and only when AT_REVIEW_CODE is zero or less;
			// the else branch clears padding a reused view may still carry.
			if (review.AT_REVIEW_CODE <= 0 && position > 0) {
				data.tvContact.setPadding(0, paddingTop.intValue(), 0, 0);
			} else {
				data.tvContact.setPadding(0, 0, 0, 0);
			}
			data.user_code = review.USER_CODE;
		}

		return convertView;
	}

	/**
	 * Builds "NICK_NAME@AT_NICK_NAME: " with both names in #576C90, adding the @ part only when
	 * AT_NICK_NAME is non-empty; for "A" and "B" this gives " A@B: ", and with no AT_NICK_NAME it
	 * gives " A: ".
	 */
	private static  Spanned getReviewUser(ShareList_data_review_list pReview) {


		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<font color=\"#576C90\"> ");
		stringBuilder.append(pReview.NICK_NAME);
		stringBuilder.append("</font>");
		if(!TextUtils.isEmpty(pReview.AT_NICK_NAME)){
			stringBuilder.append("@<font color=\"#576C90\">");
			stringBuilder.append(pReview.AT_NICK_NAME);
			stringBuilder.append("</font>");
		}
		stringBuilder.append(": ");

		return Html.fromHtml(stringBuilder.toString());
	}
	/**
	 * Stored in the row view's tag so getView can find the TextView again without findViewById
	 * when the view is reused.
	 */
	public class dataHolder{
		public TextView tvContact;
		public long user_code;
	}
	public class ViewHolder {
		public TextView tvContact;
	}
}
