/*
 * Binds HomePageFocusInfo entries to rows of homepage_focus_listview_item. Each row shows an
 * avatar, a nickname, a divider and a focus button whose text, colour and background follow the
 * entry's direct value. The constructor, setData and addData fill the list. getView inflates a row
 * once, caches its views in a DataHolder on the row's tag and keeps a directHolder on the focus
 * button's tag, rebinding both on each call. The caller's clickHandler gets the button with that
 * directHolder, and changeCurrentItem then repaints the button and stores the new direct value in
 * both the list entry and the tag. The adapter never calls notifyDataSetChanged itself.
 */
package com.garbevik.tuanxunHealth.ui.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.DoctorHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.PersonHomePageActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.HomePageFocusInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.Share;

import java.util.ArrayList;
import java.util.List;

public class HomePageFocusListAdapter extends BaseAdapter
{
    /**
     * Never null after the constructor or setData. It is the list object passed in, not a copy, so
     * addData also grows the caller's list.
     */
    private List<HomePageFocusInfo>   list;
    private Context        context;
    /**
     * Set on every visible focus button; the clicked view's tag is that row's directHolder.
     */
    private View.OnClickListener clickHandler;

    public HomePageFocusListAdapter(Context context, List<HomePageFocusInfo> list, View.OnClickListener clickHandler)
    {
        this.context = context;
        this.list = list;
        if (this.list == null)
        {
            // A null list becomes an empty one so getCount returns 0.
            this.list = new ArrayList<HomePageFocusInfo>();
        }
        this.clickHandler = clickHandler;
    }

    public void setData(List<HomePageFocusInfo> list)
    {
        this.list = list;
        // Null and empty input both become a new ArrayList, so addData afterwards grows a list the
        // adapter owns.
        if (CollectionsUtils.isEmpty(this.list))
        {
            this.list = new ArrayList<HomePageFocusInfo>();
        }
    }

    public void addData(List<HomePageFocusInfo> list)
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

