/*
 * Shared setup for the TCM screen tests. start() stores a signed-in user with the given sex and
 * starts the backend from the test resources over http and https. started() finds a started screen
 * by class. waitRequest() blocks until a request to a path has been recorded.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import android.app.Activity;
import android.content.Intent;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.robolectric.Shadows;

import java.io.File;

/**
 * Test support for the TCM screens: a signed-in user and the backend stand-in (http and https).
 */
final class TCMTest {

	static StubServer start(int sex) throws Exception {
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		user.sex = sex;
		Share.setUserInfo(user);
		// Replies come from files under src/test/resources/backend unless a test overrides a path
		// with reply().
		return Backend.startWithHttps(new File("src/test/resources/backend"));
	}

	/** The next screen of this class the activity started, skipping others; null if none. */
	static Intent started(Activity activity, Class<?> screen) {
		Intent next;
		// Each getNextStartedActivity call removes an intent. Intents skipped here are gone, so
		// later calls for other classes will not see them.
		while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	static StubServer.Request waitRequest(StubServer server, String path) throws Exception {
		Backend.waitFor(() -> Backend.last(server, path) != null);
		return Backend.last(server, path);
	}
}
