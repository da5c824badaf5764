/*
 * Main screen with three bottom tabs, each holding one or more pages chosen from a top bar. Pages
 * are BaseLayout views created on first display and cached in pages, so switching back reuses the
 * same instance. refleshShowIndex moves the selection, and show swaps the container content and
 * rebuilds the page bar. The fragment forwards its lifecycle only to the page on screen. Badge
 * counts come from appInformation, which MoreManager loads once, and are redrawn whenever the tips
 * content URI changes.
 */
package com.garbevik.tuanxunHealth.ui;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.bean.Constant;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.CloudPhyExamActivity;
import com.garbevik.tuanxunHealth.ui.club.ClubActivity;
import com.garbevik.tuanxunHealth.ui.doctor.DoctorActivity_bak;
import com.garbevik.tuanxunHealth.ui.forum.ForumActivity;
import com.garbevik.tuanxunHealth.ui.management.HealthTopActivity;
import com.garbevik.tuanxunHealth.ui.management.ManageMentActivity;
import com.garbevik.tuanxunHealth.ui.set.MoreActivity;
import com.garbevik.tuanxunHealth.ui.set.bean.AppInformation;
import com.garbevik.tuanxunHealth.ui.set.bean.AppInformationRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;

/**
 * 主界面：底部三个主标签（管理、社区、我的），主标签下的页面由上方的页签切换
 */
public class ContentFragment extends Fragment implements BusinessHttp.ResultCallback {

	/** 应用提示信息（新报告、分享消息、报告咨询消息），由 ucenter/information 加载 */
	public static AppInformation appInformation;

	/** 各主标签的名称 */
	private static final int[] MAIN_TITLES = { R.string.main_tab_manage, R.string.main_tab_forum,
			R.string.main_tab_mine };

	/** 各主标签下页面的名称 */
	private static final int[][] PAGE_TITLES = {
			{ R.string.main_page_manage, R.string.main_page_health_top, R.string.main_page_cloud_exam },
			{ R.string.main_page_forum, R.string.main_jkjlb, R.string.main_page_doctor },
			{ R.string.main_tab_mine } };

	/**
	 * One row per main tab. Rows are sized from PAGE_TITLES in onCreateView, and entries stay null
	 * until first shown.
	 */
	private BaseLayout[][] pages = new BaseLayout[PAGE_TITLES.length][];

	/**
	 * mainIndex and pageIndex hold in-range values, kept so by the clamping in refleshShowIndex.
	 */
	private int mainIndex;

	private int pageIndex;

	private FrameLayout container;

	private LinearLayout pageBar;

	private TextView[] badges = new TextView[MAIN_TITLES.length];

	private MoreManager manager;

