/*
 * Draws a circular progress ring and the percentage text inside it. Settings come from XML
 * attributes in the constructor. setProgress is synchronized, clamps the value and posts a redraw,
 * so it may be called from any thread. Each onDraw recomputes the layout from the view's width:
 * first the background ring, then the optional percentage and caption lines, then an arc sweeping
 * clockwise from the bottom by progress/max of a full turn. The arc colour is fixed when
 * roundProgressColor is non-zero; otherwise it is picked from four colour resources by the
 * percentage's quartile.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.garbevik.tuanxunHealth.R;

/**
 * 自定义团练UI
 * 
 */
public class HealthRoundProgressBar extends View {

	/**
	 * 是否显示中间的进度
	 */
	private boolean textIsDisplayable = true;

	/**
	 * 是否显示中间的百分比符号
	 */
	private boolean percentTextIsDisplayable;

	/**
	 * 进度的颜色
	 */
	private int roundProgressColor;

	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 圆环和外圆的宽度
	 */
	private float roundPadding;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体大小
	 */
	private float textSize;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 当前进度
	 */
	private int progress;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	/**
	 * 带有字体的颜色
	 */
	private int secondTextColor;

	/**
	 * 带有字体的字体大小
	 */
	private float secondTextSize;

	/**
	 * 空心
	 */
	public static final int STROKE = 0;

	/**
	 * 实心
	 */
	public static final int FILL = 1;

	/**
	 * 带有字体的内容
	 */
	private String secondText, thirdText;

	/**
	 * 画字的笔
	 */
	private Paint paint = new Paint(), secondPaint = new Paint();

	/**
	 * 字体图标
	 */
	private Typeface tf;

