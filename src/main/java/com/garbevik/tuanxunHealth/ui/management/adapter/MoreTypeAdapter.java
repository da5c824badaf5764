/*
 * Backs the health management home list and owns its header. getTopView must run first, because it
 * builds the header and binds the ad pager, the indicator footer and the grid; setData,
 * initHeaderView, setOnChangePager and setGVOnItemClick all write to these. setData splits the
 * data into three shared lists: list for the rows, topnavs for the grid and banners for the pager
 * and footer. The inner gvAdapter and adPagerAdapter read those fields directly. Rotation runs
 * through the caller's handler: adRunnable posts what 1 every AD_DELAY ms until StopAd or the next
 * setHandler removes it.
 */
package com.garbevik.tuanxunHealth.ui.management.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.adapter.AdvertFooterAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.BannersBean;
import com.garbevik.tuanxunHealth.ui.health.bean.MainListBean;
import com.garbevik.tuanxunHealth.ui.health.bean.SatnavsBean;
import com.garbevik.tuanxunHealth.ui.health.bean.TimerBean;
import com.garbevik.tuanxunHealth.ui.health.bean.TopnavsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康管理首页：头部（广告轮播、宫格入口、排队提示或问候、通知）与各栏目行
 */
public class MoreTypeAdapter extends BaseAdapter {

	/** 轮播间隔 */
	private static final int AD_DELAY = 5000;

	private Context context;
	private List<MainListBean> list = new ArrayList<MainListBean>();
	private List<BannersBean> banners = new ArrayList<BannersBean>();
	private List<TopnavsBean> topnavs = new ArrayList<TopnavsBean>();
	private View topView;
	private ViewPager adView;
	private LinearLayout adFoot;
	private AdvertFooterAdapter adFootAdapter;
	private GridView gvMain;
	/**
	 * -1 when no grid cell is marked; only setGvClickPos changes it.
	 */
	private int gvClickPos = -1;
	private Handler handler;
	private Runnable adRunnable = new Runnable() {
		@Override
		public void run() {
			// Reposting itself keeps the ticks coming every AD_DELAY ms; the page change itself is
			// left to whatever the handler does with what 1.
			handler.sendEmptyMessage(1);
			handler.postDelayed(this, AD_DELAY);
		}
	};

	public MoreTypeAdapter(Context context) {
		this.context = context;
	}

	public View getTopView(View.OnClickListener clickHandler) {
		// Each call inflates a fresh header and rebinds every header field to it, so the caller
		// must show the view from the latest call.
		topView = LayoutInflater.from(context).inflate(R.layout.manage_ment_top_view, null);
		topView.findViewById(R.id.layout_wait_examine_top_view).setOnClickListener(clickHandler);
		topView.findViewById(R.id.tv_msg).setOnClickListener(clickHandler);
		adView = (ViewPager) topView.findViewById(R.id.manage_ment_top_ad);
		adView.setAdapter(adPagerAdapter);
		adFoot = (LinearLayout) topView.findViewById(R.id.manage_ment_top_ad_foot);
		// The footer adapter is created here, so setData before getTopView would hit a null
		// adFootAdapter.
		adFootAdapter = new AdvertFooterAdapter(context, banners);
		gvMain = (GridView) topView.findViewById(R.id.gv_main);
		gvMain.setAdapter(gvAdapter);
		return topView;
	}

	/** 排队中：显示排队提示 */
	public void initHeaderView(TimerBean time, TimerBean.WaitHealthViewBean view) {
		topView.findViewById(R.id.manage_ment_top_greeting).setVisibility(View.GONE);
		topView.findViewById(R.id.layout_wait_examine_top_view).setVisibility(View.VISIBLE);
		// With a null view, the wait texts keep their previous values and only the visibility
		// switches.
		if (view != null) {
			((TextView) topView.findViewById(R.id.manage_ment_top_wait_title)).setText(
					context.getString(R.string.manage_ment_wait, view.deptName));
			((TextView) topView.findViewById(R.id.manage_ment_top_wait_info)).setText(
					context.getString(R.string.manage_ment_wait_info, view.peopleNumber, view.waitTimes));
		}
		initNotice(time);
	}

	/** 不在排队：显示问候语 */
	public void initHeaderView(TimerBean time) {
		topView.findViewById(R.id.layout_wait_examine_top_view).setVisibility(View.GONE);
		topView.findViewById(R.id.manage_ment_top_greeting).setVisibility(View.VISIBLE);
		((TextView) topView.findViewById(R.id.manage_ment_top_greeting_title)).setText(time.title);
		((TextView) topView.findViewById(R.id.manage_ment_top_greeting_intro)).setText(time.intro);
		initNotice(time);
	}

	private void initNotice(TimerBean time) {
		TextView tvMsg = (TextView) topView.findViewById(R.id.tv_msg);
		// The notice line hides when there is no notice or its title is empty.
		if (time.notice != null && !TextUtils.isEmpty(time.notice.title)) {
			tvMsg.setText(time.notice.title);
			tvMsg.setVisibility(View.VISIBLE);
		} else {
			tvMsg.setVisibility(View.GONE);
		}
	}

