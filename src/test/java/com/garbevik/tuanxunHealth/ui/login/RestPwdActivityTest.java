/*
 * Tests the password-reset screen against a stub server, with a user saved in Share before the
 * activity is built. One case requests an SMS code, submits that code with the repeated new
 * password, and checks both the query parameters sent and the hash stored afterwards. The other
 * case checks that an empty or malformed mobile number is refused by a toast before any request is
 * made. tearDown destroys the controller before stopping the server.
 */
package com.garbevik.tuanxunHealth.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestPwdActivityTest {

	private StubServer server;

	private ActivityController<RestPwdActivity> controller;

	private RestPwdActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		// The saved password is the MD5 of the old one, so the last assertion can tell that it was
		// replaced by the MD5 of the new one.
		user.password = Utils.md5("old-password");
		Share.setUserInfo(user);
		controller = Robolectric.buildActivity(RestPwdActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
		server.stop();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void newPasswordIsSetWithTheSmsCodeAndItsMd5Stored() throws Exception {
		type(R.id.rest_pwd_activity_mobile, "13800000000");
		activity.findViewById(R.id.rest_pwd_activity_yzm_btn).performClick();
		Button yzm = (Button) activity.findViewById(R.id.rest_pwd_activity_yzm_btn);
		// The test treats a "(" in the code button's label as the sign that the captcha request
		// has been answered, and only then reads the recorded request.
		Backend.waitFor(() -> yzm.getText().toString().contains("("));
		StubServer.Request captcha = Backend.last(server, "/esb/xucenter/captcha");
		assertEquals("13800000000", captcha.query.get("mobile"));
		// The reset screen sends action 2, while registration in StartAndLoginTest sends 1. jmzd
		// and sign are checked against fixed values.
		assertEquals("2", captcha.query.get("action"));
		assertEquals("jmzd-1", captcha.query.get("jmzd"));
		assertEquals("sign-1", captcha.query.get("sign"));

		type(R.id.rest_pwd_activity_yzm, "6542");
		type(R.id.rest_pwd_activity_pwd, "new-password");
		type(R.id.rest_pwd_activity_pwd_two, "new-password");
		activity.findViewById(R.id.rest_pwd_activity_submit_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request set = Backend.last(server, "/esb/xucenter/register/password/set");
		// The SMS code and the new password travel as query parameters, and the password goes in
		// clear text.
		assertEquals("6542", set.query.get("captcha"));
		assertEquals("new-password", set.query.get("password"));
		// Locally only the MD5 of the new password is kept, replacing the old hash.
		assertEquals(Utils.md5("new-password"), Share.getUserInfo().password);
	}

	@Test
	public void emptyOrMalformedMobileIsRefusedBeforeAnyRequest() throws Exception {
		activity.findViewById(R.id.rest_pwd_activity_yzm_btn).performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		type(R.id.rest_pwd_activity_mobile, "12345");
		activity.findViewById(R.id.rest_pwd_activity_yzm_btn).performClick();
		assertEquals("您输入的手机号码为无效号码！", ShadowToast.getTextOfLatestToast());
		// Both refusals happen on the client side, so the stub records no request at all.
		assertTrue(server.requests().isEmpty());
	}
}
