/*
 * Checks screens whose content comes from their own code or from intent extras, so no stub server
 * is started. Each test launches an activity with Robolectric and reads its views directly; the
 * focus tests drain the main looper after each change before asserting.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusContentView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusDocView;
import com.garbevik.tuanxunHealth.ui.set.view.MyFocusNewsView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The screens that show what their own code fills in, and the small pickers. */
@RunWith(RobolectricTestRunner.class)
public class SetScreensTest {

	/**
	 * Reads the title bar view, which every screen here finds by the same id.
	 */
	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_TitleName)).getText().toString();
	}

	@Test
	public void accountVipAndNoticeScreensOpenUnderTheirTitles() {
		assertEquals("账户", title(Robolectric.setupActivity(AcountActivity.class)));
		assertEquals("开通会员", title(Robolectric.setupActivity(VipActivity.class)));
		assertEquals("通知设置", title(Robolectric.setupActivity(NoticeSetActivity.class)));
	}

	@Test
	public void consultationHistoryListsItsDoctors() {
		HistoryActivity activity = Robolectric.setupActivity(HistoryActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.history_activity_list);
		// Ten rows with no header, so position 9 is the last doctor.
		assertEquals(10, list.getAdapter().getCount());
		View row = Lists.row(list, 9);
		assertEquals("医生9", Lists.text(row, R.id.history_listview_item_name));
		assertEquals("消化内科", Lists.text(row, R.id.history_listview_item_job));
		assertEquals("这是咨询内容", Lists.text(row, R.id.history_listview_item_content));
	}

	@Test
	public void coinIntroductionListsItsWays() {
		GoldIntroActivity activity = Robolectric.setupActivity(GoldIntroActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.gold_intro_activity_list);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("邀请好友", Lists.text(Lists.row(list, 0), R.id.gold_intro_listview_item_title));
	}

	/**
	 * Finds a page by its view class because a ViewPager's child order need not match its page
	 * order; throwing here gives a clear failure instead of a null that would break later.
	 */
	private static <T extends View> T page(ViewPager pager, Class<T> type) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return type.cast(pager.getChildAt(i));
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/**
	 * Index 1 skips the header that each focus list puts at position 0.
	 */
	private static View firstRow(View page) {
		return Lists.row((ListView) page.findViewById(android.R.id.list), 1);
	}

	@Test
	public void followsShowThreePagesKeptInStepWithTheTabs() {
		MyFocusActivity activity = Robolectric.setupActivity(MyFocusActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.my_focus_activity_viewpager);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三0", Lists.text(firstRow(page(pager, MyFocusDocView.class)), R.id.my_focus_doc_listivew_item_name));

		// Tapping the second tab must move the pager to item 1.
		activity.findViewById(R.id.my_focus_activity_rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("这是标题0", Lists.text(firstRow(page(pager, MyFocusNewsView.class)), R.id.my_focus_news_listivew_item_name));

		// The reverse direction: moving the pager must check the third tab.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, ((android.widget.RadioButton) activity.findViewById(R.id.my_focus_activity_rb3)).isChecked());
		assertEquals("这是内容", Lists.text(firstRow(page(pager, MyFocusContentView.class)), R.id.my_focus_content_listview_item_des));
	}

	@Test
	@SuppressWarnings("deprecation")
	public void pullingTheContentPageAddsFourRows() {
		MyFocusActivity activity = Robolectric.setupActivity(MyFocusActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.my_focus_activity_viewpager);
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView pull = (PullToRefreshListView) page(pager, MyFocusContentView.class)
				.findViewById(R.id.my_focus_base_view_listview);
		// A refresh that never ends would fill the heap and take the whole run down, so it is
		// stopped after a while and fails on its own.
		Thread test = Thread.currentThread();
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(3000);
				// Stopping the test thread raises ThreadDeath inside setRefreshing, which the
				// catch below turns into a plain assertion failure.
				test.stop();
			} catch (InterruptedException ended) {
			}
		});
		watchdog.start();
		try {
			pull.setRefreshing(false);
		} catch (ThreadDeath stopped) {
			throw new AssertionError("the refresh did not end");
		} finally {
			// Interrupting ends the watchdog's sleep, so it cannot stop the thread after the
			// refresh has already returned.
			watchdog.interrupt();
		}
		ListView list = pull.getRefreshableView();
		// One header row plus fourteen items once the refresh has added its four rows.
		assertEquals(1 + 14, list.getAdapter().getCount());
		assertEquals("这是标题12", Lists.text(Lists.row(list, 14), R.id.my_focus_content_listivew_item_title));
	}

	@Test
	public void cityPickerReturnsTheChosenCityAndZone() {
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
		// Two cities, so the picker's row 1 is the second one; its rows are plain TextViews with
		// no header.
		for (String[] c : new String[][] { { "福州市", "0591" }, { "厦门市", "0592" } }) {
			CityInfo info = new CityInfo();
			info.region_name = c[0];
			info.region_zone = c[1];
			cities.add(info);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityAddressActivity.class);
		// The list goes in as a serializable ArrayList extra, which is how the picker receives its
		// choices.
		intent.putExtra("list", cities);
		CityAddressActivity activity = Robolectric.buildActivity(CityAddressActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.city_address_activity_list);
		assertEquals("厦门市", ((TextView) Lists.row(list, 1)).getText().toString());
		list.performItemClick(null, 1, 0);
		ShadowActivity shadow = shadowOf(activity);
		// A tap sets the result at once: OK plus the chosen city's name and zone code.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("厦门市", shadow.getResultIntent().getStringExtra("city_name"));
		assertEquals("0592", shadow.getResultIntent().getStringExtra("city_zone"));
	}

	@Test
	public void agreementOpensUnderItsTitle() {
		assertEquals("服务协议", title(Robolectric.setupActivity(AgreementActivity.class)));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		// The expected label is built from the app's own version accessor, so the test stays
		// correct when the version changes.
		assertEquals("当前版本号：" + SimpleImApp.getVersion(),
				((TextView) activity.findViewById(R.id.about_us_activity_version)).getText().toString());
	}
}
