/*
 * Abstract LinearLayout base for the physical report panes; each subclass fills its content when
 * reflesh is called, not when it is constructed.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PhysicalBaseView extends LinearLayout {

    public PhysicalBaseView(Context context) {
        super(context);
    }

    public PhysicalBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void reflesh();

}
