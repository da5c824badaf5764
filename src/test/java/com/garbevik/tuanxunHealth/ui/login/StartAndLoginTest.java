/*
 * Exercises the app's entry flow under Robolectric against a stub server, checking which screen
 * each step opens and what is stored in Share. Each case clears Share's static user cache by
 * reflection, so a user saved by one case cannot leak into the next. Delayed work is run by
 * advancing the main looper's clock with later, while server replies are awaited with
 * Backend.waitFor. next reads the screen an activity opened, and server.reply overrides the stub's
 * default answer to simulate a refusal.
 */
package com.garbevik.tuanxunHealth.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.AppStartActivity;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.AgreementActivity;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.Utils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (splash and auto-login), the login, the registration and the code-login link.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	/**
	 * The splash's automatic login and the login form both call this endpoint, and the cases check
	 * its username and MD5 password query parameters.
	 */
	private static final String LOGIN = "/esb/xucenter/login/app";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Share caches the user in a static field; each case starts with no saved user.
		Field cached = Share.class.getDeclaredField("userInfo");
		cached.setAccessible(true);
		// A static field is set with a null target. This depends on the field keeping the name
		// userInfo, because getDeclaredField throws once it is renamed.
		cached.set(null, null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Stores a user with the fixed code 1001 and mobile number. Callers pass the password already
	 * MD5-hashed, in the same form the app itself stores it.
	 */
	private static void saveUser(String password) {
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		user.password = password;
		Share.setUserInfo(user);
	}

	/**
	 * Returns null when no activity was started, so a case can assert that no navigation happened.
	 * Each call consumes one started Intent.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Advances the paused main looper by the given number of seconds, so that tasks posted with a
	 * delay, such as the splash's hand-off, run without real waiting.
	 */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashShowsTheHelloTextsAndWithoutAUserOpensTheLogin() throws Exception {
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// The splash texts may be filled in after setup, so the test waits for the title before it
		// reads the other views.
		Backend.waitFor(() -> text(start, R.id.tv_start_title).equals("健康管家"));
		assertEquals("记录健康，随时咨询", text(start, R.id.tv_start_intro));
		assertEquals("健康", text(start, R.id.tv_start_name));
		assertEquals("www.health-service.example", text(start, R.id.tv_start_url));
		assertEquals("健康服务中心", text(start, R.id.tv_start_company));
		// Two seconds of looper time let the splash's delayed step run. With no saved user it
		// opens the login form and finishes without ever calling the login endpoint.
		later(2);
		assertEquals(LoginActivity.class.getName(), next(start));
		assertTrue(start.isFinishing());
		assertNull(Backend.last(server, LOGIN));
	}

	@Test
	public void aSavedUserLogsInByItselfAndOpensTheMainScreen() throws Exception {
		saveUser(Utils.md5("secret"));
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		// One second is enough for the automatic login to be sent. Its reply then finishes the
		// splash, and the session id s-1 comes from the stub's default login answer.
		later(1);
		Backend.waitFor(() -> start.isFinishing());
		StubServer.Request login = Backend.last(server, LOGIN);
		assertEquals("13800000000", login.query.get("username"));
		assertEquals(Utils.md5("secret"), login.query.get("password"));
		assertEquals(MainActivity.class.getName(), next(start));
		assertEquals("s-1", Share.getUserInfo().session_id);
	}

	@Test
	public void aRefusedAutoLoginOpensTheLogin() throws Exception {
		saveUser(Utils.md5("old"));
		// The stub answers msgCode 9998, and the splash responds to that by falling back to the
		// login form instead of the main screen.
		server.reply(LOGIN, "{\"msgCode\":9998,\"msgInfo\":\"密码错误\"}");
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		later(1);
		Backend.waitFor(() -> start.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(start));
	}

	@Test
	public void backDuringTheSplashLeavesWithoutLoggingIn() throws Exception {
		saveUser(Utils.md5("secret"));
		ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class).setup();
		AppStartActivity start = controller.get();
		// Pressing back and tearing the activity down before the one-second delay passes must
		// cancel the pending automatic login. Afterwards there is no login request and no next
		// screen.
		start.onBackPressed();
		controller.pause().stop().destroy();
		later(1);
		assertNull(Backend.last(server, LOGIN));
		assertNull(next(start));
	}

	@Test
	public void loginSendsTheMd5PasswordSavesTheUserAndOpensTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_activity_username, "13800000000");
		type(login, R.id.login_activity_pwd, "secret");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		Backend.waitFor(() -> login.isFinishing());
		StubServer.Request request = Backend.last(server, LOGIN);
		assertEquals("13800000000", request.query.get("username"));
		// The form hashes the typed password before sending it, so the server only ever sees the
		// MD5.
		assertEquals(Utils.md5("secret"), request.query.get("password"));
		assertEquals(MainActivity.class.getName(), next(login));
		assertEquals(1001, Share.getUserInfo().usercode);
		// Share keeps the MD5 hash, never the typed text.
		assertEquals(Utils.md5("secret"), Share.getPassWord());

		// Once saved, the login screen goes straight on to the main screen.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).create().get();
		// Only create() has run here, so the redirect for a saved user already happens while the
		// screen is being created.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), next(again));
	}

	@Test
	public void aWrongPasswordShowsItsMessageAndStays() throws Exception {
		server.reply(LOGIN, "{\"msgCode\":9998,\"msgInfo\":\"用户名或密码错误\"}");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_activity_username, "13800000000");
		type(login, R.id.login_activity_pwd, "wrong");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		// The server's msgInfo is shown as the toast. Nothing is saved, so Share's user stays null
		// and the form stays open.
		Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(next(login));
		assertNull(Share.getUserInfo());
	}

	@Test
	public void emptyFieldsAreRefusedAndTheQqAndWeiboSignInsAreCancelled() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_activity_login_btn).performClick();
		// The checks run in order, username first and then password. Each empty field is reported
		// with its string resource, and no request is sent.
		assertEquals(login.getString(R.string.please_input_username), ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_activity_username, "13800000000");
		login.findViewById(R.id.login_activity_login_btn).performClick();
		assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_activity_qq).performClick();
		login.findViewById(R.id.login_activity_xlwb).performClick();
		// The QQ and Weibo buttons must have no visible effect: once the looper idles there is no
		// request, no new screen, and the form is still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests().isEmpty());
		assertNull(next(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeringWithTheSmsCodeLogsInAndOpensTheMainScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_activity_yhzc).performClick();
		// Registration is opened for a result, and the login screen later uses that result to
		// close itself.
		Intent toRegist = shadowOf(login).getNextStartedActivityForResult().intent;
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();

		regist.findViewById(R.id.regist_activity_serve_rule).performClick();
		assertEquals(AgreementActivity.class.getName(), next(regist));

		type(regist, R.id.regist_activity_mobile, "13800000000");
		regist.findViewById(R.id.regist_activity_yzm_btn).performClick();
		Button yzm = (Button) regist.findViewById(R.id.regist_activity_yzm_btn);
		Backend.waitFor(() -> yzm.getText().toString().contains("("));
		StubServer.Request captcha = Backend.last(server, "/esb/xucenter/captcha");
		assertEquals("1", captcha.query.get("action"));
		assertEquals("jmzd-1", captcha.query.get("jmzd"));
		assertEquals("sign-1", captcha.query.get("sign"));

		type(regist, R.id.regist_activity_yzm, "6542");
		// A five-character password is refused with the minimum-length message. A 21-character one
		// is refused as well, which shows only in the absence of a registration request.
		type(regist, R.id.regist_activity_pwd, "12345");
		type(regist, R.id.regist_activity_nickname, "小明");
		regist.findViewById(R.id.regist_activity_submit_btn).performClick();
		assertEquals(regist.getString(R.string.pwd_min_length), ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_activity_pwd, "123456789012345678901");
		regist.findViewById(R.id.regist_activity_submit_btn).performClick();
		assertNull(Backend.last(server, "/esb/xucenter/register/password/new"));

		type(regist, R.id.regist_activity_pwd, "secret");
		regist.findViewById(R.id.regist_activity_submit_btn).performClick();
		Backend.waitFor(() -> regist.isFinishing());
		StubServer.Request sent = Backend.last(server, "/esb/xucenter/register/password/new");
		// Registration posts form parameters, read through params(), while login and captcha use
		// the query. The password goes in clear here, and the login that follows sends its MD5.
		assertEquals("POST", sent.method);
		assertEquals("小明", sent.params().get("nickname"));
		assertEquals("secret", sent.params().get("password"));
		assertEquals("6542", sent.params().get("captcha"));
		assertEquals(Utils.md5("secret"), Backend.last(server, LOGIN).query.get("password"));
		assertEquals(MainActivity.class.getName(), next(regist));
		// A successful registration logs in, opens the main screen and reports RESULT_OK back to
		// the login screen.
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		assertEquals(Utils.md5("secret"), Share.getPassWord());

		// The login screen closes on the registration's result.
		shadowOf(login).receiveResult(toRegist, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void theCodeLoginLinkOpensTheLogin() {
		// Only the link back to the password login is checked here.
		CodeLoginActivity code = Robolectric.buildActivity(CodeLoginActivity.class).setup().get();
		code.findViewById(R.id.codelogin_change_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(code));
	}
}
