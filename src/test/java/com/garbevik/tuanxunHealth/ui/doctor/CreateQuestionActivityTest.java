/*
 * Tests attaching pictures to a new question. Picked images are returned as content URIs and
 * resolved through the MediaStoreStandIn provider registered under MediaStore.AUTHORITY, whose
 * pickedFile decides what each URI resolves to. Results fill a HorizontalListView strip and the
 * send button's enabled state.
 */
package com.garbevik.tuanxunHealth.ui.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.forum.CreateTopicActivityTest;
import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import com.garbevik.tuanxunHealth.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateQuestionActivityTest {

	/**
	 * Answers the pending for-result request with a fixed image URI. What the URI resolves to
	 * depends only on MediaStoreStandIn.pickedFile at that moment.
	 */
	private static void pickOne(Activity activity) {
		activity.findViewById(R.id.create_question_activity_select_pic).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	@Test
	public void questionTakesTextAndPicturesOneOrMany() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		CreateQuestionActivity activity = Robolectric.setupActivity(CreateQuestionActivity.class);
		((EditText) activity.findViewById(R.id.create_question_activity_content)).setText("头痛三天了");
		// Text alone is enough to enable sending.
		assertTrue(activity.findViewById(R.id.create_question_activity_send_btn).isEnabled());

		MediaStoreStandIn.pickedFile = CreateTopicActivityTest.picture("q1.jpg");
		pickOne(activity);
		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.create_question_activity_images);
		assertEquals(1, strip.layoutTypes.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.create_question_activity_images_layout).getVisibility());

		String p = CreateTopicActivityTest.picture("q2.jpg");
		// Passes the same path twice. Both copies are added, so the strip grows from 1 to 3
		// children.
		CreateTopicActivityTest.pick(activity, R.id.create_question_activity_select_pic, p, p);
		Backend.waitFor(() -> strip.layoutTypes.getChildCount() == 3);
	}

	@Test
	public void aPictureTheStoreCannotResolveIsRefused() throws Exception {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		// With pickedFile null, the URI cannot be resolved. The screen shows an error toast, keeps
		// the strip hidden, and, with no text entered, keeps send disabled.
		MediaStoreStandIn.pickedFile = null;
		CreateQuestionActivity activity = Robolectric.setupActivity(CreateQuestionActivity.class);
		pickOne(activity);
		assertEquals("图片选择出错", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.create_question_activity_images_layout).getVisibility());
		assertFalse(activity.findViewById(R.id.create_question_activity_send_btn).isEnabled());
	}
}
