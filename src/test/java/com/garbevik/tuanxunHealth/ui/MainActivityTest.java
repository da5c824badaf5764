/*
 * Tests the main screen against a StubServer: its tabs and pages, where their entries lead, the
 * side menu, the once-a-day version and coin checks, and the logged-in-elsewhere dialog. setUp
 * starts the server and saves a logged-in user through Share before any activity exists. start()
 * then builds a MainActivity, records its controller and waits until the management list has been
 * filled from the server. Helpers tap tabs and pages (show), click list rows after a layout pass
 * (clickRow), press dialog buttons (press) and count recorded requests by path (count). tearDown
 * closes every recorded activity, then stops the server and resumes push.
 */
package com.garbevik.tuanxunHealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.LegacyServiceIntents;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMWelcomeActivity;
import com.garbevik.tuanxunHealth.ui.forum.ForumClubActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitDynamicActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthActivity;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.management.ModifyTopActivity;
import com.garbevik.tuanxunHealth.ui.rownumber.RowNumberActivity;
import com.garbevik.tuanxunHealth.ui.set.AcountActivity;
import com.garbevik.tuanxunHealth.ui.set.FamilyActivity;
import com.garbevik.tuanxunHealth.ui.set.GoldActivity;
import com.garbevik.tuanxunHealth.ui.set.HistoryActivity;
import com.garbevik.tuanxunHealth.ui.set.MyFocusActivity;
import com.garbevik.tuanxunHealth.ui.set.SuggestActivity;
import com.garbevik.tuanxunHealth.ui.set.SystemActivity;
import com.garbevik.tuanxunHealth.ui.set.VipActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.Utils;
import com.garbevik.tuanxunHealth.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen: its tabs with their pages, their entries, the side menu, the daily version and
 * coin checks and the logged-in-elsewhere notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyServiceIntents.class)
public class MainActivityTest {

	/**
	 * A new stub server for each test; tests override single paths with reply and read what the
	 * app sent through requests.
	 */
	private StubServer server;

