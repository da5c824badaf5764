/*
 * Shows a single user avatar. refreshUI inflates the single-head layout the first time it is
 * called, puts it into layoutHead in place of the current view, and loads the photo through
 * Universal Image Loader with ImageUtils head options.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.util.ImageUtils;

public class Head extends FrameLayout {

    /**
     * Kept so that refreshUI can inflate later.
     */
    private Context context;
    private View view_head_single;
    private View viewCurrent;

    private ImageView ivUserHead;
    public int chatType = 0;
    public int groupPosition, childPosition;
    private FrameLayout layoutHead;

    public Head(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_head, this, true);

        layoutHead = (FrameLayout) findViewById(R.id.layoutHead);
    }

    public Head(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Looks the view up only on the first call, then returns the cached reference.
     */
    public ImageView initUserHeadSingle() {
        if (null == ivUserHead) {
            ivUserHead = (ImageView) findViewById(R.id.ivUserHead);
        }
        return ivUserHead;
    }

    public void refreshUI(String JID, String photoSingle) {
        if (view_head_single == null) {
            // Inflated with attach false because the view is added explicitly below, only when it
            // is not already the current view.
            view_head_single = LayoutInflater.from(context).inflate(R.layout.view_head_single, layoutHead, false);
        }

        // The swap happens only once; later calls find the single head already in place and just
        // reload the image.
        if (viewCurrent != view_head_single) {
            layoutHead.removeView(viewCurrent);
            viewCurrent = view_head_single;
            layoutHead.addView(view_head_single);
        }
        // The cast requires the root of view_head_single to be an ImageView.
        ImageView imageView = (ImageView) view_head_single;
        ImageLoader.getInstance().displayImage(photoSingle, imageView, ImageUtils.getOptionsHead());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

}
