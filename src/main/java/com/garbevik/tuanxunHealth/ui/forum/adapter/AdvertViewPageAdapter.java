/*
 * Supplies a ViewPager with prebuilt banner views and runs an AdvertThread that receives the
 * Handler and message type for automatic paging. The constructor stores the handler, pager and
 * message type before calling setList, because setList attaches a touch listener to the pager and
 * may start the thread with those values. A press or move sets the thread's focus flag, and any
 * other touch action clears it. After stopThread, setOnFocus does nothing until a later setList
 * starts a new thread.
 */
package com.garbevik.tuanxunHealth.ui.forum.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garbevik.tuanxunHealth.ui.forum.util.AdvertThread;
import com.garbevik.tuanxunHealth.ui.forum.view.AdvertView;
import com.garbevik.tuanxunHealth.ui.health.bean.BannersBean;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛广告适配器
 */
public class AdvertViewPageAdapter extends PagerAdapter {
	private List<AdvertView> viewList;//广告页面
	private List<BannersBean> advertInfoList = new ArrayList<BannersBean>();//广告信息
	private Handler handler;//消息
	private AdvertThread advertThread;//广告页面切换线程
	public ViewPager viewPager;
	private int messageType;//传递的消息类型
	
	public AdvertViewPageAdapter(List<AdvertView> viewList, List<BannersBean> advertInfoList, Handler handler,int messageType, ViewPager viewPager) {
		this.handler = handler;
		this.viewPager = viewPager;
		this.messageType = messageType;
		setList(viewList,advertInfoList);
	}
	
	public void setList(List<AdvertView> viewList, List<BannersBean> advertInfoList) {
		this.viewList = viewList;
		this.advertInfoList = advertInfoList;
		if(this.viewList == null) {
			this.viewList = new ArrayList<AdvertView>();
		}
		if(this.viewPager != null) {
			//监听广告的触摸事件，如果滑动了广告，自动播放广告就停止
			this.viewPager.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean focus = false;
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						focus = true;
					}
					setOnFocus(focus);
					// Returning false leaves the event to the ViewPager, so swiping still works.
					return false;
				}
			});
		}
		startAdvertThread();
	}
	
	public int getCount() {
		return viewList.size();
	}

	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the AdvertView itself as the page key, so an identity comparison
		// is enough.
		return arg0 == arg1;
	}

	// 页卡销毁
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Any exception, such as an index past a shorter list given to setList, is printed and
		// swallowed.
		try {
			container.removeView(viewList.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 页卡创建
	public Object instantiateItem(ViewGroup container, int position) {
		AdvertView advertView = viewList.get(position);
		advertView.adapter = this;
		container.addView(advertView);
		return viewList.get(position);
	}
	
	private void startAdvertThread() {
		// A thread starts only when there are two or more banners. It also starts only when none
		// exists or the current one has isStop set, so repeated setList calls do not add a second
		// thread.
		if(!CollectionsUtils.isEmpty(this.advertInfoList) && this.advertInfoList.size() > 1) {
			if(this.advertThread == null || this.advertThread.isStop) {
				this.advertThread = new AdvertThread(this.handler, this.messageType);
				this.advertThread.start();
			}
		}
	}
	
	public void stopThread() {
		if(this.advertThread != null) {
			this.advertThread.isStop = true;
			this.advertThread = null;
		}
	}
	
	public void setOnFocus(boolean onFocus) {
		if(this.advertThread != null) {
			this.advertThread.onFoucs = onFocus;
		}
	}
}
