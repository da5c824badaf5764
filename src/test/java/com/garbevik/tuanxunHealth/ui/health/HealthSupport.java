/*
 * start must run before any build, because screens read the signed-in user and call the server
 * while they set up. The other helpers turn screen names into classes and press list rows and
 * dialog buttons.
 */
package com.garbevik.tuanxunHealth.ui.health;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

/**
 * Test support of the health screens: the backend stand-in with https (two requests go to a
 * fixed https host), a signed-in user, and list helpers.
 */
final class HealthSupport {

	static final long USER = 1001;

	static StubServer start() throws IOException {
		// Serves from the backend resource directory and registers MediaStoreStandIn under the
		// media authority.
		StubServer server = Backend.startWithHttps(new File("src/test/resources/backend"));
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		UserInfo user = new UserInfo();
		user.usercode = USER;
		// usercode 1001 is what list requests send as user_code.
		Share.setUserInfo(user);
		return server;
	}

	static String name(String screen) {
		return "com.garbevik.tuanxunHealth.ui.health." + screen;
	}

	/** Robolectric.buildActivity of a health screen named by its class name. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> build(String screen, Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(name(screen)), intent);
		} catch (ClassNotFoundException e) {
			// A wrong screen name fails the test with an AssertionError instead of a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	/** An id of the shared time picker, which the habit area's layout brings. */
	static int id(Activity activity, String name) {
		// getIdentifier returns 0 when no id of that name exists.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** A list row's item click, row counted from 0 below the pull-to-refresh header. */
	static void click(ListView list, int row) {
		// Shifted by one for the header; for example, row 0 is position 1.
		list.performItemClick(null, row + 1, 0);
	}

	static void longClick(ListView list, int row) {
		// Calls the long-click listener directly with a null view, so the screen must have set
		// one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, 0);
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirm() {
		// The cast fails if the latest dialog is not an AlertDialog.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}
}
