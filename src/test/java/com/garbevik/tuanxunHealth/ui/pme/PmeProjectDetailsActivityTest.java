/*
 * Opens PmeProjectDetailsActivity with Name, Info and Add extras and checks its two modes. With
 * Add 1 an add button is shown and finishes the screen with result code 0. With Add 0 the button
 * is hidden and the return control finishes with result code 1, so a caller can tell an add from a
 * plain back. An empty Info is shown as a fixed no-introduction text.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PmeProjectDetailsActivityTest {

	private PmeProjectDetailsActivity start(Intent intent) {
		return Robolectric.buildActivity(PmeProjectDetailsActivity.class, intent).setup().get();
	}

	private static String text(PmeProjectDetailsActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fromTheSearchTheDetailCanAddTheProject() {
		// Add 1 is the search mode; name and info are shown exactly as passed.
		PmeProjectDetailsActivity activity = start(new Intent().putExtra("Name", "肝功能").putExtra("Info", "查肝").putExtra("Add", 1));
		assertEquals("肝功能", text(activity, R.id.text_name));
		assertEquals("查肝", text(activity, R.id.text_info));
		activity.findViewById(R.id.btn_add).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(activity).getResultCode());
	}

	@Test
	public void fromAPlanItOnlyShowsAndSaysWhenThereIsNoIntroduction() {
		PmeProjectDetailsActivity activity = start(new Intent().putExtra("Name", "心电图").putExtra("Id", "C2").putExtra("Info", "")
				.putExtra("Add", 0));
		// In the plan mode the add button is GONE rather than merely disabled.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_add).getVisibility());
		assertEquals("该项目暂无介绍", text(activity, R.id.text_info));
		activity.findViewById(R.id.ll_Return).performClick();
		assertEquals(1, shadowOf(activity).getResultCode());
	}
}