	/**
	 * Attributes are read by fixed index, so each index must match the position of the attribute
	 * in the HealthRoundProgressBar styleable. The typeface is loaded from assets again for every
	 * instance.
	 */
	public HealthRoundProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		String fontPath = "font/health_font.otf";
		tf = Typeface.createFromAsset(context.getAssets(), fontPath);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HealthRoundProgressBar);

		//获取自定义属性和默认值
		roundColor = mTypedArray.getColor(0, Color.RED);
		// The default 0 is the value onDraw tests to choose the arc colour from the percentage
		// quartiles instead of a fixed colour.
		roundProgressColor = mTypedArray.getColor(1, 0);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		// getDimension returns its default unconverted, so the defaults 15, 5 and 5 are raw
		// pixels, not dp.
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		roundPadding = mTypedArray.getDimension(5, 5);
		max = mTypedArray.getInteger(7, 100);
		textIsDisplayable = mTypedArray.getBoolean(8, true);
		// The default 0 is STROKE, which is the only style that shows the text.
		style = mTypedArray.getInt(15, 0);
		// getString yields null when the attribute is absent, and onDraw then skips the caption.
		secondText = mTypedArray.getString(9);
		thirdText = mTypedArray.getString(10);
		secondTextColor = mTypedArray.getColor(11, Color.GRAY);
		secondTextSize = mTypedArray.getDimension(12, 12);

		//回收属性
		mTypedArray.recycle();
	}

	public HealthRoundProgressBar(Context context) {
		// Passes null attributes, so every value falls back to its default.
		this(context, null);
	}

	public HealthRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2; //获取圆心的x坐标
		// With width 200, roundWidth 10 and roundPadding 5, the centre is 100 and the radius 100 -
		// 5 - 5 = 90. The stroke is centred on the radius, so its outer edge is at 95, leaving 5
		// px inside the view.
		int radius = (int) (centre - roundWidth / 2 - roundPadding); //圆环的半径
		paint.setColor(roundColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		paint.setAntiAlias(true); //消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); //画出圆环

		// A stroke width of 0 is a hairline. The text must not be drawn with the ring's thick
		// stroke.
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(tf); //设置字体

		// For example, progress 37 with max 100 gives 37, and progress 1 with max 3 gives 33,
		// because the int cast truncates.
		int percent = (int) (((float) progress / (float) max) * 100); //中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent
				+ (percentTextIsDisplayable ? "%" : "")); //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);
		float secondTextWidth = 0;
		float secondTextHeight = 0;
		float thirdTextWidth = 0;
		// Captions use their own paint, so changing its size and colour leaves the percentage
		// paint untouched.
		if (secondText != null && secondText.length() > 0) {
			secondPaint.setStrokeWidth(0);
			secondPaint.setColor(secondTextColor);
			secondPaint.setTextSize(secondTextSize);
			secondPaint.setTypeface(Typeface.DEFAULT); //设置字体
			secondTextWidth = secondPaint.measureText(secondText);
			fm = paint.getFontMetrics();
			secondTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
		}

		if (thirdText != null && thirdText.length() > 0) {
			secondPaint.setStrokeWidth(0);
			secondPaint.setColor(secondTextColor);
			secondPaint.setTextSize(secondTextSize);
			secondPaint.setTypeface(Typeface.DEFAULT); //设置字体
			thirdTextWidth = secondPaint.measureText(thirdText);
		}

		// Text is drawn only when display is enabled, the style is STROKE and secondText is
		// non-empty.
		if (textIsDisplayable && style == STROKE) {
			if(secondText != null && secondText.length() > 0){
				// Baseline y = (height - 2 * secondTextSize + textSize / 3) / 2. For example,
				// height 200, secondTextSize 12 and textSize 30 give (200 - 24 + 10) / 2 = 93.
				canvas.drawText(percent + (percentTextIsDisplayable ? "%" : ""),
					centre - textWidth / 2,
					(getHeight() - secondTextSize - secondTextSize + textSize
							/ 3) / 2, paint);
				// The caption baselines are offsets from the view's top built from the measured
				// text heights. The third line sits 1.4 caption heights below the first text
				// height.
				canvas.drawText(secondText, centre - secondTextWidth / 2,
						textHeight + secondTextHeight, secondPaint);

				canvas.drawText(thirdText, centre - thirdTextWidth / 2,
						(float) (textHeight + secondTextHeight + secondTextHeight / 2.5),
						secondPaint);
			}
		}

		// Restores the ring's stroke width, which the text steps set to 0, before the arc is
		// drawn.
		paint.setStrokeWidth(roundWidth); //设置圆环的宽度
		if (roundProgressColor != 0)
			paint.setColor(roundProgressColor); //设置进度的颜色
		else {

			// Strict comparisons put a boundary value in the lower band: 76 uses step4, 75 step3,
			// 50 step2, 25 and below step1.
			if (percent > 75) {
				paint.setColor(getContext().getResources().getColor(
						R.color.health_step4_color));
			} else if (percent > 50) {
				paint.setColor(getContext().getResources().getColor(
						R.color.health_step3_color));
			} else if (percent > 25) {
				paint.setColor(getContext().getResources().getColor(
						R.color.health_step2_color));
			} else {
				paint.setColor(getContext().getResources().getColor(
						R.color.health_step1_color));
			}
		}

		// Uses the same centre and radius as the background circle, so the arc lies exactly over
		// the ring.
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); //用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Canvas angles start at 3 o'clock and grow clockwise, so 90 starts at the bottom.
			// Integer maths gives progress 1 of max 3 a sweep of 120 degrees.
			canvas.drawArc(oval, 90, 360 * progress / max, false, paint); //根据进度画圆弧
			break;
		}
		case FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// FILL draws a pie wedge joined to the centre. At zero progress nothing is drawn.
			if (progress != 0)
				canvas.drawArc(oval, 90, 360 * progress / max, true, paint); //根据进度画圆弧
			break;
		}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// The value is only stored; progress is not re-clamped and no redraw is posted.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so with max 100, setProgress(150) stores 100. Negative
		// values throw instead.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * This setter and those below only store the value. It appears at the next redraw, for example
	 * one triggered by setProgress.
	 */
	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
