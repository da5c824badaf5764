/*
 * Drives the disease-history picker through Robolectric against a local StubServer. start() opens
 * the screen with a page whose first row already holds ACODE 31, then waits for the opening search
 * to fill two results. The tests type on the letter keypad with key() and click result rows built
 * by result(). Each keystroke sends its own search request, and the tests read its keyword back
 * from the server before pressing the next key.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PmeHistoryColleionSelectActivityTest {

	/**
	 * Path of the disease search; the tests read the query of its latest request to see the type
	 * and keyword the screen sent.
	 */
	private static final String SEARCH = "/ysjk/app/gxtj/disease/list";

	private StubServer server;
	private PmeHistoryColleionSelectActivity activity;

	/**
	 * Each test gets a fresh server and a signed-in user in Share before any screen opens;
	 * tearDown stops that server again.
	 */
	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the disease-history page opens it: its page with 高血压 already picked. */
	private void start() throws Exception {
		// The disease already chosen, ACODE 31, sits in the first question row;
		// aDiseaseAlreadyPickedIsRefused relies on this entry.
		PmeCollectionItemAInfo picked = new PmeCollectionItemAInfo();
		picked.ACODE = 31;
		picked.ANAME = "高血压";
		PmeCollectionItemInfo pickedRow = new PmeCollectionItemInfo();
		pickedRow.Alist = new ArrayList<PmeCollectionItemAInfo>();
		pickedRow.Alist.add(picked);
		PmeCollectionInfo page = new PmeCollectionInfo();
		page.id = 1;
		page.code = 11;
		page.type = 1;
		page.qlist = new ArrayList<PmeCollectionItemInfo>();
		page.qlist.add(pickedRow);
		page.qlist.add(new PmeCollectionItemInfo());
		// type goes as the string "11" and comes back unchanged as the search's type query; the
		// page travels as a Serializable extra.
		Intent intent = new Intent().putExtra("type", "11").putExtra("pageInfo", page);
		activity = Robolectric.buildActivity(PmeHistoryColleionSelectActivity.class, intent).setup().get();
		// The opening search replies with two diseases; waiting for both keeps result(0) and
		// result(1) from reading an empty adapter.
		Backend.waitFor(() -> results().getAdapter().getCount() == 2);
	}

	private ListView results() {
		return activity.findViewById(R.id.pme_history_select_grid_view_name_list);
	}

	/**
	 * Finds the keypad cell whose adapter item equals letter and clicks it, passing the index as
	 * both position and id; a letter not on the keypad fails with an AssertionError naming it.
	 */
	private void key(String letter) {
		GridView keys = activity.findViewById(R.id.pme_history_select_grid_view_name_grid_list);
		for (int i = 0; i < keys.getAdapter().getCount(); i++) {
			if (letter.equals(keys.getAdapter().getItem(i))) {
				keys.performItemClick(keys.getAdapter().getView(i, null, keys), i, i);
				return;
			}
		}
		throw new AssertionError(letter);
	}

	/**
	 * Builds a fresh row view from the results adapter; the rows carry their own click listener,
	 * as the clicks below show.
	 */
	private View result(int position) {
		return results().getAdapter().getView(position, null, results());
	}

	@Test
	public void theLetterKeypadSearchesAndAResultIsHandedBack() throws Exception {
		start();
		assertEquals("11", Backend.last(server, SEARCH).query.get("type"));
		key("X");
		// each key sends its own search, on its own thread: one at a time keeps them in order
		Backend.waitFor(() -> "X".equals(Backend.last(server, SEARCH).query.get("keyword")));
		key("C");
		Backend.waitFor(() -> "XC".equals(Backend.last(server, SEARCH).query.get("keyword")));
		// RETURN deletes the last letter: "XC" becomes "X", which both the next request's keyword
		// and the search field show.
		key("RETURN");
		Backend.waitFor(() -> "X".equals(Backend.last(server, SEARCH).query.get("keyword")));
		assertEquals("X", ((TextView) activity.findViewById(R.id.pme_history_select_grid_view_search)).getText().toString());

		View asthma = result(0);
		assertEquals("哮喘", ((TextView) asthma.findViewById(R.id.pme_history_select_grid_name_item_view_name)).getText().toString());
		// A disease not yet picked closes the screen with RESULT_OK and hands it back as newItem,
		// ACODE 41, marked deletable and showing its delete control.
		asthma.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		PmeCollectionItemAInfo item = (PmeCollectionItemAInfo) shadowOf(activity).getResultIntent().getSerializableExtra("newItem");
		assertEquals(41, item.ACODE);
		assertTrue(item.canDelete);
		assertTrue(item.showDelete);
	}

	@Test
	public void aDiseaseAlreadyPickedIsRefused() throws Exception {
		start();
		// The second result is expected to be the disease already in the page, so the click shows
		// an AlertDialog with the already-added message and the screen stays open.
		result(1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该病史已添加", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
	}
}
