/*
 * A row view that inflates its own layout and shows one navigation step's state as an icon: grey
 * for a null entry or state 0 (not chosen), green for state 1 (chosen), and selected green for
 * state 2 (being chosen).
 */
package com.garbevik.tuanxunHealth.ui.pme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;

public class PmeCollectionNavItem extends LinearLayout {
    private ImageView ivState;

    public PmeCollectionNavItem(Context context) {
        this(context, null);
    }

    public PmeCollectionNavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.pme_collection_nav_listview_item, this, true);
        // The icon view is looked up once, after inflation, so reflesh only has to swap the
        // drawable.
        ivState = (ImageView) findViewById(R.id.pme_collection_nav_listview_item_state);
    }

    /**
     * Any state other than 0, 1 or 2 leaves whatever image was set before.
     */
    public void reflesh(PmeCollectionInfo nav) {
        if (nav == null) {
            ivState.setImageResource(R.drawable.pme_nav_grey);
        } else if (nav.state == 0) {// 未选择
            ivState.setImageResource(R.drawable.pme_nav_grey);
        } else if (nav.state == 1) {// 已选择
            ivState.setImageResource(R.drawable.pme_nav_green);
        } else if (nav.state == 2) {// 正选择
            ivState.setImageResource(R.drawable.pme_nav_selected_green);
        }
    }
}
