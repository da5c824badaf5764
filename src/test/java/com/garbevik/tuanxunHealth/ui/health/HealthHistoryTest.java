/*
 * Covers the disease history screens: the group list in HealthBasicInfoActivity, where each row
 * holds a grid of diseases plus an add cell, and the ModifyHealthHistoryActivity picker that the
 * add cell opens. The first test runs the whole loop: delete a disease from a grid, open the
 * picker for its group, submit a choice and see the group list reload. The second test builds the
 * picker on its own. Both check the disease codes sent to the server as bracketed lists.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.health.bean.DiseaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HealthHistoryTest {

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
	public void groupsShowTheirDiseasesWhichAreDeletedAndAddedFromTheGroupList() throws Exception {
		Activity activity = HealthSupport.build("HealthBasicInfoActivity", null).setup().get();
		ListView groups = (ListView) activity.findViewById(R.id.health_basic_info_view_listview);
		// One group comes back; the grid is then read from the laid-out child row, not from an
		// adapter-built view.
		Backend.waitFor(() -> groups.getAdapter().getCount() == 1);
		// The list's own row (built by layout) is used: every new row view appends its own "+" cell.
		Backend.waitFor(() -> groups.getChildCount() == 1);
		GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.health_basic_info_listview_item_grid);
		// Two diseases and the "+" cell.
		assertEquals(3, grid.getCount());

		// The first tap on a disease cell turns on its delete mark; the cell view is fetched again
		// through the adapter to see that state.
		grid.performItemClick(null, 0, 0);
		View delete = grid.getAdapter().getView(0, grid.getChildAt(0), grid).findViewById(R.id.health_basic_info_view_grid_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		GridView shown = grid;
		Backend.waitFor(() -> shown.getCount() == 2);
		// The dele request lists the removed codes as a bracketed array; the deleted disease had
		// code 3.
		assertEquals("[3]", Backend.last(server, "/ysjk/app/disease/dele").params().get("disease"));

		// After the deletion, position 1 is the add cell, which opens the picker with the group's
		// type 2 and its name.
		grid.performItemClick(null, 1, 0);
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(HealthSupport.name("ModifyHealthHistoryActivity"), add.getComponent().getClassName());
		assertEquals(2, add.getIntExtra("type", 0));
		assertEquals("Chronic", add.getStringExtra("name"));

		Activity modify = HealthSupport.build("ModifyHealthHistoryActivity", add).setup().get();
		GridView all = (GridView) modify.findViewById(R.id.modify_health_history_activity_grid);
		// The picker loads every disease of type 2, three in all.
		Backend.waitFor(() -> all.getCount() == 3);
		assertEquals("2", Backend.last(server, "/ysjk/app/disease/data").params().get("type"));
		// Asthma (kept) is preselected; Gout is tapped in.
		all.getAdapter().getView(2, null, all).performClick();
		modify.findViewById(R.id.modify_health_history_activity_submit_btn).performClick();
		Backend.waitFor(modify::isFinishing);
		StubServer.Request post = Backend.last(server, "/ysjk/app/disease/post");
		assertEquals("2", post.params().get("type"));
		// The post sends the whole selection, kept code 4 and added code 5, not only the change.
		assertEquals("[4,5]", post.params().get("disease"));
		// The saved group list reloads the disease history.
		Backend.waitFor(() -> server.requests().get(server.requests().size() - 1).path.equals("/ysjk/app/disease/mine"));
	}

	@Test
	public void theDiseasePickerClosesWithoutAGroupAndUnselectsOnASecondTap() throws Exception {
		// With no intent there is no group, so the picker finishes at once.
		assertEquals(true, HealthSupport.build("ModifyHealthHistoryActivity", null).setup().get().isFinishing());

		ArrayList<DiseaseInfo> chosen = new ArrayList<DiseaseInfo>();
		DiseaseInfo asthma = new DiseaseInfo();
		asthma.code = 4;
		chosen.add(asthma);
		// Code 4 is preselected through the list extra; tapping its cell at position 1 unselects
		// it, so the post carries an empty list.
		Activity modify = HealthSupport.build("ModifyHealthHistoryActivity", new Intent().putExtra("type", 2).putExtra("list", chosen)).setup().get();
		GridView all = (GridView) modify.findViewById(R.id.modify_health_history_activity_grid);
		Backend.waitFor(() -> all.getCount() == 3);
		all.getAdapter().getView(1, null, all).performClick();
		modify.findViewById(R.id.modify_health_history_activity_submit_btn).performClick();
		Backend.waitFor(modify::isFinishing);
		assertEquals("[]", Backend.last(server, "/ysjk/app/disease/post").params().get("disease"));
	}
}
