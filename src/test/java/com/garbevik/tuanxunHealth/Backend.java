/*
 * Static helpers for the Robolectric tests. start and startWithHttps run StubServer on the test
 * data. waitFor pumps the main looper while the app's worker threads answer. chatAccount,
 * chatService and chatPeer set up accounts and connections on a local Prosody server. chatService
 * also saves the app's signed-in user and resets the chat database before it starts
 * ConnectService. last and resolved inspect the requests the stub saw and the manifest.
 */
package com.garbevik.tuanxunHealth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test support: the backend stand-in on the test data, and waiting for the app's replies.
 */
public final class Backend {

	public static StubServer start() throws IOException {
		// Plain HTTP only: startWithHttps passes 443 where this passes -1.
		return StubServer.start(new File("src/test/resources/backend"), 80, -1);
	}

	/**
	 * With https on 443 too (some requests go to https hosts). HttpsURLConnection's default trust
	 * may have been set up before the stand-in wrote its certificate into the trust store, so the
	 * default socket factory is made to trust that store.
	 */
	public static StubServer startWithHttps(File data) throws IOException {
		StubServer server = StubServer.start(data, 80, 443);
		try {
			KeyStore store = KeyStore.getInstance("PKCS12");
			// The store's path comes from the javax.net.ssl.trustStore system property, so that
			// property must be set before this runs.
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				store.load(in, "changeit".toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			// Replacing the default socket factory affects every HttpsURLConnection opened
			// afterwards in this JVM.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException e) {
			// Security errors are wrapped, so callers deal with IOException only.
			throw new IOException(e);
		}
		return server;
	}

	/**
	 * Runs the main looper until done holds, and a little longer; the app's requests answer on
	 * worker threads.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 10 s budget; the condition is checked after each idle, about every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				// let the replies still on their way (the request is logged before its reply is
				// read) reach the screen
				for (int i = 0; i < 4; i++) {
					// Four rounds of 25 ms sleep plus idle add about 100 ms after the condition
					// first holds.
					Thread.sleep(25);
					shadowOf(Looper.getMainLooper()).idle();
				}
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Makes (or resets) an account on the chat server (stubs/xmpp). */
	public static void chatAccount(String user, String password) throws Exception {
		// Runs prosodyctl register with user, host "Smack" and password against the stub config;
		// registering again resets the account.
		Process p = new ProcessBuilder("prosodyctl", "--config", new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath(),
				"register", user, "Smack", password).redirectErrorStream(true).start();
		// The merged output is read to the end, so the process cannot stall on a full pipe before
		// waitFor.
		p.getInputStream().readAllBytes();
		if (p.waitFor() != 0) {
			throw new AssertionError("prosodyctl register " + user + " failed");
		}
	}

	/**
	 * The app's chat service, signed in to the chat server on this machine (stubs/xmpp) as the
	 * app's user 1001 ("Li").
	 */
	public static ServiceController<ConnectService> chatService() throws Exception {
		System.setProperty("xmpp.host", "127.0.0.1");
		// The account and the saved UserInfo share code 1001 and its password, so the service's
		// login matches the server.
		chatAccount("1001", "pw-1001");
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		user.nickname = "Li";
		user.password = "pw-1001";
		Share.setUserInfo(user);
		// These static flags are set before the service is created, because they carry over
		// between tests.
		ConnectService.reLoginImmediate = true;
		ConnectService.isLoginOtherPhone = false;
		// the chat database keeps the first app it was given; each test has its own app
		DBimUtils.destroy();
		ServiceController<ConnectService> service = Robolectric.buildService(ConnectService.class).create().startCommand(0, 1);
		// Returns only once ConnectService reports a connection, or fails after waitFor's 10 s.
		waitFor(() -> ConnectService.isConnectioned());
		return service;
	}

	/** Another account on the chat server, made (or reset) and signed in from outside the app. */
	public static XMPPConnection chatPeer(String user, String password) throws Exception {
		chatAccount(user, password);
		// 5222 is the standard XMPP client port; the service name "Smack" matches the host the
		// account was registered on.
		XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "Smack"));
		peer.connect();
		peer.login(user, password, "test");
		return peer;
	}

	/** The last request of this path, or null. */
	public static StubServer.Request last(StubServer server, String path) {
		StubServer.Request found = null;
		for (StubServer.Request r : server.requests()) {
			// Every request is scanned, so a later match replaces an earlier one.
			if (r.path.equals(path)) {
				found = r;
			}
		}
		return found;
	}

	/** The Intent, once the manifest resolves it as a phone would (Robolectric starts it regardless). */
	public static Intent resolved(Intent intent) {
		// Robolectric starts undeclared components anyway, so this lookup is what catches a
		// missing manifest entry.
		if (org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
			throw new AssertionError("the manifest does not declare " + intent.getComponent());
		}
		return intent;
	}
}
