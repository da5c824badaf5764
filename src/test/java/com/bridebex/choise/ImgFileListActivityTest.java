/*
 * Drives the album path of the picture picker end to end in Robolectric. The test opens the
 * picture dialog and picks its album entry, which must start an activity for REQUEST_ALBUM. It
 * then puts three JPEGs into the media store and launches ImgFileListActivity with the intent that
 * was started. With one picture taken and three allowed, only two more may be chosen. The test
 * clicks all three grid items, expects the refusal toast on the third, confirms, and checks that
 * the result lists the first two grid items.
 */
package com.bridebex.choise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.garbevik.tuanxunHealth.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgFileListActivityTest {

	@Test
	public void listsThePicturesOnStorageAndReturnsUpToMaxSizeOfThem() {
		Activity host = Robolectric.setupActivity(Activity.class);
		// the album choice of the app's picture dialog, with one picture taken already and three at most
		ImageUtils.showPicDialog(host, 1, 3).show();
		// Item 1 is the album choice, and the resulting start request is read back from the host's
		// shadow.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ImageUtils.REQUEST_ALBUM, started.requestCode);

		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg" }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
			row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// The rows go into the store before the picker is built, so it finds them when it
			// first lists the pictures.
			host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		ImgFileListActivity picker = Robolectric.buildActivity(ImgFileListActivity.class, started.intent).setup().get();
		// The layout is relied on by index: the grid is the root's child 0 and the confirm button
		// is child 1.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView grid = (GridView) root.getChildAt(0);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Only the first letter of each listed file name is compared, and the list is sorted
			// next, so the grid's order does not matter.
			listed.add(new File((String) grid.getAdapter().getItem(i)).getName().substring(0, 1));
		}
		Collections.sort(listed);
		assertEquals(Arrays.asList("a", "b", "c"), listed);
		for (int i = 0; i < 3; i++) {
			// Three clicks against a limit of 3 − 1 = 2: the first two are selected and the third
			// is refused.
			grid.performItemClick(null, i, i);
		}
		// The toast text says that at most two pictures can be chosen.
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		((Button) root.getChildAt(1)).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The "files" extra must hold exactly the paths of grid items 0 and 1, in that order.
		assertEquals(Arrays.asList(grid.getAdapter().getItem(0), grid.getAdapter().getItem(1)),
				shadowOf(picker).getResultIntent().getStringArrayListExtra("files"));
	}
}
