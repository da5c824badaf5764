/*
 * Binds PrizeInfo coupons to two-part rows. The left part shows an amount with a unit, and the
 * right part shows a title, source, validity time and remark, with a stamp for used or expired
 * items. setData, which the constructor also uses, turns null into an empty list, and addData
 * appends to the same list. getView first hides the stamp, then derives the amount from type and
 * discount_type and the colours from status. Last, it shows or collapses each optional text
 * depending on whether it is null.
 */
package com.garbevik.tuanxunHealth.ui.set.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PrizeListAdapter extends BaseAdapter {

	private Context context;
	private List<PrizeInfo> list;

	public PrizeListAdapter(Context context, List<PrizeInfo> list) {
		this.context = context;
		setData(list);
	}

	/**
	 * Keeps the caller's list object; null becomes an empty ArrayList. The view is not notified
	 * here.
	 */
	public void setData(List<PrizeInfo> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<PrizeInfo>();
		}
	}

	/**
	 * Appends only non-empty input, judged by CollectionsUtils.isEmpty, and does not call
	 * notifyDataSetChanged.
	 */
	public void addData(List<PrizeInfo> list) {
		if (!CollectionsUtils.isEmpty(list)) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PrizeInfo getItem(int position) {
		// Positions are offset by one: getItem(1) returns element 0, and getItem(0) throws
		// IndexOutOfBoundsException.
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.prize_listview_item, null);

			dh.tvNum = (TextView) convertView
					.findViewById(R.id.prize_listview_item_left_num);
			dh.tvUnit = (TextView) convertView
					.findViewById(R.id.prize_listview_item_left_unit);

			dh.tvTitle = (TextView) convertView
					.findViewById(R.id.prize_listview_item_title);
			dh.tvSource = (TextView) convertView
					.findViewById(R.id.prize_listview_item_source);
			dh.tvTime = (TextView) convertView
					.findViewById(R.id.prize_listview_item_time);
			dh.stateImg = (ImageView) convertView
					.findViewById(R.id.prize_listview_item_status);
			dh.item = (LinearLayout) convertView
					.findViewById(R.id.prize_listview_item_left);
			dh.item_right = (LinearLayout) convertView
					.findViewById(R.id.prize_listview_item_right);
			dh.tvRemark = (TextView) convertView
					.findViewById(R.id.prize_listview_item_remark);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		PrizeInfo entity = list.get(position);

		// The stamp is reset to hidden so a recycled row that was used or expired does not carry
		// its stamp over; only status 2 and 3 show it again.
		dh.stateImg.setVisibility(View.GONE);

		// tvNum tvUnit
		// type = 2 是 折扣券 ; 不是则默认为 1
		// discount_type: 折扣券类型 1=金额-代金券 2=折扣-折扣券
		if (entity.type == 2) {
			// Only type 2 gets here. A discount_type of "1" shows discount_data unchanged with the
			// yuan unit. "2" multiplies it by ten with BigDecimal, so a discount of 0.8 is shown
			// as eight with the zhe unit. A null or other discount_type sets neither view, so the
			// texts from a recycled row remain.
			if (entity.discount_type != null) {
				if ("1".equals(entity.discount_type)) {
					dh.tvNum.setText(entity.discount_data);
					dh.tvUnit.setText(R.string.prize_unit_yuan);
				} else if ("2".equals(entity.discount_type)) {
					dh.tvNum.setText(new BigDecimal(entity.discount_data).multiply(new BigDecimal(10)).toString());
					dh.tvUnit.setText(R.string.prize_unit_zhe);
				}
			}

		} else {
			// Every type other than 2 is shown as a count of 1 with the ci unit string.
			dh.tvNum.setText("1");
			dh.tvUnit.setText(R.string.prize_unit_ci);
		}

		// status
		if (entity.status == 2) {
			// Status 2 greys both halves and shows the prize_used stamp; status 3 below does the
			// same with prize_overdue.
			dh.item.setBackgroundResource(R.drawable.prize_grey_left_an);
			dh.item_right.setBackgroundResource(R.drawable.prize_grey_right);
			dh.stateImg.setImageResource(R.drawable.prize_used);
			dh.stateImg.setVisibility(View.VISIBLE);

		} else if (entity.status == 3) {

			dh.item.setBackgroundResource(R.drawable.prize_grey_left_an);
			dh.item_right.setBackgroundResource(R.drawable.prize_grey_right);
			dh.stateImg.setImageResource(R.drawable.prize_overdue);
			dh.stateImg.setVisibility(View.VISIBLE);
		} else {
			// Any other status uses the green backgrounds, and the stamp stays hidden from the
			// reset above. Both halves are set in every branch, so a recycled grey row turns green
			// again.
			dh.item.setBackgroundResource(R.drawable.prize_green_left_an);
			dh.item_right.setBackgroundResource(R.drawable.prize_green_right);
		}

		dh.tvTitle.setText(entity.title);
		// The source line is shown only when source is non-null and is collapsed otherwise.
		if (entity.source != null) {
			dh.tvSource.setVisibility(View.VISIBLE);
			dh.tvSource.setText(entity.source);
		} else {
			dh.tvSource.setVisibility(View.GONE);
		}

		// With both times, the row reads beg_time-end_time, so values A and B give "A-B". With
		// only end_time, that value is shown alone. With only beg_time, or neither, the time view
		// is hidden.
		if (entity.beg_time != null && entity.end_time != null) {
			dh.tvTime.setVisibility(View.VISIBLE);
			dh.tvTime.setText(entity.beg_time + "-" + entity.end_time);
		} else if (entity.beg_time == null && entity.end_time != null) {
			dh.tvTime.setVisibility(View.VISIBLE);
			dh.tvTime.setText(entity.end_time);
		} else {
			dh.tvTime.setVisibility(View.GONE);
		}

		// The remark is shown only when non-null; otherwise its view is collapsed so it takes no
		// space.
		if (entity.remark != null) {
			dh.tvRemark.setVisibility(View.VISIBLE);
			dh.tvRemark.setText(entity.remark);
		} else {
			dh.tvRemark.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches both background halves, the stamp and the text views of one coupon row.
	 */
	class DataHolder {
		TextView tvNum;
		TextView tvUnit;
		TextView tvTitle;
		TextView tvSource;
		TextView tvTime;
		TextView tvRemark;
		ImageView stateImg;
		LinearLayout item;
		LinearLayout item_right;
	}

}
