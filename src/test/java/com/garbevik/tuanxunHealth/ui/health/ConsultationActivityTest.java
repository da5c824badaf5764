/*
 * Tests the report consultation chat screen against the stub server, started and used through
 * HealthSupport, which also builds the activity by name. open builds the screen from an intent and
 * keeps the inner list of its pull-to-refresh view. rows leaves out the header item, sends counts
 * send requests, and part reads one form field out of a multipart body. The tests cover paging
 * history, sending text and a camera picture, marking and resending a failed message, and opening
 * from the menu with the last report, then switching reports through a popup list.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConsultationActivityTest {

	/**
	 * History requests carry rptId, unitId, page and size as plain parameters.
	 */
	private static final String HISTORY = "/ysjk/app/rptAdvisory/getSubRptAdvisoryList";
	/**
	 * Sends are multipart, so their fields are read with part.
	 */
	private static final String SEND = "/ysjk/app/rptAdvisory/subRptAdvisory";

	private StubServer server;
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(Intent intent) throws Exception {
		activity = HealthSupport.build("ConsultationActivity", intent).setup().get();
		list = ((PullToRefreshListView) activity.findViewById(R.id.consultation_activity_listview)).getRefreshableView();
	}

	/** The rows below the pull-to-refresh header. */
	private int rows() {
		// The adapter counts the pull-to-refresh header as an item, so two messages give a count
		// of 3.
		return list.getAdapter().getCount() - 1;
	}

	private int sends() {
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			// Counts every send in the server's log, retries included, which is how a resend is
			// detected.
			n += r.path.equals(SEND) ? 1 : 0;
		}
		return n;
	}

	private static String part(StubServer.Request request, String name) {
		// Matches the part with this name, skips its remaining header lines up to the blank line,
		// and captures the first value line. For a content part holding Thanks it returns Thanks,
		// and it returns null when the field is absent.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(request.body);
		return m.find() ? m.group(1) : null;
	}

	@Test
	public void historyIsPagedFromTheNewestAndTextAndPicturesAreSent() throws Exception {
		open(new Intent().putExtra("rptId", 501L).putExtra("unitId", 9L));
		// The first history load is page 1 with size 10, for the report and unit from the intent.
		Backend.waitFor(() -> rows() == 2);
		StubServer.Request first = Backend.last(server, HISTORY);
		assertEquals("501", first.params().get("rptId"));
		assertEquals("9", first.params().get("unitId"));
		assertEquals("1", first.params().get("page"));
		assertEquals("10", first.params().get("size"));

		// Pulling down asks for the next, older page, which goes on top.
		server.reply(HISTORY, "{\"msgCode\":0,\"data\":[{\"id\":0,\"type\":2,\"chat_type\":1,\"content\":\"Older\",\"create_time\":\"2026-11-01 09:00:00\"}]}");
		((PullToRefreshListView) activity.findViewById(R.id.consultation_activity_listview)).setRefreshing(false);
		// The older message is added, making three rows, and page 2 is requested.
		Backend.waitFor(() -> rows() == 3);
		assertEquals("2", Backend.last(server, HISTORY).params().get("page"));

		// the send button is off while the box is empty
		assertFalse(activity.findViewById(R.id.consultation_activity_send_btn).isEnabled());
		((TextView) activity.findViewById(R.id.consultation_activity_content)).setText("Thanks");
		activity.findViewById(R.id.consultation_activity_send_btn).performClick();
		Backend.waitFor(() -> sends() == 1);
		StubServer.Request text = Backend.last(server, SEND);
		assertEquals("Thanks", part(text, "content"));
		assertEquals("501", part(text, "rptId"));
		assertEquals("1001", part(text, "userCode"));
		// The sent message is appended to the list, making four rows.
		assertEquals(4, rows());

		activity.findViewById(R.id.consultation_activity_select_pic).performClick();
		// Item 1 of the source dialog starts the camera for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The screen reads the photo from BaseActivity.picPath, so a 4 by 4 PNG is written there
		// before the result is delivered with no data.
		FileOutputStream out = new FileOutputStream(BaseActivity.picPath);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Backend.waitFor(() -> sends() == 2);
		// The picture goes as a file part, and the list gains a fifth row.
		assertTrue(Backend.last(server, SEND).body.contains("filename="));
		assertEquals(5, rows());
	}

	@Test
	public void aFailedSendIsMarkedAndResentOnTap() throws Exception {
		open(new Intent().putExtra("rptId", 501L).putExtra("unitId", 9L));
		Backend.waitFor(() -> rows() == 2);
		// msgCode 1 makes the send fail, and msgInfo becomes the toast.
		server.reply(SEND, "{\"msgCode\":1,\"msgInfo\":\"busy\"}");
		((TextView) activity.findViewById(R.id.consultation_activity_content)).setText("Hello");
		activity.findViewById(R.id.consultation_activity_send_btn).performClick();
		View row = null;
		// Polls for up to ten seconds, building row 3 fresh from the adapter each time, until its
		// error marker shows. Position 3 is the new message, after the header and the two history
		// rows.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Backend.waitFor(() -> true);
			row = list.getAdapter().getView(3, null, list);
			if (row.findViewById(R.id.consultation_item_error).getVisibility() == View.VISIBLE) {
				break;
			}
		}
		assertEquals(View.VISIBLE, row.findViewById(R.id.consultation_item_error).getVisibility());
		assertEquals("busy", ShadowToast.getTextOfLatestToast());

		// Clearing the canned reply lets the retry succeed, as the final wait on the marker
		// requires.
		server.reply(SEND, null);
		// Tapping the marker sends the same text again, as the second send request.
		row.findViewById(R.id.consultation_item_error).performClick();
		Backend.waitFor(() -> sends() == 2);
		assertEquals("Hello", part(Backend.last(server, SEND), "content"));
		Backend.waitFor(() -> list.getAdapter().getView(3, null, list)
				.findViewById(R.id.consultation_item_error).getVisibility() == View.GONE);
	}

	@Test
	public void fromTheMenuTheLastChattedReportOpensAndReportsCanBeSwitched() throws Exception {
		// showMore with no rptId: the screen chooses the last chatted report, 501, and its unit by
		// itself.
		open(new Intent().putExtra("showMore", true));
		Backend.waitFor(() -> rows() == 2);
		assertEquals("501", Backend.last(server, HISTORY).params().get("rptId"));
		assertEquals("Exam 2026", ((TextView) activity.findViewById(R.id.consultation_activity_title_name)).getText().toString());
		assertEquals("2", ((TextView) activity.findViewById(R.id.consultation_activity_tips)).getText().toString());
		View more = activity.findViewById(R.id.consultation_activity_more_btn);
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		ListView reports = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_empty_listview_list);
		// Position 1 in the popup is the second report, 502 with unit 8; choosing it reloads
		// history from page 1 and changes the title.
		reports.performItemClick(null, 1, 0);
		Backend.waitFor(() -> "502".equals(Backend.last(server, HISTORY).params().get("rptId")));
		assertEquals("8", Backend.last(server, HISTORY).params().get("unitId"));
		assertEquals("1", Backend.last(server, HISTORY).params().get("page"));
		assertEquals("Exam 2025", ((TextView) activity.findViewById(R.id.consultation_activity_title_name)).getText().toString());
	}
}
