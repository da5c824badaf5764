/*
 * Vertical index bar with "#" and A to Z. onDraw splits the height into equal rows and draws each
 * letter centred, with the chosen one in blue. A touch maps its y position to a row. On down or
 * move into a new row, the listener gets that letter and the row becomes chosen. On up, the
 * listener gets OnChanged with showBkg. onScrollInvalidate moves the highlight without calling the
 * listener.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
	/**
	 * Index into m_strLetter of the highlighted row; it is compared against the int row index.
	 */
	private long choose = 0;
	private Paint paint = new Paint();
	private String[] m_strLetter = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	public float textSize;
	public float textLineWidth;
	
	public LetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTextSize();
	}

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextSize();
	}

	public LetterListView(Context context) {
		super(context);
		initTextSize();
	}

	private void initTextSize(){
		// 12 sp and 0.4 dp are converted with the system display metrics rather than this view's
		// context.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics());
		textLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.4f, Resources.getSystem().getDisplayMetrics());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int height = getHeight();
		int width = getWidth();
		// Integer division, e.g. a height of 540 over 27 letters gives 20 px rows; any remainder
		// is left blank at the bottom.
		int singleHeight = height / m_strLetter.length;

		for (int i = 0; i < m_strLetter.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			paint.setStrokeWidth(textLineWidth);
			// 选中的状态
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);// 设置是否为粗体文字
			}
			// Centres each letter horizontally by subtracting half its measured width from the mid
			// point.
			float xPos = width / 2 - paint.measureText(m_strLetter[i]) / 2;
			// The baseline sits at the bottom of row i, e.g. with 20 px rows row 0 draws at y 20
			// and row 1 at y 40.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(m_strLetter[i], xPos, yPos, paint);
			paint.reset();// 重置画笔

		}

	}

	/**
	 * Set true on ACTION_DOWN and passed to OnChanged on ACTION_UP.
	 */
	private boolean showBkg = false;
	
	public boolean isPressLetterBg() {
		return showBkg;
	}

	/**
	 * Consumes every event and does not call super, so onTouchEvent and any OnTouchListener on
	 * this view are bypassed.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float nPos = event.getY();
		final long oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Maps y to a row, e.g. y 270 on a 540 height gives 270 / 540 * 27 = 13.5, which becomes
		// 13, "M". A touch above the top or below the bottom falls outside 0 to 26 and is filtered
		// below.
		final int letterIndex = (int) (nPos / getHeight() * m_strLetter.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// The listener fires only when the row changes, and without a listener the highlight
			// does not move.
			if (oldChoose != letterIndex && listener != null) {
				if (letterIndex >= 0 && letterIndex < m_strLetter.length) {
					listener.onTouchingLetterChanged(m_strLetter[letterIndex]);
					choose = letterIndex;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (oldChoose != letterIndex && listener != null) {
				if (letterIndex >= 0 && letterIndex < m_strLetter.length) {
					listener.onTouchingLetterChanged(m_strLetter[letterIndex]);
					choose = letterIndex;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// Reports the background flag when the finger lifts, whether or not the row changed.
			if (listener != null) {
				listener.OnChanged(showBkg);
			}
			invalidate();
			break;
		}
		return true;
	}

	// 滚动invalidate
	public void onScrollInvalidate(long nPos) {
		// Out-of-range positions are ignored, so the highlight is kept.
		if (nPos >= 0 && nPos < m_strLetter.length) {
			choose = nPos;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);

		void OnChanged(boolean isShowBkg);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

}
