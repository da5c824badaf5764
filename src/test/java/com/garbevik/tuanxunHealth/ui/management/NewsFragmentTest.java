/*
 * Tests NewsFragment, one channel's article list, hosted in a bare FragmentActivity and backed by
 * a StubServer with user 1001. show() sets the channel type before attaching the fragment and runs
 * the transaction at once, so the fragment's view and its inner ListView exist when it returns.
 * Paging uses the articleId cursor returned with each page: the first request sends none, later
 * ones send the previous page's cursor, and a pull-to-refresh drops it again. The tests also check
 * the footer's end text, the article page a tap opens, a relayout during a refresh and a refused
 * request.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.management.view.NewsFragment;
import com.garbevik.tuanxunHealth.util.Share;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	private static final String PATH = "/ysjk/app/article/articleList";
	private StubServer server;
	private FragmentActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As HealthTopActivity builds a channel's page: the type is set before it is attached. */
	private NewsFragment show(int typeId) {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment fragment = new NewsFragment();
		fragment.setTypeId(typeId);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// commit() only schedules the transaction; without executing it here, getView() below
		// would still be null.
		activity.getSupportFragmentManager().executePendingTransactions();
		list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.health_top_activity_listview))
				.getRefreshableView();
		return fragment;
	}

	/**
	 * For example, with one header and one footer, an adapter count of 4 means 2 articles.
	 */
	private int articles() {
		// the pull-to-refresh header and the footer are rows of the list too
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Shifts the index past the header rows so that row(0) is the first article.
	 */
	private View row(int i) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** What the list does when the user has scrolled to its end and stops. */
	private void scrollToTheEnd() throws Exception {
		// Reflection on AbsListView's private field reaches the scroll listener the fragment set.
		// Reporting all rows visible and then idle is the condition its load-more code checks.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(list);
		int total = list.getAdapter().getCount();
		l.onScroll(list, 0, total, total);
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aChannelListsItsArticlesPagesOnAndOpensOne() throws Exception {
		NewsFragment fragment = show(5);
		// With no reply set, the test expects the default page of two articles. Its request
		// carries type 5, count 10 and user_code, but no articleId cursor.
		Backend.waitFor(() -> articles() == 2);
		StubServer.Request first = Backend.last(server, PATH);
		assertEquals("5", first.params().get("type"));
		assertEquals("10", first.params().get("count"));
		assertEquals("1001", first.params().get("user_code"));
		assertNull(first.params().get("articleId"));
		// Once the page has loaded, the top loading view is hidden; the second article renders in
		// its ll_item2 layout.
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.rl_top_loading).getVisibility());
		assertEquals("春季养生", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_item2).getVisibility());

		// more when the last row shows, from the cursor of the last page
		server.reply(PATH, "{\"msgCode\":0,\"data\":{\"articleId\":\"101\",\"article\":[{\"ID\":3,\"TITLE\":\"运动\",\"articleUrl\":\"http://www.health-portal.example/a/3\",\"COVER\":[]}]}}");
		scrollToTheEnd();
		Backend.waitFor(() -> articles() == 3);
		// The load-more request sent the cursor of the page before it, 100, not the 101 of the
		// reply it receives.
		assertEquals("100", Backend.last(server, PATH).params().get("articleId"));

		// pulling down starts again from the first page
		server.reply(PATH, null);
		((PullToRefreshListView) fragment.getView().findViewById(R.id.health_top_activity_listview)).setRefreshing(true);
		// The refresh replaced the three articles with the default two and sent no cursor.
		Backend.waitFor(() -> articles() == 2 && Backend.last(server, PATH).params().get("articleId") == null);

		// a tap opens the article page, with a share link marked as shared
		row(1).findViewById(R.id.ll_item2).performClick();
		// The share URL adds shared=1 with "&" when the article link already has a query, as for
		// id=2 here, and with "?" otherwise, as for row 0 below.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.health-portal.example/a?id=2", page.getStringExtra("intentUrl"));
		assertEquals("http://www.health-portal.example/a?id=2&shared=1", page.getStringExtra("shareUrl"));
		// The page title is the health_daily string, and the article's own title goes into
		// shareTitle.
		assertEquals(activity.getString(R.string.health_daily), page.getStringExtra("title"));
		assertEquals("三餐有度", page.getStringExtra("shareTitle"));
		assertTrue(page.getBooleanExtra("share", false));
		row(0).findViewById(R.id.ll_item).performClick();
		assertEquals("http://www.health-portal.example/a/1?shared=1",
				shadowOf(activity).getNextStartedActivity().getStringExtra("shareUrl"));
	}

	@Test
	public void theListLaysOutWhileARefreshIsUnderWay() throws Exception {
		NewsFragment fragment = show(5);
		Backend.waitFor(() -> articles() == 2);
		// Measure and layout give the list real bounds before the refresh starts.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		((PullToRefreshListView) fragment.getView().findViewById(R.id.health_top_activity_listview)).setRefreshing(true);
		// the reply has not come yet; the list is laid out again meanwhile, at another height
		list.layout(0, 0, 480, 600);
		// While the refresh is pending the list is already empty; laying it out at another height
		// does not stop the reply from filling it again.
		assertEquals(0, articles());
		Backend.waitFor(() -> articles() == 2);
	}

	@Test
	public void theEndIsShownOnlyForCursorZeroAndARefusalIsTold() throws Exception {
		// A cursor of "0" marks the last page, so the footer's end text becomes visible.
		server.reply(PATH, "{\"msgCode\":0,\"data\":{\"articleId\":\"0\",\"article\":[]}}");
		show(5);
		// The footer is the adapter's last position, and for footer rows the list's adapter hands
		// back the footer view itself, so this reference follows later changes.
		View foot = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView end = (TextView) foot.findViewById(R.id.tv_foot);
		Backend.waitFor(() -> end.getVisibility() == View.VISIBLE);

		// Any other cursor, here 7, hides the end text again.
		server.reply(PATH, "{\"msgCode\":0,\"data\":{\"articleId\":\"7\",\"article\":[]}}");
		scrollToTheEnd();
		Backend.waitFor(() -> end.getVisibility() == View.GONE);

		// A refused page shows msgInfo as the toast and leaves no articles in the list.
		server.reply(PATH, "{\"msgCode\":5,\"msgInfo\":\"栏目已下线\"}");
		scrollToTheEnd();
		Backend.waitFor(() -> "栏目已下线".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, articles());
	}
}
