/*
 * A FrameLayout row for one shared post on a home page. The constructor inflates
 * homepage_share_items and keeps the detail container and the caller's click listener. refreshUI
 * fills the day and month labels from CREATE_TIME, then swaps in one of three detail layouts
 * (link, image or plain) and fills its fields. The container gets the listener and a DataHolder
 * tag that carries SHARE_CODE, so one shared listener can tell from getTag which post was tapped.
 * A null data argument leaves the row unchanged.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;

import java.util.List;

/**
 * 
 * 主页展示的动态item
 */
public class HomePageShareItem extends FrameLayout {

    public static final String TAG = HomePageShareItem.class.getSimpleName();
    // 上下文
    private Context context;
    private FrameLayout detailLayout;

    private TextView tvTimeDay;
    private TextView tvTimeMonth;
    private TextView tvShareContent;
    private TextView tvShareTitle;
    private TextView tvShareCount;
    private ImageView ivSharePic;
    private View.OnClickListener clickListener;

    /**
     * Tag object set on detailLayout; Id holds SHARE_CODE as text for the click listener to read
     * back.
     */
    public class DataHolder {

        public String Id;

    }

    public HomePageShareItem(Context context, View.OnClickListener clickListener) {
        // This delegates with null attributes, for rows created in code rather than from XML.
        this(context, null, clickListener);
    }

    public HomePageShareItem(Context context, AttributeSet attrs, View.OnClickListener clickListener) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.homepage_share_items, this, true);
        detailLayout = (FrameLayout) findViewById(R.id.homepage_share_items_detail_layout);
        this.clickListener = clickListener;
    }

    /**
     * 初始化数据
     * 
     * @param listPosition
     * @param data
     */
    @SuppressWarnings("deprecation")
    public void refreshUI(int listPosition, ShareList_data data) {
        if (data != null) {
            // The time labels are looked up on every call because refreshUI is the first place
            // they are used.
            tvTimeDay = (TextView) findViewById(R.id.homepage_share_items_time_day);
            tvTimeMonth = (TextView) findViewById(R.id.homepage_share_items_time_month);
            if (!TextUtils.isEmpty(data.CREATE_TIME)) {
                // CREATE_TIME is parsed with the pattern "yyyy-MM-dd" into epoch milliseconds
                // before it is formatted.
                long valChatDateNew = DateUtils.strToDate(data.CREATE_TIME, "yyyy-MM-dd").getTime();
                List<String> date = DateUtils.formatDynamicDate(valChatDateNew);
                // When the first formatted entry is the empty string, the second entry goes into
                // the day label and the month label turns INVISIBLE, so it still keeps its space.
                if (!"".equals(date.get(0))) {
                    tvTimeDay.setText(date.get(0));
                    tvTimeMonth.setVisibility(View.VISIBLE);
                    tvTimeMonth.setText(date.get(1));
                } else {
                    tvTimeDay.setText(date.get(1));
                    tvTimeMonth.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no time, both texts are cleared, but the month label keeps whatever
                // visibility an earlier call gave it.
                tvTimeDay.setText("");
                tvTimeMonth.setText("");
            }
            // The old detail view is removed first so that a reused row never holds two detail
            // layouts; each call inflates a fresh one.
            detailLayout.removeAllViews();
            View view = null;
            // LINK is checked before IMAGES, so a post that has both shows as a link.
            if (data.LINK != null) {
                view = LayoutInflater.from(context).inflate(R.layout.homepage_share_item_link, null);
                detailLayout.addView(view);
                tvShareContent = (TextView) view.findViewById(R.id.homepage_share_item_link_content);
                tvShareTitle = (TextView) view.findViewById(R.id.homepage_share_item_link_share_title);
            } else if (data.IMAGES != null) {
                view = LayoutInflater.from(context).inflate(R.layout.homepage_share_item_image, null);
                detailLayout.addView(view);
                tvShareContent = (TextView) view.findViewById(R.id.homepage_share_item_image_content);
                tvShareCount = (TextView) view.findViewById(R.id.homepage_share_item_image_count);
                ivSharePic = (ImageView) view.findViewById(R.id.homepage_share_item_image_pic);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.homepage_share_item_common, null);
                detailLayout.addView(view);
                tvShareContent = (TextView) view.findViewById(R.id.homepage_share_item_common_content);
            }
            // These branches follow the same order as those above, so each one only touches the
            // views that its layout inflated.
            if (data.LINK != null) {
                if (data.CONTENT != null) {
                    tvShareContent.setText(data.CONTENT);
                } else {
                    // Hiding needs no reset later because the next call inflates a new view.
                    tvShareContent.setVisibility(View.GONE);
                }
                if (data.TITLE != null) {
                    tvShareTitle.setText(data.TITLE);
                }
            } else if (data.IMAGES != null) {
                if (data.CONTENT != null) {
                    tvShareContent.setText(data.CONTENT);
                }
                // Only the first image is shown, so IMAGES must hold at least one entry; an empty
                // list makes get(0) throw IndexOutOfBoundsException.
                ImageLoader.getInstance().displayImage(data.IMAGES.get(0), ivSharePic, ImageUtils.getOptionsPicSmall());
                // The count label shows the total, e.g. three images give "共3张".
                tvShareCount.setText("共" + data.IMAGES.size() + "张");
            } else {
                tvShareContent.setText(data.CONTENT);
            }
            DataHolder holder = new DataHolder();
            holder.Id = String.valueOf(data.SHARE_CODE);
            // The listener and the tag go on the detail container, so taps on the date column are
            // not passed to it.
            detailLayout.setOnClickListener(clickListener);
            detailLayout.setTag(holder);
        }
    }
}
