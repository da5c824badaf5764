/*
 * Tests NewsContentActivity and the comments screen it opens, without any server, since the
 * article view loads a fixed page on start. The share button opens a popup: its share entry closes
 * the popup and starts a system chooser around an ACTION_SEND text intent, while its collect entry
 * only closes it. The comment box enables sending only for non-blank text. The comments button
 * launches NewsPingLunActivity, whose list puts three marker rows before its ten comments.
 */
package com.garbevik.tuanxunHealth.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {

	@Test
	public void articleLoadsAndIsSharedThroughTheSystemChooser() {
		NewsContentActivity activity = Robolectric.setupActivity(NewsContentActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.news_content_activity_webview);
		// No extras are passed, yet the web view has loaded the article address set on start.
		assertEquals("http://www.163.com", shadowOf(web).getLastLoadedUrl());

		activity.findViewById(R.id.news_content_activity_share).performClick();
		// The popup is found through the application shadow as the most recently shown one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.share_news_popup_view_share).performClick();
		assertFalse(popup.isShowing());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT, and that inner intent carries the
		// text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("终于可以了!!!", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void collectOnlyClosesThePopupAndCommentsAreSendableWithText() {
		NewsContentActivity activity = Robolectric.setupActivity(NewsContentActivity.class);
		activity.findViewById(R.id.news_content_activity_share).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_news_popup_view_collect).performClick();
		assertFalse(popup.isShowing());
		// Unlike share, collect starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		EditText content = (EditText) activity.findViewById(R.id.news_content_activity_content);
		// Whitespace alone counts as empty: two spaces leave the send button disabled, while any
		// visible text enables it.
		content.setText("  ");
		assertFalse(activity.findViewById(R.id.news_content_activity_send_btn).isEnabled());
		content.setText("好文");
		assertTrue(activity.findViewById(R.id.news_content_activity_send_btn).isEnabled());

		activity.findViewById(R.id.news_content_activity_back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void commentsPageShowsItsMarkersThenTheComments() {
		NewsContentActivity article = Robolectric.setupActivity(NewsContentActivity.class);
		article.findViewById(R.id.news_content_activity_pinglun).performClick();
		Intent intent = shadowOf(article).getNextStartedActivity();
		assertEquals(NewsPingLunActivity.class.getName(), intent.getComponent().getClassName());

		// The comments screen is built from the exact intent the article screen started, so it
		// receives the same extras.
		NewsPingLunActivity activity = Robolectric.buildActivity(NewsPingLunActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.news_pinglun_activity_listview)).getRefreshableView();
		// One header row of the pull list, then 3 marker rows and 10 comments.
		assertEquals(14, list.getAdapter().getCount());
		// Position 1 is the hot marker and shows no comment content; position 2 shows the
		// no-comment marker and position 3 the latest marker.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.news_pinglun_listview_item_hot).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.news_pinglun_listview_item_content_layout).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.news_pinglun_listview_item_no_pinglun).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.news_pinglun_listview_item_last).getVisibility());
		// The first comment is at position 4. It shows content and a divider line but no hot
		// marker.
		View comment = row(list, 4);
		assertEquals(View.VISIBLE, comment.findViewById(R.id.news_pinglun_listview_item_content_layout).getVisibility());
		assertEquals(View.GONE, comment.findViewById(R.id.news_pinglun_listview_item_hot).getVisibility());
		assertEquals(View.VISIBLE, comment.findViewById(R.id.news_pinglun_listview_item_line).getVisibility());
	}

	/**
	 * Unlike the other tests' helpers, this takes a raw adapter position, so 0 is the
	 * pull-to-refresh header.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
