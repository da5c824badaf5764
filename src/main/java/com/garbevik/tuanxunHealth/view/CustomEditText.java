/*
 * EditText that reports taps on its left or right compound drawable to optional listeners.
 * onTouchEvent acts only when the finger is released and tests the x position against each
 * drawable's strip. It then always passes the event to EditText, so normal focus and cursor
 * handling still happen.
 */
package com.garbevik.tuanxunHealth.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义EditText，该类可以给editText的左右设置一个Drawable，并添加点击事件。
 */
public class CustomEditText extends EditText {
	
	private DrawableRightListener mRightListener;
	private DrawableLeftListener mLeftListener;
	
	/**
	 * Indices into getCompoundDrawables(), which orders left, top, right, bottom; only left and
	 * right are used.
	 */
	final int DRAWABLE_LEFT = 0;
	final int DRAWABLE_TOP = 1;
	final int DRAWABLE_RIGHT = 2;
	final int DRAWABLE_BOTTOM = 3;
	
	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDrawableLeftListener(DrawableLeftListener listener){
		this.mLeftListener = listener;
	}
	
	public void setDrawableRightListener(DrawableRightListener listener){
		this.mRightListener = listener;
	}
	
	public interface DrawableRightListener{
		public void onDrawableRightClick(View view);
	}
	
	public interface DrawableLeftListener{
		public void onDrawableLeftClick(View view);
	}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				if(mRightListener != null){
					Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
					// getX and getWidth are both measured relative to this view, so the hit tests
					// hold wherever the view is placed on screen.
					if(drawableRight != null 
							&& event.getX() + getPaddingRight() >= getWidth() - drawableRight.getBounds().width()){
						// With width 400, right padding 10 and a 40-wide drawable, the test is x +
						// 10 >= 360, so a release at x >= 350 fires.
						mRightListener.onDrawableRightClick(this);
					}
				}
				
				if(mLeftListener != null){
					Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
					// The left test ignores padding: a 40-wide drawable fires for x from 0 to 40.
					if(drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()){
						mLeftListener.onDrawableLeftClick(this);
					}
				}
				break;
			default :
				break;
		}
		return super.onTouchEvent(event);
	}
	
	
}
