/*
 * Shows each picker popup over a bare Robolectric activity, turns its WheelViews directly by item
 * index and clicks submit. Each test then checks that the shared click handler got the clicked
 * view's id and what the picker's getter reports. Wheel items count up from each wheel's first
 * value, so age item 41 gives 42, height item 171 gives 172 cm and weight item 64 gives 65 kg.
 */
package com.garbevik.tuanxunHealth.view.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	private Activity activity;
	/**
	 * Id of the last view passed to handler; it stays 0, the Java default, until a click.
	 */
	private int clicked;
	private final View.OnClickListener handler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clicked = v.getId();
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	private View show(PopupWindow popup) {
		// Showing the popup attaches its content view to a window, so findViewById and
		// performClick work on a live hierarchy.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popup.getContentView();
	}

	private static void turn(View root, int wheelId, int item) {
		((WheelView) root.findViewById(wheelId)).setCurrentItem(item);
	}

	@Test
	public void ageWheelGivesBackTheTurnedAge() {
		SelectAge age = new SelectAge(activity, handler, 30);
		View root = show(age);
		// Before any turn, the age given to the constructor is reported with its unit.
		assertEquals("30岁", age.getAge());
		turn(root, R.id.age_choose_wheel, 41);
		root.findViewById(R.id.age_choose_submit).performClick();
		assertEquals(R.id.age_choose_submit, clicked);
		assertEquals("42岁", age.getAge());
	}

	@Test
	public void weightHeightWheelsGiveBackTheTurnedValues() {
		SelectWeightHeight wh = new SelectWeightHeight(activity, handler, 0, 0);
		View root = show(wh);
		// Zero height and weight are expected to start the wheels at 150 cm and 50 kg.
		assertEquals("150cm/50kg", wh.getWH());
		turn(root, R.id.weight_height_choose_height, 171);
		turn(root, R.id.weight_height_choose_weight, 64);
		root.findViewById(R.id.weight_height_choose_submit).performClick();
		assertEquals(R.id.weight_height_choose_submit, clicked);
		assertEquals("172cm/65kg", wh.getWH());
	}

	@Test
	public void birthdayWheelsGiveBackTheTurnedDateWithinTheMonth() {
		// as ModifyPersonalInfoActivity passes the shown "yyyy-M-d" text
		SelectBirthday birth = new SelectBirthday(activity, handler, "1990-1-31");
		View root = show(birth);
		// Month and day come back padded to two digits.
		assertEquals("1990-01-31", birth.getBirthday());
		// Item 92 is 1992 because the year wheel begins at 1900; month item 1 is February.
		turn(root, R.id.birthday_choose_year, 1992 - 1900);
		turn(root, R.id.birthday_choose_month, 1);
		root.findViewById(R.id.birthday_choose_submit).performClick();
		assertEquals(R.id.birthday_choose_submit, clicked);
		// The old day 31 is clamped to February's last day, which is 29 in the leap year 1992.
		assertEquals("1992-02-29", birth.getBirthday());
		// The space view outside the wheels also reports its own id to the handler.
		root.findViewById(R.id.space).performClick();
		assertEquals(R.id.space, clicked);
	}

	@Test
	public void birthdayStartsAtADefaultWithoutAShownDate() {
		// ModifyFamilyActivity passes null
		assertEquals("1990-01-01", new SelectBirthday(activity, handler, null).getBirthday());
	}
}
