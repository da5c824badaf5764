package com.garbevik.tuanxunHealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.server.StubServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app from its launcher as the system would, with the backend stand-in on
 * stubs/server/data, follows each screen it opens and prints each screen's class and visible
 * texts. Run with `mvn -q test -Dtest=AppLaunch` (the chat server started by stubs/xmpp/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

	@Test
	public void start() throws Exception {
		System.setProperty("xmpp.host", "127.0.0.1");
		StubServer server = Backend.startWithHttps(new File("stubs/server/data"));
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
			Intent intent = launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
			for (int screens = 0; intent != null && screens < 10; screens++) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				Activity activity = Robolectric.buildActivity(type, intent).setup().get();
				intent = null;
				long end = System.currentTimeMillis() + 5000;
				while (intent == null && System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
					intent = shadowOf(activity).getNextStartedActivity();
					Thread.sleep(50);
				}
				System.out.println("== " + type.getName());
				print(activity.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
