/*
 * Tests the appointment flow: the check list opens a check's detail, whose order button shows a
 * pop-up of dates. Picking a date closes the pop-up and opens the order screen. While the pop-up
 * is up the detail window is dimmed, and the dimming is undone after it closes.
 */
package com.garbevik.tuanxunHealth.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppointmentCheckActivityTest {

	@Test
	public void aCheckOpensItsDetailWhoseOrderButtonOffersDatesThatOpenTheOrder() {
		AppointmentCheckActivity list = Robolectric.setupActivity(AppointmentCheckActivity.class);
		// The empty-list notice stays hidden because the list has checks.
		assertEquals(View.GONE, list.findViewById(R.id.tv_no_order).getVisibility());
		ListView checks = (ListView) list.findViewById(R.id.lv_check);
		assertTrue(checks.getAdapter().getCount() > 0);
		checks.performItemClick(checks.getChildAt(0), 0, 0);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(AppointmentCheckDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

		// The detail is built with the intent the list started, so it gets the same extras.
		AppointmentCheckDetailActivity detail = Robolectric.buildActivity(AppointmentCheckDetailActivity.class, detailIntent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.lv_appointment_detail);
		rows.getChildAt(0).findViewById(R.id.btn_order).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// After 400 ms the dimming is done and the window alpha reads 0.5.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		assertEquals(0.5f, detail.getWindow().getAttributes().alpha, 0.01f);

		GridView dates = (GridView) pop.getContentView().findViewById(R.id.gv_pop_item);
		// The pop-up offers six dates; the third one, index 2, is picked.
		assertEquals(6, dates.getAdapter().getCount());
		dates.performItemClick(dates.getAdapter().getView(2, null, dates), 2, 0);
		assertFalse(pop.isShowing());
		assertEquals(AppointmentOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		// After the pop-up closes, alpha goes back to 1.0 within another 400 ms.
		assertEquals(1.0f, detail.getWindow().getAttributes().alpha, 0.01f);
		// The order screen must also start on its own, with no extras.
		Robolectric.setupActivity(AppointmentOrderActivity.class);
	}
}
