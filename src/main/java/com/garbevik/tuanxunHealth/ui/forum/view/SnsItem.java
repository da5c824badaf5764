/*
 * A FrameLayout list row that inflates chatting_items, hides its time label and hosts a single
 * SnsItemCommon child in layoutChattingItem. refreshUI shows a new-message bar only on row 0 when
 * a notice is given, then passes the data to the child. The child is created on first use and
 * given shareAdapter and shareListener once, so both must be set before the first refreshUI.
 * Tapping the bar opens MsgListActivity with the last recorded shareids.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_notice;

/**
 * 
 * 微聊Item
 */
public class SnsItem extends FrameLayout {

    public static final String TAG = SnsItem.class.getSimpleName();
    public ShareListAdapter shareAdapter;
    // 上下文
    private Context context;
    // 根布局
    private FrameLayout layoutChattingItem;
    private LinearLayout ll_msg;
    private TextView msg_count;
    private String shareids;
    private SnsItemBase.ShareListener shareListener;

    public void setShareListener(SnsItemBase.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public SnsItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public SnsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.chatting_items, this, true);
        findViewById(R.id.chatting_time_tv).setVisibility(View.GONE);
        layoutChattingItem = (FrameLayout) findViewById(R.id.layoutChattingItem);
        initMsgTitle();
    }

    private void initMsgTitle() {
        msg_count = (TextView) findViewById(R.id.msg_count);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(context, MsgListActivity.class);
                // shareids is still null if no notice with a nonzero count has reached this row.
                intents.putExtra("shareids", shareids);
                context.startActivity(intents);
            }
        });
    }

    /**
     * 初始化数据
     * 
     * @param listPosition
     * @param data
     */
    public void refreshUI(int listPosition, ShareList_data data, ShareList_notice mNotice) {
        if (listPosition == 0) {
            if (mNotice != null) {
                ll_msg.setVisibility(View.VISIBLE);
                // A count of 0 keeps the bar visible but leaves the text and shareids from an
                // earlier call, e.g. 3 gives "您有3条新消息".
                if (mNotice.data.msg_count != 0) {
                    msg_count.setText("您有" + mNotice.data.msg_count + "条新消息");
                    shareids = mNotice.data.shareids;
                }
            } else {
                ll_msg.setVisibility(View.GONE);
            }
        } else {
            // Rows other than the first always hide the bar, even when a notice is passed.
            ll_msg.setVisibility(View.GONE);
        }
        initCommon(listPosition, data);
    }

    // 公共
    public SnsItemCommon snsItemCommon;

    private void initCommon(int listPosition, ShareList_data data) {
        // The child is built once per row and reused, so later changes to shareAdapter or
        // shareListener do not reach it.
        if (snsItemCommon == null) {
            snsItemCommon = new SnsItemCommon(context);
            snsItemCommon.shareAdapter = shareAdapter;
            snsItemCommon.setOnShareListener(shareListener);
        }
        addChattingItems(snsItemCommon, listPosition, data);
    }

    private View viewCurrent;

    private void addChattingItems(SnsItemBase chattingItem, int listPosition, ShareList_data cursor) {
        // The child is added only when it differs from the one already shown, so after the first
        // call the same SnsItemCommon stays attached and is only refreshed.
        if (viewCurrent != chattingItem) {// 元素不存在
            layoutChattingItem.removeView(viewCurrent);
            viewCurrent = chattingItem;
            layoutChattingItem.addView(chattingItem);
        }
        // The child is refreshed on every call, including the first one, right after it is
        // attached.
        chattingItem.refreshUI(listPosition, cursor);
    }
}
