/*
 * Tests the project search screen. A keyword typed in etSearch is sent by the search button, and
 * the results fill lv_search_history. Choosing a result posts it to the plan through
 * PmeDetermineProjectActivityTest.CHARGE_ADD, after which the screen finishes with result code 0
 * and the chosen project. When no search is shown, the same list holds past keywords, and these
 * remain when the activity is built again.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectOpreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PmeSearchActivityTest {

	/** See PmeDetermineProjectActivityTest.CHARGE_ADD for the path the stand-in sees. */
	private static final String SEARCH = "/ysjk/app/gxtj/charge/search";

	private StubServer server;
	private PmeSearchActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Prepares shared state in PmeDetermineProjectActivityTest; the center_id, user_code,
		// report_code and cookie values asserted below are not set in this class.
		PmeDetermineProjectActivityTest.questionnairePosted();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** As the plans screen opens it (no extras). */
	private void start() {
		activity = Robolectric.buildActivity(PmeSearchActivity.class, new Intent()).setup().get();
	}

	private ListView list() {
		return activity.findViewById(R.id.lv_search_history);
	}

	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	/**
	 * Types keyword and presses the search button; the keyword is checked on the click, so an
	 * empty one never reaches the server.
	 */
	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.etSearch)).setText(keyword);
		activity.findViewById(R.id.btnSearch).performClick();
	}

	@Test
	public void aFoundProjectIsAddedToThePlanAndKeptInTheHistory() throws Exception {
		start();
		// Nothing has been searched yet, so the history list is empty.
		assertEquals(0, list().getAdapter().getCount());
		search("肝");
		Backend.waitFor(() -> list().getAdapter().getCount() == 2);
		StubServer.Request search = Backend.last(server, SEARCH);
		assertEquals("肝", search.params().get("keyword"));
		assertEquals("11", search.params().get("center_id"));
		assertEquals("1001", search.params().get("user_code"));
		// The search goes out with the session cookie recorded in
		// PmeDetermineProjectActivityTest.cookies.
		assertEquals("JSESSIONID=S-1", PmeDetermineProjectActivityTest.cookies.get(0));
		// While results are shown, the history header is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.text_hostroy).getVisibility());
		assertEquals("肝功能", ((TextView) row(0).findViewById(R.id.item_tv_text1)).getText().toString());

		// The row's choose control adds at once: the add request carries the charge id, type 1 and
		// the report code, and the screen returns result 0 with the project, plan price included.
		row(0).findViewById(R.id.ll_Choose).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request add = Backend.last(server, PmeDetermineProjectActivityTest.CHARGE_ADD);
		assertEquals("C9", add.params().get("charge_id"));
		assertEquals("1", add.params().get("type"));
		assertEquals("R1", add.params().get("report_code"));
		assertEquals(0, shadowOf(activity).getResultCode());
		assertEquals("380", ((PmeProjectOpreInfo) shadowOf(activity).getResultIntent().getSerializableExtra("projectInfo")).PLAN_PRICE);

		// A new instance shows the keyword's history as a single row.
		start();
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("肝功能", ((TextView) row(0).findViewById(R.id.item_tv_text1)).getText().toString());
	}

	@Test
	public void aProjectsDetailCanAddItAndTheHistoryKeepsOneRowPerKeyword() throws Exception {
		start();
		search("肝");
		Backend.waitFor(() -> list().getAdapter().getCount() == 2);
		// Clicking the row body instead opens the details with Add 1; a result code 0 from there
		// adds the project just as the choose control does.
		list().performItemClick(row(0), 0, 0);
		ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PmeProjectDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals("肝功能", detail.intent.getStringExtra("Name"));
		assertEquals("查肝", detail.intent.getStringExtra("Info"));
		assertEquals(1, detail.intent.getIntExtra("Add", 0));
		shadowOf(activity).receiveResult(detail.intent, 0, new Intent());
		Backend.waitFor(() -> activity.isFinishing());
		assertEquals("C9", Backend.last(server, PmeDetermineProjectActivityTest.CHARGE_ADD).params().get("charge_id"));

		// Choosing again after the same keyword still leaves one history row, not two.
		start();
		row(0).findViewById(R.id.ll_Choose).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		start();
		assertEquals(1, list().getAdapter().getCount());
	}

	@Test
	public void anEmptyKeywordOrNoResultIsToldAndBackAnswersOne() throws Exception {
		start();
		search("");
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());

		// An empty CHARGE_LIST gives the no-result toast and shows the error image.
		server.reply(SEARCH, "{\"msgCode\":0,\"data\":{\"CHARGE_LIST\":[]}}");
		search("无");
		Backend.waitFor(() -> "该搜索项无结果,请核对".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_error).getVisibility());

		// Back answers result code 1, the same code the details screen uses for leaving without
		// adding.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}
}
