/*
 * Opens the prescription screen with no extras and walks both of its levels: a date strip with one
 * item per prescription, and a pager with one page per prescription that loads its detail by
 * recipe code. The test waits for the pager to fill, checks the first page's request and doctor,
 * and joins the first recommended habit on that page. It then taps the second date, which must
 * move the pager and load the second prescription. setUp and tearDown give each run a new server
 * and user.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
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
public class HabitPrescriptionActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		HabitTesting.login();
	}

	@After
	public void tearDown() {
		HabitTesting.logout();
		server.stop();
	}

	@Test
	public void eachPrescriptionHasADateAndAPageWhoseHabitsCanBeJoined() throws Exception {
		// As HabitActivity's prescription button opens it: no extras.
		Activity activity = Robolectric.buildActivity(HabitTesting.screen("HabitPrescriptionActivity")).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.habit_prescription_activity_pager);
		// The stub's default list holds two prescriptions, and the later requests show their codes
		// as 61 and 62.
		Backend.waitFor(() -> pager.getAdapter().getCount() == 2);
		java.util.List<View> dates = HabitTesting.all(activity.findViewById(R.id.habit_prescription_activity_menu),
				R.id.habit_prescription_menu_item_time);
		assertEquals(2, dates.size());
		assertEquals("2026-11-20", ((TextView) dates.get(1)).getText().toString());

		// Child 0 is the first page; its detail loads asynchronously, so the test waits for the
		// scroll view to show before reading it.
		View page = pager.getChildAt(0);
		Backend.waitFor(() -> page.findViewById(R.id.habit_prescription_view_scroll).getVisibility() == View.VISIBLE);
		assertEquals("61", Backend.last(server, "/ysjk/app/recipe/info").query.get("recipe_code"));
		assertEquals("李医生", ((TextView) page.findViewById(R.id.habit_prescription_view_doctor)).getText().toString());
		ListView recommended = (ListView) page.findViewById(R.id.habit_prescription_view_recommend_list);
		TextView join = (TextView) HabitTesting.row(recommended, 0).findViewById(R.id.habit_culture_listview_item_join);
		join.performClick();
		// The request and the local write are not ordered against each other, so both are awaited
		// before the table is read.
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/habits/follow") != null
				&& !HabitTesting.localHabits().isEmpty());
		assertEquals("1", Backend.last(server, "/ysjk/app/habits/follow").query.get("action"));
		assertEquals(31, HabitTesting.localHabits().get(0).habit_code);

		HabitTesting.clickItem(dates.get(1));
		// The pager moves as soon as the date is clicked; only the new page's detail load is
		// asynchronous.
		assertEquals(1, pager.getCurrentItem());
		Backend.waitFor(() -> "62".equals(Backend.last(server, "/ysjk/app/recipe/info").query.get("recipe_code")));
	}
}
