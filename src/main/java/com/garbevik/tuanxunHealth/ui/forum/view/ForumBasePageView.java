/*
 * Base for forum page views that keeps its Context in a public field. The attribute-set
 * constructor leaves that field null.
 */
package com.garbevik.tuanxunHealth.ui.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ForumBasePageView extends LinearLayout {
	public Context context;
	public ForumBasePageView(Context context) {
		super(context);
		this.context = context;
	}
	public ForumBasePageView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
}
