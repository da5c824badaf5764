/*
 * Checks the screen for writing a habit record: text, pictures from a picker, a share box, and a
 * multipart post to the server. pickPictures clicks the picture button and checks the picker
 * intent. It then writes small real PNG files to temp files, feeds their paths back as the
 * picker's result, and waits for the image strip to show. The test adds six pictures and checks
 * that a seventh is refused without starting anything. It then sends with sharing on and inspects
 * the raw multipart body for the habit code, the share flag, the text and six file parts.
 */
package com.garbevik.tuanxunHealth.ui.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HabitRecordActivityTest {

	private StubServer server;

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

	/** Picks pictures as the picture picker answers: their paths in "files". */
	private void pickPictures(Activity activity, int count) throws Exception {
		activity.findViewById(R.id.habit_record_activity_select_pic).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		// sizeCount is 0 because nothing has been picked yet, and maxSize carries the six-picture
		// limit.
		assertEquals(0, picker.getIntExtra("sizeCount", -1));
		assertEquals(6, picker.getIntExtra("maxSize", 0));
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			File f = File.createTempFile("pic", ".png");
			// Each file holds a real 8 by 8 PNG, so the screen has an actual image at each path.
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
			files.add(f.getPath());
		}
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		Backend.waitFor(() -> activity.findViewById(R.id.habit_record_activity_images_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRecordIsPostedWithTextSixPicturesAndTheHabitCodeAndASeventhPictureIsRefused() throws Exception {
		// As the habit detail's "write" button opens it.
		Intent intent = HabitTesting.intent("HabitRecordActivity");
		intent.putExtra("habit_code", 31L);
		Activity activity = Robolectric.buildActivity(HabitTesting.screen("HabitRecordActivity"), intent).setup().get();
		((EditText) activity.findViewById(R.id.habit_record_activity_content)).setText("今天跑了五公里");
		pickPictures(activity, 6);
		activity.findViewById(R.id.habit_record_activity_take_photo).performClick();
		assertEquals("最多只允许上传6张图片！", ShadowToast.getTextOfLatestToast());
		// Once six pictures are held, the camera button only shows the toast and starts no
		// activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		((CheckBox) activity.findViewById(R.id.habit_record_activity_share)).setChecked(true);
		activity.findViewById(R.id.habit_record_activity_send_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request post = Backend.last(server, "/ysjk/app/share/record/post");
		// Turning the body's chars back into ISO-8859-1 bytes and decoding them as UTF-8 recovers
		// multi-byte text, provided the stub stored one char per byte.
		String body = new String(post.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		// The pattern skips the part's remaining header lines up to the blank line, then requires
		// the value line to be exactly 31.
		assertTrue(body.matches("(?s).*name=\"habit_code\"\r\n([^\r\n]+\r\n)*\r\n31\r\n.*"));
		// With the box checked, is_shared is sent as 2.
		assertTrue(body.matches("(?s).*name=\"is_shared\"\r\n([^\r\n]+\r\n)*\r\n2\r\n.*"));
		assertTrue(body.contains("今天跑了五公里"));
		// Counts occurrences of filename=, one per file part, so six pictures give 6.
		assertEquals(6, body.split("filename=").length - 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("记录已发布", ShadowToast.getTextOfLatestToast());
	}
}
