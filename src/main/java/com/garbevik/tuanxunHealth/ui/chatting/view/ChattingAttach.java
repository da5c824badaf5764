/*
 * Builds the chat's extra-input panel from the chatting_attach layout and decides which of its
 * areas is shown: a tool grid, a face area with two tabs, a quick-reply list, or the voice button.
 * Taps on the tool grid either switch areas or launch the gallery or camera for a result on the
 * hosting ChattingBaseActivity. That activity must be the Context passed in, because the
 * constructor casts it. Taps in the first face grid insert the face's text into the activity's
 * input box, while taps in the second grid send it at once as a message. The overridden
 * setVisibility resets the panel to the tool grid whenever it is shown or hidden, so voice mode
 * goes through setVoiceVisibility instead.
 */
package com.garbevik.tuanxunHealth.ui.chatting.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingBaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceViewUtil;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天附加功能区：工具、表情、快捷回复与语音按钮
 */
public class ChattingAttach extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView gvTools;
    private GridView gvFaces;
    private GridView xmGvFaces;
    private ListView lvFast;
    private ImageButton ivVoiceBtn; // 在语音按钮与表情按钮切换
    /**
     * Hosting activity; it receives quick-reply clicks, gallery and camera results and face
     * messages, and it owns the input box that faces are typed into.
     */
    private ChattingBaseActivity chattingActivity;

    private Context context;
    private RelativeLayout emojiLayout;

    /**
     * Tab headers of the face area; their clicks are handled in onClick to switch between gvFaces
     * and xmGvFaces.
     */
    private LinearLayout emojiState1, emojiState2;

    public ChattingAttach(Context context) {
        this(context, null);
    }

    public ChattingAttach(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the view is inflated with any other Context, so
        // this panel can only live inside a ChattingBaseActivity.
        chattingActivity = (ChattingBaseActivity) context;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot set to true makes the layout's views children of this
        // LinearLayout, which is what lets init() find them with findViewById.
        inflater.inflate(R.layout.chatting_attach, this, true);

        init();
    }

    /**
     * Face resource ids keyed by set name; the faces and xm_faces lists back the two face adapters
     * built in init().
     */
    private Map<String, List<Integer>> imageDatas = new HashMap<String, List<Integer>>();

    private void init() {

        gvTools = (GridView) findViewById(R.id.gvTools);
        lvFast = (ListView) findViewById(R.id.lvFast);
        // Quick replies come straight from the strFast string array, and their clicks go to the
        // activity rather than to this view.
        lvFast.setAdapter(ArrayAdapter.createFromResource(context, R.array.strFast, R.layout.chatting_fast_item));
        lvFast.setOnItemClickListener(chattingActivity);
        // Color 0 is fully transparent, so tapping a tool shows no selection highlight.
        gvTools.setSelector(new ColorDrawable(0));
        gvTools.setAdapter(new GalleryAdapter(chattingActivity));

        // 表情布局
        emojiLayout = (RelativeLayout) findViewById(R.id.gvFaces_layout);
        emojiState1 = (LinearLayout) findViewById(R.id.emoji_state1);
        emojiState1.setOnClickListener(this);
        emojiState2 = (LinearLayout) findViewById(R.id.emoji_state2);
        emojiState2.setOnClickListener(this);

        gvFaces = (GridView) findViewById(R.id.emoji_gridview);
        gvFaces.setOnItemClickListener(this);

        xmGvFaces = (GridView) findViewById(R.id.emoji_xm_gridview);
        xmGvFaces.setOnItemClickListener(this);

        // GridView数据
        imageDatas.put("faces", FaceResourceBulider.getBuilder().getAllFaceImages());
        imageDatas.put("xm_faces", FaceResourceBulider.getBuilder().getXmFaceImages());

        List<Integer> images = new ArrayList<Integer>();
        imageDatas.put("images", images);
        List<Integer> magics = new ArrayList<Integer>();
        imageDatas.put("magics", magics);

        gvTools.setOnItemClickListener(this);
        gvTools.setOnTouchListener(new OnTouchListener() {
            /**
             * 消费滑动事件，功能区不随手指滑动
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE swallows drags, while DOWN and UP still
                // reach the GridView, so item clicks keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // Face adapter
        gvFaces.setAdapter(new FaceAdapter(chattingActivity, imageDatas.get("faces")));
        // The second grid uses the GIF adapter, whose cells show a name label under the image.
        xmGvFaces.setAdapter(new GifFaceAdapter(chattingActivity, imageDatas.get("xm_faces")));

        // 语音按钮
        ivVoiceBtn = (ImageButton) findViewById(R.id.ivVoiceBtn);

    }

    public ImageButton getIvVoiceBtn() {
        return ivVoiceBtn;
    }

    public void setIvVoiceBtn(ImageButton ivVoiceBtn) {
        this.ivVoiceBtn = ivVoiceBtn;
    }

    public int[] getVoiceXY() {
        return ViewUtil.getXY(ivVoiceBtn);
    }

    /**
     * 设置发语音消息触屏监听器
     * 
     * @param mOnTouchListener
     */
    public void setVoiceTouch(OnTouchListener mOnTouchListener) {
        ivVoiceBtn.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Tools区和Face区切换
     * 
     * @param visibilityTools
     * @param visibilityFaces
     */
    public void setChildVisibility(int visibilityTools, int visibilityFaces) {
        // Whatever the two arguments are, the voice button and quick-reply list are hidden, so the
        // panel ends up showing tools, faces or neither; for example (GONE, VISIBLE) is what the
        // expression tool uses to open the face area.
        gvTools.setVisibility(visibilityTools);
        emojiLayout.setVisibility(visibilityFaces);
        ivVoiceBtn.setVisibility(View.GONE);
        lvFast.setVisibility(View.GONE);
    }

    /**
     * 
     * 获取语音消息view状态
     * 
     * 
     * @return
     */
    public int getVoiceVisibility() {
        // Reports GONE whenever the whole panel is gone, even if the button inside it was left
        // VISIBLE.
        if (super.getVisibility() != View.GONE) {// 该区显示了
            return ivVoiceBtn.getVisibility();
        } else {
            return View.GONE;
        }
    }

    /**
     * 
     * 设置语音消息view状态
     * 
     * 
     * @param visibility
     */
    public void setVoiceVisibility(int visibility) {
        // Any value other than GONE, INVISIBLE included, makes the button VISIBLE; only the panel
        // itself takes the exact value passed in.
        if (View.GONE == visibility) {
            ivVoiceBtn.setVisibility(View.GONE);
        } else {// 若要显示
            ivVoiceBtn.setVisibility(View.VISIBLE);
        }
        gvTools.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.GONE);
        lvFast.setVisibility(View.GONE);
        // Calls super rather than this.setVisibility, because the override would switch the tool
        // grid back on and hide the voice button that was just shown.
        super.setVisibility(visibility);// 改变该区visibility状态
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE and VISIBLE both restore the default state with only the tool grid shown, so the
        // panel always reopens on the tools; INVISIBLE matches neither branch and leaves the
        // children as they were.
        if (View.GONE == visibility) {
            gvTools.setVisibility(View.VISIBLE);
            emojiLayout.setVisibility(View.GONE);
            lvFast.setVisibility(View.GONE);
            ivVoiceBtn.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            gvTools.setVisibility(View.VISIBLE);
            emojiLayout.setVisibility(View.GONE);
            lvFast.setVisibility(View.GONE);
            ivVoiceBtn.setVisibility(View.GONE);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * gridview points click listener
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on which grid was tapped: the face grids tag each cell with its face resource
        // id, while the tool grid tags its cell with a ViewHolder.
        if (parent == gvFaces) {
            int faceid = (Integer) view.getTag();
            String faceText = FaceResourceBulider.getBuilder().getTextFace(faceid);
            // Normal faces are inserted as text at the input box's cursor and are not sent.
            FaceViewUtil.insertText(chattingActivity.et_chatting_content, faceText);
        } else if (parent == xmGvFaces) {
            int faceid = (Integer) view.getTag();
            String faceText = FaceResourceBulider.getBuilder().getXmTextFace(faceid);
            // xm faces skip the input box and are sent at once as a chat message.
            chattingActivity.sendCharMessage(faceText);
        } else {
            GalleryAdapter.ViewHolder mViewHolder = (GalleryAdapter.ViewHolder) view.getTag();
            // The label's tag was set to the icon's drawable id in GalleryAdapter.getView and is
            // read back through toString and parsed; for example, tapping the third tool, 拍照,
            // yields R.drawable.chatting_attach_item_camera and reaches takePhoto.
            int chattingAttachItem = Integer.valueOf(mViewHolder.name.getTag().toString());// 文字控件的tag为对应图标资源id

            switch (chattingAttachItem) {
                case R.drawable.chatting_attach_item_expression: {// 表情
                    setChildVisibility(View.GONE, View.VISIBLE);
                    break;
                }
                case R.drawable.chatting_attach_item_fast: {
                    // The quick-reply list takes the tool grid's place; the face area and voice
                    // button are left as they are here.
                    lvFast.setVisibility(View.VISIBLE);
                    gvTools.setVisibility(View.GONE);
                    break;
                }
                case R.drawable.chatting_attach_item_pic: {
                    selectPhoto();
                    break;
                }
                case R.drawable.chatting_attach_item_camera: {
                    takePhoto();
                    break;
                }
                default: {
                    break;
                }
            }
        }

    }

    private void selectPhoto() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        chattingActivity.startActivityForResult(galleryIntent, 11);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh path is created for each capture and kept in the static
        // ChattingBaseActivity.picPath, because with EXTRA_OUTPUT the camera writes the full image
        // to that file instead of returning it in the result intent.
        ChattingBaseActivity.picPath = FileUtils.createNewPicPath();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ChattingBaseActivity.picPath)));
        // Request code 22 lets the activity tell the camera result apart from the gallery pick,
        // which uses 11.
        chattingActivity.startActivityForResult(takePictureIntent, 22);
    }

    /**
     * 
     * <p>
     * Gallery's adapter
     * </p>
     */
    public class GalleryAdapter extends BaseAdapter {

        /**
         * Number of tools, taken from the icon array's length, which is four here.
         */
        private int count;

        /**
         * Labels and icons are parallel arrays that getView indexes by the same position, so they
         * must keep the same length and order.
         */
        private String[] nowCenterItemStr = { "表情", "图片", "拍照", "快捷" };// 文字
        private int[] nowCenterItemIco = { R.drawable.chatting_attach_item_expression,
                R.drawable.chatting_attach_item_pic, R.drawable.chatting_attach_item_camera,
                R.drawable.chatting_attach_item_fast };// 对应图标

        private Context mContext;

        private LayoutInflater mInflater;

        public GalleryAdapter(Context context) {
            this.mContext = context;
            count = nowCenterItemIco.length;
            mInflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; click handling reads the icon id from the
            // label's tag instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder dh;
            final int mPosition = position;
            // Holder reuse: only a freshly inflated cell looks up its ImageView and TextView, and
            // a recycled cell gets them back from its tag.
            if (convertView == null) {
                dh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.chatting_attach_item, parent, false);
                dh.itemImg = (ImageView) convertView.findViewById(R.id.image);
                dh.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(dh);
            } else {
                dh = (ViewHolder) convertView.getTag();
            }

            dh.itemImg.setBackgroundResource(nowCenterItemIco[mPosition]);
            dh.name.setText(nowCenterItemStr[mPosition]);
            // Putting the icon id on the label lets onItemClick dispatch by drawable id, whatever
            // position the tool has.
            dh.name.setTag(nowCenterItemIco[mPosition]);

            return convertView;
        }

        // 当convertView不为 null时，说明此View曾经有被inflate过，只需要直接拿来使用即可，但前提是此View必须有用 Holder存储过实例
        public class ViewHolder {
            public ImageView itemImg;
            public TextView name;
        }
    }

    class FaceViewHolder {
        public ImageView imageView;
    }

    /**
     * 加载表情适配器
     * 
     * 
     */
    public class FaceAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Integer> imageDatas;

        public FaceAdapter(Context context, List<Integer> datas) {
            layoutInflater = LayoutInflater.from(context);
            imageDatas = datas;
        }

        public int getCount() {
            return imageDatas.size();
        }

        public Object getItem(int position) {
            return imageDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is inflated on each call and tagged with the resource id, which
            // onItemClick casts back to an Integer to look up the face text.
            ImageView faceImage = (ImageView) layoutInflater.inflate(R.layout.chatting_face_grid_item, null);
            faceImage.setTag(getItem(position));
            convertView = faceImage;
            Integer res = (Integer) getItem(position);
            // Ids of 0 or below get no image, but the cell still carries the id from getItem as
            // its tag.
            if (res > 0) {
                faceImage.setImageResource(res);
                faceImage.setTag(res);
            }
            return convertView;
        }
    }

    /**
     * Adapter for the xm face grid; each cell shows the face image together with its name from
     * FaceResourceBulider.getFaceName.
     */
    public class GifFaceAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<Integer> imageDatas;

        public GifFaceAdapter(Context context, List<Integer> datas) {
            layoutInflater = LayoutInflater.from(context);
            imageDatas = datas;
        }

        public int getCount() {
            return imageDatas.size();
        }

        public Object getItem(int position) {
            return imageDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = layoutInflater.inflate(R.layout.chatting_face_gif_grid_item, null);
            ImageView faceImage = (ImageView) convertView.findViewById(R.id.face_item);
            faceImage.setTag(getItem(position));
            TextView faceName = ((TextView) convertView.findViewById(R.id.face_item_name));
            Integer res = (Integer) getItem(position);
            if (res > 0) {
                faceImage.setImageResource(res);
                faceImage.setTag(res);
                faceName.setText(FaceResourceBulider.getBuilder().getFaceName(res));
            }
            // onItemClick reads the tag on this outer cell view, not the one on the inner
            // ImageView.
            convertView.setTag(res);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Switches the face-area tabs: one face grid becomes visible and the other is hidden, and
        // the tapped header gets the selected background while the other gets the normal one;
        // clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.emoji_state1:// 点击状态1
                xmGvFaces.setVisibility(View.GONE);
                gvFaces.setVisibility(View.VISIBLE);
                emojiState1.setBackgroundColor(getResources().getColor(R.color.emoji_selected_bg));
                emojiState2.setBackgroundColor(getResources().getColor(R.color.emoji_normal_bg));
                break;
            case R.id.emoji_state2:// 点击状态2
                xmGvFaces.setVisibility(View.VISIBLE);
                gvFaces.setVisibility(View.GONE);
                emojiState1.setBackgroundColor(getResources().getColor(R.color.emoji_normal_bg));
                emojiState2.setBackgroundColor(getResources().getColor(R.color.emoji_selected_bg));
                break;
        }
    }
}
