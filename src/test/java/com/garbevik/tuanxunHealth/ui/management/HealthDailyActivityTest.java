/*
 * Drives HealthDailyActivity under Robolectric against a StubServer that each test starts fresh,
 * with user code 1001 stored through Share before any screen is built. start() builds and resumes
 * the activity and keeps the ListView inside its pull-to-refresh wrapper; rows() and row() then
 * address only the daily items that follow the wrapper's header rows. The tests cover the three
 * kinds of daily row and voice playback, loading the next page when the list is scrolled to its
 * end, pull-to-refresh starting again at page 1, the toasts for an empty or refused page, and the
 * no-data image that reloads when tapped.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Player;
import com.garbevik.tuanxunHealth.util.Share;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HealthDailyActivityTest {

	/**
	 * Endpoint of the daily list; the tests count requests to it and override its replies with
	 * server.reply.
	 */
	private static final String PATH = "/ysjk/app/health/daily/list";
	private StubServer server;
	private ActivityController<HealthDailyActivity> controller;
	private HealthDailyActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	/**
	 * Player.destory releases the player a playback test may leave running, and the server is
	 * stopped so that the next setUp starts from a fresh one.
	 */
	@After
	public void tearDown() {
		Player.destory();
		server.stop();
	}

	/**
	 * setup() runs create, start and resume, so the tests only need to wait for rows to appear.
	 */
	private void start() {
		// nothing in the app starts it: a plain intent
		controller = Robolectric.buildActivity(HealthDailyActivity.class).setup();
		activity = controller.get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.health_daily_activity_listview)).getRefreshableView();
	}

	/**
	 * The adapter also counts the pull-to-refresh header rows, so they are subtracted: with one
	 * header, an adapter count of 4 means 3 daily rows.
	 */
	private int rows() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/**
	 * Shifts the index past the header rows so that row(0) is the first daily item; because no
	 * recycled view is passed, the adapter builds the row from its current data.
	 */
	private View row(int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	private String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void dailyArticlesCodesAndTalksShowAndATalkPlaysWithItsProgress() throws Exception {
		start();
		// No reply is set, so the test expects three rows from the server's default answer,
		// requested as page 1.
		Backend.waitFor(() -> rows() == 3);
		assertEquals("1", Backend.last(server, PATH).params().get("page"));

		View article = row(0);
		assertEquals("今日文章", text(article, R.id.health_daily_article_item_title));
		// Tapping an article opens ActionWebActivity; the share link is the article link with a
		// shared=1 query added.
		article.findViewById(R.id.health_daily_article_item_layout).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.health-portal.example/d/11", page.getStringExtra("intentUrl"));
		assertEquals("http://www.health-portal.example/d/11?shared=1", page.getStringExtra("shareUrl"));

		assertEquals("每日一码：早睡早起", text(row(1), R.id.health_daily_text_item_content));

		View talk = row(2);
		// Before the talk plays, the length field shows only its duration.
		assertEquals("3s", text(talk, R.id.health_daily_voice_item_length));
		// The talk is stored under the daily folder as its code, 13, plus ".wav". Registering 3000
		// ms for that path lets the shadow media player prepare the file and report a 3 s length.
		String file = FileUtils.getHealthDailyPath() + File.separator + "13.wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
		talk.findViewById(R.id.health_daily_voice_item_play).performClick();
		// the first tap downloads it from the link, the next one plays it
		Backend.waitFor(() -> new File(file).length() > 0
				&& talk.findViewById(R.id.health_daily_voice_item_progressBar).getVisibility() == View.GONE);
		// Once the file is on disk and the spinner is hidden, the same button starts playback;
		// playback hides the button and shows the animation instead.
		talk.findViewById(R.id.health_daily_voice_item_play).performClick();
		Backend.waitFor(() -> talk.findViewById(R.id.health_daily_voice_item_anim).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, talk.findViewById(R.id.health_daily_voice_item_play).getVisibility());
		// the player reports its position while the clock runs
		long end = System.currentTimeMillis() + 10000;
		// For up to ten seconds, each pass advances the main looper by 100 ms and also sleeps 100
		// ms of real time, until the field reads 1s/3s or 2s/3s. Either second is accepted because
		// the exact position at the moment of the check varies.
		while (!text(talk, R.id.health_daily_voice_item_length).matches("[12]s/3s") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		assertTrue(text(talk, R.id.health_daily_voice_item_length).matches("[12]s/3s"));

		// leaving the screen stops it
		controller.pause();
		// The row is fetched again after pause, so the check sees the adapter's current state, in
		// which the play button is back.
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.health_daily_voice_item_play).getVisibility());
	}

	/**
	 * Builds a successful reply of n text rows (type 2), numbered from 'from': page(11, 3) gives
	 * intros 第11条 to 第13条 with codes 11 to 13.
	 */
	private static String page(int from, int n) {
		StringBuilder b = new StringBuilder("{\"msgCode\":0,\"data\":[");
		for (int i = 0; i < n; i++) {
			b.append(i > 0 ? "," : "").append("{\"type\":2,\"intro\":\"第").append(from + i).append("条\",\"code\":").append(from + i).append("}");
		}
		return b.append("]}").toString();
	}

	/**
	 * Counts every request made to PATH so far, whatever page it asked for.
	 */
	private int pageRequests() {
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			n += r.path.equals(PATH) ? 1 : 0;
		}
		return n;
	}

	/** What the list does when the user has scrolled to its end and stops. */
	private void scrollToTheEnd() throws Exception {
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int total = list.getAdapter().getCount();
		l.onScroll(list, 0, total, total);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void fullPagesAskForMoreRefreshStartsAgainAndEmptyOrFailedPagesAreTold() throws Exception {
		// Ten rows make a full page, so reaching the end must ask for page 2; the three-row reply
		// to that request is short.
		server.reply(PATH, page(1, 10));
		start();
		Backend.waitFor(() -> rows() == 10);
		server.reply(PATH, page(11, 3));
		scrollToTheEnd();
		Backend.waitFor(() -> rows() == 13);
		assertEquals("2", Backend.last(server, PATH).params().get("page"));
		// a short page was the last one
		scrollToTheEnd();
		// Runs any work posted to the main looper, so that a load-more request would have been
		// counted if one had been made; the count stays at 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pageRequests());

		// A refresh asks for page 1 again and replaces the 13 rows with the new 10 instead of
		// adding to them.
		server.reply(PATH, page(1, 10));
		((PullToRefreshListView) activity.findViewById(R.id.health_daily_activity_listview)).setRefreshing(true);
		Backend.waitFor(() -> rows() == 10);
		assertEquals("1", Backend.last(server, PATH).params().get("page"));
		assertEquals("第1条", text(row(0), R.id.health_daily_text_item_content));

		// An empty data array on a later page keeps the 10 rows and only shows the all_data_loaded
		// toast.
		server.reply(PATH, "{\"msgCode\":0,\"data\":[]}");
		scrollToTheEnd();
		Backend.waitFor(() -> activity.getString(R.string.all_data_loaded).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows());

		// A non-zero msgCode makes the server's msgInfo the toast text.
		server.reply(PATH, "{\"msgCode\":9,\"msgInfo\":\"日报维护中\"}");
		((PullToRefreshListView) activity.findViewById(R.id.health_daily_activity_listview)).setRefreshing(true);
		Backend.waitFor(() -> "日报维护中".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noDailyAtAllShowsTheNoDataImageWhichLoadsAgain() throws Exception {
		// An empty first page shows the error image, with the no_data drawable, in place of the
		// list.
		server.reply(PATH, "{\"msgCode\":0,\"data\":[]}");
		start();
		View image = activity.findViewById(R.id.health_daily_activity_error);
		Backend.waitFor(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.no_data, shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId());
		// A null reply lets the server answer as it does by default; tapping the image requests
		// again, and then the three rows and the list layout are shown.
		server.reply(PATH, null);
		image.performClick();
		Backend.waitFor(() -> rows() == 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.health_daily_activity_layout).getVisibility());
	}
}
