package com.garbevik.tuanxunHealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserLoginResBean;
import com.garbevik.tuanxunHealth.util.http.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app from its launcher as the system would, with the backend stand-in on
 * stubs/server/data, follows each screen it opens and prints each screen's class and visible
 * texts. On the login screen it signs in as the user of the data's login reply
 * (esb/xucenter/login/app.json), tours the main screen's tabs once, starts the chat service the
 * app asks for (with a chat account made for that user), then starts the app again, now with that
 * user saved (auto-login). Run with
 * `mvn -q test -Dtest=AppLaunch` (the chat server started by stubs/xmpp/start.sh). The app's own
 * log output goes to target/app-launch.log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyServiceIntents.class)
public class AppLaunch {

	/**
	 * The chat account is registered with the MD5 of this password, from the same Utils.md5 the
	 * test calls.
	 */
	private static final String PASSWORD = "123456";

	private Application app;

	private boolean serviceStarted;

	private boolean toured;

	@Test
	public void start() throws Exception {
		// Points the chat connection at this machine; it is set before any screen or service runs.
		System.setProperty("xmpp.host", "127.0.0.1");
		// The console stream is saved before redirection, so the report goes to the console while
		// the app's own output goes to the log.
		PrintStream out = System.out;
		PrintStream log = new PrintStream(new FileOutputStream("target/app-launch.log"), true, "UTF-8");
		System.setErr(log);
		System.setOut(log);
		ShadowLog.stream = log;
		StubServer server = Backend.startWithHttps(new File("stubs/server/data"));
		try {
			app = RuntimeEnvironment.getApplication();
			UserLoginResBean user = JSON.parseObject(new String(Files.readAllBytes(
					new File("stubs/server/data/esb/xucenter/login/app.json").toPath()), StandardCharsets.UTF_8), UserLoginResBean.class);
			try {
				// A failure here is only reported, so the screen walk still runs when the chat
				// server is absent.
				Backend.chatAccount(String.valueOf(user.data.usercode), Utils.md5(PASSWORD));
			} catch (Throwable e) {
				out.println("(no chat account made: " + e.getMessage() + ")");
			}
			out.println("#### the app is started (nobody signed in)");
			follow(launcher(), user.data.username, out);
			out.println("#### the app is started again (the user is saved)");
			// No sign-in name is given, so the second run depends on the user saved by the first
			// run.
			follow(launcher(), null, out);
		} finally {
			server.stop();
			System.setOut(out);
		}
	}

	private Intent launcher() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		// The first launcher match is used; an app with no launcher activity fails here with an
		// index error.
		return launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
	}

	private void follow(Intent intent, String signInAs, PrintStream out) throws Exception {
		// At most ten screens are followed, so a chain of screens that open each other still ends.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Waiting comes before printing, so the printed texts include whatever the screen
			// loaded in up to 3 s.
			intent = next(activity, 3000);
			out.println("== " + type.getName());
			print(activity.getWindow().getDecorView(), out);
			if (activity instanceof MainActivity) {
				if (!toured) {
					toured = true;
					tour((MainActivity) activity, out);
				}
				startService(out);
			} else if (intent == null && activity instanceof LoginActivity && signInAs != null) {
				out.println("-- signing in as " + signInAs + " / " + PASSWORD);
				((EditText) activity.findViewById(R.id.login_activity_username)).setText(signInAs);
				((EditText) activity.findViewById(R.id.login_activity_pwd)).setText(PASSWORD);
				activity.findViewById(R.id.login_activity_login_btn).performClick();
				// Sign-in gets 5 s to open the next screen; if none opens, the loop ends.
				intent = next(activity, 5000);
			}
		}
	}

	/** Runs the app until it opens another screen or the time is up. */
	private static Intent next(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		Intent intent = null;
		// Each round advances the main looper by 200 ms of looper time, then sleeps 50 ms of real
		// time so worker threads can deliver replies; null means nothing opened in time.
		while (intent == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			intent = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(50);
		}
		return intent;
	}

	/** Taps each main tab and each of its pages and prints what the page shows. */
	private static void tour(MainActivity main, PrintStream out) throws InterruptedException {
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.content_fragment_tabs);
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.content_fragment_pages);
		for (int t = 0; t < tabs.getChildCount(); t++) {
			tabs.getChildAt(t).performClick();
			// A tab with no pages is still visited once, through max(1, …), and its page clicks
			// are skipped.
			for (int p = 0; p < Math.max(1, pages.getChildCount()); p++) {
				if (pages.getChildCount() > 0) {
					pages.getChildAt(p).performClick();
				}
				// The result is ignored; the call only lets the page load for up to a second.
				next(main, 1000);
				out.println("-- tab " + ((TextView) tabs.getChildAt(t).findViewById(R.id.content_fragment_tab_name)).getText()
						+ (pages.getChildCount() > 0 ? " / " + ((TextView) pages.getChildAt(p)).getText() : ""));
				print(main.findViewById(R.id.content_fragment_container), out);
			}
		}
	}

	/** Creates the chat service the app asked for, as the system would, and reports its login. */
	private void startService(PrintStream out) throws InterruptedException {
		Intent service;
		// Every queued start request is drained, but only the first one ever creates
		// ConnectService.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (!serviceStarted) {
				serviceStarted = true;
				Robolectric.buildService(ConnectService.class, service).create().startCommand(0, 1);
				long end = System.currentTimeMillis() + 20000;
				// Polls for the chat login for up to 20 s, advancing the looper the same way next
				// does.
				while (!ConnectService.isConnectioned() && System.currentTimeMillis() < end) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
					Thread.sleep(50);
				}
				out.println("== service " + ConnectService.class.getName() + ": "
						+ (ConnectService.isConnectioned() ? "signed in to the chat server" : "not signed in to the chat server"));
			}
		}
	}

	private static void print(View view, PrintStream out) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views are printed depth first, in child order, and empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), out);
			}
		}
	}
}
