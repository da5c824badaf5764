/*
 * Drives the in-app customer-service chat end to end against the StubServer and a second chat
 * connection logged in as account 3003. setUp starts the backend and chat service, feeds the
 * health-management home a one-entry list, clicks that entry and builds the chat screen from the
 * intent it started. The test then sends text out through the screen and a reply in through the
 * peer, and checks both. tearDown shuts things down in reverse order: activities first, then the
 * peer, the service and the server.
 */
package com.garbevik.tuanxunHealth.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.management.CustomServicesOnLineActivity;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The customer-service chat with the service account on the chat server on this machine (stubs/xmpp). */
@RunWith(RobolectricTestRunner.class)
public class CustomServicesOnLineChatTest {

	private StubServer server;
	private ServiceController<ConnectService> service;
	private XMPPConnection staff;
	private ActivityController<MainActivity> main;
	private ActivityController<CustomServicesOnLineActivity> controller;
	private CustomServicesOnLineActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		service = Backend.chatService();
		// The peer connection stands in for the staff side; the test reads what the app sends from
		// it and sends replies through it.
		staff = Backend.chatPeer("3003", "pw-3003");

		// The health-management home's customer-service entry opens it.
		server.reply("/ysjk/app/xmain", "{\"msgCode\":0,\"data\":{\"timer\":{},\"dlist\":[{\"satnav\":{\"type\":9,\"title\":\"在线客服\"}}]}}");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The adapter count of 2 is the cue that the stubbed list has arrived, so the click below
		// at position 1 lands on the second row.
		Backend.waitFor(() -> main.get().findViewById(R.id.manage_ment_listview) != null
				&& ((ListView) main.get().findViewById(R.id.manage_ment_listview)).getAdapter().getCount() == 2);
		ListView entries = (ListView) main.get().findViewById(R.id.manage_ment_listview);
		// Without a measure and layout the ListView has no child views, and getChildAt(1) would
		// return null.
		entries.measure(0, 0);
		entries.layout(0, 0, 480, 2000);
		entries.performItemClick(entries.getChildAt(1), 1, 0);
		// The chat screen is built from the intent the click really produced, so the test covers
		// the extras the home screen puts on it.
		Intent intent = Backend.resolved(shadowOf(main.get()).getNextStartedActivity());
		controller = Robolectric.buildActivity(CustomServicesOnLineActivity.class, intent).setup();
		activity = controller.get();
		// The test reads chatDetailsAdapter directly, so setup does not return until the activity
		// has set it.
		Backend.waitFor(() -> activity.chatDetailsAdapter != null);
	}

	@After
	public void tearDown() {
		// controller is still null if setUp failed before building the chat screen.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		main.pause().stop().destroy();
		staff.disconnect();
		service.destroy();
		server.stop();
	}

	@Test
	public void textGoesToTheServiceAndItsReplyShows() throws Exception {
		assertEquals("提示：Weekdays 9-18", ((TextView) activity.findViewById(R.id.services_online_activity_tips)).getText().toString());
		// The collector is created before the send because a Smack PacketCollector only gathers
		// packets that arrive after it exists.
		PacketCollector inbox = staff.createPacketCollector(new PacketTypeFilter(Message.class));
		((TextView) activity.findViewById(R.id.et_chatting_content)).setText("my order [/img_003]");
		activity.findViewById(R.id.btn_chatting_send).performClick();
		Backend.waitFor(() -> true);
		// nextResult waits up to 5000 ms and returns null on timeout, which the next assertNotNull
		// turns into a failure.
		Message sent = (Message) inbox.nextResult(5000);
		assertNotNull(sent);
		assertTrue(sent.getBody(), sent.getBody().contains("my order [/img_003]"));
		BusiniessExtension business = (BusiniessExtension) sent.getExtension("businiess", "");
		assertEquals(1, business.getRole());

		// The reply comes from the address 1001 at the peer's service name, with a JSON body whose
		// Context field is the text the bubble must show.
		Message reply = new Message("1001@" + staff.getServiceName(), Message.Type.chat);
		reply.setBody("{\"Context\":\"checking it\",\"User\":{\"uid\":3003,\"name\":\"Service\"}}");
		// The second argument puts the reply's time one second ahead of now.
		reply.addExtension(new BusiniessExtension(0, System.currentTimeMillis() + 1000, 0, 2, 0, 0, -1, null, null, null, 2, 0, null));
		staff.sendPacket(reply);
		// Two rows means the sent message plus the reply.
		Backend.waitFor(() -> activity.chatDetailsAdapter.getCount() == 2);

		ListView list = activity.lvChatRecord;
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// getChildAt takes an index among the visible children, so list position 1 maps to child 1
		// − firstVisiblePosition. With first position 0 that is child 1.
		TextView bubble = (TextView) list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.chatting_content_itv);
		assertEquals("checking it", bubble.getText().toString());
	}
}
