/*
 * Runs AutoUpdate the way the app does, on a worker thread with a main-thread handler, and clicks
 * through its dialogs: the version prompt, the download with its progress dialog, and the install
 * offer. Accepting that offer must start a view intent for a non-empty package file.
 */
package com.garbevik.tuanxunHealth.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateTest {

	@Test
	public void asksThenDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
		StubServer server = Backend.start();
		try {
			Activity activity = Robolectric.setupActivity(Activity.class);
			// as MainActivity runs it: on a worker thread, with a plain handler of the activity
			final AutoUpdate update = new AutoUpdate(activity, "5", "http://www.health-service.example/ysjk/app/update.apk",
					new Handler(), "最新版本：V5");
			Thread worker = new Thread(new Runnable() {
				public void run() {
					update.update();
				}
			});
			worker.start();
			// Joining only ends the worker; the prompt arrives through the handler, hence the wait
			// below.
			worker.join();
			Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("最新版本：V5", shadowOf(ask).getMessage().toString());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// the progress dialog, then the offer to install
			Backend.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
					&& ShadowAlertDialog.getLatestAlertDialog() != ask);
			assertTrue(Backend.last(server, "/ysjk/app/update.apk") != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idle the main looper so that work posted by the click has run before the started
			// intent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// A non-zero length shows that the download wrote the file the intent points to.
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			server.stop();
		}
	}
}