    public HomePageFocusInfo getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        DataHolder holder;
        directHolder dirHolder;
        if (convertView == null)
        {
            holder = new DataHolder();
            dirHolder = new directHolder();
            // Inflating with a null parent means the layout_ attributes on the item's root element
            // are not applied.
            convertView = (View) LayoutInflater.from(context).inflate(R.layout.homepage_focus_listview_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.homepage_focus_list_itme_icon);
            holder.name = (TextView) convertView.findViewById(R.id.homepage_focus_list_itme_name);
            holder.focus = (TextView) convertView.findViewById(R.id.homepage_focus_list_itme_focus);
            holder.line = convertView.findViewById(R.id.homepage_focus_list_itme_line);
            holder.focus.setOnClickListener(clickHandler);
            convertView.setTag(holder);
            // Created once per row view; recycled rows read the same directHolder back below and
            // overwrite its fields.
            holder.focus.setTag(dirHolder);

        }
        else
        {
            holder = (DataHolder) convertView.getTag();
            dirHolder = (directHolder) holder.focus.getTag();
        }
        // A null entry skips all binding, so the recycled row keeps the previous entry's content.
        HomePageFocusInfo info = list.get(position);
        if (info != null)
        {
            if (null != info.nickName)
            {
                holder.name.setText(info.nickName);
            }
            else
            {
                // Blanking the name stops a recycled row from showing the previous nickname.
                holder.name.setText("");
            }
            if (info.usericon != null)
            {
                ImageLoader.getInstance().displayImage(info.usericon, holder.icon, ImageUtils.getOptionsHead90());
            }
            else
            {
                holder.icon.setImageResource(R.drawable.default_avatar);
            }
            // Long.parseLong throws NumberFormatException if userCode is null or not a decimal
            // number, aborting getView for this row.
            final long user_code = Long.parseLong(info.userCode);
            final int user_career = info.career;
            // A new listener per bind captures this entry's code and career. Career 1 opens
            // PersonHomePageActivity and any other value opens DoctorHomePageActivity, both with
            // user_code as a long extra.
            holder.icon.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = null;
                    if (user_career == 1)
                    {
                        intent = new Intent(context, PersonHomePageActivity.class);
                    }
                    else
                    {
                        intent = new Intent(context, DoctorHomePageActivity.class);
                    }
                    intent.putExtra("user_code", user_code);
                    context.startActivity(intent);
                }

            });
            if (position == list.size() - 1)
            {
                // 最后一条清除下划线
                holder.line.setVisibility(View.GONE);
            }
            else
            {
                // Restored because a recycled view may have been the last row; in a list of 3,
                // only position 2 hides the divider.
                holder.line.setVisibility(View.VISIBLE);
            }
            // The clickHandler and changeCurrentItem read these fields; position is what
            // changeCurrentItem expects as currentIndex.
            dirHolder.direct = info.direct;
            dirHolder.friend_code = info.userCode;
            dirHolder.position = position;
            holder.focus.setTag(dirHolder);
            Resources resource = context.getResources();
            // Padding is saved and put back after setBackgroundResource, because setting a
            // background replaces the padding with the drawable's own.
            int left = holder.focus.getPaddingLeft();
            int top = holder.focus.getPaddingTop();
            int right = holder.focus.getPaddingRight();
            int bottom = holder.focus.getPaddingBottom();
            // The focus button is hidden on the row whose user code equals Share.getUserCode().
            if (Share.getUserCode() != Long.parseLong(info.userCode))
            {
                holder.focus.setVisibility(View.VISIBLE);
                // direct 0 or 3 shows home_page_focus in focus_color, 1 shows home_page_focused
                // and 2 shows home_page_focus_each, both in focus_grey. Other values keep the
                // recycled button's previous look.
                if (info.direct == 0 || info.direct == 3)
                {
                    holder.focus.setText(R.string.home_page_focus);
                    holder.focus.setTextColor(resource.getColor(R.color.focus_color));

                    holder.focus.setBackgroundResource(R.drawable.homepage_fans_can_focus);
                }
                else if (info.direct == 1)
                {
                    holder.focus.setText(R.string.home_page_focused);
                    holder.focus.setTextColor(resource.getColor(R.color.focus_grey));
                    holder.focus.setBackgroundResource(R.drawable.homepage_fans_focused);
                }
                else if (info.direct == 2)
                {
                    holder.focus.setText(R.string.home_page_focus_each);
                    holder.focus.setTextColor(resource.getColor(R.color.focus_grey));
                    holder.focus.setBackgroundResource(R.drawable.homepage_fans_focus_each);
                }
                holder.focus.setPadding(left, top, right, bottom);
                // Set again on every bind where the button is shown, not only when the row view
                // was created.
                holder.focus.setOnClickListener(clickHandler);
            }
            else
            {
                holder.focus.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Per-row view cache held in the row view's tag.
     */
    public class DataHolder
    {
        public ImageView icon;
        public TextView  name;
        public TextView  focus;
        public View      line;
    }

    /**
     * Per-row state kept on the focus button's tag for the click handler and changeCurrentItem.
     */
    public class directHolder
    {
        public int    direct;
        public String friend_code;
        public int    position;
    }

    /**
     * Repaints one focus button for a new direct value and leaves its visibility alone. Here
     * direct 0 or 3 uses focus_grey, where getView uses focus_color. The view's tag must be a
     * directHolder and currentIndex a valid index, otherwise a ClassCastException or
     * IndexOutOfBoundsException is thrown. For example, changeCurrentItem(button, 1, 0) shows
     * home_page_focused and sets entry 0 and the tag to 1.
     */
    public void changeCurrentItem(TextView view, int direct, int currentIndex)
    {
        Resources resource = context.getResources();
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        if (direct == 0 || direct == 3)
        {
            view.setText(R.string.home_page_focus);
            view.setTextColor(resource.getColor(R.color.focus_grey));
            view.setBackgroundResource(R.drawable.homepage_fans_can_focus);
        }
        else if (direct == 1)
        {
            view.setText(R.string.home_page_focused);
            view.setTextColor(resource.getColor(R.color.focus_grey));
            view.setBackgroundResource(R.drawable.homepage_fans_focused);
        }
        else if (direct == 2)
        {
            view.setText(R.string.home_page_focus_each);
            view.setTextColor(resource.getColor(R.color.focus_grey));
            view.setBackgroundResource(R.drawable.homepage_fans_focus_each);
        }
        // Updating the list entry makes the next getView for this position draw the same state;
        // updating the tag lets the next click read it.
        list.get(currentIndex).direct = direct;
        directHolder data = (directHolder) view.getTag();
        data.direct = direct;
        view.setPadding(left, top, right, bottom);
    }

}
