/*
 * Checks DoctorListActivity's two-tab pager. Each tab's radio button tracks the current page, only
 * the checked tab carries a right-hand arrow drawable, and a touch on the already checked tab
 * opens a department popup. Tabs and pager stay in step both ways, through a button click and
 * through setCurrentItem.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.garbevik.tuanxunHealth.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorListActivityTest {

	/**
	 * Sends only ACTION_DOWN at (1,1), with no UP, so the tab's touch handling runs without
	 * producing a click.
	 */
	private static void touch(RadioButton rb) {
		long t = SystemClock.uptimeMillis();
		rb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void twoPagesOfDoctorsAndTheActiveTabOpensTheDepartments() {
		// The doctors tab opens it with no extras.
		DoctorListActivity activity = Robolectric.setupActivity(DoctorListActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.doctor_list_activity_pager);
		RadioButton rb1 = (RadioButton) activity.findViewById(R.id.doctor_list_activity_rb1);
		RadioButton rb2 = (RadioButton) activity.findViewById(R.id.doctor_list_activity_rb2);
		assertEquals(2, pager.getAdapter().getCount());
		ListView first = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.my_focus_base_view_listview)).getRefreshableView();
		assertEquals(11, first.getAdapter().getCount());
		// Index 2 of getCompoundDrawables is the right-hand drawable; here it marks the checked
		// tab.
		assertNotNull(rb1.getCompoundDrawables()[2]);
		assertNull(rb2.getCompoundDrawables()[2]);

		// A touch on the other tab only switches.
		touch(rb2);
		// Touching the unchecked tab opens no popup; the switch itself happens on the click that
		// follows.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		rb2.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertNull(rb1.getCompoundDrawables()[2]);
		assertNotNull(rb2.getCompoundDrawables()[2]);

		// A touch on the tab showing opens the department choice; a choice closes it.
		touch(rb2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.physical_depart_popup_view_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Choosing position 1 of the two departments dismisses the popup.
		grid.performItemClick(null, 1, 0);
		assertFalse(popup.isShowing());

		// A swipe back moves the arrow with the tab.
		pager.setCurrentItem(0);
		assertTrue(rb1.isChecked());
		assertNotNull(rb1.getCompoundDrawables()[2]);
		assertNull(rb2.getCompoundDrawables()[2]);
	}
}
