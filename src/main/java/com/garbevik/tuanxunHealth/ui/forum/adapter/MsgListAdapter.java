/*
 * Renders notices about a user's shares. Each row shows the sender's avatar, nickname, shared item
 * and display time, then a reply or like marker chosen by the notice type. The shared item appears
 * as a picture when SHARE_IMAGES is non-empty and as the SHARE_CONTENT text otherwise; one view is
 * shown and the other hidden. The list is used as passed, and the inflater is fetched once from
 * the constructor's context.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice_list_bean;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {

	private List<ShareList_notice_list_bean> data;
	private LayoutInflater layoutinflator;

	public MsgListAdapter(Context c, List<ShareList_notice_list_bean> data) {
		this.data = data;
		layoutinflator = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ShareList_notice_list_bean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = layoutinflator.inflate(R.layout.msg_list_item, null);
			viewholder.share_icon = (ImageView) convertView
					.findViewById(R.id.share_icon);
			viewholder.tv_msgName = (TextView) convertView
					.findViewById(R.id.tv_msgName);
			viewholder.tv_msgContent = (TextView) convertView
					.findViewById(R.id.tv_msgContent);
			viewholder.tv_msgPraise = (ImageView) convertView
					.findViewById(R.id.tv_msgPraise);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.time);
			viewholder.p_icon= (ImageView) convertView.findViewById(R.id.p_icon);
			viewholder.p_content=(TextView) convertView.findViewById(R.id.p_content);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		ShareList_notice_list_bean msgData = data.get(position);
		
		// Loaded asynchronously by ImageLoader with the getOptionsHead90 display options.
		ImageLoader.getInstance().displayImage(msgData.USER_HAED,
				viewholder.share_icon, ImageUtils.getOptionsHead90());
		
		viewholder.tv_msgName.setText(msgData.NICK_NAME);
		
		// TextUtils.isEmpty treats null as empty, so a missing image field falls through to the
		// text branch.
		if(!TextUtils.isEmpty(msgData.SHARE_IMAGES)){
			//第一种情况：有图片无文字
			viewholder.p_icon.setVisibility(View.VISIBLE);
			viewholder.p_content.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(msgData.SHARE_IMAGES,
					viewholder.p_icon, ImageUtils.getOptionsHead());
		}else{
			//第二种情况：有文字无图片
			viewholder.p_icon.setVisibility(View.GONE);
			viewholder.p_content.setVisibility(View.VISIBLE);
			viewholder.p_content.setText(data.get(position).SHARE_CONTENT);
		}
		
		viewholder.tv_time.setText(DateUtils.getDisplayTime(msgData.CREATE_TIME));

		msgType(viewholder, msgData.TYPE, position);
		return convertView;
	}
	
	/**
	 * Kept as the row's tag so a recycled row reuses its found views. tv_msgPraise is an ImageView
	 * despite its prefix.
	 */
	class ViewHolder {
		ImageView share_icon;
		TextView p_content;
		TextView tv_msgName, tv_msgContent;
		ImageView tv_msgPraise;
		TextView tv_time;
		ImageView p_icon;
	}
	
	//回复,点赞
	private void msgType(ViewHolder viewholder, int mtype, int position) {
		// Type 1 shows the reply text after it passes through
		// FaceResourceBulider.resolveFaceCharsequence with the imageGetter_13SP getter, and hides
		// the like icon. Type 2 hides the text and shows only the like icon. Any other type
		// changes neither view, so a recycled row keeps the visibility its previous notice left.
		switch (mtype) {
		case 1:
			//回复
			viewholder.tv_msgContent.setVisibility(View.VISIBLE);
			viewholder.tv_msgPraise.setVisibility(View.GONE);
			viewholder.tv_msgContent.setText(FaceResourceBulider.getBuilder().resolveFaceCharsequence(data.get(position).CONTENT, FaceResourceBulider.imageGetter_13SP));
			break;
		case 2:
			//赞
			viewholder.tv_msgContent.setVisibility(View.GONE);
			viewholder.tv_msgPraise.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


}
