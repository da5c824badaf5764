/*
 * Feeds ShareList_data entries into HomePageShareItem row views, each built with this adapter as
 * its click listener and refreshed through refreshUI with its position and entry. onClick handles
 * taps on the detail layout by opening SingleHabitDynamicActivity for a result, with request code
 * 2 and the tapped item's Id as share_id. removreItem deletes one entry by share code and counts
 * it in removeCount, which getAllCount adds back to the current size.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.view.HomePageShareItem;
import com.garbevik.tuanxunHealth.ui.health.view.SingleHabitDynamicActivity;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageShareListAdapter extends BaseAdapter implements View.OnClickListener
{

    private BaseActivity           context;
    private List<ShareList_data> list;
    /**
     * Only ever incremented, by removreItem; setData does not reset it.
     */
    private int            removeCount;

    public HomePageShareListAdapter(BaseActivity context, List<ShareList_data> list)
    {
        this.context = context;
        this.list = list;
        if (this.list == null)
        {
            this.list = new ArrayList<ShareList_data>();
        }
    }

    public void setData(List<ShareList_data> list)
    {
        this.list = list;
        if (this.list == null)
        {
            this.list = new ArrayList<ShareList_data>();
        }
    }

    public void addData(List<ShareList_data> list)
    {
        // Guards the list before addAll; null or empty input then returns with nothing added.
        if (this.list == null)
        {
            this.list = new ArrayList<ShareList_data>();
        }
        if (CollectionsUtils.isEmpty(list))
        {
            return;
        }
        this.list.addAll(list);
    }

    /**
     * Removes the first entry whose SHARE_CODE equals code and notifies the view; a code that
     * matches nothing changes nothing.
     */
    public void removreItem(long code)
    {
        if (CollectionsUtils.isEmpty(list))
        {
            return;
        }
        int i = 0;
        for (ShareList_data data : list)
        {
            if (data.SHARE_CODE == code)
            {
                if (i < list.size() - 1)
                {
                    // If the removed entry has a CREATE_TIME and the next entry has none, the time
                    // moves to the next entry. For example, removing A (time set) just before B
                    // (time empty) leaves B with A's time.
                    if (!TextUtils.isEmpty(data.CREATE_TIME)
                            && TextUtils.isEmpty(list.get(i + 1).CREATE_TIME))
                    {
                        list.get(i + 1).CREATE_TIME = data.CREATE_TIME;
                    }
                }
                // Returning right after remove ends the for-each loop before it can step over the
                // changed list again.
                list.remove(data);
                notifyDataSetChanged();
                removeCount++;
                return;
            }
            i++;
        }
    }

    public int getCount()
    {
        return list.size();
    }

    public int getAllCount()
    {
        // Counts removed entries too; for example, 10 loaded and 2 removed gives getCount 8 and
        // getAllCount 10.
        return list.size() + removeCount;
    }

    public ShareList_data getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DataHolder holder;
        if (convertView == null)
        {
            // The item view is given this adapter, whose onClick handles its taps.
            convertView = new HomePageShareItem(context, this);
            holder = new DataHolder();
            holder.shareItem = (HomePageShareItem) convertView;
            convertView.setTag(holder);
        }
        else
        {
            holder = (DataHolder) convertView.getTag();
        }
        holder.shareItem.refreshUI(position, list.get(position));
        return convertView;
    }

    public class DataHolder
    {
        public HomePageShareItem shareItem;
    }

    @Override
    public void onClick(View v)
    {
        // Only the detail layout's id is handled; taps on other ids do nothing.
        switch (v.getId())
        {
            case R.id.homepage_share_items_detail_layout:
                // The tapped view's tag carries the item's HomePageShareItem.DataHolder; without
                // one, nothing happens.
                HomePageShareItem.DataHolder holder = (HomePageShareItem.DataHolder) v.getTag();
                if (holder != null)
                {
                    Intent intent = new Intent(context, SingleHabitDynamicActivity.class);
                    intent.putExtra("share_id", holder.Id);
                    context.startActivityForResult(intent, 2);
                }
                break;
        }
    }

}
