/*
 * Covers the examination queue screen. RowNumberActivity.startActivity takes a hospital code and
 * an optional customer id. Without an id, the screen first looks up ids by the signed-in user's
 * phone with methodName findCustomerByPhone. It offers a choice dialog when several ids come back,
 * uses a single one directly, and keeps the queue hidden when none come back. Once an id is known,
 * it is stored in Share under KEY_EXAMINE_CODE, and findLineUpInfo fetches each department's
 * queue, which a timer requests again. Every request goes to the one PATH, told apart by
 * methodName.
 */
package com.garbevik.tuanxunHealth.ui.rownumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RowNumberActivityTest {

	/**
	 * All calls share this path; infoRequests() separates them by methodName.
	 */
	private static final String PATH = "/ysjk/app/redirect/lineUp";
	/**
	 * Two departments: the first, status 01, reads as being examined, with people, wait and
	 * project count; the second, status 05, reads as finished, with its details hidden.
	 */
	private static final String INFO = "{\"msgCode\":0,\"customer\":["
			+ "{\"orderNum\":\"1\",\"deptName\":\"内科\",\"status\":\"01\",\"floorName\":\"2楼\",\"peopleNumber\":\"3\",\"waitTimes\":\"15分钟\",\"projectsNames\":[\"血常规\",\"心电图\"]},"
			+ "{\"orderNum\":\"2\",\"deptName\":\"B超\",\"status\":\"05\",\"floorName\":\"3楼\",\"peopleNumber\":\"0\",\"waitTimes\":\"0\",\"projectsNames\":[]}]}";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Launches the screen as a caller would: the static startActivity fills the intent, which is
	 * read back from the plain caller activity and built into RowNumberActivity; the controller is
	 * returned so each test can destroy the screen.
	 */
	private ActivityController<RowNumberActivity> start(String customerId) {
		// the caller is the health-management home, an activity
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		RowNumberActivity.startActivity(caller, "4", customerId);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(RowNumberActivity.class, intent).setup();
	}

	/**
	 * Counts only queue-info requests, so the phone lookup and anything else on PATH do not affect
	 * the polling checks.
	 */
	private int infoRequests() {
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			if (r.path.equals(PATH) && "/applineUp/findLineUpInfo".equals(r.params().get("methodName"))) {
				n++;
			}
		}
		return n;
	}

	/** The customer-id choice (the request's progress dialog is shown too). */
	private Dialog pickDialog() {
		// Picks the showing dialog that contains ll_list_item, skipping the progress dialog;
		// returns null when no such dialog is showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.ll_list_item) != null) {
				return d;
			}
		}
		return null;
	}

	private View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	@Test
	public void severalIdsArePickedThenDepartmentsShowAndArePolled() throws Exception {
		ActivityController<RowNumberActivity> controller = start(null);
		Backend.waitFor(() -> pickDialog() != null);
		// With no id given, the first request looks up customers by phone, taken from the user's
		// username; the hospital code is sent under the key hospitalCoed.
		StubServer.Request lookup = Backend.last(server, PATH);
		assertEquals("4", lookup.params().get("hospitalCoed"));
		assertEquals("/applineUp/findCustomerByPhone", lookup.params().get("methodName"));
		assertEquals("13800000000", JSON.parseObject(lookup.params().get("content")).getString("phone"));

		Dialog dialog = pickDialog();
		LinearLayout items = (LinearLayout) dialog.findViewById(R.id.ll_list_item);
		// The default reply holds two ids, so the choice dialog lists two rows, each reading the
		// name, two spaces, then the id.
		assertEquals(2, items.getChildCount());
		TextView second = (TextView) items.getChildAt(1).findViewById(R.id.tv_name);
		assertEquals("张三  T002", second.getText().toString());

		// INFO is queued before the click, so the queue request that the choice triggers gets it.
		server.reply(PATH, INFO);
		second.performClick();
		// The chosen id is saved as soon as it is clicked and is then sent as customerId.
		assertEquals("T002", Share.getShare().getString(RowNumberActivity.KEY_EXAMINE_CODE, null));
		ListView list = (ListView) controller.get().findViewById(R.id.lv_row_number);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		StubServer.Request info = Backend.last(server, PATH);
		assertEquals("T002", JSON.parseObject(info.params().get("content")).getString("customerId"));

		View examining = row(list, 0);
		assertEquals("内科", ((TextView) examining.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("检查中", ((TextView) examining.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.VISIBLE, examining.findViewById(R.id.ll_list).getVisibility());
		assertEquals("3人", ((TextView) examining.findViewById(R.id.tv_people)).getText().toString());
		assertEquals("15分钟", ((TextView) examining.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("2项", ((TextView) examining.findViewById(R.id.tv_project)).getText().toString());
		View done = row(list, 1);
		assertEquals("已完成", ((TextView) done.findViewById(R.id.tv_state)).getText().toString());
		assertEquals(View.GONE, done.findViewById(R.id.ll_list).getVisibility());

		// the 10 s timer asks again
		int before = infoRequests();
		// Polls for up to 12 s, past the 10 s timer, idling the main looper every 50 ms so the
		// timer's callback can run on it.
		long end = System.currentTimeMillis() + 12000;
		while (infoRequests() == before && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(infoRequests() > before);
		controller.destroy();
	}

	@Test
	public void oneIdIsUsedAtOnceAndAGivenIdSkipsTheLookup() throws Exception {
		// A lookup reply with one customer: no dialog appears, the id is stored at once and
		// exactly one queue request follows.
		server.reply(PATH, "{\"msgCode\":0,\"customer\":[{\"customerId\":\"T009\",\"customerName\":\"李四\",\"deptName\":\"内科\",\"status\":\"00\",\"projectsNames\":[]}]}");
		ActivityController<RowNumberActivity> controller = start(null);
		Backend.waitFor(() -> infoRequests() == 1);
		assertNull(pickDialog());
		assertEquals("T009", Share.getShare().getString(RowNumberActivity.KEY_EXAMINE_CODE, null));
		controller.destroy();

		// Forgetting the earlier requests makes the counts below cover only the second screen.
		server.reset();
		server.reply(PATH, INFO);
		controller = start("T777");
		Backend.waitFor(() -> infoRequests() == 1);
		// A given id skips the phone lookup, so the queue request is the only one sent.
		assertEquals(1, server.requests().size());
		assertEquals("T777", JSON.parseObject(Backend.last(server, PATH).params().get("content")).getString("customerId"));
		controller.destroy();
	}

	@Test
	public void noIdForThePhoneLeavesTheQueueHidden() throws Exception {
		// No customer for the phone: the queue list stays hidden, no id is stored and no choice is
		// offered.
		server.reply(PATH, "{\"msgCode\":0,\"customer\":[]}");
		ActivityController<RowNumberActivity> controller = start(null);
		Backend.waitFor(() -> Backend.last(server, PATH) != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, controller.get().findViewById(R.id.lv_row_number).getVisibility());
		assertFalse(Share.getShare().contains(RowNumberActivity.KEY_EXAMINE_CODE));
		assertNull(pickDialog());
		controller.destroy();
	}
}
