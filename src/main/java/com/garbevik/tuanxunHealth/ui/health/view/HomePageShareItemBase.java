/*
 * Renders one post of a share feed as a reusable row: avatar, name, time, text with face icons, an
 * optional link box, an image grid, replies and a list of praisers. The three-argument constructor
 * inflates the given layout and binds the child views in init. The other two constructors do
 * neither, so refreshUI needs a row made by that one. refreshUI runs each time the row shows a
 * post and resets the visibility of every optional section, because a reused row keeps the
 * previous post's state. Taps on the link, delete, the review icon and reply entries go to the
 * ShareListener set through setOnShareListener, together with the bound post.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;
import com.garbevik.tuanxunHealth.ui.chatting.view.PopupMsgUtil;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareListAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.ShareReviewAdapter;
import com.garbevik.tuanxunHealth.ui.forum.adapter.SnsPicAdapter;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_prise_list;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.ImageUtils;
import com.garbevik.tuanxunHealth.util.MClickableLink;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.ToolsUtil;
import com.garbevik.tuanxunHealth.util.ViewUtil;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;
import com.garbevik.tuanxunHealth.view.ListViewNoRoll;

import java.util.ArrayList;

/**
 * 朋友圈单项条目布局
 * 
 */
public class HomePageShareItemBase extends LinearLayout implements View.OnClickListener,ListViewNoRoll.OnItemClickListener,
        ListViewNoRoll.OnItemLongClickListener {

    private GridView gvImgs;

    private ListViewNoRoll lvReview;

    private LinearLayout ll_link;

    private ImageView iv_share_msg_icon;
    private ImageView ivCareer;
    private TextView tv_isLink;
    private TextView tvLinkTitle;

    public TextView chatting_ater_itv;
    private TextView chatting_content_itv;
    private TextView chatting_user_tv;
    private TextView chatting_time_tv;
    private TextView chatting_sub_title;
    private ImageView chatting_avatar_iv;

    private TextView tvPriseList;
    private LinearLayout ll_PriseList;

    private LinearLayout ppLayout;
    private View line;

    private TextView tvDelete;

    public ShareListAdapter shareAdapter;

    /**
     * Comma-joined praiser names, rebuilt from scratch by showPrise.
     */
    private String prise = "";

    private ShareList_data data;

    /**
     * Stays -1 until refreshUI binds a post.
     */
    private int position = -1;

    public Context context;


    private MClickableLink mClickableLink;

    private ShareListener shareListener;
    /**
     * Copy popup for the post text; only the three-argument constructor creates it.
     */
    private PopupMsgUtil popupMsgUtil;
    public  HomePageShareItemBase(Context context) {
        this(context, null);
    }



    public HomePageShareItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * This is the constructor that yields a usable row. Inflation must come before init, which
     * looks up children of the inflated layout.
     */
    public HomePageShareItemBase(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        popupMsgUtil = new PopupMsgUtil(context);
        init();
    }

    @Override
    public void onClick(View v) {
        // Each branch calls shareListener directly, so the listener must be set before the row is
        // tapped.
        switch (v.getId()) {
            case R.id.ll_link: // 超链接
                gotoWebActivity();
                break;
            case R.id.tvDelete:// 删除本朋友圈
                shareListener.delete(data);
                break;
            case R.id.iv_share_msg_icon:// 回复、赞
                shareListener.ivReview(data, v);
                break;
        }

    }

    void init() {
        // 基本信息初始化
        chatting_avatar_iv = (ImageView) findViewById(R.id.chatting_avatar_iv);
        chatting_user_tv = (TextView) findViewById(R.id.chatting_user_tv);
        chatting_content_itv = (TextView) findViewById(R.id.chatting_content_itv);
        chatting_sub_title = (TextView) findViewById(R.id.chatting_sub_title);
        chatting_time_tv = (TextView) findViewById(R.id.chatting_time_tv);

        iv_share_msg_icon = (ImageView) findViewById(R.id.iv_share_msg_icon);
        ivCareer = (ImageView) findViewById(R.id.share_item_common_career);
        chatting_ater_itv = (TextView) findViewById(R.id.chatting_ater_itv);
        tvPriseList = (TextView) findViewById(R.id.tvPriseList);
        tv_isLink = (TextView) findViewById(R.id.tv_isLink);
        ll_link = (LinearLayout) findViewById(R.id.ll_link);
        tvLinkTitle = (TextView) findViewById(R.id.tvSharedContent);
        ll_PriseList = (LinearLayout) findViewById(R.id.ll_PriseList);
        line = findViewById(R.id.line);
        tvDelete = (TextView) findViewById(R.id.tvDelete);

        iv_share_msg_icon.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ll_link.setOnClickListener(this);
        ppLayout=(LinearLayout)findViewById(R.id.share_item_common_pplayout);
    }

    public void refreshUI(int positionList, ShareList_data data) {
        this.data = data;
        this.position = positionList;

        // The review icon carries the row position as its tag, and ivReview receives this view, so
        // the position travels with it.
        iv_share_msg_icon.setTag(position);

        if (!TextUtils.isEmpty(data.USER_HEAD)) {
            ImageLoader.getInstance().displayImage(data.USER_HEAD, chatting_avatar_iv,
                    ImageUtils.getOptionsHead90());
        } else {
            chatting_avatar_iv.setImageResource(R.drawable.default_avatar);
        }

        // 内容
        if (data.CONTENT == null || data.CONTENT.replaceAll(" ", "").length() == 0) {
            // Null, empty or spaces-only text hides the view. Only ' ' is stripped, so a string of
            // tabs or newlines still counts as text and is shown.
            chatting_content_itv.setVisibility(View.GONE);
        } else {
            chatting_content_itv.setText(FaceResourceBulider.getBuilder()
                    .resolveFaceCharsequence(data.CONTENT,
                            FaceResourceBulider.imageGetter_16SP));
            chatting_content_itv.setVisibility(View.VISIBLE);
        }
        
        // The listener is replaced on every refresh. It copies the text currently in the view with
        // face images removed, so it follows whichever post is bound now.
        popupMsgUtil.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                popupMsgUtil.dismiss();
                ToolsUtil.copy(FaceViewUtil.resolveNoneImageText(chatting_content_itv
                        .getText()), getContext());
            }
        });

        chatting_sub_title.setVisibility(TextUtils.isEmpty(data.HABIT_NAME) ? View.GONE
                : View.VISIBLE);
        chatting_sub_title.setText(data.HABIT_NAME);

        chatting_content_itv.setOnLongClickListener(new OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View arg0) {
                // Returning false leaves the long click unconsumed.
                popupMsgUtil.popupUpData(true, false, false);
                
                popupMsgUtil.showPopAt(arg0);
                return false;
            }
        });
        // A new link helper is attached to the text view on every refresh.
        mClickableLink = new MClickableLink();
        mClickableLink.addClick(getContext(), chatting_content_itv);
        chatting_user_tv.setText(data.NICK_NAME);
        chatting_time_tv.setText(data.CREATE_TIME);

        // Both link views are hidden first so a reused row does not keep the previous post's link.
        // They reappear only for a non-empty LINK, titled by TITLE or, when TITLE is empty, by the
        // link itself.
        tv_isLink.setVisibility(View.GONE);
        ll_link.setVisibility(View.GONE);

        if (this.data.LINK != null && !TextUtils.isEmpty(this.data.LINK)) {
            tv_isLink.setVisibility(View.VISIBLE);
            ll_link.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(this.data.TITLE)) {
                tvLinkTitle.setText(this.data.LINK);
            } else {
                tvLinkTitle.setText(this.data.TITLE);
            }
        }

        // 图片
        if (!CollectionsUtils.isEmpty(data.IMAGES)) {
            getGridView().setVisibility(View.VISIBLE);
            // An existing adapter is reused and refilled. The cast relies on this class setting
            // only SnsPicAdapter on the grid.
            ListAdapter mAdapter = getGridView().getAdapter();

            if (mAdapter == null) {
                getGridView().setAdapter(new SnsPicAdapter(context, data.IMAGES));

            } else {
                SnsPicAdapter mSnsPicAdapter = (SnsPicAdapter) mAdapter;
                mSnsPicAdapter.setData(data.IMAGES);
                mSnsPicAdapter.notifyDataSetChanged();
            }
            // Uses the field directly, which the getGridView calls above have already filled.
            ViewUtil.setGvHeight(gvImgs);
        } else {
            getGridView().setVisibility(View.GONE);
        }

        // 回复
        if (!CollectionsUtils.isEmpty(data.reviews)) {
            getListViewNoRoll().setVisibility(View.VISIBLE);
            // Same reuse as the image grid, except that the ListViewNoRoll itself is notified
            // instead of the adapter.
            BaseAdapter mAdapter = (BaseAdapter) getListViewNoRoll().getAdapter();

            if (mAdapter == null) {
                getListViewNoRoll().setAdapter(
                        new ShareReviewAdapter(context, data.reviews));

            } else {
                ShareReviewAdapter mShareReviewAdapter = (ShareReviewAdapter) mAdapter;
                mShareReviewAdapter.setData(data.reviews);
                getListViewNoRoll().notifyDataSetChanged();
            }

        } else {
            getListViewNoRoll().setVisibility(View.GONE);
        }

        // 回复与赞的分隔线
        line.setVisibility(View.GONE);

        if (!CollectionsUtils.isEmpty(data.reviews)
                && !CollectionsUtils.isEmpty(data.praises)) {
            // The divider shows only when both replies and praises exist; for example, 2 replies
            // and 0 praises leave it hidden.
            line.setVisibility(View.VISIBLE);

        }

        // 赞
        if (CollectionsUtils.isEmpty(data.praises)) {
            ll_PriseList.setVisibility(View.GONE);

        } else {
            ll_PriseList.setVisibility(View.VISIBLE);
            showPrise(data.praises);
        }
        if (CollectionsUtils.isEmpty(data.praises)
                &&CollectionsUtils.isEmpty(data.reviews)) {
            // The whole reply and praise block hides only when both lists are empty.
            ppLayout.setVisibility(View.GONE);
            
        }else{
            ppLayout.setVisibility(View.VISIBLE);
        }
        

        // Delete is offered only on posts whose USER_CODE matches the current user's code.
        if (data.USER_CODE  == Share.getUserCode().longValue()) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        // The badge is reset first so a reused row does not keep it; any CAREER value other than 2
        // or 3 leaves it hidden.
        ivCareer.setVisibility(View.GONE);
        //2：护士  3:医生
        if(data.CAREER==2){
            ivCareer.setImageResource(R.drawable.nurse_android);
            ivCareer.setVisibility(View.VISIBLE);
        }else if(data.CAREER==3){
            ivCareer.setImageResource(R.drawable.doctor_android);
            ivCareer.setVisibility(View.VISIBLE);
        } 
    }

    /**
     * 超链接地址
     */
    private void gotoWebActivity() {
        // The link is sent both as the page to load and as the share url. The share text falls
        // back to TITLE when CONTENT is null or empty; unlike the display test in refreshUI,
        // spaces-only CONTENT is passed on unchanged.
        Intent intent = new Intent(context, ActionWebActivity.class);
        intent.putExtra("intentUrl", data.LINK);
        intent.putExtra("shareTitle", data.TITLE);
        intent.putExtra("shareUrl", data.LINK);
        if (data.CONTENT != null && !"".equals(data.CONTENT)) {
            intent.putExtra("shareContent", data.CONTENT);
        } else {
            intent.putExtra("shareContent", data.TITLE);
        }
        intent.putExtra("share", true);
        context.startActivity(intent);
    }

    /**
     * 图片GV
     */
    private GridView getGridView() {
        // Looked up once. The click listener reads data at tap time, so after a refresh it opens
        // the images of the newly bound post.
        if (gvImgs == null) {
            gvImgs = (GridView) findViewById(R.id.gvImgs);
            gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    if (!CollectionsUtils.isEmpty(data.IMAGES)) {
                        imageBrower(position, data.IMAGES);
                    }
                }
            });
        }
        return gvImgs;
    }

    /**
     * 图片浏览
     */

    private void imageBrower(int position, ArrayList<String> urls) {
        // Opens the image pager over the bound post's images, starting at the tapped index.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putStringArrayListExtra("url", data.IMAGES);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

    /**
     * 赞
     */
    private TextView showPrise(ArrayList<ShareList_data_prise_list> list) {
        // For example, praisers A, B and C give "A,B,C"; a single praiser gives just that name
        // with no comma, and an empty or null list gives "".
        prise = "";
        if (!CollectionsUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    prise += list.get(i).NICK_NAME;
                } else {
                    prise += ("," + list.get(i).NICK_NAME);
                }
            }
        }
        tvPriseList.setText(prise);
        return tvPriseList;
    }

    /**
     * 回复列表
     */
    private ListViewNoRoll getListViewNoRoll() {
        // The lazy lookup attaches both listeners once, routing them to this row's onItemClick and
        // OnItemLongClick.
        if (lvReview == null) {
            lvReview = (ListViewNoRoll) findViewById(R.id.lvReview);
            lvReview.setOnItemClickListener(this);
            lvReview.setOnItemLongClickListener(this);
        }
        return lvReview;
    }

    @Override
    public void onItemClick(View view, int positionReply) {
        // Ignored until a post is bound.
        if (data != null) {
            shareListener
                    .showBottomReply(data, positionReply);
        }
    }

    /**
     * Callbacks for the row's actions; each one receives the bound post.
     */
    public interface ShareListener {
        public void delete(ShareList_data data);

        public void showBottomReply(ShareList_data data,int positionReply);

        public void deleteReview(ShareList_data data, int position);

        public void ivReview(ShareList_data data, View view);
    }

    public void MyShareActivity(ShareListener shareListener) {

    }

    @Override
    public void OnItemLongClick(View view, int position) {
        if (data != null) {
            // This checks the post's USER_CODE, not the reply's. On the current user's own post, a
            // long press on any reply asks to delete it.
            if (data.USER_CODE  == Share.getUserCode()) {
                shareListener.deleteReview(data, position);
            }
        }
    }

    public void setOnShareListener(ShareListener shareListener) {
        // Must be set before the row receives any tap, because the handlers call the listener
        // without checking it.
        this.shareListener = shareListener;

    }

    
}
