/*
 * Tests the report screen, which loads the report for tjh "T1" from the report/info path into a
 * two-page ViewPager. Two radio buttons select the pages, in step with the pager. shows() searches
 * a view tree for text. layout() forces a full measure and layout so that the pager's current page
 * has views to search. A refused report shows the server's message and an error view; tapping the
 * error view requests the report again.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCMPhyReroptActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Depth-first search that returns true at the first TextView whose text contains the given
	 * text. A view that is neither a TextView nor a ViewGroup yields false.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void layout(android.app.Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact 480×2000 specs make the decor view lay out its children, including the pager
		// pages, whatever their requested size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
	}

	private TCMPhyReroptActivity open() {
		// As the health screens start it.
		Intent intent = new Intent().putExtra("tjh", "T1").putExtra("isNew", false);
		return Robolectric.buildActivity(TCMPhyReroptActivity.class, intent).setup().get();
	}

	@Test
	public void theReportHasASummaryAndADetailTab() throws Exception {
		TCMPhyReroptActivity report = open();
		ViewPager pager = (ViewPager) report.findViewById(R.id.tcm_phy_report_activity_pager);
		Backend.waitFor(() -> report.findViewById(R.id.tcm_phy_report_activity_layout).getVisibility() == View.VISIBLE);
		assertEquals("T1", Backend.last(server, "/ysjk/app/tcmexam/report/info").params().get("tjh"));
		assertEquals(2, pager.getAdapter().getCount());
		layout(report);
		// The first page holds the summary.
		assertTrue(shows(pager, "阳虚质"));
		((RadioButton) report.findViewById(R.id.tcm_phy_report_activity_rb2)).setChecked(true);
		assertEquals(1, pager.getCurrentItem());
		layout(report);
		assertTrue(shows(pager, "宜温补，少食生冷"));
		((RadioButton) report.findViewById(R.id.tcm_phy_report_activity_rb1)).setChecked(true);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void aReportTheServerRefusesShowsItsMessageAndTheRetry() throws Exception {
		// A reply with a nonzero msgCode makes the screen toast the msgInfo and show the error
		// view instead of the layout.
		server.reply("/ysjk/app/tcmexam/report/info", "{\"msgCode\":3,\"msgInfo\":\"报告生成中\"}");
		TCMPhyReroptActivity report = open();
		Backend.waitFor(() -> "报告生成中".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, report.findViewById(R.id.tcm_phy_report_activity_error).getVisibility());
		// Replying null for the path before the retry tap lets the reload succeed, so the layout
		// becomes visible.
		server.reply("/ysjk/app/tcmexam/report/info", null);
		report.findViewById(R.id.tcm_phy_report_activity_error).performClick();
		Backend.waitFor(() -> report.findViewById(R.id.tcm_phy_report_activity_layout).getVisibility() == View.VISIBLE);
	}
}
