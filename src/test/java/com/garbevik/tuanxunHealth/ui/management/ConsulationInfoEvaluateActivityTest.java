/*
 * Tests the consultation rating screen. setUp saves user 1001, opens the screen with the doctor
 * and question extras the chat passes, and types a comment. Submitting posts all of these as form
 * parameters to the comment endpoint. On success the screen finishes and notifies the content
 * resolver at ConnectService.URI_CONSULT_EVALUATE. A refused reply keeps the screen open and shows
 * the server's msgInfo, or the generic load-failure string when msgInfo is absent.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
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
public class ConsulationInfoEvaluateActivityTest {

	/**
	 * The stub answers this endpoint with success by default, and server.reply swaps in a refusal
	 * for the error case.
	 */
	private static final String PATH = "/ysjk/app/consult/comment/post";
	private StubServer server;
	private ConsulationInfoEvaluateActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
		// as the chat's "evaluate" button builds it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsulationInfoEvaluateActivity.class);
		intent.putExtra("doctor_code", "88");
		intent.putExtra("question_id", "Q7");
		activity = Robolectric.buildActivity(ConsulationInfoEvaluateActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.consulation_info_evaluate_content)).setText("很耐心");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theRatingIsPostedForTheQuestionAndTheChatIsTold() throws Exception {
		activity.findViewById(R.id.consulation_info_evaluate_submit_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request post = Backend.last(server, PATH);
		assertEquals("POST", post.method);
		// The user code comes from the user saved in Share, while the doctor and question come
		// from the Intent extras.
		assertEquals("1001", post.params().get("user_code"));
		assertEquals("88", post.params().get("doctor_code"));
		assertEquals("Q7", post.params().get("question_id"));
		assertEquals("很耐心", post.params().get("content"));
		// The open chat is told about the rating through a notification on URI_CONSULT_EVALUATE.
		// The test accepts any notified URI that matches it.
		assertTrue(shadowOf(activity.getContentResolver()).getNotifiedUris().stream()
				.anyMatch(n -> n.uri.equals(ConnectService.URI_CONSULT_EVALUATE)));
	}

	@Test
	public void aRefusedRatingShowsTheServerMessageOrTheGenericOne() throws Exception {
		server.reply(PATH, "{\"msgCode\":3,\"msgInfo\":\"已评价过\"}");
		activity.findViewById(R.id.consulation_info_evaluate_submit_btn).performClick();
		Backend.waitFor(() -> "已评价过".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal leaves the screen open, which lets the same activity be submitted again below.
		assertFalse(activity.isFinishing());

		// This second refusal carries no msgInfo, so the screen falls back to the load_data_fail
		// string.
		server.reply(PATH, "{\"msgCode\":3}");
		activity.findViewById(R.id.consulation_info_evaluate_submit_btn).performClick();
		Backend.waitFor(() -> activity.getString(R.string.load_data_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
