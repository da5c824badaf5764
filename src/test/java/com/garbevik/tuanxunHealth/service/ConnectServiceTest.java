package com.garbevik.tuanxunHealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The chat service against the chat server on this machine (stubs/xmpp). */
@RunWith(RobolectricTestRunner.class)
public class ConnectServiceTest {

	private ServiceController<ConnectService> controller;

	@Before
	public void setUp() throws Exception {
		System.setProperty("xmpp.host", "127.0.0.1");
		Backend.chatAccount("1001", "pw-1001");
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		user.password = "pw-1001";
		Share.setUserInfo(user);
		ConnectService.reLoginImmediate = true;
		ConnectService.isLoginOtherPhone = false;
		controller = Robolectric.buildService(ConnectService.class).create().startCommand(0, 1);
		Backend.waitFor(() -> ConnectService.isConnectioned());
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	@Test
	public void logsInAnswersPingsAndReportsALoginFromAnotherPhone() throws Exception {
		String domain = ConnectService.getConn().getServiceName();
		final boolean[] other = new boolean[1];
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
				ConnectService.URI_SERVER_LOGIN_OTHER, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
					@Override
					public void onChange(boolean selfChange) {
						other[0] = true;
					}
				});

		XMPPConnection peer = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "Smack"));
		peer.connect();
		Backend.chatAccount("2002", "pw-2002");
		peer.login("2002", "pw-2002", "test");
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		ping.setTo("1001@" + domain + "/Smack");
		PacketCollector collector = peer.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		peer.sendPacket(ping);
		IQ pong = (IQ) collector.nextResult(5000);
		assertEquals(IQ.Type.RESULT, pong.getType());
		peer.disconnect();

		XMPPConnection again = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "Smack"));
		again.connect();
		again.login("1001", "pw-1001", "Smack");
		Backend.waitFor(() -> other[0]);
		assertTrue(ConnectService.isLoginOtherPhone);
		again.disconnect();
	}
}
