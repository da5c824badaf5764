/*
 * Renders a list of health articles in two layouts chosen by the length of each item's COVER
 * array: 0 or 1 covers use the single-image layout, and any larger count uses the multi-image
 * layout, which binds pictures for exactly 2 or 3 covers. Each row's root gets the caller's click
 * listener and the row position as its tag. A title turns gray when a new SQLHelper's findCacheId
 * finds the article ID, and black otherwise. Dates show the first 10 characters of CREATED_AT.
 * getFootView must run before setShowFootView, since the latter writes to the footer text it
 * stores.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.SQLHelper;
import com.garbevik.tuanxunHealth.ui.management.bean.HealthTopContent;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

public class HealthTopAdapter extends BaseAdapter{
	private Context context;
	private List<HealthTopContent> list;
	private View.OnClickListener onClick;
	private static final int TYPE_A = 0;
	private static final int TYPE_B = 1;
	private boolean isClicked;
	private int pos;
	private TextView tv_foot;
	/**
	 * Replaced with a new SQLHelper on every call to getSQLHelperInstance, so it holds only the
	 * most recently created instance.
	 */
	private SQLHelper helper = null;

	public HealthTopAdapter(Context context, List<HealthTopContent> list,View.OnClickListener onClick) {
		this.context = context;

		if (this.list != null) {
			this.list.clear();
		}

		this.list = list;
		this.onClick = onClick;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HealthTopContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void isClicked(boolean isClicked,int pos)
	{
		this.isClicked = isClicked;
		this.pos = pos;
	}

	@Override
	public int getItemViewType(int position) {
		int result;
		// Every item needs a non-null COVER, because its length is read directly. For example, 0
		// or 1 gives TYPE_A, while 2, 3 or 4 give TYPE_B.
		int num = list.get(position).COVER.length;
		if (num == 0 || num == 1) {
			result = TYPE_A;
		} else {
			result = TYPE_B;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// This must equal the number of values getItemViewType can return, so that the ListView
		// keeps a separate recycle pool per layout and never hands a TYPE_A view to a TYPE_B row.
		return 2;
	}

	
	public View getFootView()
	{
		// Each call inflates a new footer and repoints tv_foot, so setShowFootView affects only
		// the footer made by the latest call.
		View v = LayoutInflater.from(context).inflate(R.layout.health_top_foot_view, null);
		tv_foot = (TextView) v.findViewById(R.id.tv_foot);
		return v;
	}
	
	public void setShowFootView(boolean t)
    {
        if (t)
        {
            // tv_foot is null until getFootView has run, so calling this first throws
            // NullPointerException.
            tv_foot.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_foot.setVisibility(View.GONE);
        }
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 一张图片
		ViewHolder1 holder1 = null;
		// 俩张或者三张图片
		ViewHolder2 holder2 = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			// Both holders are created, but only the one matching the row type is filled and
			// stored as a tag.
			holder1 = new ViewHolder1();
			holder2 = new ViewHolder2();
			switch (type) {

			case TYPE_A:
				convertView = LayoutInflater.from(context).inflate(R.layout.health_top_list_item, null);
				holder1.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder1.ll_item.setOnClickListener(onClick);
				// 封面
				holder1.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				// 标题
				holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				// 没有图片的情况下，展示的view
				holder1.v = convertView.findViewById(R.id.v);
				//更新时间
				holder1.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				//来源
				holder1.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				// Each layout stores its holder under its own tag key; a recycled view is read
				// back only under the key of its type, which relies on the per-type recycle pools.
				convertView.setTag(R.id.tag_first, holder1);
				break;
			case TYPE_B:
				convertView = LayoutInflater.from(context).inflate(R.layout.health_top_list_item_1, null);
				holder2.ll_item2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
				holder2.ll_item2.setOnClickListener(onClick);
				//第一张图片
				holder2.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
				//第二张图片
				holder2.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
				//第三张图片
				holder2.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
				//标题
				holder2.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				//来源
				holder2.tv_by = (TextView) convertView.findViewById(R.id.tv_by);
				//更新时间
				holder2.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(R.id.tag_second, holder2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_A:
				holder1 = (ViewHolder1) convertView.getTag(R.id.tag_first);
				break;
			case TYPE_B:
				holder2 = (ViewHolder2) convertView.getTag(R.id.tag_second);
				break;
			}
		}

		switch (type) {

		case TYPE_A:
			if (list != null && list.size() > 0) {
				HealthTopContent data = list.get(position);
				// The position tag lets the shared click listener tell which row was tapped.
				holder1.ll_item.setTag(position);
				// The old drawable is cleared so a recycled row shows nothing until the new cover
				// loads.
				holder1.iv_photo.setImageDrawable(null);
				//封面
				if (data.COVER != null && data.COVER.length > 0) {
					String icon = data.COVER[0];
					if (!TextUtils.isEmpty(icon)) {
						holder1.iv_photo.setTag(icon);
						holder1.iv_photo.setVisibility(View.VISIBLE);
						holder1.v.setVisibility(View.GONE);
					} else {
						holder1.iv_photo.setVisibility(View.GONE);
						holder1.v.setVisibility(View.VISIBLE);
					}
					// When icon is non-empty the tag was just set to it, so the comparison matches
					// and the image loads. When icon is empty the tag still holds an earlier URL
					// or null, so nothing is loaded.
					String tag = (String) holder1.iv_photo.getTag();
					if (tag != null && tag.equals(icon)) {
						ImageLoader.getInstance().displayImage(icon,holder1.iv_photo, ImageUtils.getOptionsDailyPic());
					}
				} else {
					holder1.iv_photo.setVisibility(View.GONE);
					holder1.v.setVisibility(View.VISIBLE);
				}
				
				if (!TextUtils.isEmpty(data.TITLE)) {
					
					// A gray title marks an article whose ID findCacheId reports as found; black
					// marks any other.
					if(getSQLHelperInstance(context).findCacheId(data.ID))
	                {
	                    holder1.tv_title.setTextColor(Color.GRAY);
	                }
	                else
	                {
	                    holder1.tv_title.setTextColor(Color.BLACK);
	                }
					holder1.tv_title.setText(data.TITLE);
				} 
				// A CREATED_AT of at least 11 characters is cut to its first 10; for example, a
				// 19-character timestamp shows only characters 0 to 9. Shorter values hide the
				// date view.
				if (!TextUtils.isEmpty(data.CREATED_AT)&&data.CREATED_AT.length()>=11) {
					
					holder1.tv_date.setVisibility(View.VISIBLE);
					String str = data.CREATED_AT.substring(0, 10);
					
					holder1.tv_date.setTextColor(Color.GRAY);
					
					
					holder1.tv_date.setText(str);
				} else {
					holder1.tv_date.setVisibility(View.GONE);
				}
				// An empty SOURCE leaves the text view untouched, so a recycled row keeps its
				// earlier source text.
				if (!TextUtils.isEmpty(data.SOURCE)) {
					//来源文案
					holder1.tv_type.setText(data.SOURCE);
				}
			}
			break;
		case TYPE_B:
			if (list != null && list.size() > 0) {
				HealthTopContent data = list.get(position);
				holder2.ll_item2.setTag(position);
				//清空图片，否则造成图片加载混乱
				holder2.iv_1.setImageDrawable(null);
				holder2.iv_2.setImageDrawable(null);
				holder2.iv_3.setImageDrawable(null);
				// Only counts of exactly 2 or 3 bind pictures; for any other TYPE_B count the
				// three image views stay cleared.
				int count = data.COVER.length;
				if(count == 2){
					// With two covers the third slot is hidden. It becomes visible again only when
					// a later three-cover row has a non-empty third URL.
					holder2.iv_3.setVisibility(View.GONE);
					if (data.COVER != null && data.COVER.length > 0) {
						String icon1 = data.COVER[0];
						String icon2 = data.COVER[1];
						if (!TextUtils.isEmpty(icon1)) {
							holder2.iv_1.setTag(icon1);
							holder2.iv_1.setVisibility(View.VISIBLE);
						} else {
							// An empty URL shows the placeholder, and the slot's tag keeps its
							// earlier value, so the tag check below skips loading.
							holder2.iv_1.setImageResource(R.drawable.pic_not_found);
						}

						String tag1 = (String) holder2.iv_1.getTag();
						if (tag1 != null && tag1.equals(icon1)) {
							ImageLoader.getInstance().displayImage(icon1, holder2.iv_1,ImageUtils.getOptionsDailyPic());
						}
						if (!TextUtils.isEmpty(icon2)) {
							holder2.iv_2.setTag(icon2);
							holder2.iv_2.setVisibility(View.VISIBLE);
						} else {
							holder2.iv_2.setImageResource(R.drawable.pic_not_found);
						}

						String tag2 = (String) holder2.iv_2.getTag();
						if (tag2 != null && tag2.equals(icon2)) {
							ImageLoader.getInstance().displayImage(icon2,holder2.iv_2,ImageUtils.getOptionsDailyPic());
						}
					}
				}else if(count == 3){
				
					// With three covers all slots are filled the same way: each non-empty URL is
					// saved as the slot's tag and then loaded, and each empty one gets the
					// placeholder.
					if (data.COVER != null && data.COVER.length > 0) {
						String icon1 = data.COVER[0];
						String icon2 = data.COVER[1];
						String icon3 = data.COVER[2];
						if (!TextUtils.isEmpty(icon1)) {
							holder2.iv_1.setTag(icon1);
							holder2.iv_1.setVisibility(View.VISIBLE);
						} else {
							holder2.iv_1.setImageResource(R.drawable.pic_not_found);
						}
						
						String tag1 = (String) holder2.iv_1.getTag();
						if (tag1 != null && tag1.equals(icon1)) {
							ImageLoader.getInstance().displayImage(icon1, holder2.iv_1, ImageUtils.getOptionsDailyPic());
						}
						if (!TextUtils.isEmpty(icon2)) {
							holder2.iv_2.setTag(icon2);
							holder2.iv_2.setVisibility(View.VISIBLE);
						} else {
							holder2.iv_2.setImageResource(R.drawable.pic_not_found);
						}
						
						String tag2 = (String) holder2.iv_2.getTag();
						if (tag2 != null && tag2.equals(icon2)) {
							ImageLoader.getInstance().displayImage(icon2, holder2.iv_2, ImageUtils.getOptionsDailyPic());
						}
						if (!TextUtils.isEmpty(icon3)) {
							holder2.iv_3.setTag(icon3);
							holder2.iv_3.setVisibility(View.VISIBLE);
						} else {
							holder2.iv_3.setImageResource(R.drawable.pic_not_found);
						}
						
						String tag3 = (String) holder2.iv_3.getTag();
						if (tag3 != null && tag3.equals(icon3)) {
							ImageLoader.getInstance().displayImage(icon3, holder2.iv_3, ImageUtils.getOptionsDailyPic());
						}
						
					}
				}
				
				
				if (!TextUtils.isEmpty(data.TITLE)) {
					
					if(getSQLHelperInstance(context).findCacheId(data.ID))
	                {
	                    holder2.tv_title.setTextColor(Color.GRAY);
	                }
	                else
	                {
	                    holder2.tv_title.setTextColor(Color.BLACK);
	                }
					holder2.tv_title.setText(data.TITLE);
				} 
				// Same 10-character cut as the single-image layout, but the text color is left as
				// the layout defines it.
				if (!TextUtils.isEmpty(data.CREATED_AT)&&data.CREATED_AT.length()>=11) {
					holder2.tv_time.setVisibility(View.VISIBLE);
					String str = data.CREATED_AT.substring(0, 10);
					holder2.tv_time.setText(str);
				} else {
					holder2.tv_time.setVisibility(View.GONE);
				}
				
				
				if (!TextUtils.isEmpty(data.SOURCE)) {
					holder2.tv_by.setText(data.SOURCE);
				}
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Holder for the single-image layout. v is the view shown instead of the photo when the item
	 * has no usable cover.
	 */
	class ViewHolder1 {
		// 标题
		public TextView tv_title;
		// 照片信息，如果没有照片，展示状态
		public ImageView iv_photo;
		public LinearLayout ll_item;
		public View v;
		//更新时间
		public TextView tv_date;
		//来源
		public TextView tv_type;
		
		
	}

	/**
	 * Holder for the multi-image layout, with three picture slots that are bound left to right
	 * from COVER.
	 */
	class ViewHolder2 {
		// 第一张图片
		public ImageView iv_1;
		// 第二张图片
		public ImageView iv_2;
		// 第三张图片
		public ImageView iv_3;
		// 标题
		public TextView tv_title;
		public LinearLayout ll_item2;
		//来源
		public TextView tv_by;
		//时间
		public TextView tv_time;
	}
	
/**
 * Builds a new SQLHelper on every call; getView calls it once for each bound row that has a title.
 */
public SQLHelper getSQLHelperInstance(Context context)
    {
        helper = new SQLHelper(context);
        return helper;
    }
}
