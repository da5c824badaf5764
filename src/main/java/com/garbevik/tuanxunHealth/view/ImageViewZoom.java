/*
 * Shows a drawable through two matrices: baseMatrix fits it into the padded view, suppMatrix holds
 * zoom and pan, and their product is the image matrix. ScaleDragDetector turns touches into
 * onDrag, onScale and onFling calls on this view; drag and scale change suppMatrix and then
 * checkAndApply pulls the picture back into bounds, while a fling hands off to FlingRunnable,
 * which moves suppMatrix once per animation frame. A new drawable or size change resets both
 * matrices.
 */
package com.garbevik.tuanxunHealth.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.garbevik.tuanxunHealth.view.gestures.GestureDetector;
import com.garbevik.tuanxunHealth.view.gestures.OnGestureListener;

/**
 * ImageView whose picture is fitted into the view and can then be zoomed with two fingers (1x to
 * 3x), dragged and flung. The picture never leaves a gap at an edge it overflows, and stays
 * centred along an axis where it is smaller than the view.
 */
public class ImageViewZoom extends ImageView implements OnGestureListener {
	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	/** Fits the drawable into the view. */
	private Matrix baseMatrix;
	/** The user's zoom and pan on top of the fit. */
	private Matrix suppMatrix;
	private Matrix drawMatrix;
	/**
	 * Shared by every getDisplayRect call, so a caller must not hold it across another call.
	 */
	private RectF displayRect;
	private float[] matrixValues;
	private GestureDetector gestureDetector;
	private FlingRunnable currentFling;

	public ImageViewZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		displayRect = new RectF();
		matrixValues = new float[9];
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new ScaleDragDetector(context);
		gestureDetector.setOnGestureListener(this);
		updateBaseMatrix();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Also reached from the ImageView constructor, before the matrices exist.
		if (baseMatrix != null) {
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running fling so the finger takes over at once.
			cancelFling();
			if (getParent() != null) {
				// The parent is asked not to take the gesture; onDrag gives it back when the
				// picture is at a side edge.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (gestureDetector.isScaling()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndApply();
		// At a side edge the parent (a pager) may take the drag over as a swipe.
		RectF rect = getDisplayRect();
		// rect.left >= 0 means the left edge already shows, so a rightward drag (dx > 0) cannot
		// pan further; likewise rect.right within the width for a leftward drag. checkAndApply has
		// already clamped the rect.
		if (getParent() != null && rect != null && ((dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getViewWidth()))) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		currentFling = new FlingRunnable(getContext());
		// Negated because the scroller works in scroll offsets, which grow opposite to the finger:
		// a rightward fling reveals more of the picture's left side.
		currentFling.fling((int) -velocityX, (int) -velocityY);
		postOnAnimation(currentFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Example: at 2.8x a pinch factor of 1.2 asks for 3.36x, clamped to 3x, so the factor
		// applied is 3 / 2.8, about 1.07.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		if (target == scale) {
			return;
		}
		float factor = target / scale;
		suppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApply();
	}

	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// suppMatrix only ever gets uniform scales and translations, so MSCALE_X is the zoom
		// factor, with 1 meaning the fitted size.
		return matrixValues[Matrix.MSCALE_X];
	}

	private void cancelFling() {
		if (currentFling != null) {
			currentFling.cancel();
			currentFling = null;
		}
	}

