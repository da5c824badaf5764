/*
 * Tests the physical-exam catalogue tab, which is a view rather than an activity and is hosted
 * here inside a plain Activity. It checks that the list fills from the server with two entries.
 * The first entry starts TCMWelcomeActivity and the second starts ActionWebActivity with a web
 * address. When the page's onResume runs again, the category list is requested a second time.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudPhyExamActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The stub server is started through TCMTest.start with argument 1, shared with the other
		// tests in this package.
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theCatalogueListsItsEntriesAndOpensThem() throws Exception {
		// A tab page, built by the main screen inside its activity.
		Activity host = Robolectric.setupActivity(Activity.class);
		// The page is built with the host activity and only shown once set as its content view.
		CloudPhyExamActivity page = new CloudPhyExamActivity(host);
		host.setContentView(page);
		ListView list = (ListView) page.findViewById(R.id.cloud_phy_exam_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		list.measure(0, 0);
		// Gives the rows views so getChildAt can find them.
		list.layout(0, 0, 480, 800);
		assertEquals("中医体质辨识", ((TextView) list.getChildAt(0).findViewById(R.id.manage_ment_listview_item_name)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(TCMWelcomeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.health-service.example/ysjk/appweb/notes", web.getStringExtra("intentUrl"));

		// Back on the tab, the list is asked again.
		page.onResume();
		// Request 0 is the first load, so a second request, index 1, must be the reload caused by
		// onResume.
		Backend.waitFor(() -> server.requests().size() == 2);
		assertEquals("/ysjk/app/ware/cate/list", server.requests().get(1).path);
	}
}
