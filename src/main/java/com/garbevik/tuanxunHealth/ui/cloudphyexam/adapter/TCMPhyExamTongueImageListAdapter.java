/*
 * Shows one row per ImageInfo picture, each with a delete badge. Remote URLs load through
 * Universal Image Loader, and local paths load as scaled bitmaps with rounded corners. getView
 * inflates a row only when no recycled view is given and keeps its views in a DataHolder tag, then
 * rebinds that holder on every call. Tapping the row toggles its badge. Tapping the badge calls
 * the listener passed to the constructor, which can read the row position from the badge's tag.
 * getCount and getView read the list passed in most recently.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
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

import java.util.List;
import java.util.Locale;

public class TCMPhyExamTongueImageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageInfo> list;
    public int mSelPos = 0;
    private View.OnClickListener deleteHandler;

    /**
     * The handler only receives clicks on each row's delete icon, and it is attached only when a
     * row is first inflated.
     */
    public TCMPhyExamTongueImageListAdapter(Context context, List<ImageInfo> ls, View.OnClickListener handler) {
        mContext = context;
        list = ls;
        deleteHandler = handler;
    }

    /**
     * Only replaces the reference; any redraw of the list is left to the caller.
     */
    public void setList(List<ImageInfo> ls) {
        list = ls;
    }

    class DataHolder {
        RelativeLayout layout;
        ImageView photo, del;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Passes no recycled view and no parent, so each call inflates and returns a brand new row.
     */
    public View getNewView(int position) {
        return getView(position, null, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder;
        if (convertView == null) {
            holder = new DataHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tcm_phy_exam_tongue_image_listview_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.tcm_phy_exam_tongue_image_listview_item_layout);
            holder.photo = (ImageView) convertView.findViewById(R.id.tcm_phy_exam_tongue_image_listview_item_photo);
            holder.del = (ImageView) convertView.findViewById(R.id.tcm_phy_exam_tongue_image_listview_item_photo_del);
            holder.layout.setOnClickListener(clickHandler);
            holder.del.setOnClickListener(deleteHandler);
            convertView.setTag(holder);
        } else {
            holder = (DataHolder) convertView.getTag();
        }
        // Tagging the layout with its holder is what lets clickHandler reach the delete icon of
        // the tapped row.
        holder.layout.setTag(holder);
        // Reset on every bind so a recycled row never shows a badge left visible at another
        // position.
        holder.del.setVisibility(View.INVISIBLE);
        // The boxed position is what the delete listener can read to find which item the tapped
        // badge belongs to.
        holder.del.setTag(position);
        ImageInfo pic = list.get(position);
        // The placeholder is set first, so a null item, an empty URL or a failed local decode
        // shows it instead of a stale image from a reused row.
        holder.photo.setImageResource(R.drawable.pic_not_found);
        if (pic != null && !TextUtils.isEmpty(pic.url)) {
            if (pic.url.toLowerCase(Locale.getDefault()).startsWith("http")) {
                ImageLoader.getInstance().displayImage(pic.url, holder.photo, ImageUtils.getOptionsCommmonCor(ImageUtils.dp2px(mContext, 5f)));
            } else {
                // Local files are decoded within a 150 dp bound on both sides and rounded with 4f;
                // a null bitmap leaves the placeholder in place.
                Bitmap bp = ImageUtils.getSharePicBitmap(pic.url, BaseActivity.dp2px(mContext.getResources(), 150f), BaseActivity.dp2px(mContext.getResources(), 150f));
                if (bp != null)
                    holder.photo.setImageBitmap(ImageUtils.bitmapToRoundedCorner(bp, 4f));
            }
        }
        return convertView;
    }

    /**
     * Flips the tapped row's delete icon between VISIBLE and INVISIBLE; any exception, for example
     * from a tag that is not a DataHolder, is printed and swallowed.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                DataHolder holder = (DataHolder) v.getTag();
                if (holder.del.getVisibility() == View.VISIBLE) {
                    holder.del.setVisibility(View.INVISIBLE);
                } else {
                    holder.del.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
