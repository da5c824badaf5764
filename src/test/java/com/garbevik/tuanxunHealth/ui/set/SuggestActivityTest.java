/*
 * Exercises the feedback form against the stub backend: submit is enabled only once text is typed,
 * a successful send shows a toast and finishes the form, and a failing reply keeps it open.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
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
public class SuggestActivityTest {

	private static final String FEEDBACK = "/ysjk/app/feedback";

	private StubServer server;

	private SuggestActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
		// The user is stored before launch so that the request can carry its code.
		activity = Robolectric.setupActivity(SuggestActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typedTextIsSentAndTheFormCloses() throws Exception {
		// An empty field leaves submit disabled, so empty feedback cannot be sent.
		assertFalse(activity.findViewById(R.id.suggest_activity_submit_btn).isEnabled());
		((EditText) activity.findViewById(R.id.suggest_activity_content)).setText("希望增加夜间模式");
		assertTrue(activity.findViewById(R.id.suggest_activity_submit_btn).isEnabled());
		activity.findViewById(R.id.suggest_activity_submit_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		StubServer.Request request = Backend.last(server, FEEDBACK);
		assertEquals("希望增加夜间模式", request.query.get("content"));
		// The user code comes from the user stored in setUp and is sent as text.
		assertEquals("1001", request.query.get("user_code"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.suggest_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedSendKeepsTheFormOpen() throws Exception {
		// A non-zero msgCode is taken as failure; the form waits for the fail toast and must not
		// finish.
		server.reply(FEEDBACK, "{\"msgCode\":1}");
		((EditText) activity.findViewById(R.id.suggest_activity_content)).setText("x");
		activity.findViewById(R.id.suggest_activity_submit_btn).performClick();
		String fail = RuntimeEnvironment.getApplication().getString(R.string.suggest_fail);
		// Waiting on the toast text instead of a fixed delay lets the asynchronous reply arrive
		// whenever it does.
		Backend.waitFor(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
