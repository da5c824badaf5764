/*
 * Exercises the changelog list against the stub backend: page 1 loads at launch, a tap starts the
 * entry page, which the test then builds from the started intent, and scrolling to the end fetches
 * page 2.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateListActivityTest {

	private static final String LIST = "/ysjk/app/updateList";

	private StubServer server;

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

	@Test
	public void changelogIsPagedAndAnEntryOpensItsPage() throws Exception {
		UpdateListActivity activity = Robolectric.setupActivity(UpdateListActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// Header plus the ten entries of page 1.
		Backend.waitFor(() -> list.getAdapter().getCount() == 11);
		// Position 2 is the entry with index 1, since position 0 is the header.
		View row = Lists.row(list, 2);
		assertEquals("版本1", Lists.text(row, R.id.update_listview_item_title));
		assertEquals("2015-03-02", Lists.text(row, R.id.update_listview_item_des));

		list.performItemClick(null, 2, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UpdateInfoActivity.class.getName(), started.getComponent().getClassName());
		// The started intent is fed back into a real launch so that the detail screen's title and
		// loaded URL can be checked.
		UpdateInfoActivity page = Robolectric.buildActivity(UpdateInfoActivity.class, started).setup().get();
		assertEquals("版本1", ((TextView) page.findViewById(R.id.tv_TitleName)).getText().toString());
		assertEquals("http://www.health-service.example/update/1.html",
				shadowOf((WebView) page.findViewById(R.id.wvWebView)).getLastLoadedUrl());

		// Queued before the scroll so that the page-2 request gets this single entry.
		server.reply(LIST, "{\"msgCode\":0,\"data\":[{\"title\":\"版本10\",\"public_time\":\"2015-04-01 10:00:00\"}]}");
		Lists.scrollToEnd(list);
		// Waiting for the last row's title rather than the count ties the wait to the new entry
		// itself.
		Backend.waitFor(() -> "版本10".equals(Lists.text(Lists.row(list, list.getAdapter().getCount() - 1),
				R.id.update_listview_item_title)));
		assertEquals("2", Backend.last(server, LIST).query.get("page"));
		// page 2 is added to page 1's ten rows (and the header)
		assertEquals(12, list.getAdapter().getCount());
	}
}
