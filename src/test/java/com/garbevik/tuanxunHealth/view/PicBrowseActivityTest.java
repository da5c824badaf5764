/*
 * Starts PicBrowseActivity with one PNG path in EXTRA_PIC_PATH and uses ImagePagerActivityTest's
 * helpers to check that its ImageViewZoom shows the bitmap decoded from exactly that file.
 */
package com.garbevik.tuanxunHealth.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.garbevik.tuanxunHealth.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicBrowseActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsThePictureOfItsPath() throws Exception {
		String path = ImagePagerActivityTest.png(tmp.getRoot(), "chat.png");
		// as ChattingItemFromPicture and SnsItemVideo start it
		Intent intent = new Intent().putExtra(PicBrowseActivity.EXTRA_PIC_PATH, path);
		// setup() runs create, start and resume, so the image must already be loaded when it
		// returns.
		PicBrowseActivity activity = Robolectric.buildActivity(PicBrowseActivity.class, intent).setup().get();
		assertEquals(path, ImagePagerActivityTest.shownPath((ImageViewZoom) activity.findViewById(R.id.ivzBrowse)));
	}
}
