/*
 * Shows a fixed menu of health management entries, pairing each title and description from string
 * resources with an image from res and an optional badge count from tips. The constructor reads
 * both string arrays, and getCount follows the title array. getView indexes res, contents and tips
 * by position, so the title array can have at most three entries, and the description array needs
 * at least as many entries as the title array. setTips changes only the counts; rows show the new
 * counts the next time they are bound.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

public class ManageMentListAdapter extends BaseAdapter
{
    private Context context ;
    private Integer[] res = new Integer[]{R.drawable.jkgl_pic_jkrb,R.drawable.jkgl_pic_jkcf,R.drawable.jkgl_pic_zxkf}; 
    private String[] titles;
    private String[] contents;
    private Integer[] tips = new Integer[]{0,0,0,0};
    class DataHolder
    {
        ImageView imageView;
        TextView tvName;
        TextView tvContent;
        TextView tvTips;
    } 
    
    public ManageMentListAdapter(Context context)
    {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.healthManageMentTitle);
        contents = context.getResources().getStringArray(R.array.healthManageMentDes);
    }
    
    @Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public String getItem(int position)
    {
        return titles[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports the same ID, 0.
        return 0;
    }
    
    public void setTips(int tip1,int tip2,int tip3)
    {
        // Only the first three badge counts can be set; the fourth stays 0.
        tips[0] = tip1;
        tips[1] = tip2;  
        tips[2] = tip3;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DataHolder dh;
        if (convertView == null)
        {
            dh = new DataHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.manage_ment_listview_item, null);
            dh.imageView = (ImageView) convertView.findViewById(R.id.manage_ment_listview_item_img);
            dh.tvName = (TextView) convertView.findViewById(R.id.manage_ment_listview_item_name);
            dh.tvContent = (TextView) convertView.findViewById(R.id.manage_ment_listview_item_content);
            dh.tvTips =  (TextView) convertView.findViewById(R.id.manage_ment_listview_item_tips);
            convertView.setTag(dh);
        }
        else 
            dh = (DataHolder) convertView.getTag();

        // The badge is hidden on every bind and shown only for a count above zero; for example, a
        // count of 5 shows "5", while 0 or a negative count keeps it hidden.
        dh.tvTips.setVisibility(View.GONE);
        dh.imageView.setImageResource(res[position]);
        dh.tvName.setText(titles[position]);
        dh.tvContent.setText(contents[position]);
        // An empty description hides its text view instead of leaving blank space.
        dh.tvContent.setVisibility(TextUtils.isEmpty(contents[position]) ? View.GONE:View.VISIBLE);
        
        if(tips[position]>0)
        {
            dh.tvTips.setVisibility(View.VISIBLE);
            dh.tvTips.setText(String.valueOf(tips[position]));
        }
        return convertView;
    }

}
