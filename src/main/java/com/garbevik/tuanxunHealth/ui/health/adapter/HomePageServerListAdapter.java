/*
 * Binds HomePageServerInfo entries to rows of homepage_server_listview_item, each showing an icon,
 * a name, a remark, a brief and a divider that is hidden on the last row. The constructor or
 * setData supplies the list, with null turned into an empty list. getView inflates each row once,
 * keeps its views in a DataHolder on the row's tag and rebinds every field on each call. For a
 * non-null entry, null texts are cleared and a missing icon URL cancels any pending image load, so
 * a recycled row does not carry over the previous entry's data.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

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
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageServerInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageServerListAdapter extends BaseAdapter
{
    /**
     * Never null after the constructor or setData; it is the list passed in, not a copy.
     */
    private List<HomePageServerInfo>      list;
    private Context              context;
    private View.OnClickListener clickHandler;

    public HomePageServerListAdapter(Context context, List<HomePageServerInfo> list, View.OnClickListener clickHandler)
    {
        this.context = context;
        this.list = list;
        // A null list becomes an empty one so getCount returns 0.
        if (this.list == null)
        {
            this.list = new ArrayList<HomePageServerInfo>();
        }
        this.clickHandler = clickHandler;
    }

    public void setData(List<HomePageServerInfo> list)
    {
        this.list = list;
        if (this.list == null)
        {
            this.list = new ArrayList<HomePageServerInfo>();
        }
    }

    public int getCount()
    {
        return list.size();
    }

    public HomePageServerInfo getItem(int position)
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
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.homepage_server_listview_item, null);
            holder.line = convertView.findViewById(R.id.homepage_server_list_itme_line);
            holder.name = (TextView) convertView.findViewById(R.id.homepage_server_list_itme_name);
            holder.remark = (TextView) convertView.findViewById(R.id.homepage_server_list_itme_remark);
            holder.brief = (TextView) convertView.findViewById(R.id.homepage_server_list_itme_brief);
            holder.icon = (ImageView) convertView.findViewById(R.id.homepage_server_list_itme_icon);

            convertView.setTag(holder);

        }
        else
        {
            holder = (DataHolder) convertView.getTag();
        }
        // A null entry skips binding, leaving the recycled row's previous content in place.
        HomePageServerInfo info = list.get(position);
        if (info != null)
        {
            // An empty icon URL clears the ImageView, so a recycled row does not keep the image
            // it showed before.
            if (!TextUtils.isEmpty(info.icon))
            {
                // Loaded with the small-picture options, not the head options the avatar rows use.
                ImageLoader.getInstance().displayImage(info.icon, holder.icon, ImageUtils.getOptionsPicSmall());
            }
            else
            {
                // Cancelling first keeps an image load started for the previous entry from landing
                // on this view after it is cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageDrawable(null);
            }

            if (null != info.name)
            {
                holder.name.setText(info.name);
            }
            else
            {
                // A null name becomes an empty string so the previous row's text does not remain;
                // remark and brief follow the same rule.
                holder.name.setText("");
            }
            if (null != info.remark)
            {
                holder.remark.setText(info.remark);
            }
            else
            {
                holder.remark.setText("");
            }
            if (null != info.brief)
            {
                holder.brief.setText(info.brief);
            }
            else
            {
                holder.brief.setText("");
            }

            if (position == list.size() - 1)
            {
                // 最后一条清除下划线
                holder.line.setVisibility(View.GONE);
            }
            else
            {
                // Restored because a recycled view may have been the last row earlier; in a list
                // of 3, only position 2 hides the divider.
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        holder.position = position;
        return convertView;
    }

    /**
     * Row view cache kept in the row view's tag; position is updated on every getView call.
     */
    public class DataHolder
    {
        public ImageView icon;
        public TextView  name;
        public TextView  remark;
        public TextView  brief;
        public View      line;
        public int       position;
    }

}
