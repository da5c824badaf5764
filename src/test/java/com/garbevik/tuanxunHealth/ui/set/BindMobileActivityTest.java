/*
 * Tests binding a mobile number. The code button checks the number locally, then fetches a token
 * from getToken and after that a captcha from CAPTCHA. Once the code arrives, a countdown starts
 * on the button. Submit compares the typed code with the captcha from that reply before sending
 * BIND. A successful bind saves the number as the stored user's username and finishes the screen.
 * The controller is kept so that tearDown can take the activity through pause, stop and destroy.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

	private static final String CAPTCHA = "/esb/xucenter/captcha";
	private static final String BIND = "/esb/xucenter/bind/mobile";

	private StubServer server;

	private ActivityController<BindMobileActivity> controller;

	private BindMobileActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// The captcha reply supplies both the code the screen compares against and the timestamp
		// it sends back with the bind.
		server.reply(CAPTCHA, "{\"msgCode\":0,\"data\":{\"captcha\":\"654321\",\"timestamp\":1450000000000}}");
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "old-name";
		Share.setUserInfo(user);
		// the chat service is running once the user is signed in
		SimpleImApp.getInstance().setConnectService(Robolectric.buildService(ConnectService.class).get());
		controller = Robolectric.buildActivity(BindMobileActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// stops the code button's countdown
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Sets the text of the EditText with the given id.
	 */
	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Resolves a string resource, so the assertions follow the app's own texts.
	 */
	private String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	/**
	 * Types a valid number, asks for a code, and returns only once the button no longer shows the
	 * get_yzm label, that is, once the captcha has arrived and the countdown is running.
	 */
	private void getCode() throws Exception {
		type(R.id.bind_mobile_activity_mobile, "13800000000");
		activity.findViewById(R.id.bind_mobile_activity_yzm_btn).performClick();
		// the countdown starts once the code has come
		Button button = (Button) activity.findViewById(R.id.bind_mobile_activity_yzm_btn);
		Backend.waitFor(() -> !text(R.string.get_yzm).equals(button.getText().toString()));
	}

	@Test
	public void numberIsBoundWithTheSmsCodeAndTheSavedUserUpdated() throws Exception {
		getCode();
		StubServer.Request captcha = Backend.last(server, CAPTCHA);
		assertEquals("3", captcha.query.get("action"));
		assertEquals("jmzd-1", captcha.query.get("jmzd"));
		assertEquals("sign-1", captcha.query.get("sign"));

		type(R.id.rest_pwd_activity_yzm, "654321");
		// Typing the code enables submit; note that the code field has the id
		// rest_pwd_activity_yzm.
		assertTrue(activity.findViewById(R.id.bind_mobile_activity_submit_btn).isEnabled());
		activity.findViewById(R.id.bind_mobile_activity_submit_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request bind = Backend.last(server, BIND);
		assertEquals("13800000000", bind.query.get("mobile"));
		assertEquals("654321", bind.query.get("captcha"));
		// The bind request sends back the mobile, the typed code and the timestamp from the
		// captcha reply.
		assertEquals("1450000000000", bind.query.get("timestamp"));
		assertEquals("13800000000", Share.getUserInfo().username);
		assertEquals(text(R.string.bind_mobile_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrMalformedNumberIsRefusedBeforeAnyRequest() {
		// No number gives one message and a seven-digit number another; neither reaches the
		// server.
		activity.findViewById(R.id.bind_mobile_activity_yzm_btn).performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		type(R.id.bind_mobile_activity_mobile, "1380000");
		activity.findViewById(R.id.bind_mobile_activity_yzm_btn).performClick();
		assertEquals("您输入的手机号码为无效号码！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void aTokenReplyWithoutDataIsToldAndTheCodeCanBeAskedAgain() throws Exception {
		// A token reply with msgCode 0 but no data stops the flow: regtoken_fail is shown, the
		// code button is enabled again and no captcha is requested.
		server.reply("/esb/xucenter/getToken", "{\"msgCode\":0}");
		type(R.id.bind_mobile_activity_mobile, "13800000000");
		activity.findViewById(R.id.bind_mobile_activity_yzm_btn).performClick();
		Backend.waitFor(() -> text(R.string.regtoken_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.findViewById(R.id.bind_mobile_activity_yzm_btn).isEnabled());
		assertNull(Backend.last(server, CAPTCHA));
	}

	@Test
	public void submitWithoutCodeOrWithAWrongCodeSendsNothing() throws Exception {
		// Submit before any code asks for one first; afterwards a code that differs from the
		// captcha in the reply is refused locally, so no BIND goes out and the username stays.
		activity.findViewById(R.id.bind_mobile_activity_submit_btn).performClick();
		assertEquals(text(R.string.please_get_captcha), ShadowToast.getTextOfLatestToast());
		getCode();
		type(R.id.rest_pwd_activity_yzm, "111111");
		activity.findViewById(R.id.bind_mobile_activity_submit_btn).performClick();
		assertEquals(text(R.string.wrong_captcha), ShadowToast.getTextOfLatestToast());
		assertNull(Backend.last(server, BIND));
		assertEquals("old-name", Share.getUserInfo().username);
	}

	@Test
	public void refusedBindingShowsTheServerMessageAndStays() throws Exception {
		// msgCode 1 on bind: the msgInfo text is shown as the toast, the username stays and the
		// screen remains open.
		server.reply(BIND, "{\"msgCode\":1,\"msgInfo\":\"号码已被绑定\"}");
		getCode();
		type(R.id.rest_pwd_activity_yzm, "654321");
		activity.findViewById(R.id.bind_mobile_activity_submit_btn).performClick();
		Backend.waitFor(() -> "号码已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("old-name", Share.getUserInfo().username);
		assertTrue(!activity.isFinishing());
	}
}
