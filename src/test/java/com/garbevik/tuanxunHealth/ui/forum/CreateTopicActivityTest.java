/*
 * Tests the topic composer: the send button follows the text field, pictures come from the gallery
 * picker and from the camera into a horizontal strip, the count stops at six, and the delete
 * button removes pictures one at a time. picture() writes a real small JPEG to the temp directory
 * so the activity has a file to decode. pick() clicks a button, checks that the picker activity
 * was requested and feeds a "files" list back as its result. Both helpers are public and static,
 * so other tests can reuse them.
 */
package com.garbevik.tuanxunHealth.ui.forum;

import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.bridebex.choise.ImgFileListActivity;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicActivityTest {

	public static String picture(String name) throws Exception {
		// The file is named by the caller and is overwritten when the same name is used again.
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = new FileOutputStream(file);
		// A blank 20×20 ARGB_8888 bitmap is compressed at JPEG quality 80 into the file.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		return file.getAbsolutePath();
	}

	/** Answers the gallery picker with the given pictures, as ImgFileListActivity does. */
	public static void pick(Activity activity, int pickId, String... paths) {
		activity.findViewById(pickId).performClick();
		// Getting the request takes it off the queue, so each call to pick() needs its own click.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImgFileListActivity.class.getName(), request.intent.getComponent().getClassName());
		Intent data = new Intent();
		ArrayList<String> files = new ArrayList<String>();
		for (String p : paths) {
			files.add(p);
		}
		data.putStringArrayListExtra("files", files);
		// receiveResult delivers the data to onActivityResult together with the request code that
		// went with that intent.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void topicTakesTextAndPicturesFromGalleryAndCamera() throws Exception {
		// The provider is registered under MediaStore.AUTHORITY before the activity is created, so
		// MediaStore queries made during the test resolve to it.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		CreateTopicActivity activity = Robolectric.setupActivity(CreateTopicActivity.class);
		View send = activity.findViewById(R.id.create_topic_activity_send_btn);
		// With an empty content field the send button starts out disabled.
		assertFalse(send.isEnabled());
		((EditText) activity.findViewById(R.id.create_topic_activity_content)).setText("今天跑了五公里");
		assertTrue(send.isEnabled());

		activity.findViewById(R.id.create_topic_activity_select_pic).performClick();
		// peek leaves the request in the queue; the next line takes it off, so that pick() finds
		// only the request made by its own click.
		Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
		// sizeCount 0 says no pictures are chosen yet, and maxSize 6 is the limit the picker is
		// given.
		assertEquals(0, picker.getIntExtra("sizeCount", -1));
		assertEquals(6, picker.getIntExtra("maxSize", 0));
		shadowOf(activity).getNextStartedActivityForResult();
		pick(activity, R.id.create_topic_activity_select_pic, picture("t1.jpg"), picture("t2.jpg"));
		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.create_topic_activity_images);
		// Picked pictures reach the strip asynchronously, hence the wait for two children of
		// layoutTypes.
		com.garbevik.tuanxunHealth.Backend.waitFor(() -> strip.layoutTypes.getChildCount() == 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.create_topic_activity_images_layout).getVisibility());

		activity.findViewById(R.id.create_topic_activity_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes its picture where it was told to.
		File shot = new File(BaseActivity.picPath);
		shot.getParentFile().mkdirs();
		new File(picture("t3.jpg")).renameTo(shot);
		// The result carries no data intent: the picture is read from picPath.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Unlike the gallery path, the camera picture is in the strip straight after the result
		// with no waiting: two picked pictures plus the shot make three.
		assertEquals(3, strip.layoutTypes.getChildCount());
		// Once the shot has been added, the file at picPath no longer exists.
		assertFalse(shot.exists());
	}

	@Test
	public void sixPicturesAreTheMostAndDeleteTakesTheLastOff() throws Exception {
		CreateTopicActivity activity = Robolectric.setupActivity(CreateTopicActivity.class);
		String p = picture("t4.jpg");
		// One path is passed six times; the strip counts entries, not distinct files, so it fills
		// to the limit.
		pick(activity, R.id.create_topic_activity_select_pic, p, p, p, p, p, p);
		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.create_topic_activity_images);
		com.garbevik.tuanxunHealth.Backend.waitFor(() -> strip.layoutTypes.getChildCount() == 6);

		activity.findViewById(R.id.create_topic_activity_take_photo).performClick();
		// At six pictures the camera button shows the limit toast and starts no activity.
		assertEquals("最多只允许上传6张图片！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Each delete click removes one picture, so six clicks empty the strip and hide its
		// layout.
		for (int i = 0; i < 6; i++) {
			activity.findViewById(R.id.create_topic_activity_delete_btn).performClick();
		}
		assertEquals(0, strip.layoutTypes.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.create_topic_activity_images_layout).getVisibility());
		// A cancelled pick changes nothing.
		activity.findViewById(R.id.create_topic_activity_select_pic).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled result with null data leaves the strip at zero pictures.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, strip.layoutTypes.getChildCount());
	}
}
