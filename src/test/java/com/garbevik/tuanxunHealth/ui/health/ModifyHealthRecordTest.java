/*
 * Exercises the health record editors (physical, visit, diet, sport and sleep), built by class
 * name through HealthSupport. Each test fills fields, submits, and reads back the multipart post
 * that the stub server received. field() and files() parse the latest post body, so each test
 * waits for the editor to finish before calling them. New records send event_code 0, while edits
 * send their stored code and return the changed values in a result intent. The last test checks
 * that each editor refuses to submit when a required value is missing.
 */
package com.garbevik.tuanxunHealth.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfo;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthInfoAttri;
import com.garbevik.tuanxunHealth.ui.health.bean.ImageInfo;
import com.garbevik.tuanxunHealth.ui.health.view.WeekCalendarView;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ModifyHealthRecordTest {

	/**
	 * Every editor posts new and edited records to this path; field() and files() read the latest
	 * request to it.
	 */
	private static final String POST = "/ysjk/app/health/event/post";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = HealthSupport.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A text field of the multipart form the record was posted with. */
	private String field(String name) {
		// The pattern matches the header line naming the field, skips any further non-empty header
		// lines, then the blank line, and captures the value line. For example, a part with
		// name="type", then CRLF CRLF, then 6 yields "6". It returns null when no such part
		// exists, and multi-line values keep only their first line.
		Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)")
				.matcher(Backend.last(server, POST).body);
		return m.find() ? m.group(1) : null;
	}

	private int files() {
		// Counts file parts by their filename= markers. A body with two markers splits into three
		// pieces, hence the minus one.
		return Backend.last(server, POST).body.split("filename=").length - 1;
	}

	private static String picture() throws Exception {
		// Writes a real 4x4 PNG to a temp file so editors get a decodable image path.
		File file = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A stored record of the type, opened for editing as its detail screen passes it. */
	private static HealthInfo edited(int type, long eventCode, String content) {
		// Builds the record the way editors receive it in the healthInfo extra. type selects the
		// kind: these tests use 3 for visit, 6 physical, 4 diet and 2 sport.
		HealthInfo info = new HealthInfo();
		info.type = type;
		info.event_code = eventCode;
		// A fixed day that a saved edit is expected to send back unchanged as ymd.
		info.event_time = "20261110";
		info.event_content = content;
		info.event_images = new ArrayList<ImageInfo>();
		return info;
	}

	/** Taps the first day of the week strip and returns it as yyyyMMdd. */
	private static String pickFirstDay(Activity activity, int flipper) {
		// The flipper's first child is a WeekCalendarView. Tapping grid cell 0 selects that day,
		// and its dash-separated adapter item becomes the yyyyMMdd form the post uses.
		GridView grid = ((WeekCalendarView) ((ViewFlipper) activity.findViewById(flipper)).getChildAt(0)).getGrid();
		grid.performItemClick(null, 0, 0);
		return ((String) grid.getAdapter().getItem(0)).replace("-", "");
	}

	@Test
	public void newPhysicalRecordIsPostedWithItsCameraPictureAndTheListReloads() throws Exception {
		// The list screen is built first and its request count noted, so the reload after saving
		// can be told apart from its initial load.
		Activity list = HealthSupport.build("HealthActivity", null).setup().get();
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/health/event/list") != null);
		int listRequests = server.requests().size();

		Activity types = HealthSupport.build("HealthRecordTypeActivity", null).setup().get();
		// The physical tile's intent builds the editor, as a user would reach it.
		types.findViewById(R.id.health_record_type_activity_physical).performClick();
		Intent intent = shadowOf(types).getNextStartedActivity();
		Activity activity = HealthSupport.build("ModifyHealthRecordPhysicalActivity", intent).setup().get();
		String day = pickFirstDay(activity, R.id.add_health_record_physical_activity_flipper);
		type(activity, R.id.add_health_record_physical_activity_content, "checkup");

		activity.findViewById(R.id.add_health_record_physical_activity_make_img_layout).performClick();
		// Item 0 of the picture dialog starts the camera. The test then puts a PNG at
		// BaseActivity.picPath before delivering RESULT_OK, and the post then carries one file
		// part.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		File shot = new File(BaseActivity.picPath);
		new File(picture()).renameTo(shot);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		activity.findViewById(R.id.add_health_record_physical_activity_submit_btn).performClick();
		// Submit is asynchronous; the editor finishing marks the post as sent.
		Backend.waitFor(activity::isFinishing);
		// A new physical record sends type 6, event_code 0, an empty JSON array for deleted
		// images, and the stored user code.
		assertEquals("6", field("type"));
		assertEquals("checkup", field("content"));
		assertEquals(day, field("ymd"));
		assertEquals("0", field("event_code"));
		assertEquals("[]", field("dele_image"));
		assertEquals("1001", field("user_code"));
		assertEquals(1, files());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// A further request beyond the post shows up, and the newest is a list reload, while the
		// list screen stays open.
		Backend.waitFor(() -> server.requests().size() > listRequests + 1);
		assertEquals("/ysjk/app/health/event/list", server.requests().get(server.requests().size() - 1).path);
		assertFalse(list.isFinishing());
	}

	@Test
	public void editingAVisitPostsItsEventCodeAndTheRemovedPictureIds() throws Exception {
		HealthInfo info = edited(3, 77, "Cold");
		// Two stored pictures, ids 12 and 15, are attached to the edited record.
		for (long id : new long[] { 12, 15 }) {
			ImageInfo image = new ImageInfo();
			image.id = id;
			image.url = "http://img.example/" + id + ".jpg";
			info.event_images.add(image);
		}
		Intent intent = new Intent().putExtra("healthInfo", info);
		Activity activity = HealthSupport.build("ModifyHealthRecordSickActivity", intent).setup().get();
		assertEquals("Cold", ((EditText) activity.findViewById(R.id.add_health_record_sick_activity_content)).getText().toString());
		// Per the assertions, the delete button removes picture 15 and keeps 12, so dele_image is
		// [15].
		activity.findViewById(R.id.add_health_record_sick_activity_del_btn).performClick();
		type(activity, R.id.add_health_record_sick_activity_content, "Flu");
		activity.findViewById(R.id.add_health_record_sick_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("3", field("type"));
		assertEquals("77", field("event_code"));
		assertEquals("[15]", field("dele_image"));
		assertEquals("20261110", field("ymd"));
		// No picture was added, so the body has no file parts despite the stored ones.
		assertEquals(0, files());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("Flu", result.getStringExtra("content"));
		assertEquals(40L, ((ArrayList<ImageInfo>) result.getSerializableExtra("photos")).get(0).id);
	}

	@Test
	public void anEditSavedWithAReplyWithoutDataStillReturnsTheEditedText() throws Exception {
		// A msgCode 0 reply with no data still counts as success: the editor finishes and returns
		// the typed text.
		server.reply(POST, "{\"msgCode\":0}");
		HealthInfo info = edited(6, 79, "checkup");
		Activity activity = HealthSupport.build("ModifyHealthRecordPhysicalActivity", new Intent().putExtra("healthInfo", info)).setup().get();
		type(activity, R.id.add_health_record_physical_activity_content, "recheck");
		activity.findViewById(R.id.add_health_record_physical_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("recheck", shadowOf(activity).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void aDietRecordStoredWithoutItsMealTypeOpensForEditing() throws Exception {
		// A diet record with no event_attribute, and so no meal type, must still open and show its
		// content.
		Intent intent = new Intent().putExtra("healthInfo", edited(4, 80, "Rice"));
		Activity activity = HealthSupport.build("ModifyHealthRecordFoodActivity", intent).setup().get();
		assertEquals("Rice", ((EditText) activity.findViewById(R.id.add_health_record_food_activity_content)).getText().toString());
	}

	@Test
	public void dietRecordTakesItsMealTypeAndAlbumPictures() throws Exception {
		Activity activity = HealthSupport.build("ModifyHealthRecordFoodActivity", null).setup().get();
		// Meal types load from item/type with type 4, and the grid shows three tiles once they
		// arrive.
		Backend.waitFor(() -> ((GridView) activity.findViewById(R.id.add_health_record_food_activity_grid)).getCount() == 3);
		assertEquals("4", Backend.last(server, "/ysjk/app/health/item/type").params().get("type"));
		((GridView) activity.findViewById(R.id.add_health_record_food_activity_grid)).performItemClick(null, 1, 0);

		activity.findViewById(R.id.add_health_record_food_activity_make_img_layout).performClick();
		// Item 1 of the picture dialog opens the album, which is allowed up to six pictures.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(6, album.getIntExtra("maxSize", 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture());
		picked.add(picture());
		// Two paths come back under the files extra; the delete button showing means both pictures
		// are in place.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", picked));
		Backend.waitFor(() -> activity.findViewById(R.id.add_health_record_food_activity_del_btn).isShown());

		activity.findViewById(R.id.add_health_record_food_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("4", field("type"));
		// Tile 1 is expected to post diet_type 2 and the name Lunch, with both pictures as file
		// parts.
		assertEquals("2", field("diet_type"));
		assertEquals("Lunch", field("diet_name"));
		assertEquals(2, files());
	}

	@Test
	public void sportRecordTakesItsTypeTimeAndDuration() throws Exception {
		// Two sport types are queued, so tile 1 in the picker is Swim with code 6.
		server.reply("/ysjk/app/health/item/type", "{\"msgCode\":0,\"data\":[{\"code\":5,\"name\":\"Run\"},{\"code\":6,\"name\":\"Swim\"}]}");
		Activity activity = HealthSupport.build("ModifyHealthRecordSportActivity", null).setup().get();
		Backend.waitFor(() -> Backend.last(server, "/ysjk/app/health/item/type") != null);
		// The form becomes visible once the type reply arrives, and only then is it tapped.
		Backend.waitFor(() -> activity.findViewById(R.id.add_health_record_sport_activity_scroll).isShown());

		activity.findViewById(R.id.add_health_record_sport_activity_type_layout).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The picker is built from the intent the editor started for a result. Its result is fed
		// back by hand, since Robolectric does not connect the two activities.
		Activity types = HealthSupport.build("SportTypeActivity", pick).setup().get();
		((GridView) types.findViewById(R.id.sport_type_activity_grid)).performItemClick(null, 1, 0);
		assertTrue(types.isFinishing());
		shadowOf(activity).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("Swim", ((android.widget.TextView) activity.findViewById(R.id.add_health_record_sport_activity_type)).getText().toString());

		activity.findViewById(R.id.add_health_record_sport_activity_time_layout).performClick();
		// The time picker is a popup; hour 7 and minute 30 give sport_time 073000 in HHmmss form.
		android.view.View time = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) time.findViewById(HealthSupport.id(activity, "time_choose_view_hour"))).setCurrentItem(7);
		((WheelView) time.findViewById(HealthSupport.id(activity, "time_choose_view_min"))).setCurrentItem(30);
		time.findViewById(HealthSupport.id(activity, "time_choose_view_submit")).performClick();
		activity.findViewById(R.id.add_health_record_sport_activity_long_layout).performClick();
		// Hour 1 and minute 15 on the duration picker give sport_duration 75, that is 1*60+15
		// minutes.
		android.view.View length = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) length.findViewById(R.id.time_long_choose_view_hour)).setCurrentItem(1);
		((WheelView) length.findViewById(R.id.time_long_choose_view_min)).setCurrentItem(15);
		length.findViewById(R.id.time_long_choose_view_submit).performClick();

		activity.findViewById(R.id.add_health_record_sport_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("2", field("type"));
		assertEquals("6", field("sport_type"));
		assertEquals("Swim", field("sport_name"));
		assertEquals("073000", field("sport_time"));
		assertEquals("75", field("sport_duration"));
	}

	@Test
	public void editedSportRecordKeepsItsTimeAndDurationWhenThePickersAreSubmittedUnmoved() throws Exception {
		// A stored sport record with time 073000 and a 90-minute duration.
		HealthInfo info = edited(2, 78, null);
		info.event_attribute = new HealthInfoAttri();
		info.event_attribute.SPORT_TYPE = 5;
		info.event_attribute.SPORT_NAME = "Run";
		info.event_attribute.SPORT_TIME = "073000";
		info.event_attribute.SPORT_DURATION = 90;
		Activity activity = HealthSupport.build("ModifyHealthRecordSportActivity", new Intent().putExtra("healthInfo", info)).setup().get();
		// Both pickers are opened and submitted with unmoved wheels. The post and the result must
		// still carry the stored time and duration.
		activity.findViewById(R.id.add_health_record_sport_activity_time_layout).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(HealthSupport.id(activity, "time_choose_view_submit")).performClick();
		activity.findViewById(R.id.add_health_record_sport_activity_long_layout).performClick();
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.time_long_choose_view_submit).performClick();

		activity.findViewById(R.id.add_health_record_sport_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("78", field("event_code"));
		assertEquals("073000", field("sport_time"));
		assertEquals("90", field("sport_duration"));
		// The result returns the duration as an int extra.
		assertEquals(90, shadowOf(activity).getResultIntent().getIntExtra("sport_duration", 0));
	}

	@Test
	public void sleepRecordTakesItsSleepAndWakeTimes() throws Exception {
		Activity activity = HealthSupport.build("ModifyHealthRecordSleepActivity", null).setup().get();
		// Sleep at 23:00 and wake at 07:00 cross midnight. The expected 480 is the eight hours
		// from 23:00 to 07:00 the next day, in minutes.
		activity.findViewById(R.id.add_health_record_sleep_activity_time_layout).performClick();
		android.view.View sleep = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) sleep.findViewById(HealthSupport.id(activity, "time_choose_view_hour"))).setCurrentItem(23);
		((WheelView) sleep.findViewById(HealthSupport.id(activity, "time_choose_view_min"))).setCurrentItem(0);
		sleep.findViewById(HealthSupport.id(activity, "time_choose_view_submit")).performClick();
		activity.findViewById(R.id.add_health_record_sleep_activity_awake_layout).performClick();
		android.view.View wake = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) wake.findViewById(HealthSupport.id(activity, "time_choose_view_hour"))).setCurrentItem(7);
		((WheelView) wake.findViewById(HealthSupport.id(activity, "time_choose_view_min"))).setCurrentItem(0);
		wake.findViewById(HealthSupport.id(activity, "time_choose_view_submit")).performClick();

		activity.findViewById(R.id.add_health_record_sleep_activity_submit_btn).performClick();
		Backend.waitFor(activity::isFinishing);
		assertEquals("7", field("type"));
		assertEquals("230000", field("sleep_sleep_time"));
		assertEquals("070000", field("sleep_wakeup_time"));
		assertEquals("480", field("sleep_duration"));
	}

	@Test
	public void recordsMissingWhatTheyNeedAreRefusedBeforeAnyRequest() throws Exception {
		// Each editor is submitted empty, and its toast names the first value it lacks.
		Activity physical = HealthSupport.build("ModifyHealthRecordPhysicalActivity", null).setup().get();
		physical.findViewById(R.id.add_health_record_physical_activity_submit_btn).performClick();
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());

		Activity food = HealthSupport.build("ModifyHealthRecordFoodActivity", null).setup().get();
		Backend.waitFor(() -> ((GridView) food.findViewById(R.id.add_health_record_food_activity_grid)).getCount() == 3);
		type(food, R.id.add_health_record_food_activity_content, "soup");
		// Content alone is not enough for diet: without a meal tile it asks for the meal.
		food.findViewById(R.id.add_health_record_food_activity_submit_btn).performClick();
		assertEquals("请选择餐别", ShadowToast.getTextOfLatestToast());

		Activity sport = HealthSupport.build("ModifyHealthRecordSportActivity", null).setup().get();
		sport.findViewById(R.id.add_health_record_sport_activity_submit_btn).performClick();
		assertEquals("请选择运动时间", ShadowToast.getTextOfLatestToast());

		Activity sleep = HealthSupport.build("ModifyHealthRecordSleepActivity", null).setup().get();
		sleep.findViewById(R.id.add_health_record_sleep_activity_submit_btn).performClick();
		assertEquals("请选择入睡时间", ShadowToast.getTextOfLatestToast());

		// Draining the main looper lets any queued request go out before checking that none was
		// posted and no editor finished.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(Backend.last(server, POST));
		assertFalse(physical.isFinishing() || food.isFinishing() || sport.isFinishing() || sleep.isFinishing());
	}
}
