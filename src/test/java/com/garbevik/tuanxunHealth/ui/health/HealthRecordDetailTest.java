/*
 * Exercises the single-record detail screens: manual report, sport and sleep, each built from a
 * HealthInfo passed as the healthInfo extra. record builds that object with event_code 602, a
 * fixed date, a content line and one image per URL, with ids numbered from 10. operate opens the
 * title-bar menu and taps an item in its popup. Edits are simulated by catching the intent started
 * for a result and feeding a result back with receiveResult. Chart loading is checked through the
 * javascript: URL that the WebView received last.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoAttri;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HealthRecordDetailTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * In these tests the type matches the screen used: 6 with the manual report, 2 with sport, 7
	 * with sleep.
	 */
	private static HealthInfo record(int type, String... urls) {
		HealthInfo info = new HealthInfo();
		info.type = type;
		info.event_code = 602;
		info.event_time = "20261201";
		info.event_content = "Blood test";
		info.event_images = new ArrayList<ImageInfo>();
		for (int i = 0; i < urls.length; i++) {
			ImageInfo image = new ImageInfo();
			image.id = 10 + i;
			image.url = urls[i];
			info.event_images.add(image);
		}
		return info;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Needs a screen whose title's right button shows the edit/delete popup; item is a view id
	 * inside that popup.
	 */
	private static void operate(Activity activity, int item) {
		activity.findViewById(R.id.btnTitleRight).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	@Test
	public void manualReportShowsItsPicturesIsEditedAndDeleted() throws Exception {
		Intent intent = new Intent().putExtra("healthInfo", record(6, "http://img.example/a.jpg", "http://img.example/b.jpg"));
		Activity activity = HealthSupport.build("HealthRecordPhysicalManualActivity", intent).setup().get();
		// The yyyyMMdd event_time is shown with dashes between year, month and day.
		assertEquals("2026-12-01", text(activity, R.id.health_record_physical_activity_date));
		assertEquals("Blood test", text(activity, R.id.health_record_physical_activity_content));
		GridView grid = (GridView) activity.findViewById(R.id.health_record_physical_activity_photo);
		assertEquals(2, grid.getCount());
		// Tapping the second picture opens ImagePagerActivity with every URL and image_index 1.
		grid.performItemClick(null, 1, 0);
		Intent pager = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals("http://img.example/b.jpg", pager.getStringArrayListExtra("url").get(1));
		assertEquals(1, pager.getIntExtra("image_index", -1));

		operate(activity, R.id.operate_popup_view_edit);
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(HealthSupport.name("ModifyHealthRecordPhysicalActivity"), edit.intent.getComponent().getClassName());
		ArrayList<ImageInfo> saved = record(6, "http://img.example/c.jpg").event_images;
		// The edit result replaces date, content and photos, so the grid drops from two pictures
		// to the one returned.
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent()
				.putExtra("content", "Blood test, again").putExtra("event_time", "20261205").putExtra("photos", saved));
		assertEquals("2026-12-05", text(activity, R.id.health_record_physical_activity_date));
		assertEquals("Blood test, again", text(activity, R.id.health_record_physical_activity_content));
		assertEquals(1, grid.getAdapter().getCount());

		operate(activity, R.id.operate_popup_view_delete);
		HealthSupport.confirm();
		// Confirming the delete sends event_code 602 and then finishes the screen.
		Backend.waitFor(activity::isFinishing);
		assertEquals("602", Backend.last(server, "/ysjk/app/health/event/delete").params().get("event_code"));
	}

	@Test
	public void sportAndSleepRecordsLoadTheirChartsForTheChosenRange() throws Exception {
		HealthInfo sport = record(2);
		sport.event_attribute = new HealthInfoAttri();
		sport.event_attribute.SPORT_NAME = "Run";
		sport.event_attribute.SPORT_DURATION = 45;
		Activity activity = HealthSupport.build("HealthRecordSportActivity", new Intent().putExtra("healthInfo", sport)).setup().get();
		// Runs main-looper work posted within the next 600 ms before the chart is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		WebView web = (WebView) activity.findViewById(R.id.health_record_sport_activity_webview);
		// The WebView gets a javascript: URL once the chart reply has arrived.
		Backend.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:"));
		StubServer.Request chart = Backend.last(server, "/ysjk/app/health/chart/sport");
		// x is the chosen range; it starts at 1, and pressing rb3 later sends 3.
		assertEquals("1", chart.params().get("x"));
		assertEquals("20261201", chart.params().get("event_time"));
		String js = shadowOf(web).getLastLoadedUrl();
		// The script call carries the chart data; the value list ends with 45.0, the record's own
		// SPORT_DURATION, after 30.0, and a date-range text follows.
		assertTrue(js, js.startsWith("javascript:setContactInfo('[\"30\",\"1\"]'"));
		assertTrue(js, js.contains("[30.0,45.0]") && js.contains("2026-11-30至2026-12-01"));
		// The type line starts with SPORT_NAME and a full-width colon.
		assertTrue(text(activity, R.id.health_record_sport_activity_type_time).startsWith("Run："));

		activity.findViewById(R.id.health_record_sport_activity_rb3).performClick();
		Backend.waitFor(() -> "3".equals(Backend.last(server, "/ysjk/app/health/chart/sport").params().get("x")));

		HealthInfo sleep = record(7);
		sleep.event_attribute = new HealthInfoAttri();
		Activity sleepActivity = HealthSupport.build("HealthRecordSleepActivity", new Intent().putExtra("healthInfo", sleep)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		WebView sleepWeb = (WebView) sleepActivity.findViewById(R.id.health_record_sleep_activity_webview);
		Backend.waitFor(() -> String.valueOf(shadowOf(sleepWeb).getLastLoadedUrl()).contains("[7.0]"));
		assertEquals("20261201", Backend.last(server, "/ysjk/app/health/chart/sleep").params().get("event_time"));
	}

	@Test
	public void sleepRecordWithoutTimesShowsTheTimesItIsEditedTo() throws Exception {
		// This record has no event_attribute, so the sleep and wake lines get their text only from
		// the edit result.
		Activity activity = HealthSupport.build("HealthRecordSleepActivity", new Intent().putExtra("healthInfo", record(7))).setup().get();
		operate(activity, R.id.operate_popup_view_edit);
		ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(HealthSupport.name("ModifyHealthRecordSleepActivity"), edit.intent.getComponent().getClassName());
		// sleep_time and awake_time are HHmmss strings; the screen shows them as two-digit hour
		// and minute, as the expected texts show.
		shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("sleep_time", "230000")
				.putExtra("awake_time", "070000").putExtra("content", "Slept well").putExtra("event_time", "20261202"));
		assertEquals("入睡时间: 23点00分", text(activity, R.id.health_record_sleep_activity_type_sleep_time));
		assertEquals("醒来时间: 07点00分", text(activity, R.id.health_record_sleep_activity_type_awake_time));
		assertEquals("Slept well", text(activity, R.id.health_record_sleep_activity_content));
	}

	@Test
	public void aFailedChartHidesTheChartAndIsLoadedAgainFromTheErrorImage() throws Exception {
		// A nonzero msgCode fails the chart: the error image shows, the WebView turns INVISIBLE
		// and msgInfo is toasted.
		server.reply("/ysjk/app/health/chart/sport", "{\"msgCode\":3,\"msgInfo\":\"no chart\"}");
		HealthInfo sport = record(2);
		sport.event_attribute = new HealthInfoAttri();
		Activity activity = HealthSupport.build("HealthRecordSportActivity", new Intent().putExtra("healthInfo", sport)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		View error = activity.findViewById(R.id.health_record_sport_activity_error_img);
		View web = activity.findViewById(R.id.health_record_sport_activity_webview);
		Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertEquals("no chart", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// null drops the failing reply, so the retry from the error image succeeds and swaps the
		// views back, error GONE and WebView VISIBLE.
		server.reply("/ysjk/app/health/chart/sport", null);
		error.performClick();
		Backend.waitFor(() -> web.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, error.getVisibility());
	}
}
