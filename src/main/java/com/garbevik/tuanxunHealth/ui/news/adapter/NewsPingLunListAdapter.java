/*
 * Binds a list of NewsPingLun records to list rows, where each record is either a real comment or
 * a tip row (hot header, latest header or no-comment notice), as its flags choose. getView
 * inflates a row only once and keeps its child views in a DataHolder stored as the view tag. On
 * every bind it hides all optional parts, then shows the one part that the record's flags select.
 * The adapter holds the caller's list reference, so changes to that list appear once the adapter
 * is notified.
 */
package com.garbevik.tuanxunHealth.ui.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.news.bean.NewsPingLun;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻评论适配器
 *
 */
public class NewsPingLunListAdapter extends BaseAdapter {

	private Context context;
	private List<NewsPingLun> list;

	public NewsPingLunListAdapter(Context context, List<NewsPingLun> list) {
		this.context = context;
		this.list = list;
		// A null list becomes an empty one, so getCount returns 0 and the list shows nothing
		// instead of failing on size().
		if(this.list == null){
			this.list = new ArrayList<NewsPingLun>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NewsPingLun getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh = null;
		// Rows are inflated only when no recycled view is offered; the holder spares the
		// findViewById lookups on later binds of the same row.
		if(convertView == null){
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.news_pinglun_listview_item, null);
			dh.head = (ImageView) convertView.findViewById(R.id.news_pinglun_listview_item_head);
			dh.name = (TextView) convertView.findViewById(R.id.news_pinglun_listview_item_name);
			dh.contentLayout = (LinearLayout) convertView.findViewById(R.id.news_pinglun_listview_item_content_layout);
			dh.content = (TextView) convertView.findViewById(R.id.news_pinglun_listview_item_content);
			dh.time = (TextView) convertView.findViewById(R.id.news_pinglun_listview_item_time);
			dh.count = (TextView) convertView.findViewById(R.id.news_pinglun_listview_item_zang_count);
			dh.hot = (Button) convertView.findViewById(R.id.news_pinglun_listview_item_hot);
			dh.last = (Button) convertView.findViewById(R.id.news_pinglun_listview_item_last);
			dh.noData = (TextView) convertView.findViewById(R.id.news_pinglun_listview_item_no_pinglun);
			dh.line = convertView.findViewById(R.id.news_pinglun_listview_item_line);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		NewsPingLun pingLun = list.get(position);
		// Recycled rows keep the visibility set for their previous record, so every optional part
		// is hidden first and at most one branch below turns its part back on.
		dh.line.setVisibility(View.GONE);
		dh.hot.setVisibility(View.GONE);
		dh.last.setVisibility(View.GONE);
		dh.contentLayout.setVisibility(View.GONE);
		dh.noData.setVisibility(View.GONE);
		// Flags are checked in a fixed priority: hot, then latest, then no-comment, then a normal
		// comment. For example, a record with both isHotLine and isNoPingLun set shows only the
		// hot button.
		if(pingLun.isHotLine){
			dh.hot.setVisibility(View.VISIBLE);
		} else if(pingLun.isLastLine){
			dh.last.setVisibility(View.VISIBLE);
		} else if(pingLun.isNoPingLun){
			dh.noData.setVisibility(View.VISIBLE);
		} else {
			dh.contentLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(pingLun.photo, dh.head, ImageUtils.getOptionsHead());
			dh.name.setText(pingLun.name);
			dh.content.setText(pingLun.content);
			// Appending "" turns the int into text; passing the bare int would call setText(int)
			// and treat the like count as a string resource id.
			dh.count.setText(pingLun.zang + "");
			dh.time.setText(pingLun.time);
			// The divider appears only for normal comments whose hideLine is false.
			if(!pingLun.hideLine){
				dh.line.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's child views; it is created once per inflated row and kept in that row's
	 * tag.
	 */
	class DataHolder{

		ImageView head;			//头像
		TextView name;			//姓名
		/**
		 * Made visible only for normal comment records; the three tip rows leave it hidden.
		 */
		LinearLayout contentLayout;
		TextView content;		//评论内容
		TextView time;			//时间
		TextView count;			//赞数量
		Button hot;				//热门 － 提示
		Button last;			//最新 － 提示
		TextView noData;		//无评论 － 提示
		View line;				//分割线
		
	}

}
