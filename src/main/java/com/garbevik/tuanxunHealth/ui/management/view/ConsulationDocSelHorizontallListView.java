/*
 * Lays out a horizontal gallery of doctor items supplied by ConsulationDoctroSelectAdapter and
 * snaps to whole items. notifyDataSetChanged rebuilds the children, using gaps from
 * mesureMarginWidth that spread the items evenly across the screen width minus 30dp on each side.
 * After a touch is released, a Handler polls the scroll position every 5ms until it stops
 * changing, then moveCurrentItem snaps to the nearest item. setLastItem and setNextItem step
 * currenItem by one within the range getMaxItemIndex allows. setAdapter only stores the adapter,
 * so notifyDataSetChanged must follow it before any item exists.
 */
package com.garbevik.tuanxunHealth.ui.management.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.management.adapter.ConsulationDoctroSelectAdapter;
import com.garbevik.tuanxunHealth.ui.pme.util.Tools;

import java.util.ArrayList;

/**
 * Description:新建咨询的医生选择界面   将ScrollView作为最底层的滚动，数量所致的滚动由内部实现
 */

public class ConsulationDocSelHorizontallListView extends HorizontalScrollView implements
		View.OnClickListener {
	private Scroller mScroller;
	public LinearLayout layoutTypes;
	public Runnable mTabSelector;
	private int measureOutWidth;
	/**
	 * Base gap of 20dp between items, before the leftover width is shared out.
	 */
	private int marginLeft;
	/**
	 * Actual gap in pixels between items, from mesureMarginWidth; item pitch is viewWidth +
	 * marginCLeft.
	 */
	private int marginCLeft;
	public int previousPosition = 0;
	/**
	 * Number of whole gap+item pairs that fit on screen; it caps how far setNextItem can go.
	 */
	private int count;
	public int adapterSize;
	public int viewChildCount;
	public int viewsAllSize;
	int intPointX;
	int intPointY;
	private BaseActivity context;
	private ConsulationDoctroSelectAdapter adapter;
	private ArrayList<View> views = new ArrayList<View>();
	private OnItemClickListener mOnItemClickListener;
	/**
	 * Index of the item the strip is snapped to, counted from the left edge.
	 */
	public int currenItem = 0;
	/**
	 * Item width in pixels, fixed at 60dp by notifyDataSetChanged; it is 0 until then.
	 */
	private int viewWidth = 0;
	private boolean firstTouth = false;
	private int lastX,startX;
	
	
	// 滚动停止后对齐到最近的一项
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int newX=getScrollX();
			// Each differing reading re-posts itself 5ms later, so snapping happens only once two
			// readings in a row match, meaning the fling has stopped.
			if(lastX!=newX)
			{
				lastX=newX;
				Message msg2=handler.obtainMessage();
				handler.sendMessageDelayed(msg2, 5);
			}else {
				// Converts the resting scroll offset to an item index. Example: pitch 240 (item
				// 180 + gap 60) and scrollX 400 give 1.67; the fraction 0.67 is above 0.5, so item
				// 2. A fraction of exactly 0.5 rounds down.
				Float toIndex = (float) newX/(float) (viewWidth+marginCLeft);
				if (toIndex - toIndex.intValue() > 0.5) {
					currenItem = toIndex.intValue() + 1;
					moveCurrentItem(currenItem);
				}else {
					currenItem = toIndex.intValue();
					moveCurrentItem(currenItem);
				}
				firstTouth = false;
			}
		}
	};
	
	
	public ConsulationDocSelHorizontallListView(Context context) {
		super(context);
	}

	public ConsulationDocSelHorizontallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflating constructor casts the context, so it has to be a BaseActivity;
		// getPhoneWidthPixels is read from it later.
		this.context = (BaseActivity)context;
		LayoutInflater.from(context).inflate(R.layout.fling_gallery,
				this, true);
		layoutTypes = (LinearLayout) findViewById(R.id.layoutTypes);

		setHorizontalScrollBarEnabled(false);

		mScroller = new Scroller(context);

	}
	public void animateToTab(final View tabView, int position) {
		mTabSelector = new Runnable() {  
            public void run() {  
            	try {
            		// Same centring arithmetic as elsewhere: the child's left edge minus half the
            		// spare width puts it in the middle.
            		int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                    smoothScrollTo(scrollPos, 0);  
                    mTabSelector = null;
				} catch (Exception e) {
				}
            }  
        };  
        post(mTabSelector);  
	}
	/**
     * 计算左右margin的大小
     * 流程  ： 屏幕长度-left_right_margin --> 除以（左marginm长度 + item长度） ==（count） 算出一共能放多少个整个左marginm+item
     *	 再计算 【（整个长度） - count*(marginLeft+itemWidth)】/count+1  ==>左右margin长度  以及无marginLeft 运行多少个item  和marginLeft长度
     */
	public int mesureMarginWidth(int viewWidth) {
		int screenWidth = context.getPhoneWidthPixels();
		measureOutWidth = Tools.dip2px(context, 30)*2;//left_right_margin
		int viewRealWidth = screenWidth - measureOutWidth;
		marginLeft = Tools.dip2px(context, 20);//
		Float count1 = ((float)(viewRealWidth - marginLeft))
				/ ((float)(marginLeft + viewWidth));
		this.count = count1.intValue();
		int width;
		// If the items fit exactly, there is no leftover to share and the base gap is kept.
		if (count1.intValue() == count1.floatValue()) {
			width = marginLeft;
		} else {
			int lastWidth = viewRealWidth - (viewWidth * count + marginLeft
					* (count + 1));/*算出重定义marginLeft后的值*/
			width = marginLeft + lastWidth / (count + 1);
		}
		return width;
	}

	public void setAdapter(ConsulationDoctroSelectAdapter adapter) {
		this.adapter = adapter;
	}

	public void notifyDataSetChanged() {
		previousPosition = 0;
		scrollTo(0, 0);
		adapterSize = adapter.getCount();
		layoutTypes.removeAllViews();
		viewWidth = Tools.dip2px(context, 60);
		marginCLeft = mesureMarginWidth(viewWidth);//获取左border的长度 = 右border的长度
		for (int i = 0; i < adapterSize; i++) {
			// The adapter must return LinearLayout items, and convertView is always null, so every
			// item is built fresh.
			LinearLayout view = (LinearLayout) adapter.getView(i, null, null);
			view.setId(i);
			view.setOnClickListener(this);
			layoutTypes.addView(view, i);
			// addView converts any other params type to LinearLayout.LayoutParams, so this cast
			// holds.
			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// Every item gets a left gap, and the last also gets a right gap. This gives count+1
			// equal gaps across the screen, matching the sum in mesureMarginWidth.
			if (i != adapterSize - 1) {
				layout.setMargins(marginCLeft, Tools.dip2px(context, 10), 0,
						Tools.dip2px(context, 10));
			} else {
				layout.setMargins(marginCLeft, Tools.dip2px(context, 10),
						marginCLeft, Tools.dip2px(context, 10));
			}
			view.setLayoutParams(layout);
		}
	}

	/**
	 * Rebinds without rebuilding. Children already in the row are passed back to the adapter;
	 * positions beyond them are filled from the views cache, then from new views. The cache grows
	 * only in this method. Trailing children beyond the adapter count are then removed.
	 */
	public void notifyDataSetChangedOnly() {
		adapterSize = adapter.getCount();
		viewsAllSize = views.size();
		viewChildCount = layoutTypes.getChildCount();
		for (int i = 0; i < adapterSize; i++) {
			if (i < viewChildCount) {
				// 复用view
				View view = layoutTypes.getChildAt(i);
				view.setId(i);
				adapter.getView(i, layoutTypes.getChildAt(i), null);
			} else if (i < viewsAllSize) {
				// 从缓存池中添加view
				View view = views.get(i);
				view.setId(i);
				adapter.getView(i, view, null);
				layoutTypes.addView(view, i);
			} else {
				// 创建新view
				View view = adapter.getView(i, null, null);
				view.setId(i);
				view.setOnClickListener(this);
				layoutTypes.addView(view, i);
				views.add(view);
			}
		}
		if (viewChildCount > adapterSize) {
			// Removes from the end backwards so the indices still to be removed do not shift.
			for (int i = viewChildCount - 1; i > adapterSize - 1; i--) {
				layoutTypes.removeViewAt(i);
			}
		}
	}

	/**
	 * A position equal to adapterSize is ignored. Otherwise the listener gets the child at the new
	 * position.
	 */
	public void setCurrentItem(int newPosition) {
		if (newPosition != adapterSize) {
			if (newPosition != previousPosition) {
				previousPosition = newPosition;
			}
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(
						layoutTypes.getChildAt(previousPosition), newPosition);
		}
	}

	public void setCurrentItemWithOutClick(int newPosition) {
		if (newPosition != adapterSize && newPosition != previousPosition) {
			previousPosition = newPosition;
		}
	}

	public void computeScroll() {
		super.computeScroll();

		if (mScroller != null && mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

			postInvalidate();
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public int getCount() {
		return adapter.getCount();
	}

	/**
	 * The position argument is always 0; the view's id, set to its index when built, identifies
	 * which item was tapped.
	 */
	public void onClick(View view) {
		mOnItemClickListener.onItemClick(view, 0);
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public static class DataHolder {
		public ImageView ivLine;
		public TextView tvTitle;
		public View lineBottom;
	}

	public class DataHolder1 {
		public String userCode;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public interface OnScrollToItemClickListener {
		public void onScrollToItemClick(int position);
	}

	/**
	 * mesureMarginWidth overwrites this value on every call, so it affects nothing after the next
	 * notifyDataSetChanged.
	 */
	public void setMesureOutWidth(int measureOutWidth) {
		this.measureOutWidth = measureOutWidth;
	}
	
	/**
	 * Always returns true, so this view consumes the whole gesture. ACTION_UP starts the snap
	 * polling; DOWN and the first MOVE record startX.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			firstTouth = true;
			startX = getScrollX();
			
			break;
		case MotionEvent.ACTION_UP:
			// Seeds the poll's comparison value with the position at release.
			lastX = getScrollX();
			handler.sendMessageDelayed(handler.obtainMessage(), 5);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_MOVE:
			if(!firstTouth) {
				startX = getScrollX();
				firstTouth = true;
			}
			break;

		default:
			break;
		}
		super.onTouchEvent(ev);
		return true;
	}
	
	/**
	 * Returns the item pitch, the same step used to compute snap indices.
	 */
	public int getItemWidth() {
		return viewWidth+marginCLeft;
	}
	
	public void setLastItemShow() {
		
	}
	
	/**
	 * 获取能移動的最大範圍
	 */
	private int getMaxItemIndex() {
		// Example: 10 items with 3 fitting on screen give 7, the first index at which the last
		// item is fully visible.
		return adapter.getCount() - count;
	}
	
	/**
	 * 前移一
	 */
	public void setLastItem(){
		if (currenItem != 0) {
			currenItem--;
			moveCurrentItem(currenItem);
		}
	}
	
	/**
	 * 後移一
	 */
	public void setNextItem() {
		// Stepping also requires more items than fit, so a short list never scrolls forward.
		if (currenItem != getMaxItemIndex()&& adapter.getCount() > count) {
			currenItem++;
			moveCurrentItem(currenItem);
		}
	}
	
	/**
	 * 滑動
	 */
	private void moveCurrentItem(int currentIndex) {
		View view = layoutTypes.getChildAt(currentIndex);
		// A child's getLeft already includes its left margin, so subtracting marginCLeft lines up
		// with index * pitch. With a gap of 90 and an item of 180, item 2 has left 630 and scrolls
		// to 540.
		smoothScrollTo(view.getLeft() - marginCLeft, 0);
	}
}
