/*
 * Tests the tip screen of a consultation. It posts an order to the reward endpoint, and the status
 * set on PayTask's test hook then decides the outcome. setUp saves a user, points
 * ConnectService.URI_NEWS_CHATTING at a chat URI, and inserts into DBimUtils an end-of-service
 * button row for question Q7, whose state questionState reads back. Only a successful payment
 * finishes the screen and moves that state from 0 to 2. tearDown resets the hook, the URI and the
 * database singleton so that no case sees another's state.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsulationInfoRewardActivityTest {

	private static final String PATH = "/ysjk/app/user/reward/post";
	private StubServer server;
	private ConsulationInfoRewardActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		Share.setUserInfo(user);
		// Destroying the singleton first gives each case a fresh database before the button row is
		// inserted.
		DBimUtils.destroy();
		// the chat with the doctor is open and holds the question's evaluate/reward buttons
		ConnectService.URI_NEWS_CHATTING = Uri.parse("content://88");
		DBimUtils.getInstance().insertConsulationEndServerBtn("88", "88@ysjk", "服务结束", "88", "医生", "", "Q7",
				System.currentTimeMillis());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsulationInfoRewardActivity.class);
		intent.putExtra("doctor_code", "88");
		intent.putExtra("question_id", "Q7");
		activity = Robolectric.buildActivity(ConsulationInfoRewardActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		PayTask.setTestResultStatus(null);
		ConnectService.URI_NEWS_CHATTING = null;
		DBimUtils.destroy();
		server.stop();
	}

	/**
	 * Reads the first column of the Q7 row, which the cases treat as the question's state. It
	 * needs the row inserted in setUp to exist.
	 */
	private int questionState() {
		Cursor c = DBimUtils.getInstance().isQuestionServerBtnExist("Q7");
		c.moveToFirst();
		int state = c.getInt(0);
		c.close();
		return state;
	}

	/**
	 * Each call selects an amount and submits, so every call posts a new order to the stub.
	 */
	private void tip(int radio) throws Exception {
		((RadioButton) activity.findViewById(radio)).performClick();
		activity.findViewById(R.id.consulation_info_reward_submit_btn).performClick();
	}

	@Test
	public void aTipIsOrderedThenUnpaidStaysAndPaidClosesAndMarksTheQuestion() throws Exception {
		// The third button orders 5 and the first orders 1, as total_fee shows. With no status set
		// on PayTask the payment reports cancelled, the screen stays open and the state stays 0.
		tip(R.id.consulation_info_reward_rb3);
		Backend.waitFor(() -> "支付取消！".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.Request order = Backend.last(server, PATH);
		assertEquals("5", order.params().get("total_fee"));
		assertEquals("88", order.params().get("doctor_code"));
		assertEquals("Q7", order.params().get("question_id"));
		assertEquals("1001", order.params().get("user_code"));
		assertFalse(activity.isFinishing());
		assertEquals(0, questionState());

		// Status 9000 brings the success toast, finishes the screen and sets the question's state
		// to 2.
		PayTask.setTestResultStatus("9000");
		tip(R.id.consulation_info_reward_rb1);
		Backend.waitFor(() -> activity.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Backend.last(server, PATH).params().get("total_fee"));
		assertEquals(2, questionState());
	}

	@Test
	public void otherPaymentAnswersAndARefusedOrderAreTold() throws Exception {
		// Each pair holds a PayTask status and the toast the screen must show for it. None of
		// these statuses finishes the screen.
		String[][] answers = { { "8000", "支付结果确认中……" }, { "6002", "网络连接错误！" }, { "4000", "支付失败！" } };
		for (String[] a : answers) {
			PayTask.setTestResultStatus(a[0]);
			tip(R.id.consulation_info_reward_rb2);
			// The lambda captures this iteration's own a, so each wait checks the message that
			// belongs to the current status.
			Backend.waitFor(() -> a[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(activity.isFinishing());
		}
		// A refused order shows the server's msgInfo and leaves the question's state at 0.
		server.reply(PATH, "{\"msgCode\":2,\"msgInfo\":\"医生暂不接受打赏\"}");
		tip(R.id.consulation_info_reward_rb2);
		Backend.waitFor(() -> "医生暂不接受打赏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, questionState());
		assertFalse(activity.isFinishing());
	}
}
