/*
 * Tests the start of the TCM exam and its three pages. The welcome screen either starts the exam
 * at once or first sends the user to the profile screen, depending on the sex stored by
 * TCMTest.start. The exam's ViewFlipper holds three pages: symptoms, tongue photos, and the
 * complaint. Each page's next or save button uploads that page to its own collect/set path before
 * the flipper advances. Saving the last page finishes the exam and opens the result screen with
 * the same tjh. tearDown clears the ShadowAudioRecord source that the recording test installs.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.galranex.recorder.GaussRecorder;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.set.ModifyPersonalInfoActivity;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.bridebex.choise.ImgFileListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TCMPhyExamActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Sex 1 counts as known, so the welcome screen can start the exam without asking.
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		server.stop();
	}

	@Test
	public void withTheSexKnownTheWelcomeStartsTheExam() throws Exception {
		TCMWelcomeActivity welcome = Robolectric.setupActivity(TCMWelcomeActivity.class);
		welcome.findViewById(R.id.tcm_welcome_activity_pcm_now).performClick();
		// The start is asynchronous. The test waits until an intent is queued, then takes it.
		Backend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent exam = shadowOf(welcome).getNextStartedActivity();
		assertEquals(TCMPhyExamActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("T1", exam.getStringExtra("tjh"));
	}

	@Test
	public void anUnknownSexIsAskedForBeforeTheExamStarts() throws Exception {
		// Restarts the server with sex 0 so that the welcome screen asks for the sex first.
		server.stop();
		server = TCMTest.start(0);
		TCMWelcomeActivity welcome = Robolectric.setupActivity(TCMWelcomeActivity.class);
		welcome.findViewById(R.id.tcm_welcome_activity_pcm_now).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the tasks that the dialog button posted to the main looper. Without this, the
		// profile screen would not yet have been started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent profile = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ModifyPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
		// Nothing may reach the start path while the profile is still unanswered.
		assertNull(Backend.last(server, "/ysjk/app/tcmexam/start"));
		// Once the profile screen returns RESULT_OK, the start request must follow.
		shadowOf(welcome).receiveResult(profile, Activity.RESULT_OK, null);
		TCMTest.waitRequest(server, "/ysjk/app/tcmexam/start");
	}

	/**
	 * Builds a single event at (10,10) with equal down and event times. The tests send DOWN and UP
	 * as separate calls, so the time between them is real elapsed time.
	 */
	private static MotionEvent touch(int action) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
	}

	/** Picks one photo from the album, as the photo dialog's second item starts it. */
	private static void pickPhoto(TCMPhyExamActivity exam, HorizontalListView photos, int count) throws Exception {
		exam.findViewById(R.id.tcm_phy_exam_tongue_view_take_photo).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1);
		Intent album = shadowOf(exam).getNextStartedActivity();
		assertEquals(ImgFileListActivity.class.getName(), album.getComponent().getClassName());
		// The album is asked for at most 4 pictures, matching the four-photo limit on the tongue
		// page.
		assertEquals(4, album.getIntExtra("maxSize", 0));
		// Writes a real 40×30 JPEG to a temp file so that the picked path holds actual image data.
		File picked = File.createTempFile("tongue", ".jpg");
		picked.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		ArrayList<String> files = new ArrayList<String>();
		files.add(picked.getAbsolutePath());
		shadowOf(exam).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		// Waits until the strip shows exactly count photos. Calls must therefore pass 1, 2, 3, 4
		// in order.
		Backend.waitFor(() -> photos.getCount() == count);
		// Each copy is named by the clock.
		Thread.sleep(5);
	}

	@Test
	public void theQuestionnaireGoesPageByPageAndItsAnswersAreUploaded() throws Exception {
		Intent intent = new Intent().putExtra("tjh", "T1");
		TCMPhyExamActivity exam = Robolectric.buildActivity(TCMPhyExamActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) exam.findViewById(R.id.tcm_phy_exam_activity_flipper);
		// The three pages are added after loading. Clicking on them earlier would find no views.
		Backend.waitFor(() -> flipper.getChildCount() == 3);
		// The first run shows the tips, once.
		assertEquals(TCMPhyExamTipsActivity.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
		// Runs the tips screen through its lifecycle, as the intent the exam started would.
		Robolectric.setupActivity(TCMPhyExamTipsActivity.class);

		// Symptom page: "怕冷", degree 2.
		ExpandableListView symptoms = (ExpandableListView) exam.findViewById(R.id.tcm_phy_exam_category_view_listview);
		// ListView creates its child rows only on layout. Without measure and layout,
		// getChildAt(0) returns null.
		symptoms.measure(0, 0);
		symptoms.layout(0, 0, 480, 800);
		// The symptom's info icon explains it.
		symptoms.getChildAt(0).findViewById(R.id.tcm_phy_exam_expand_group_item_instro).performClick();
		// Builds the intro screen from the exact intent the exam queued, so its extras drive the
		// name and tips shown.
		TCMPhyExamIntroActivity intro = Robolectric.buildActivity(TCMPhyExamIntroActivity.class,
				TCMTest.started(exam, TCMPhyExamIntroActivity.class)).setup().get();
		assertEquals("怕冷", ((TextView) intro.findViewById(R.id.tcm_phy_exam_intro_activity_name)).getText().toString());
		assertEquals("遇冷不适", ((TextView) intro.findViewById(R.id.tcm_phy_exam_intro_activity_tips)).getText().toString());
		((CheckBox) symptoms.getChildAt(0).findViewById(R.id.tcm_phy_exam_expand_group_item_cb_2)).setChecked(true);
		exam.findViewById(R.id.tcm_phy_exam_category_view_next).performClick();
		Backend.waitFor(() -> flipper.getDisplayedChild() == 1);
		// The upload sends json_data as a JSON array. Its first entry carries mlid 1, and that
		// entry's zzlt list holds the answered symptom: zzid 11 at degree 2.
		JSONArray ml = JSON.parseArray(Backend.last(server, "/ysjk/app/tcmexam/collect/set/a").params().get("json_data"));
		JSONObject answer = ml.getJSONObject(0).getJSONArray("zzlt").getJSONObject(0);
		assertEquals(1, ml.getJSONObject(0).getIntValue("mlid"));
		assertEquals(11, answer.getIntValue("zzid"));
		assertEquals(2, answer.getIntValue("degree"));

		// Tongue page: four photos at most.
		HorizontalListView photos = (HorizontalListView) exam.findViewById(R.id.tcm_phy_exam_tongue_view_photo);
		for (int i = 1; i <= 4; i++) {
			pickPhoto(exam, photos, i);
		}
		// A fifth tap after four photos opens no dialog and only shows the limit toast.
		exam.findViewById(R.id.tcm_phy_exam_tongue_view_take_photo).performClick();
		assertEquals("最多只允许选择4张照片，请删除后再操作", ShadowToast.getTextOfLatestToast());
		exam.findViewById(R.id.tcm_phy_exam_tongue_view_next).performClick();
		Backend.waitFor(() -> flipper.getDisplayedChild() == 2);
		StubServer.Request upload = Backend.last(server, "/ysjk/app/tcmexam/collect/set/b");
		assertTrue(upload.body.contains("name=\"tjh\""));
		// Splitting on "filename=" yields one piece more than the number of file parts. With 4
		// photos there are 5 pieces, so the result is 4.
		assertEquals(4, upload.body.split("filename=").length - 1);

		// Complaint page: a text and a voice note.
		((EditText) exam.findViewById(R.id.tcm_phy_exam_complaint_view_content)).setText("怕冷三天");
		View record = exam.findViewById(R.id.tcm_phy_exam_complaint_view_ly);
		// Every read fills the whole request with bytes (i*37)&0x7f, which stay in 0..127; for
		// example i=4 gives 148&127=20. The recorder therefore always gets full, non-silent
		// buffers.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) ((i * 37) & 0x7f);
				}
				return size;
			}
		});
		// ACTION_DOWN starts recording and shows the progress layout.
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.tcm_phy_exam_complaint_view_pro_layout).getVisibility());
		// The screen times the note by the wall clock.
		Thread.sleep(1300);
		// After 1300 ms, ACTION_UP keeps the note. Its length shows as "1s".
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Backend.waitFor(() -> exam.findViewById(R.id.tcm_phy_exam_complaint_view_voice_layout).getVisibility() == View.VISIBLE);
		assertEquals("1s", ((TextView) exam.findViewById(R.id.tcm_phy_exam_complaint_view_voice_length)).getText().toString());
		// Only one voice note is allowed, so the record button is disabled once a note exists.
		assertFalse(record.isEnabled());

		exam.findViewById(R.id.tcm_phy_exam_complaint_view_save).performClick();
		Backend.waitFor(() -> exam.isFinishing());
		StubServer.Request complaint = Backend.last(server, "/ysjk/app/tcmexam/collect/set/c");
		// The voice file goes up as a ".spx" file, and its bytes contain "OggS", the marker that
		// starts every Ogg page.
		assertTrue(complaint.body.contains(".spx\""));
		assertTrue(complaint.body.contains("OggS"));
		// (?s) lets . cross line breaks. The pattern checks that the multipart field named time
		// carries the value 1 after its blank header line.
		assertTrue(complaint.body.matches("(?s).*name=\"time\".*?\r\n\r\n1\r\n.*"));
		Intent result = shadowOf(exam).getNextStartedActivity();
		assertEquals(TCMPhyExamResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("T1", result.getStringExtra("tjh"));
	}

	@Test
	public void aVoiceNoteUnderOneSecondIsDiscarded() throws Exception {
		Intent intent = new Intent().putExtra("tjh", "T1");
		TCMPhyExamActivity exam = Robolectric.buildActivity(TCMPhyExamActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) exam.findViewById(R.id.tcm_phy_exam_activity_flipper);
		Backend.waitFor(() -> flipper.getChildCount() == 3);
		View record = exam.findViewById(R.id.tcm_phy_exam_complaint_view_ly);
		View bubble = exam.findViewById(R.id.tcm_phy_exam_complaint_view_voice_layout);

		// DOWN and UP arrive back to back, far under one second.
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		Backend.waitFor(() -> "录音时间太短！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, bubble.getVisibility());
		assertTrue(record.isEnabled());
		// The recorder keeps a voiceFile reference, but the short note's file has been deleted.
		assertTrue(GaussRecorder.getInstance().voiceFile != null && !GaussRecorder.getInstance().voiceFile.exists());
	}
}