	private int getViewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getViewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** Fits the drawable into the view, centred, and drops any zoom and pan. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// Resetting suppMatrix returns the picture to 1x, centred, after any new drawable or
		// resize.
		suppMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& getViewWidth() > 0 && getViewHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());
			// CENTER scales uniformly to fit inside and centres: a 1000x500 picture in a 400x400
			// view scales by 0.4 to 400x200, placed 100 px from the top.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan work in view pixels
		// rather than drawable pixels.
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private void applyMatrix() {
		setImageMatrix(getDrawMatrix());
	}

	/** Where the drawable lies in the view under the current matrices, or null without one. */
	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	/** Pulls the picture back onto the view, then shows it. */
	private void checkAndApply() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			float deltaX = 0;
			float deltaY = 0;
			int viewWidth = getViewWidth();
			int viewHeight = getViewHeight();
			// A picture that fits along an axis is centred: 200 px tall in a 400 px view with top
			// at 50 moves by (400 - 200) / 2 - 50 = 50.
			if (rect.height() <= viewHeight) {
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		applyMatrix();
	}

	/** Moves the picture along a fling until it stops or meets its edges. */
	private class FlingRunnable implements Runnable {
		private OverScroller scroller;
		private int currentX;
		private int currentY;

		FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			int viewWidth = getViewWidth();
			int viewHeight = getViewHeight();
			// The scroll position is how far the picture is moved left or up, so a left edge at
			// -150 starts at x 150.
			int startX = Math.round(-rect.left);
			int startY = Math.round(-rect.top);
			int minX = startX;
			int maxX = startX;
			int minY = startY;
			int maxY = startY;
			if (viewWidth < rect.width()) {
				minX = 0;
				// Example: a 1000 px wide picture in a 400 px view can scroll from 0 to 600; an
				// axis that fits keeps min and max at its start, so it does not move.
				maxX = Math.round(rect.width() - viewWidth);
			}
			if (viewHeight < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			currentX = startX;
			currentY = startY;
			// With no room on either axis the scroller stays finished and run returns at once.
			if (minX != maxX || minY != maxY) {
				scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			if (scroller.isFinished()) {
				return;
			}
			if (scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				// A rising offset moves the picture the other way: going from x 150 to 170 shifts
				// it 20 px left.
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				applyMatrix();
				currentX = newX;
				currentY = newY;
				postOnAnimation(this);
			}
		}
	}

	/**
	 * The gesture layer: one finger drags (past the touch slop) and flings, two fingers scale
	 * about their focus. Fling velocities are in pixels per second in the finger's direction.
	 */
	private static class ScaleDragDetector implements GestureDetector,
			ScaleGestureDetector.OnScaleGestureListener {
		private ScaleGestureDetector scaleDetector;
		private float touchSlop;
		private float minimumVelocity;
		private OnGestureListener listener;
		private VelocityTracker velocityTracker;
		private int activePointerId = -1;
		private float lastX;
		private float lastY;
		private boolean isDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
			minimumVelocity = configuration.getScaledMinimumFlingVelocity();
			scaleDetector = new ScaleGestureDetector(context, this);
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			scaleDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				activePointerId = ev.getPointerId(0);
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(ev);
				lastX = ev.getX();
				lastY = ev.getY();
				isDragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(activePointerId);
				if (index < 0) {
					break;
				}
				float x = ev.getX(index);
				float y = ev.getY(index);
				float dx = x - lastX;
				float dy = y - lastY;
				if (!isDragging) {
					// Once past the slop, the first drag step carries the whole distance from the
					// down point, so the picture catches up with the finger.
					isDragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
				}
				if (isDragging) {
					listener.onDrag(dx, dy);
					lastX = x;
					lastY = y;
				}
				if (velocityTracker != null) {
					velocityTracker.addMovement(ev);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == activePointerId) {
					// When the tracked finger lifts, tracking moves to a finger still down, and
					// its position becomes the new reference so the picture does not jump.
					int newIndex = index == 0 ? 1 : 0;
					activePointerId = ev.getPointerId(newIndex);
					lastX = ev.getX(newIndex);
					lastY = ev.getY(newIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (isDragging && velocityTracker != null) {
					velocityTracker.addMovement(ev);
					// Velocities come out in pixels per second, and the faster axis must reach the
					// platform's minimum fling velocity.
					velocityTracker.computeCurrentVelocity(1000);
					float vx = velocityTracker.getXVelocity();
					float vy = velocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
						listener.onFling(ev.getX(), ev.getY(), vx, vy);
					}
				}
				releaseTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				releaseTracker();
				break;
			default:
				break;
			}
			return true;
		}

		private void releaseTracker() {
			activePointerId = -1;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			// Returning true makes the detector take this step as its new base, so each factor is
			// relative to the previous event, not to the gesture's start.
			listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