	/**
	 * 宫格取第一组 topnavs，广告取第一组 banners，在头部显示；行与数据一一对应（宫格、广告的行为空行），
	 * 点击时按位置取数据
	 */
	public void setData(List<MainListBean> data) {
		list.clear();
		topnavs.clear();
		banners.clear();
		if (data != null) {
			for (MainListBean bean : data) {
				// A bean with both topnavs and banners counts as topnavs, so its banners are
				// ignored.
				if (isTopnavs(bean)) {
					// Example: the groups T1, B1, T2 fill the grid from T1 and the pager from B1;
					// T2 stays a blank row and its entries never show.
					if (topnavs.isEmpty()) {
						topnavs.addAll(bean.topnavs);
					}
				} else if (isBanners(bean)) {
					if (banners.isEmpty()) {
						banners.addAll(bean.banners);
					}
				}
				list.add(bean);
			}
		}
		// Only the header adapters are notified here; the outer list needs its own refresh to show
		// the new rows.
		adPagerAdapter.notifyDataSetChanged();
		adFootAdapter.updateList(banners);
		refleshAdFoot();
		gvAdapter.notifyDataSetChanged();
	}

	private void refleshAdFoot() {
		adFoot.removeAllViews();
		// One indicator view per banner, built anew by adFootAdapter.getNewView on each call.
		for (int i = 0; i < banners.size(); i++) {
			adFoot.addView(adFootAdapter.getNewView(i));
		}
	}

	/** 轮播：定时向 handler 发送 what=1 */
	public void setHandler(Handler handler) {
		// Stopping first takes the runnable off the old handler, so switching handlers never
		// leaves two loops running.
		StopAd();
		this.handler = handler;
		// Reads the current banners, so this is called after setData; with zero or one banner
		// nothing is scheduled, and otherwise the first tick comes AD_DELAY ms later.
		if (banners.size() > 1) {
			handler.postDelayed(adRunnable, AD_DELAY);
		}
	}

	public void StopAd() {
		if (handler != null) {
			// Before any setHandler call this does nothing.
			handler.removeCallbacks(adRunnable);
		}
	}

	/** 页面切换时先交给调用方（更新底部标识的选中项），再重画底部标识 */
	public void setOnChangePager(final ViewPager.OnPageChangeListener listener) {
		adView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
				refleshAdFoot();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				listener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	public void setGVOnItemClick(AdapterView.OnItemClickListener listener) {
		gvMain.setOnItemClickListener(listener);
	}

	public ViewPager getAdView() {
		return adView;
	}

	public AdvertFooterAdapter getAdFootAdapter() {
		return adFootAdapter;
	}

	/** 已读：清除提示数 */
	public void setReaded(boolean readed, int position) {
		// position is an index into list; rows without a satnav are left alone, and the caller
		// must refresh the list to hide the badge.
		if (readed && getItem(position).satnav != null) {
			getItem(position).satnav.hintNum = 0;
		}
	}

	/** 宫格点击：清除该项提示数 */
	public void setGvClickPos(int position, boolean clicked) {
		// clicked false resets the mark without clearing anything, but the grid is still redrawn;
		// an out-of-range position is ignored.
		gvClickPos = clicked ? position : -1;
		if (gvClickPos >= 0 && gvClickPos < topnavs.size()) {
			topnavs.get(gvClickPos).hintNum = 0;
		}
		gvAdapter.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MainListBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static boolean isTopnavs(MainListBean bean) {
		return bean.topnavs != null && !bean.topnavs.isEmpty();
	}

	private static boolean isBanners(MainListBean bean) {
		return bean.banners != null && !bean.banners.isEmpty();
	}

	/** 0：导航行，1：文字行，2：宫格或广告（在头部显示，此处为空行） */
	@Override
	public int getItemViewType(int position) {
		MainListBean bean = getItem(position);
		// A satnav takes priority over topnavs or banners in the same bean.
		if (bean.satnav != null) {
			return 0;
		}
		return isTopnavs(bean) || isBanners(bean) ? 2 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainListBean bean = getItem(position);
		// ListView recycles per view type, so each branch only gets back a convertView that it
		// inflated itself.
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.manage_ment_listview_item, null);
			}
			SatnavsBean nav = bean.satnav;
			ImageLoader.getInstance().displayImage(nav.icon,
					(ImageView) convertView.findViewById(R.id.manage_ment_listview_item_img));
			((TextView) convertView.findViewById(R.id.manage_ment_listview_item_name)).setText(nav.title);
			((TextView) convertView.findViewById(R.id.manage_ment_listview_item_content)).setText(nav.intro);
			TextView tips = (TextView) convertView.findViewById(R.id.manage_ment_listview_item_tips);
			tips.setText(String.valueOf(nav.hintNum));
			// A count of 0 or below hides the badge.
			tips.setVisibility(nav.hintNum > 0 ? View.VISIBLE : View.GONE);
		} else if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.manage_ment_text_item, null);
			}
			((TextView) convertView).setText(bean.txtnav);
		} else if (convertView == null) {
			// Type 2 rows are an empty View with no content.
			convertView = new View(context);
		}
		return convertView;
	}

	private BaseAdapter gvAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return topnavs.size();
		}

		@Override
		public TopnavsBean getItem(int position) {
			return topnavs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.manage_ment_grid_item, null);
			}
			TopnavsBean nav = getItem(position);
			// An empty icon URL skips loading into the image view.
			if (!TextUtils.isEmpty(nav.icon)) {
				ImageLoader.getInstance().displayImage(nav.icon,
						(ImageView) convertView.findViewById(R.id.manage_ment_grid_item_icon));
			}
			((TextView) convertView.findViewById(R.id.manage_ment_grid_item_title)).setText(nav.title);
			return convertView;
		}
	};

	private PagerAdapter adPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the views themselves, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// One new center-cropped ImageView per page; destroyItem removes it from the container
			// again.
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(banners.get(position).img, image);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, so replaced banners show their new images.
			return POSITION_NONE;
		}
	};
}
