/*
 * Shared base for row child views; subclasses inflate their layout in findView and fill it per
 * record in refreshUI.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;

public abstract class HealthPhysicalViewItemBase extends LinearLayout {

	public HealthInfo info;
	public Context context;

	public HealthPhysicalViewItemBase(Context context) {
		this(context, null);
	}
	
	public HealthPhysicalViewItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// context is stored before findView so findView can inflate with it; findView runs before
		// subclass constructors finish, so fields it sets must not have initializers.
		findView();
	}
	
	public abstract void findView();

	public abstract void refreshUI(HealthInfo info);

}
