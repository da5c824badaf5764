/*
 * Builds ImagePagerActivity under Robolectric with three real PNG files written to a temporary
 * folder. It then checks that the activity opens on the requested page, labels it "2/3" and shows
 * the decoded file on the page view tagged with that path. A synthetic drag across the pager moves
 * it on by one page, after which the label, the current item and the third page's bitmap are
 * checked again. png and shownPath are also used by PicBrowseActivityTest.
 */
package com.garbevik.tuanxunHealth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes a 40×30 RGB PNG through javax.imageio on the host JVM, so the activity decodes a real
	 * file, and returns its path.
	 */
	static String png(File dir, String name) throws Exception {
		File f = new File(dir, name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30,
				java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	static String shownPath(ImageViewZoom view) {
		// Robolectric's shadow bitmap remembers the path it was decoded from, which ties the shown
		// drawable back to a file; this fails when the view holds no BitmapDrawable.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
	}

	@Test
	public void opensAtTheGivenIndexAndSwipesToTheNextPicture() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (String n : new String[] { "a.png", "b.png", "c.png" }) {
			paths.add(png(tmp.getRoot(), n));
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("url", paths);
		// The index is zero-based, so index 1 makes the indicator read "2/3".
		intent.putExtra("image_index", 1);
		ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().visible().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.image_pager);
		TextView indicator = (TextView) activity.findViewById(R.id.image_pager_indicator);

		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", indicator.getText().toString());
		// Pages are looked up by their tag, which is expected to be the image path.
		assertEquals(paths.get(1), shownPath((ImageViewZoom) pager.findViewWithTag(paths.get(1))));

		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/3", indicator.getText().toString());
		ImageViewZoom third = (ImageViewZoom) pager.findViewWithTag(paths.get(2));
		assertNotNull(third);
		assertEquals(paths.get(2), shownPath(third));
	}

	private static void swipeLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// The drag starts at 90% of the width and takes 8 steps of 10%, ending at 10%: a drag of
		// 80% of the width over 90 ms, which is enough for the pager to settle on the next page.
		float x = pager.getWidth() * 0.9f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			x -= pager.getWidth() * 0.1f;
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the settle scroll and page-change callbacks posted to the main looper, over one
		// second of simulated time.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}
}
