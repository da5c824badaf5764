/*
 * Checks that ForumNearActivity's pager and its two radio buttons stay in step in both directions,
 * and that each of the two pages holds a list of six rows. list() reaches a page's ListView
 * through the pager's child views rather than through the adapter.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.view.ForumNearView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumNearActivityTest {

	private static ListView list(ViewPager pager, int page) {
		// The pager holds both pages, in the order they were added.
		ForumNearView view = (ForumNearView) pager.getChildAt(page);
		return (ListView) view.findViewById(R.id.forum_near_view_listview);
	}

	@Test
	public void twoPagesFollowTheirRadioButtons() {
		ForumNearActivity activity = Robolectric.setupActivity(ForumNearActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.forum_near_activity_pager);
		RadioButton rb1 = (RadioButton) activity.findViewById(R.id.forum_near_activity_rb1);
		RadioButton rb2 = (RadioButton) activity.findViewById(R.id.forum_near_activity_rb2);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		ListView first = list(pager, 0);
		assertEquals(6, first.getAdapter().getCount());
		// getView builds row 5 directly; its name ends in 5 while its distance reads 6km, one more
		// than the index.
		View row = first.getAdapter().getView(5, null, first);
		assertEquals("附近的xxx5", ((TextView) row.findViewById(R.id.forum_near_listview_item_name)).getText().toString());
		assertEquals("6km", ((TextView) row.findViewById(R.id.forum_near_listview_item_distance)).getText().toString());

		// Clicking the second radio button moves the pager to page 1.
		rb2.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(6, list(pager, 1).getAdapter().getCount());

		// The other direction: moving the pager back to page 0 checks the first radio button
		// again.
		pager.setCurrentItem(0);
		assertTrue(rb1.isChecked());
	}
}
