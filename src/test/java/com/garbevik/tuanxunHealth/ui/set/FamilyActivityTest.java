/*
 * Walks from FamilyActivity, whose list starts with the user's own row, through its add button to
 * ModifyFamilyActivity, then drives that screen's birthday and height/weight pickers, which appear
 * as PopupWindows read through popup().
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FamilyActivityTest {

	/**
	 * Returns the popup most recently shown in the application; each picker is read right after
	 * its layout is clicked.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void familyListsYourselfAndAddingOpensTheMembersBirthdayAndSizePickers() {
		FamilyActivity family = Robolectric.setupActivity(FamilyActivity.class);
		ListView list = (ListView) family.findViewById(R.id.family_activity_list);
		// Lists is a helper in this package that reads a text from a row of the list.
		assertEquals("自己", Lists.text(Lists.row(list, 0), R.id.family_listview_item_name));
		family.findViewById(R.id.family_activity_add).performClick();
		Intent add = shadowOf(family).getNextStartedActivity();
		assertEquals(ModifyFamilyActivity.class.getName(), add.getComponent().getClassName());

		ModifyFamilyActivity member = Robolectric.buildActivity(ModifyFamilyActivity.class, add).setup().get();
		// Month wheel index 4 becomes month 05 in the birthday text; the year and day stay as the
		// picker set them.
		member.findViewById(R.id.modify_family_activity_birthday_layout).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.birthday_choose_month)).setCurrentItem(4);
		popup().getContentView().findViewById(R.id.birthday_choose_submit).performClick();
		assertEquals("1990-05-01", ((TextView) member.findViewById(R.id.modify_family_activity_birthday)).getText().toString());

		// Wheel indexes are one below the values they show: height index 119 gives 120 cm and
		// weight index 24 gives 25 kg, shown as height cm, a slash, then weight kg.
		member.findViewById(R.id.modify_family_activity_wh_layout).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.weight_height_choose_height)).setCurrentItem(119);
		((WheelView) popup().getContentView().findViewById(R.id.weight_height_choose_weight)).setCurrentItem(24);
		popup().getContentView().findViewById(R.id.weight_height_choose_submit).performClick();
		assertEquals("120cm/25kg", ((TextView) member.findViewById(R.id.modify_family_activity_height_weight)).getText().toString());
	}
}