	private TipsObserver tipsObserver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_fragment, parent, false);
		container = (FrameLayout) view.findViewById(R.id.content_fragment_container);
		pageBar = (LinearLayout) view.findViewById(R.id.content_fragment_pages);
		LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.content_fragment_tabs);
		for (int i = 0; i < MAIN_TITLES.length; i++) {
			View tab = inflater.inflate(R.layout.content_fragment_tab, tabBar, false);
			TextView name = (TextView) tab.findViewById(R.id.content_fragment_tab_name);
			name.setText(MAIN_TITLES[i]);
			((ImageView) tab.findViewById(R.id.content_fragment_tab_icon)).setImageResource(Constant.MTABICON[i]);
			// The badge must be a direct child of the tab's root view, because show reaches the
			// tab bar as the badge's grandparent.
			badges[i] = (TextView) tab.findViewById(R.id.content_fragment_tab_badge);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refleshShowIndex(index, 0);
				}
			});
			tabBar.addView(tab);
		}
		// The rows must exist before the show() call below, which reads pages[mainIndex].
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new BaseLayout[PAGE_TITLES[i].length];
		}
		manager = new MoreManager(getActivity(), this);
		tipsObserver = new TipsObserver(new Handler());
		// The second argument, true, makes changes to URIs below URI_REFLESH_TIPS trigger the
		// observer too.
		getActivity().getContentResolver().registerContentObserver(ConnectService.URI_REFLESH_TIPS, true, tipsObserver);
		show();
		// Tips are requested after the first show, so badges start hidden and update in onSuccess.
		manager.loadAppTips();
		return view;
	}

	/**
	 * 选中主标签和其中的页面；-1 表示默认（第一个）
	 */
	public void refleshShowIndex(int mainTagIndex, int pageTagIndex) {
		// Pauses the old page before the indices change. Out-of-range indices fall back to 0: (5,
		// 3) selects tab 0 page 0, and (1, 2) selects the page built for key 12. Before
		// onCreateView the container is null, so only the indices are stored and the first show
		// uses them.
		BaseLayout current = currentPage();
		if (current != null) {
			current.onPause();
		}
		mainIndex = mainTagIndex < 0 || mainTagIndex >= MAIN_TITLES.length ? 0 : mainTagIndex;
		pageIndex = pageTagIndex < 0 || pageTagIndex >= PAGE_TITLES[mainIndex].length ? 0 : pageTagIndex;
		if (container != null) {
			show();
			// show() has just created the page if it was missing, so currentPage is not null here.
			currentPage().onStart();
			currentPage().onResume();
		}
	}

	/**
	 * Null before onCreateView builds the rows, or while the selected page has not been created.
	 */
	private BaseLayout currentPage() {
		return pages[mainIndex] == null ? null : pages[mainIndex][pageIndex];
	}

	/**
	 * Key is main * 10 + page: tab 1 page 1 gives 11 and a ClubActivity. Any other key, such as 20
	 * for the third tab's only page, gives MoreActivity.
	 */
	private BaseLayout createPage(int main, int page) {
		Context context = getActivity();
		switch (main * 10 + page) {
		case 0:
			return new ManageMentActivity(context);
		case 1:
			return new HealthTopActivity(context);
		case 2:
			return new CloudPhyExamActivity(context);
		case 10:
			return new ForumActivity(context);
		case 11:
			return new ClubActivity(context);
		case 12:
			return new DoctorActivity_bak(context);
		default:
			return new MoreActivity(context);
		}
	}

	private void show() {
		if (pages[mainIndex][pageIndex] == null) {
			pages[mainIndex][pageIndex] = createPage(mainIndex, pageIndex);
		}
		// Only the selected page is attached, and the others keep their state in pages while
		// detached.
		container.removeAllViews();
		container.addView(pages[mainIndex][pageIndex]);
		pageBar.removeAllViews();
		int[] titles = PAGE_TITLES[mainIndex];
		// The bar is hidden for tabs that have only one page.
		pageBar.setVisibility(titles.length > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.content_fragment_page, pageBar, false);
			title.setText(titles[i]);
			title.setSelected(i == pageIndex);
			final int index = i;
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refleshShowIndex(mainIndex, index);
				}
			});
			pageBar.addView(title);
		}
		// Two parents up from a badge is the tab bar, whose children follow MAIN_TITLES order.
		ViewGroup tabBar = (ViewGroup) badges[0].getParent().getParent();
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == mainIndex);
		}
		showTips();
	}

	/**
	 * 刷新主标签上的提示数：管理（新报告、报告咨询消息）、社区（分享消息）
	 */
	private void showTips() {
		// The manage badge is newReport plus the report chat count, e.g. 2 + 3 = 5. A null
		// appInformation or null notice counts as 0.
		int manage = 0;
		int forum = 0;
		if (appInformation != null) {
			manage = appInformation.newReport;
			if (appInformation.report_chat_notice != null) {
				manage += appInformation.report_chat_notice.msg_count;
			}
			if (appInformation.habit_share_notice != null) {
				forum = appInformation.habit_share_notice.msg_count;
			}
		}
		showBadge(badges[0], manage);
		showBadge(badges[1], forum);
		// The third tab never shows a badge.
		showBadge(badges[2], 0);
	}

	private void showBadge(TextView badge, int count) {
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseLayout current = currentPage();
		if (current != null) {
			current.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseLayout current = currentPage();
		if (current != null) {
			current.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseLayout current = currentPage();
		if (current != null) {
			current.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tipsObserver != null) {
			getActivity().getContentResolver().unregisterContentObserver(tipsObserver);
		}
		// Destroys every page that was ever created, not only the one on screen.
		for (BaseLayout[] main : pages) {
			if (main != null) {
				for (BaseLayout page : main) {
					if (page != null) {
						page.onDestroy();
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BaseLayout current = currentPage();
		if (current != null) {
			current.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// Kept in the static field, so later instances and the observer see it without reloading.
		if (bRequest.reqTypeInt == MoreManager.REQ_TYPEINT_APP_INIT) {
			appInformation = ((AppInformationRes) object).data;
			showTips();
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
	}

	@Override
	public Object onPreExecute(BusinessRequest bRequest) {
		return null;
	}

	class TipsObserver extends ContentObserver {

		public TipsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			// Redraws badges from the stored appInformation only and reloads nothing. The check
			// skips redraws before the view exists.
			if (container != null) {
				showTips();
			}
		}
	}
}
