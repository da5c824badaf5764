/*
 * Pages a list of HabitIntroView pages in a ViewPager and, when more than one HabitIntroInfo is
 * supplied, starts an AdvertThread built from the given handler and message type. setList stores
 * the lists, hooks a touch listener on the pager that sets the thread's onFoucs flag while a
 * finger is down or moving, and then starts the thread. The pager field must be set before setList
 * runs, as the constructor does. stopThread marks the running thread stopped and drops it, and a
 * later setList can start a new one.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.forum.util.AdvertThread;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitIntroInfo;
import com.garbevik.tuanxunHealth.ui.habit.view.HabitIntroView;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitIntroPageAdapter extends PagerAdapter{
	private List<HabitIntroInfo> advertInfoList = new ArrayList<HabitIntroInfo>();//广告滚动栏
	public ViewPager viewPager;
	private List<HabitIntroView> viewList;
	private AdvertThread advertThread;//广告线程
	private Handler handler;//广告线程消息句柄
	private int messageType;//广告线程消息类型
	/**
	 * 构造函数
	 * @param viewList
	 * @param advertInfoList
	 * @param handler
	 * @param messageType
	 * @param viewPager
	 */
	public HabitIntroPageAdapter(List<HabitIntroView> viewList,
			List<HabitIntroInfo> advertInfoList, Handler handler,
			int messageType, ViewPager viewPager) {
		super();
		this.handler = handler;
		// Assigned before setList because setList attaches its touch listener only when this pager
		// is non-null.
		this.viewPager = viewPager;
		this.messageType = messageType;
		setList(viewList, advertInfoList);
	}
	/**
	 * 设置列表
	 * @param viewList
	 * @param advertInfoList
	 */
	public void setList(List<HabitIntroView> viewList,
			List<HabitIntroInfo> advertInfoList) {
		this.viewList = viewList;
		this.advertInfoList = advertInfoList;
		if (this.viewList == null) {
			this.viewList = new ArrayList<HabitIntroView>();
		}
		if (viewPager != null) {
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Focus is true only for down and move; up, cancel and any other action clear
					// it.
					boolean onFocus=false;
					if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE) {
						onFocus=true;
					}
					setOnFocus(onFocus);
					// Returning false leaves the event to the pager, so swiping still works while
					// focus is tracked.
					return false;
				}
			});
		}
		// Runs on every setList; a thread that is still running is kept rather than replaced.
		startAdvertThread();
	}


	public int getCount() {
		return viewList.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Any exception from removing the page is printed and ignored.
			container.removeView(viewList.get(position));// 删除页卡
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
		HabitIntroView view = viewList.get(position);
		// Gives each page a back-reference to this adapter when it is shown.
		view.adapter = this;
		container.addView(view);// 添加页卡
		// The returned object is the added view itself, which isViewFromObject matches by
		// identity.
		return viewList.get(position);
	}

	/**
	 * 开启广告线程
	 */
	private void startAdvertThread() {
		// No thread for a null, empty or single-item list; for example, a size of 1 returns here.
		if (CollectionsUtils.isEmpty(advertInfoList) || advertInfoList.size() <= 1)
			return;
		// A new thread is made only when none exists or the last one was marked stopped.
		if (advertThread == null||advertThread.isStop) {
			advertThread = new AdvertThread(handler, messageType);
			advertThread.start();
		}
	}

	public void stopThread() {
		if (advertThread != null) {
			// Marks the thread stopped and clears the reference, so the next startAdvertThread
			// creates a fresh one.
			advertThread.isStop = true;
			advertThread = null;
		}
	}
	public void setOnFocus(boolean onFocus){
		// Has no effect while no thread is running.
		if (advertThread!=null) {
			advertThread.onFoucs=onFocus;
		}
	}
}
