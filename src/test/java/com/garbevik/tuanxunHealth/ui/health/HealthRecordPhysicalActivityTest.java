/*
 * Loads a physical exam report by rptId and walks its three-page ViewPager: the summary WebView,
 * then the departments page with its row list and its popup jump grid, then the consultation link.
 * The report request sends the id as report_id. The layout turns visible only after the reply has
 * been shown, which the first wait relies on.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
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

@RunWith(RobolectricTestRunner.class)
public class HealthRecordPhysicalActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void reportShowsSummarySuggestionAndDepartmentsAndOpensItsConsultation() throws Exception {
		Activity activity = HealthSupport.build("HealthRecordPhysicalActivity", new Intent().putExtra("rptId", 501L)).setup().get();
		Backend.waitFor(() -> activity.findViewById(R.id.health_record_physical_activity_layout).getVisibility() == View.VISIBLE);
		assertEquals("501", Backend.last(server, "/ysjk/app/report/info").params().get("report_id"));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.health_record_physical_activity_pager);
		assertEquals(3, pager.getAdapter().getCount());
		WebView summary = (WebView) pager.getChildAt(0).findViewById(R.id.physical_des_view_content);
		// Line breaks in the report's summary appear as <br> in the HTML loaded into the WebView.
		assertTrue(shadowOf(summary).getLastLoadDataWithBaseURL().data.contains("Line one<br>Line two"));

		// The departments tab lists each department's rows; tapping the tab again opens the
		// department list, whose second entry jumps to the lab's first row.
		activity.findViewById(R.id.health_record_physical_activity_rb3).performClick();
		// The third radio button selects pager page 2.
		assertEquals(2, pager.getCurrentItem());
		ListView rows = (ListView) activity.findViewById(R.id.physical_depart_view_listview);
		// The list holds three entries; position 2 is a lab row whose value text joins the result
		// and its flag.
		assertEquals(3, rows.getAdapter().getCount());
		View lab = rows.getAdapter().getView(2, null, rows);
		assertEquals("Blood", ((TextView) lab.findViewById(R.id.health_physical_listview_item_title)).getText().toString());
		assertEquals("4.1high", ((TextView) lab.findViewById(R.id.physical_test_list_item_value)).getText().toString());
		// Dispatches an ACTION_DOWN to the already selected tab, the touch that opens the
		// department popup.
		android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
		activity.findViewById(R.id.health_record_physical_activity_rb3).dispatchTouchEvent(down);
		GridView departs = (GridView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.physical_depart_popup_view_grid);
		assertEquals(2, departs.getCount());
		departs.performItemClick(null, 1, 0);
		// Runs the posted selection so that getSelectedItemPosition shows the jump.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, rows.getSelectedItemPosition());

		activity.findViewById(R.id.health_record_physical_activity_jx_layout).performClick();
		Intent consultation = shadowOf(activity).getNextStartedActivity();
		assertEquals(HealthSupport.name("ConsultationActivity"), consultation.getComponent().getClassName());
		assertEquals(501L, consultation.getLongExtra("rptId", 0));
		// unitId 9 is not in the starting intent, so it comes from the report data.
		assertEquals(9L, consultation.getLongExtra("unitId", 0));
	}
}
