/*
 * Shows a list of consultation pictures, each with a delete badge driven by the ImageInfo state
 * field: state 1 shows the badge, and any other value leaves it hidden. Tapping a picture opens
 * ImagePagerActivity with the URLs of all non-null entries and the tapped position. Tapping a
 * badge calls the caller's listener, which can read the item's position from the badge's Integer
 * tag. URLs that start with "http" load through ImageLoader, while other values are decoded
 * through ImageUtils.getSharePicBitmap. resetDelState only clears the states; views show the
 * change once they are bound again.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsulationInfoPicListAdapter extends BaseAdapter{
	private Context mContext;
	public int mSelPos = 0;
	private List<ImageInfo> list;
	/**
	 * Attached to every delete badge when its view is created; getView refreshes the badge's tag
	 * to the current position on each bind.
	 */
	private View.OnClickListener deleteHandler;
	
	public ConsulationInfoPicListAdapter(Context context,List<ImageInfo> list,View.OnClickListener deleteHandler)
	{
		mContext = context;
		this.list = list;

		this.deleteHandler = deleteHandler;
	}
	public void setList(List<ImageInfo> list)
	{
		this.list =list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public ImageInfo getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public View getNewView(int position)
	{
		return getView(position,null,null);
	}
	
	/**
	 * A single listener shared by all item layouts; it finds the tapped row through the DataHolder
	 * that getView stores as the layout's tag.
	 */
	private View.OnClickListener clickHandler = new View.OnClickListener(){
		
        @Override
        public void onClick(View view)
        {
            try
            {
                // 正常显示，点击后跳转到原始图片页面
                if (view != null && view.getTag() != null)
                {
                    DataHolder data = (DataHolder) view.getTag();

                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    ArrayList<String> temp = new ArrayList<String>();
                    // Collects the URLs of non-null entries in list order, skipping null entries.
                    for (ImageInfo image : list)
                    {
                        if (image != null)
                        {
                            temp.add(image.url);
                        }
                    }
                    // The viewer receives the URL list under the extra "url" and the start index
                    // under "image_index".
                    intent.putStringArrayListExtra("url", temp);
                    intent.putExtra("image_index", data.position);
                    mContext.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                // Any exception, such as a failed cast of the tag, is printed and swallowed, so a
                // bad tap leaves the screen as it was.
                e.printStackTrace();
            }

        }
    };

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DataHolder holder;
		if (convertView == null)
		{
			holder = new DataHolder();
			holder.position = position;
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.consulation_info_picture_listview_item, null);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.consulation_info_picture_listview_item_layout);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.consulation_info_picture_listview_item_photo);
			holder.del = (ImageView) convertView
					.findViewById(R.id.consulation_info_picture_listview_item_photo_del);
			holder.layout.setOnClickListener(clickHandler);

			holder.del.setOnClickListener(deleteHandler);
			convertView.setTag(holder);
		}
		else
		{
			holder = (DataHolder) convertView.getTag();
		}
		// Recycled views may belong to another row, so the position, the layout's tag and the
		// badge's tag are reset on every bind, not only when the view is created.
		holder.position = position;
		holder.layout.setTag(holder);
		// The badge starts hidden on every bind, and only state 1 below makes it visible.
		holder.del.setVisibility(View.INVISIBLE);
		holder.del.setTag(position);
		ImageInfo pic =list.get(position);
		
		// The placeholder is set first, so an empty URL or a failed local decode never leaves a
		// recycled row showing another row's picture.
		holder.photo.setImageResource(R.drawable.pic_not_found);
		if(pic!=null&&!TextUtils.isEmpty(pic.url))
		{
			if (pic.url.toLowerCase(Locale.getDefault()).startsWith("http"))
            {
                // A 5dp corner radius is converted to pixels for the loader's options.
                ImageLoader.getInstance().displayImage(pic.url, holder.photo, ImageUtils.getOptionsCommmonCor(ImageUtils.dp2px(mContext, 5)));
            }
			else
            {
                // The local image is decoded with a 150dp by 150dp bound; a null result keeps the
                // placeholder.
                Bitmap bitmap = ImageUtils.getSharePicBitmap(
                		pic.url,
                		BaseActivity.dp2px(mContext.getResources(), 150),
                		BaseActivity.dp2px(mContext.getResources(), 150));
                if (bitmap != null)
                {
                    holder.photo.setImageBitmap(ImageUtils.bitmapToRoundedCorner(bitmap, 4));
                }
               
            }
			if(pic.state==0)
			{
				holder.del.setVisibility(View.INVISIBLE);
			}
			else if(pic.state==1)
			{
				holder.del.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	
	public void resetDelState()
	{
	    for (int i = 0 ;i<list.size();i++)
	    {
	        // Every entry must be non-null here, because state is written without a null check.
	        list.get(i).state = 0;
	    }
	}
	
	/**
	 * position is rewritten on each bind so that clickHandler opens the viewer at the row that was
	 * actually tapped.
	 */
	class DataHolder
	{
		public int position;
		ImageView photo;
		RelativeLayout layout;

		public int state;

		ImageView del;
	}
}
