/*
 * Drives the coins screen and the settings screen under Robolectric against a StubServer started
 * for each test. A logged-in user is saved through Share before any activity opens, because the
 * screens read it while starting. Each test opens a screen with open, clicks its views, and then
 * polls with Backend.waitFor until the server's asynchronous reply has reached the views. Screens
 * started by a click are read back through next, one intent per call. tearDown stops the server
 * and resumes push, which undoes the stop that the logout test causes.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.LegacyServiceIntents;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitActivity;
import com.garbevik.tuanxunHealth.ui.login.LoginActivity;
import com.garbevik.tuanxunHealth.ui.login.RestPwdActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Coins (GoldActivity) and the settings (SystemActivity), as the "me" tab and the side menu open
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyServiceIntents.class)
public class GoldAndSystemTest {

	/**
	 * Path of the version check, which the settings test stubs twice with different codes to reach
	 * both answers.
	 */
	private static final String VERSION = "/ysjk/app/latestVersion";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Every test gets a fresh server, so replies stubbed in one test never reach another.
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		// The password is saved as its Utils.md5 hash; the logout test later expects the saved
		// password to be empty.
		user.password = Utils.md5("secret");
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
		// The logout test stops push on the application, so push is resumed here to keep the next
		// test from starting with it stopped.
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T open(Class<T> type) {
		// An explicit intent gives the activity a non-null getIntent(), and setup() runs it
		// through create, start and resume, so its first requests are already sent when it is
		// returned.
		return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String next(Activity activity) {
		// Each call takes the next intent from the shadow's queue, so two clicks need two calls;
		// it returns null when nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work that the button click posted before the test checks
		// its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void coinsShowTheTotalAndTheTasksWhoseButtonsOpenTheirScreens() throws Exception {
		GoldActivity gold = open(GoldActivity.class);
		// The test waits on the shown total because the reply is parsed off the main thread; 120
		// is the total in the default stub data.
		Backend.waitFor(() -> text(gold.getWindow().getDecorView(), R.id.gold_activity_amount).equals("120"));
		ViewGroup daily = (ViewGroup) gold.findViewById(R.id.every_day_task);
		ViewGroup first = (ViewGroup) gold.findViewById(R.id.new_task);
		assertEquals(2, daily.getChildCount());
		assertEquals(1, first.getChildCount());
		View plan = daily.getChildAt(0);
		assertEquals("记录健康计划", text(plan, R.id.task_name));
		assertEquals("连续7天", text(plan, R.id.task_hint));
		assertEquals("+5", text(plan, R.id.tv_task_coin));
		// The second daily task is already done, so its go button is hidden and the done mark
		// shows instead.
		assertEquals(View.GONE, daily.getChildAt(1).findViewById(R.id.tv_go).getVisibility());
		assertEquals(View.VISIBLE, daily.getChildAt(1).findViewById(R.id.iv_done).getVisibility());

		plan.findViewById(R.id.tv_go).performClick();
		// The intent is kept, rather than read through next, because receiveResult below needs the
		// same object.
		Intent task = shadowOf(gold).getNextStartedActivity();
		assertEquals(HabitActivity.class.getName(), task.getComponent().getClassName());
		first.getChildAt(0).findViewById(R.id.tv_go).performClick();
		assertEquals(ModifyPersonalInfoActivity.class.getName(), next(gold));

		// Back from a task, the tasks are asked again.
		shadowOf(gold).receiveResult(task, Activity.RESULT_OK, null);
		// Two requests for the tasks are expected: one sent on opening and one sent after the
		// result came back.
		Backend.waitFor(() -> server.requests().stream().filter(r -> r.path.equals("/ysjk/app/gold/canals")).count() == 2);

		gold.findViewById(R.id.btnTitleRight).performClick();
		assertEquals(GoldDetailListActivity.class.getName(), next(gold));
		gold.findViewById(R.id.tv_mall).performClick();
		assertEquals(GoldMallActivity.class.getName(), next(gold));
	}

	@Test
	public void withNoDailyTasksTheTotalAndTheFirstTasksStillShow() throws Exception {
		server.reply("/ysjk/app/gold/canals", "{\"msgCode\":0,\"data\":{\"coins\":50,\"daily\":{},"
				+ "\"first\":{\"canal\":[{\"name\":\"完善资料\",\"val\":20,\"action\":1,\"done\":0}]}}}");
		GoldActivity gold = open(GoldActivity.class);
		Backend.waitFor(() -> text(gold.getWindow().getDecorView(), R.id.gold_activity_amount).equals("50"));
		assertEquals(0, ((ViewGroup) gold.findViewById(R.id.every_day_task)).getChildCount());
		assertEquals(1, ((ViewGroup) gold.findViewById(R.id.new_task)).getChildCount());
	}

	@Test
	public void settingsRowsOpenTheirScreensAndTheVersionCheckAnswers() throws Exception {
		SystemActivity system = open(SystemActivity.class);
		// The label shows the installed app's version name after a fixed prefix.
		assertEquals("当前版本号：1.0", text(system.getWindow().getDecorView(), R.id.tv_version));
		int[] rows = { R.id.system_actvity_gywm, R.id.system_actvity_pwd, R.id.system_actvity_mobile,
				R.id.system_actvity_gxsm, R.id.system_actvity_cpfk };
		Class<?>[] screens = { AboutUsActivity.class, RestPwdActivity.class, BindMobileActivity.class,
				UpdateListActivity.class, SuggestActivity.class };
		// rows and screens are paired by index, and each click consumes exactly one started
		// intent.
		for (int i = 0; i < rows.length; i++) {
			system.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(system));
		}

		// A reply with version code 1 gives the up-to-date toast, and the reply with code 2
		// further down gives the update dialog.
		server.reply(VERSION, "{\"msgCode\":0,\"data\":{\"VERSION_CODE\":\"1\",\"DOWNLOAD_URL\":\"http://www.health-service.example/app.apk\"}}");
		system.findViewById(R.id.system_actvity_jczxbb).performClick();
		Backend.waitFor(() -> "当前已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

		server.reply(VERSION, "{\"msgCode\":0,\"data\":{\"VERSION_CODE\":\"2\",\"DOWNLOAD_URL\":\"http://www.health-service.example/app.apk\"}}");
		system.findViewById(R.id.system_actvity_jczxbb).performClick();
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("最新版本：V2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void loggingOutStopsChatAndPushAndGoesBackToTheLogin() throws Exception {
		// MainActivity is built first so the test can check that logging out finishes it as well.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SystemActivity system = open(SystemActivity.class);
		system.findViewById(R.id.system_actvity_logout_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户注销", shadowOf(confirm).getTitle().toString());
		// The positive button confirms the logout and runs the clearing and the screen change that
		// the lines below check.
		press(confirm, DialogInterface.BUTTON_POSITIVE);

		assertEquals(LoginActivity.class.getName(), next(system));
		// The chat service is stopped through its action, which the shadow records as the next
		// stopped service.
		assertEquals("com.tuanxunHealth.ConnectService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertTrue(JPushInterface.isPushStopped(system));
		assertEquals("", Share.getPassWord());
		assertEquals(0L, Share.getUserInfo().usercode);
		assertTrue(system.isFinishing());
		// MainActivity finishes later than SystemActivity, so the test polls for it instead of
		// asserting at once.
		Backend.waitFor(() -> main.isFinishing());
	}
}
