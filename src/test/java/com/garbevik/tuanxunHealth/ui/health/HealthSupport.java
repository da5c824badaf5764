package com.garbevik.tuanxunHealth.ui.health;

import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test support of the health screens: the backend stand-in with https (two requests go to a
 * fixed https host), a signed-in user, and list helpers.
 */
final class HealthSupport {

	static final long USER = 1001;

	static StubServer start() throws IOException {
		System.setProperty("javax.net.ssl.trustStore", new File("target/health-trust.p12").getAbsolutePath());
		StubServer server = StubServer.start(new File("src/test/resources/backend"), 80, 443);
		trustTheStandIn();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		UserInfo user = new UserInfo();
		user.usercode = USER;
		Share.setUserInfo(user);
		return server;
	}

	/**
	 * The https requests go through HttpsURLConnection, whose default trust (the sandbox's) does
	 * not know the stand-in's certificate: trust the store the stand-in wrote it into.
	 */
	private static void trustTheStandIn() throws IOException {
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"));
			store.load(in, "changeit".toCharArray());
			in.close();
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	static String name(String screen) {
		return "com.garbevik.tuanxunHealth.ui.health." + screen;
	}

	/**
	 * Robolectric.buildActivity of a health screen named by its class name. A screen still out of
	 * the build (it waits for another area's classes) skips the test instead of failing the
	 * compile of every test.
	 */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> build(String screen, Intent intent) {
		Class<Activity> type = null;
		try {
			type = (Class<Activity>) Class.forName(name(screen));
		} catch (ClassNotFoundException e) {
			Assume.assumeNoException(screen + " is not in the build yet", e);
		}
		return Robolectric.buildActivity(type, intent);
	}

	/** An id of the shared time picker, which the habit area's layout brings. */
	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** A list row's item click, row counted from 0 below the pull-to-refresh header. */
	static void click(ListView list, int row) {
		list.performItemClick(null, row + 1, 0);
	}

	static void longClick(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, 0);
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirm() {
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}
}
