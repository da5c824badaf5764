/*
 * Binds HomePageFlowerInfo entries to rows of homepage_flower_listview_item, each showing an
 * avatar, a nickname, a flower count and a divider that is hidden on the last row. The list is
 * filled by the constructor, setData or addData. getView inflates each row once, caches its views
 * in a DataHolder on the row's tag and rebinds them on every call. No click handling is attached
 * to the rows here.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFlowerInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageFlowerListAdapter extends BaseAdapter
{
    /**
     * Never null after the constructor or setData; it is the list passed in, not a copy.
     */
    private List<HomePageFlowerInfo>      list;
    private Context           context;

    public HomePageFlowerListAdapter(Context context, List<HomePageFlowerInfo> list)
    {
        this.context = context;
        this.list = list;
        if (this.list == null)
        {
            this.list = new ArrayList<HomePageFlowerInfo>();
        }
    }

    public void setData(List<HomePageFlowerInfo> list)
    {
        this.list = list;
        // Only null is replaced here; an empty list passed in is kept as the adapter's list.
        if (this.list == null)
        {
            this.list = new ArrayList<HomePageFlowerInfo>();
        }
    }

    public void addData(List<HomePageFlowerInfo> list)
    {
        // Null or empty input leaves the list untouched.
        if (CollectionsUtils.isEmpty(list))
        {
            return;
        }
        this.list.addAll(list);
    }

    public int getCount()
    {
        return list.size();
    }

    public HomePageFlowerInfo getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DataHolder holder;
        if (convertView == null)
        {
            holder = new DataHolder();
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.homepage_flower_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.homepage_flower_list_itme_icon);
            holder.name = (TextView) convertView.findViewById(R.id.homepage_flower_list_itme_name);
            holder.line = convertView.findViewById(R.id.homepage_flower_list_itme_line);
            holder.flowerNum = (TextView) convertView.findViewById(R.id.homepage_flower_list_itme_flower_num);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DataHolder) convertView.getTag();
        }
        // A null entry skips binding, so a recycled row keeps the previous entry's content.
        HomePageFlowerInfo info = list.get(position);
        if (info != null)
        {
            if (null != info.NICK_NAME)
            {
                holder.name.setText(info.NICK_NAME);
            }
            else
            {
                // Blanking the name stops a recycled row from showing the previous nickname.
                holder.name.setText("");
            }
            if (info.USER_ICON != null)
            {
                ImageLoader.getInstance().displayImage(info.USER_ICON, holder.icon, ImageUtils.getOptionsHead90());
            }
            else
            {
                // Without an icon URL the default avatar is set, replacing any image left from a
                // recycled row.
                holder.icon.setImageResource(R.drawable.default_avatar);
            }
            // The count is appended to a fixed prefix, e.g. FLOWER_NUM 12 gives 鲜花12.
            holder.flowerNum.setText("鲜花" + info.FLOWER_NUM);
            if (position == list.size() - 1)
            {
                // 最后一条清除下划线
                holder.line.setVisibility(View.GONE);
            }
            else
            {
                // Restored since a recycled view may have been the last row earlier; in a list of
                // 4, only position 3 hides it.
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        holder.position = position;
        return convertView;
    }

    /**
     * Row view cache kept in the row view's tag; position is set on every getView call, even for a
     * null entry.
     */
    public class DataHolder
    {
        public ImageView icon;
        public TextView  name;
        public TextView  focus;
        public TextView  flowerNum;
        public View      line;
        public int       position;
    }

    public class focusHolder
    {
        public int direct;
    }

}