	/**
	 * Every MainActivity built by start(), so tearDown can close them all, including the second
	 * screen that aNewerVersionIsOfferedOnceADay opens.
	 */
	private List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		// The saved password is the md5 of the plain text, the same Utils.md5 the app provides.
		user.password = Utils.md5("secret");
		user.nickname = "小明";
		Share.setUserInfo(user);
		// appInformation is static and a test decrements it, so it is cleared here so that each
		// test loads its own counts.
		ContentFragment.appInformation = null;
	}

	@After
	public void tearDown() {
		for (ActivityController<MainActivity> c : started) {
			c.pause().stop().destroy();
		}
		server.stop();
		// The logged-in-elsewhere test expects push to be stopped; resuming it here keeps the next
		// test from starting with push off.
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
	}

	private MainActivity start() throws Exception {
		// setup() takes the activity through create, start, resume and visible before it returns.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		MainActivity main = controller.get();
		// A count above one means the server's reply has become rows; the row search below starts
		// at index 1.
		Backend.waitFor(() -> main.findViewById(R.id.manage_ment_listview) != null
				&& ((ListView) main.findViewById(R.id.manage_ment_listview)).getAdapter().getCount() > 1);
		return main;
	}

	private static String next(MainActivity main) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next
		// start, and null means nothing was started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Selects main tab index, then its page index, as a person taps them. */
	private static View show(MainActivity main, int tab, int page) {
		((ViewGroup) main.findViewById(R.id.content_fragment_tabs)).getChildAt(tab).performClick();
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.content_fragment_pages);
		// Some tabs have no page strip, so page is used only when the strip has children.
		if (pages.getChildCount() > 0) {
			pages.getChildAt(page).performClick();
		}
		// The shown page's view is the only child of the container, so child 0 is the page that
		// was just selected.
		return ((ViewGroup) main.findViewById(R.id.content_fragment_container)).getChildAt(0);
	}

	private static void clickRow(AdapterView<?> list, int position) {
		// Without a measure and layout pass the list has no child views, and getChildAt would
		// return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition to find the child.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// The button's handlers may post work to the main looper, so idle runs it before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int count(StubServer server, String path) {
		// Counts every recorded request whose path matches exactly; a request is counted once for
		// each time it was made.
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void theTabsShowTheirPagesWithTheirData() throws Exception {
		MainActivity main = start();
		// Management home: greeting, notice, grid and rows; badges from ucenter/information.
		View manage = show(main, 0, 0);
		assertEquals("早上好", text(manage, R.id.manage_ment_top_greeting_title));
		assertEquals("体检通知", text(manage, R.id.tv_msg));
		AdapterView<?> grid = (AdapterView<?>) manage.findViewById(R.id.gv_main);
		assertEquals(2, grid.getAdapter().getCount());
		ListView rows = (ListView) manage.findViewById(R.id.manage_ment_listview);
		View doctor = null;
		for (int i = 1; doctor == null && i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			doctor = row.findViewById(R.id.manage_ment_listview_item_name) != null ? row : null;
		}
		assertEquals("医生咨询", text(doctor, R.id.manage_ment_listview_item_name));
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content_fragment_tabs);
		assertEquals("3", text(tabs.getChildAt(0), R.id.content_fragment_tab_badge));
		assertEquals("3", text(tabs.getChildAt(1), R.id.content_fragment_tab_badge));
		assertEquals(View.GONE, tabs.getChildAt(2).findViewById(R.id.content_fragment_tab_badge).getVisibility());
		// A screen that reads the new report lowers the count and tells the tabs.
		ContentFragment.appInformation.newReport--;
		main.getContentResolver().notifyChange(ConnectService.URI_REFLESH_TIPS, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", text(tabs.getChildAt(0), R.id.content_fragment_tab_badge));

		// Health articles: the channels and the first channel's articles.
		View top = show(main, 0, 1);
		ViewGroup channels = (ViewGroup) top.findViewById(R.id.ll_top_type);
		// The channel strip fills after its request returns, so the test waits for two channel
		// views before reading the second.
		Backend.waitFor(() -> channels.getChildCount() == 2);
		assertEquals("饮食", ((TextView) channels.getChildAt(1)).getText().toString());
		// Waits until the stub has seen two article-list requests.
		Backend.waitFor(() -> count(server, "/ysjk/app/article/articleList") == 2);

		// Cloud exam list.
		View cloud = show(main, 0, 2);
		ListView cloudList = (ListView) cloud.findViewById(R.id.cloud_phy_exam_activity_listview);
		Backend.waitFor(() -> cloudList.getAdapter().getCount() == 2);

		// Community: forum, club, doctors.
		View forum = show(main, 1, 0);
		assertTrue(forum.findViewById(R.id.forum_activity_gg_layout).isShown());
		View club = show(main, 1, 1);
		assertTrue(((ListView) club.findViewById(R.id.club_activity_listview)).getAdapter().getCount() > 0);
		View doctors = show(main, 1, 2);
		// Ten doctor rows, as the stub server returns them by default.
		assertEquals(10, ((ListView) doctors.findViewById(R.id.doctor_activity_listview)).getAdapter().getCount());

		// Me: the saved user and the badge counts.
		View more = show(main, 2, 0);
		assertEquals("小明", text(more, R.id.more_activity_name));
		assertEquals("13800000000", text(more, R.id.more_activity_phone));
		// The report and dynamic counts come from the same information reply as the tab badges.
		assertEquals("2", text(more, R.id.more_activity_bgzx_amount));
		assertEquals("3", text(more, R.id.more_activity_dynamic_amount));
	}

	@Test
	public void theTabsEntriesOpenTheirScreens() throws Exception {
		MainActivity main = start();
		View manage = show(main, 0, 0);
		AdapterView<?> grid = (AdapterView<?>) manage.findViewById(R.id.gv_main);
		// Grid entries 0 and 1 open the habit and health screens in that order; the notice opens
		// the suggestion screen.
		clickRow(grid, 0);
		assertEquals(HabitActivity.class.getName(), next(main));
		clickRow(grid, 1);
		assertEquals(HealthActivity.class.getName(), next(main));
		manage.findViewById(R.id.tv_msg).performClick();
		assertEquals(SuggestActivity.class.getName(), next(main));
		manage.findViewById(R.id.iBtnTitleRight).performClick();
		assertEquals(CaptureActivity.class.getName(), next(main));

		View top = show(main, 0, 1);
		Backend.waitFor(() -> ((ViewGroup) top.findViewById(R.id.ll_top_type)).getChildCount() == 2);
		((ViewGroup) top.findViewById(R.id.ll_top_type)).getChildAt(1).performClick();
		// Tapping the second channel moves the article pager to page 1.
		assertEquals(1, ((ViewPager) top.findViewById(R.id.mViewPager)).getCurrentItem());
		top.findViewById(R.id.iv_add).performClick();
		assertEquals(ModifyTopActivity.class.getName(), next(main));

		View cloud = show(main, 0, 2);
		ListView cloudList = (ListView) cloud.findViewById(R.id.cloud_phy_exam_activity_listview);
		Backend.waitFor(() -> cloudList.getAdapter().getCount() == 2);
		clickRow(cloudList, 0);
		assertEquals(TCMWelcomeActivity.class.getName(), next(main));

		View forum = show(main, 1, 0);
		// The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
		// Position 1 is the row the test expects to open the first club, with the title at index
		// 0.
		clickRow(((PullToRefreshListView) forum.findViewById(R.id.my_focus_base_view_listview)).getRefreshableView(), 1);
		Intent club = shadowOf(main).getNextStartedActivity();
		assertEquals(ForumClubActivity.class.getName(), club.getComponent().getClassName());
		assertEquals("这是俱乐部标题0", club.getStringExtra("name"));

		clickRow((ListView) show(main, 1, 1).findViewById(R.id.club_activity_listview), 0);
		assertEquals(HabitDynamicActivity.class.getName(), next(main));

		View doctors = show(main, 1, 2);
		clickRow((ListView) doctors.findViewById(R.id.doctor_activity_listview), 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("医生0", chat.getStringExtra("user_nickname"));

		View more = show(main, 2, 0);
		more.findViewById(R.id.more_activity_gold).performClick();
		assertEquals(GoldActivity.class.getName(), next(main));
		more.findViewById(R.id.iBtnTitleRight).performClick();
		assertEquals(SystemActivity.class.getName(), next(main));
	}

	@Test
	@Config(qualifiers = "w320dp-h533dp-hdpi")
	public void at480x800EachTabLabelShowsWhole() throws Exception {
		ViewGroup tabs = (ViewGroup) start().findViewById(R.id.content_fragment_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			TextView label = (TextView) tab.findViewById(R.id.content_fragment_tab_name);
			int[] tabXY = new int[2];
			int[] labelXY = new int[2];
			tab.getLocationInWindow(tabXY);
			label.getLocationInWindow(labelXY);
			// The height the label got in layout is kept before measuring again, because measure
			// overwrites the measured height.
			int shown = label.getHeight();
			label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			// The label must be as tall as its unbounded measured height, so no line of text is
			// cut off.
			assertTrue(shown >= label.getMeasuredHeight());
			// The label's bottom edge, in window coordinates, must not pass the bottom of its tab.
			assertTrue(labelXY[1] + shown <= tabXY[1] + tab.getHeight());
		}
	}

	@Test
	public void theQueueCardOpensTheQueueOfTheSavedHospital() throws Exception {
		Share.getShare().edit().putString("hospitalCode", "4").putString("keyExamineCode", "001").commit();
		// A queue reply with islineUpIn true, so the card is shown.
		server.reply("/ysjk/app/xmain", "{\"msgCode\":0,\"data\":{\"timer\":{\"islineUpIn\":true,\"view\":{\"deptName\":\"B超室\","
				+ "\"peopleNumber\":\"3\",\"waitTimes\":\"15\"}},\"dlist\":[{\"satnav\":{\"type\":7,\"title\":\"医生咨询\"}},{\"txtnav\":\"提示\"}]}}");
		MainActivity main = start();
		View manage = show(main, 0, 0);
		View card = manage.findViewById(R.id.layout_wait_examine_top_view);
		assertTrue(card.isShown());
		// The saved hospital code is sent as the query parameter hospitalCoed, spelled as the app
		// sends it.
		assertEquals("4", Backend.last(server, "/ysjk/app/xmain").query.get("hospitalCoed"));
		card.performClick();
		Intent queue = shadowOf(main).getNextStartedActivity();
		assertEquals(RowNumberActivity.class.getName(), queue.getComponent().getClassName());
		assertEquals("4", queue.getStringExtra("hospitalCode"));
		// The card passes on the saved hospital code and the saved exam code, not values from the
		// reply.
		assertEquals("001", queue.getStringExtra(RowNumberActivity.KEY_EXAMINE_CODE));
	}

	@Test
	public void theSideMenuRowsOpenTheirScreens() throws Exception {
		MainActivity main = start();
		// The rows and screens arrays are parallel: row i must open screen i.
		int[] rows = { R.id.sliding_menu_gold, R.id.sliding_menu_zhcz, R.id.sliding_menu_kthy, R.id.sliding_menu_wdgz,
				R.id.sliding_menu_zxls, R.id.sliding_menu_jrwh, R.id.sliding_menu_xtsz };
		Class<?>[] screens = { GoldActivity.class, AcountActivity.class, VipActivity.class, MyFocusActivity.class,
				HistoryActivity.class, FamilyActivity.class, SystemActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
	}

	@Test
	public void aNewerVersionIsOfferedOnceADay() throws Exception {
		// VERSION_CODE 2, so the dialog reads V2.
		server.reply("/ysjk/app/latestVersion", "{\"msgCode\":0,\"data\":{\"VERSION_CODE\":\"2\","
				+ "\"DOWNLOAD_URL\":\"http://www.health-service.example/app.apk\"}}");
		start();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本：V2", shadowOf(offer).getMessage().toString());
		offer.dismiss();

		// The same day, a new main screen does not ask again.
		start();
		// The second start made no new request, so the count of version checks stays at 1.
		assertEquals(1, count(server, "/ysjk/app/latestVersion"));
	}

	@Test
	public void theDailyLoginCoinsShowOnceADay() throws Exception {
		MainActivity main = start();
		// Without coins in the reply, every resume asks again.
		Backend.waitFor(() -> count(server, "/ysjk/app/gold/login/coin") == 1);
		server.reply("/ysjk/app/gold/login/coin", "{\"msgCode\":0,\"data\":{\"coin\":5}}");
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.sliding_content_frame_layout);
		List<View> tips = new ArrayList<View>();
		// Each view added to the content frame is recorded, so the coin tips can be counted.
		frame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				tips.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// This resume sends the second coin request, whose reply gives 5 coins and one tip.
		started.get(0).pause().resume();
		Backend.waitFor(() -> tips.size() == 1);
		assertEquals("+ 5金币", text(tips.get(0), R.id.login_gold_tip_content));
		started.get(0).pause().resume();
		// The sleep gives a third request time to go out, if the app sends one.
		Thread.sleep(300);
		Backend.waitFor(() -> true);
		// The requests run 1, then 2 after the coins, then still 2: once coins have been given, a
		// resume does not ask again that day.
		assertEquals(2, count(server, "/ysjk/app/gold/login/coin"));
		assertEquals(1, tips.size());
	}

	@Test
	public void theLoggedInElsewhereNoticeLogsInAgainOrGoesBackToTheLogin() throws Exception {
		MainActivity main = start();
		// Empties the queue of started services, so the service start checked below is the one the
		// dialog causes.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// Sets the flag as the service would before it notifies the URI.
		ConnectService.isLoginOtherPhone = true;
		main.getContentResolver().notifyChange(ConnectService.URI_SERVER_LOGIN_OTHER, null);
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下线通知", shadowOf(notice).getTitle().toString());
		// The positive button clears the flag, asks for an immediate login and starts the service
		// by its action, while the main screen stays open.
		press(notice, DialogInterface.BUTTON_POSITIVE);
		assertFalse(ConnectService.isLoginOtherPhone);
		assertTrue(ConnectService.reLoginImmediate);
		assertEquals("com.tuanxunHealth.ConnectService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertFalse(main.isFinishing());

		main.getContentResolver().notifyChange(ConnectService.URI_SERVER_LOGIN_OTHER, null);
		// Waits for a dialog other than the first one, so the negative button is pressed on the
		// new one.
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen opens with CLEAR_TOP and the main screen finishes. The password is
		// cleared while the user name is kept, push is stopped and the service is stopped.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(main.isFinishing());
		assertNull(Share.getPassWord());
		assertEquals("13800000000", Share.getUserName());
		assertTrue(JPushInterface.isPushStopped(main));
		assertEquals("com.tuanxunHealth.ConnectService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
	}
}
