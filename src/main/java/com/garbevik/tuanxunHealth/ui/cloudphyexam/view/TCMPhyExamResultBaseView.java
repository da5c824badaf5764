/*
 * Abstract base for the result panels: the constructor casts the context to BaseActivity, inflates
 * the given layout into itself, then calls findView and listener in that order; refleshUI binds
 * data afterwards.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garbevik.tuanxunHealth.ui.BaseActivity;

public abstract class TCMPhyExamResultBaseView extends LinearLayout {
	
	public BaseActivity context;
	
	public TCMPhyExamResultBaseView(Context context, int layoutRes) {
		this(context, null, layoutRes);
	}
	
	public TCMPhyExamResultBaseView(Context context, AttributeSet attrs, int layoutRes) {
		super(context, attrs);
		this.context = (BaseActivity)context;
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		// This runs inside the superclass constructor, before subclass field initializers, so
		// fields assigned in findView must not have initializers.
		findView();
		listener();
	}
	
	public abstract void findView();
	
	public abstract void listener();
	
	public abstract void refleshUI(Object obj);
}
