/*
 * Tests the chat service against a local XMPP server: logging in, answering pings, reacting to
 * network changes and storing received messages. Each test gets its own service from
 * Backend.chatService in setUp, and tearDown destroys it so the next test starts fresh. The tests
 * read the service's state through ConnectService's static members, and through ContentObserver
 * callbacks on the URIs it notifies. Backend.waitFor polls a condition until it holds. Network
 * changes are made by filling in the shadow ConnectivityManager and then broadcasting
 * CONNECTIVITY_ACTION, so the service re-reads the network state.
 */
package com.garbevik.tuanxunHealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.db.DBimUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The chat service against the chat server on this machine (stubs/xmpp). */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

	private ServiceController<ConnectService> controller;

	@Before
	public void setUp() throws Exception {
		// The tests reach the running connection through ConnectService.getConn and the static
		// flags, not through this controller.
		controller = Backend.chatService();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void logsInAnswersPingsAndReportsALoginFromAnotherPhone() throws Exception {
		// The service's own server name builds its full address, 1001@domain/Smack, which the ping
		// is sent to.
		String domain = ConnectService.getConn().getServiceName();
		// A one-element array lets the anonymous observer set a flag, because the local variable
		// must stay effectively final.
		final boolean[] other = new boolean[1];
		// onChange is posted to the main-looper Handler, so the flag is set only once that looper
		// runs its queue.
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
				ConnectService.URI_SERVER_LOGIN_OTHER, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						other[0] = true;
					}
				});

		XMPPConnection peer = Backend.chatPeer("2002", "pw-2002");
		// A bare IQ whose only child is the ping element; Smack gives a new IQ the GET type.
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		ping.setTo("1001@" + domain + "/Smack");
		// The collector is created before sending, so a quick reply is not missed. It filters on
		// the ping's packet id, so only the reply to this ping is collected.
		PacketCollector collector = peer.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		peer.sendPacket(ping);
		// nextResult returns null after 5000 ms with no reply, and then getType throws, which
		// fails the test.
		IQ pong = (IQ) collector.nextResult(5000);
		assertEquals(IQ.Type.RESULT, pong.getType());
		peer.disconnect();

		// A second login for account 1001 with the same resource, Smack, made from a new
		// connection. The test expects the service to notice this, notify URI_SERVER_LOGIN_OTHER
		// and set isLoginOtherPhone.
		XMPPConnection again = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "Smack"));
		again.connect();
		again.login("1001", "pw-1001", "Smack");
		Backend.waitFor(() -> other[0]);
		assertTrue(ConnectService.isLoginOtherPhone);
		again.disconnect();
	}

	/** The phone's mobile network goes to this state (the only one; wifi stays off). */
	private void network(NetworkInfo.State state) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, state);
		// The active network is set only in the CONNECTED state and is null otherwise, so a
		// disconnected phone reports no active network.
		shadowOf(cm).setActiveNetworkInfo(state == NetworkInfo.State.CONNECTED ? mobile : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// Nothing reaches the service until this broadcast arrives; the shadow values alone are
		// not seen.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void reconnectsWhenTheNetworkReturns() throws Exception {
		final boolean[] reconnected = new boolean[1];
		Context app = RuntimeEnvironment.getApplication();
		app.getContentResolver().registerContentObserver(ConnectService.URI_NET_RECONNECT, true,
				new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						reconnected[0] = true;
					}
				});
		// The first wait proves the drop took effect, so the later wait checks a real reconnect
		// and not a connection that never closed.
		network(NetworkInfo.State.DISCONNECTED);
		Backend.waitFor(() -> !ConnectService.isConnectioned());

		network(NetworkInfo.State.CONNECTED);
		Backend.waitFor(() -> ConnectService.isConnectioned() && reconnected[0]);
		// A reconnect after a network drop must not be reported as a login from another phone.
		assertFalse(ConnectService.isLoginOtherPhone);
	}

	@Test
	public void aPhoneWithoutMobileDataDisconnectsWhenItsWifiGoes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// A null mobile NetworkInfo models a phone with no mobile data, so the service has to
		// handle getNetworkInfo returning null.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Backend.waitFor(() -> !ConnectService.isConnectioned());
	}

	@Test
	public void aReceivedMessageIsStoredWithItsSessionEnd() throws Exception {
		XMPPConnection doctor = Backend.chatPeer("2002", "pw-2002");
		Message m = new Message("1001@" + doctor.getServiceName(), Message.Type.chat);
		m.setBody("{\"Context\":\"see you\",\"User\":{\"uid\":2002,\"name\":\"Dr. Wang\"}}");
		// The extension's arguments are positional. The assertions below expect them to give the
		// stored message session_over 1, and the thread cstate 0 and session_over 1.
		m.addExtension(new BusiniessExtension(0, System.currentTimeMillis(), 0, 3, 0, 0, -1, null, null, null, 3, 1, "q9"));
		doctor.sendPacket(m);
		// The message's packet id showing up in the database means the service has finished
		// storing it, so the queries below see the row.
		Backend.waitFor(() -> DBimUtils.getInstance().isExistsMessage(m.getPacketID()));
		doctor.disconnect();

		Cursor c = DBimUtils.getInstance().selectSQL(DBimUtils.getSelectChatDetailsSQL("2002"));
		c.moveToFirst();
		assertEquals("see you", c.getString(c.getColumnIndex("body")));
		assertEquals(1, c.getInt(c.getColumnIndex("session_over")));
		c.close();
		// The thread row is keyed by the peer's id, 2002, the same id the chat-details query uses.
		c = DBimUtils.getInstance().selectSQL("select cstate, session_over from threads where thread_id = '2002'");
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
