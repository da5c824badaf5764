/*
 * Drives the doctor consultation chat end to end against the StubServer and a peer chat connection
 * logged in as the doctor's account 2002. setUp opens the doctor's home page with user_code 2002
 * and waits for the profile name. It then stubs the question-start call to return id q1, clicks
 * the consult button and builds the chat screen from the intent that click started. The test sends
 * a question, checks what reaches the doctor, and sends a closing message back. It then checks
 * that the send bar hides, the evaluate buttons show, and that evaluate opens the rating screen
 * for that doctor and question.
 */
package com.garbevik.tuanxunHealth.ui.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.health.DoctorHomePageActivity;
import com.garbevik.tuanxunHealth.ui.management.ConsulationInfoEvaluateActivity;
import com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The consultation chat with a doctor's account on the chat server on this machine (stubs/xmpp). */
@RunWith(RobolectricTestRunner.class)
public class ServicesOnLineChatTest {

	private StubServer server;
	private ServiceController<ConnectService> service;
	private XMPPConnection doctor;
	private ActivityController<ServicesOnLineActivity> controller;
	private ServicesOnLineActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		service = Backend.chatService();
		// Messages from the app are read on this connection, and the closing message is sent from
		// it.
		doctor = Backend.chatPeer("2002", "pw-2002");

		// The doctor's home page opens it for the open question, from its consult button.
		server.reply("/ysjk/app/consult/question/start", "{\"msgCode\":0,\"data\":{\"QUESTION_ID\":\"q1\"}}");
		Activity home = Robolectric.buildActivity(DoctorHomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				DoctorHomePageActivity.class).putExtra("user_code", 2002L)).setup().get();
		// Waiting for the name shows the home page has loaded the doctor, before its consult
		// button is used.
		Backend.waitFor(() -> "Dr Wu".equals(((TextView) home.findViewById(R.id.doctor_homepage_activity_name)).getText().toString()));
		home.findViewById(R.id.doctor_homepage_activity_consulation).performClick();
		// The consult click leads to an activity start only after some wait, so the test polls
		// with peek before it takes the intent.
		Backend.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = Backend.resolved(shadowOf(home).getNextStartedActivity());
		controller = Robolectric.buildActivity(ServicesOnLineActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// controller stays null if setUp failed before the chat screen was built.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		doctor.disconnect();
		service.destroy();
		server.stop();
	}

	@Test
	public void theQuestionGoesToTheDoctorAndItsEndShowsEvaluateAndTip() throws Exception {
		// Created before sending, since the collector only holds messages that arrive after it
		// exists.
		PacketCollector inbox = doctor.createPacketCollector(new PacketTypeFilter(Message.class));
		((TextView) activity.findViewById(R.id.et_chatting_content)).setText("since Monday [/img_002]");
		activity.findViewById(R.id.btn_chatting_send).performClick();
		Backend.waitFor(() -> true);
		Message sent = (Message) inbox.nextResult(5000);
		assertNotNull(sent);
		assertTrue(sent.getBody(), sent.getBody().contains("since Monday [/img_002]"));
		BusiniessExtension business = (BusiniessExtension) sent.getExtension("businiess", "");
		// Role and modul both 3, and the question id from the start call, are what the chat screen
		// puts on an outgoing consultation message.
		assertEquals(3, business.getRole());
		assertEquals(3, business.getModul());
		assertEquals("q1", business.getQuestionId());

		Message end = new Message("1001@" + doctor.getServiceName(), Message.Type.chat);
		end.setBody("{\"Context\":\"consultation closed\",\"User\":{\"uid\":2002,\"name\":\"Dr. Wang\"}}");
		// This extension carries q1 and a time one second ahead. Unlike the customer-service reply
		// it ends in 3, 1 and the question id, and the screen treats that as the end of the
		// consultation.
		end.addExtension(new BusiniessExtension(0, System.currentTimeMillis() + 1000, 0, 4, 0, 0, -1, null, null, null, 3, 1, "q1"));
		doctor.sendPacket(end);
		// Three rows means the sent question, the closing message and the row holding the evaluate
		// buttons. The send bar turns GONE at the same time.
		Backend.waitFor(() -> activity.findViewById(R.id.layoutSend).getVisibility() == View.GONE
				&& activity.chatDetailsAdapter.getCount() == 3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.services_online_activity_consulation_btn_layout).getVisibility());

		ListView list = activity.lvChatRecord;
		// Measuring and laying out creates the row views, without which getChildAt returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		// The list's first row is the pull-to-refresh header.
		View buttons = list.getChildAt(3 - list.getFirstVisiblePosition());
		assertTrue(buttons.findViewById(R.id.chatting_item_consulation_reward).isEnabled());
		buttons.findViewById(R.id.chatting_item_consulation_evaluate).performClick();
		Intent evaluate = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConsulationInfoEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
		// doctor_code is the doctor's account 2002 as a string, and question_id the q1 from the
		// start reply.
		assertEquals("2002", evaluate.getStringExtra("doctor_code"));
		assertEquals("q1", evaluate.getStringExtra("question_id"));
	}
}
