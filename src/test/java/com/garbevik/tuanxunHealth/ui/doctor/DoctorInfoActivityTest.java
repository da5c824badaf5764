/*
 * Checks that the doctor page fills its club list and sizes the list to the full height of all its
 * rows, so the list never scrolls within the page.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DoctorInfoActivityTest {

	@Test
	public void doctorPageListsItsClubsAtFullHeight() {
		// The doctors tab opens it with no extras.
		DoctorInfoActivity activity = Robolectric.setupActivity(DoctorInfoActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.doctor_info_activity_listview);
		assertEquals(30, list.getAdapter().getCount());
		// Asks the adapter for the last row directly. No layout is needed to read its title.
		View row = list.getAdapter().getView(29, null, list);
		assertEquals("这是俱乐部标题29", ((TextView) row.findViewById(R.id.doctor_club_listview_item_title)).getText().toString());
		// Each of the 30 rows counts as 76.5 dp, so the height is dp2px of 2295 dp.
		assertEquals(BaseActivity.dp2px(activity.getResources(), 30 * 76.5f), list.getLayoutParams().height);
	}
}
