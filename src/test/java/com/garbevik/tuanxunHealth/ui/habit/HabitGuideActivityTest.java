/*
 * Tests the guide that creates habits. It is opened with "report" and "notice_code" extras, loads
 * suggested habits into the first page of a ViewFlipper, and lets rows be joined. A second page
 * then shows a health manager whose button sends the chosen habits in one create request, after
 * which the screen finishes. open() waits until the flipper is visible, meaning the suggestions
 * have arrived. join() finds a row's join button on the page currently shown. nextThenDone() flips
 * to the manager page, checks the manager's name and submits.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.view.ActivityTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HabitGuideActivityTest {

	private StubServer server;

	private Activity activity;

	private ViewFlipper flipper;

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

	private void open(int report, long noticeCode) throws Exception {
		Intent intent = HabitTesting.intent("HabitGuideActivity");
		intent.putExtra("report", report);
		intent.putExtra("notice_code", noticeCode);
		activity = Robolectric.buildActivity(HabitTesting.screen("HabitGuideActivity"), intent).setup().get();
		flipper = (ViewFlipper) activity.findViewById(R.id.habit_guide_activity_viewflipper);
		Backend.waitFor(() -> flipper.getVisibility() == View.VISIBLE);
	}

	/** The current page's join button of row position. */
	private TextView join(int listId, int position) {
		ListView list = (ListView) flipper.getCurrentView().findViewById(listId);
		// Each suggestion row holds its own join label, which changes once the row is joined.
		return (TextView) HabitTesting.row(list, position).findViewById(R.id.health_record_physical_sugest_listview_item_join);
	}

	private void nextThenDone() throws Exception {
		((ActivityTitle) flipper.getCurrentView().findViewById(R.id.layoutTitle)).initBtnTitleRight().performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("李医生",
				((TextView) flipper.getCurrentView().findViewById(R.id.habit_guide_doctor_view_name)).getText().toString());
		flipper.getCurrentView().findViewById(R.id.habit_guide_doctor_view_btn).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		Backend.waitFor(() -> activity.isFinishing());
	}

	@Test
	public void defaultHabitsAreChosenWithAHealthManagerAndCreated() throws Exception {
		open(0, 0);
		// Opened with report 0, the guide asks for the habit lists with get_doctor = 1.
		assertEquals("1", Backend.last(server, "/ysjk/app/habits/lists").query.get("get_doctor"));
		join(R.id.habit_guide_default_view_listview, 0).performClick();
		// Once joined, the row's label reads 已加入.
		assertEquals("已加入", join(R.id.habit_guide_default_view_listview, 0).getText().toString());
		nextThenDone();

		// The habitdata parameter is a JSON object; the test expects codes [31,41] and doctor_code
		// 901, followed by a success toast.
		JSONObject sent = JSON.parseObject(Backend.last(server, "/ysjk/app/habits/create").params().get("habitdata"));
		assertEquals("[31,41]", sent.getJSONArray("habit_code").toJSONString());
		assertEquals(901L, sent.getLongValue("doctor_code"));
		assertEquals("习惯创建成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReportsSuggestionsAreShownAndItsNoticeIsClosed() throws Exception {
		open(1, 77);
		// Report 1 with notice 77 first marks notice 77 through the unotice request. The report's
		// diseases are then shown as numbered lines.
		assertEquals("77", Backend.last(server, "/ysjk/app/unotice/user/marked").query.get("notice_code"));
		assertEquals("1. 高血压\n2. 脂肪肝", ((TextView) flipper.getCurrentView()
				.findViewById(R.id.habit_guide_report_view_disease)).getText().toString());
		join(R.id.habit_guide_report_view_listview, 0).performClick();
		nextThenDone();
		JSONObject sent = JSON.parseObject(Backend.last(server, "/ysjk/app/habits/create").params().get("habitdata"));
		// Only the joined habit 42 is sent in the create request.
		assertEquals("[42]", sent.getJSONArray("habit_code").toJSONString());
		assertTrue(activity.isFinishing());
	}
}
