/*
 * Backs a list view with a list of UnitTaskChatOther_data rows, building one ChattingItem view per
 * recycled row and giving each a back-reference to this adapter. Beside the rows it exposes public
 * maps and fields that other code can read or fill: voice flags, dates, messages by key, head
 * pictures and uid, and the name of the playing voice. Chat pictures are decoded no larger than
 * the window size read in the constructor and cached under soft references keyed by file name.
 * setData has to run before the list first asks for its count, because getCount reads data with no
 * null check.
 */
package com.garbevik.tuanxunHealth.ui.chatting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.bean.UnitTaskChatOther_data;
import com.garbevik.tuanxunHealth.ui.chatting.business.ChattingManager;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingItem;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitTaskChattingAdapter extends BaseAdapter {

    /** 记录正在播放的语音名称 */
    public String playingVoiceName = null;
    public HashMap<Long, Boolean> mChatReadVoice = new HashMap<Long, Boolean>();
    /** 时间一直显示的map */
    public Map<Long, Long> mapDate = new HashMap<Long, Long>();
    public HashMap<Long, MessageTuan> mapMessge = new HashMap<Long, MessageTuan>();
    /** 消息集合 */
    public ArrayList<UnitTaskChatOther_data> data;
    public ChattingManager mChattingManager;
    public boolean isGroupChat;


    private Context context;


    /**
     * Window width and height, read once in the constructor and never refreshed; they cap every
     * picture decoded by getContentBitmap.
     */
    private int maxW, maxH;
    /**
     * Each single get or put is synchronized on its own, but the lookup and store in
     * getContentBitmap are two separate calls. Values are soft, so a key can be present while its
     * bitmap is already gone.
     */
    private Map<String, SoftReference<Bitmap>> mapPicStrKey = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());


    public UnitTaskChattingAdapter(Context context) {
        super();
        maxW = WindowUtil.getWindowWidth(context);
        maxH = WindowUtil.getWindowHeight(context);
        this.context = context;

    }

    /**
     * Clears the list held so far before swapping the reference, so any caller still holding that
     * old list sees it emptied. Passing the list already held empties it. The adapter is not
     * notified of the change here.
     */
    public void setData(ArrayList<UnitTaskChatOther_data> data) {
        if (this.data != null)
            this.data.clear();
        this.data = data;
    }

    public List<UnitTaskChatOther_data> getData() {
        return data;
    }

    public String userHeadFrom, userHeadTo;
    public String userHeadFromUID;
    public int int_chat_body_json;

    /**
     * Clears only the date and message maps; the picture cache, voice map and row list are left as
     * they are.
     */
    public void destroy() {
        mapDate.clear();
        mapMessge.clear();
    }


    /**
     * A key whose bitmap has been reclaimed is decoded again. A failed decode is not stored, so
     * it is tried again on the next call.
     */
    public Bitmap getContentBitmap(String valChatBody) {
        Bitmap contentBitmap;
        // The cache key is only the file name taken from the URL, so two URLs ending in the same
        // file name share one cached bitmap.
        String chat_body = FileUtils.getUrlFileName(valChatBody);
        SoftReference<Bitmap> ref = mapPicStrKey.get(chat_body);
        // A missing entry and a reclaimed soft reference both leave null here and lead to a fresh
        // decode.
        contentBitmap = ref != null ? ref.get() : null;
        if (contentBitmap == null) {
            contentBitmap = ImageUtils.getChattingPicBitmap(chat_body, maxW, maxH);
            if (contentBitmap != null) {
                mapPicStrKey.put(chat_body, new SoftReference<Bitmap>(contentBitmap));
            }
        }
        return contentBitmap;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if setData has not been called yet.
        return data.size();
    }

    @Override
    public UnitTaskChatOther_data getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new ChattingItem and holder are made only when the list has no view to recycle;
        // otherwise the holder is taken back from the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            ChattingItem mChattingItem = new ChattingItem(context);
            mChattingItem.mUnitTaskChattingAdapter = this;
            convertView = mChattingItem;
            viewHolder.chattingItem = mChattingItem;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        return convertView;
    }


    public class ViewHolder {
        public ChattingItem chattingItem;
    }

}
