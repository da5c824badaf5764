/*
 * Checks the shared request rules through MoreManager's coupon list call, with a callback that
 * records every success and error object. The load helper snapshots the callback count, fires a
 * request and waits for one more callback, so each test reads its results in order. The cases
 * cover parsing and paging, a session timeout that logs in again and retries once, the
 * wrong-password toast, and a server that does not answer.
 */
package com.garbevik.tuanxunHealth.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.PrizeListRes;
import com.garbevik.tuanxunHealth.ui.set.business.MoreManager;
import com.garbevik.tuanxunHealth.util.Share;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules every screen's requests rest on, through a manager as the screens use it. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	private static final String LIST = "/ysjk/app/user/coupon/list";

	private StubServer server;

	private final List<Object> successes = new ArrayList<Object>();

	private final List<Object> errors = new ArrayList<Object>();

	private MoreManager manager;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		// Stored as an MD5 hash; the relogin test expects exactly this value to be sent as the
		// password.
		user.password = Utils.md5("secret");
		Share.setUserInfo(user);
		manager = new MoreManager(RuntimeEnvironment.getApplication(), new BusinessHttp.ResultCallback() {
			@Override
			public void onSuccess(BusinessRequest bRequest, Object object) {
				successes.add(object);
			}

			@Override
			public void onError(BusinessRequest bRequest, Object object) {
				// A null error object is recorded as a marker, so an error with no payload still
				// counts as a callback.
				errors.add(object == null ? "none" : object);
			}

			@Override
			public Object onPreExecute(BusinessRequest bRequest) {
				return null;
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void load(int page) throws Exception {
		int done = successes.size() + errors.size();
		manager.getPrizeList(page);
		// Counting both lists makes the wait end on either outcome.
		Backend.waitFor(() -> successes.size() + errors.size() > done);
	}

	private String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void successGivesTheParsedBeanAndPagingStopsAtAShortPage() throws Exception {
		load(1);
		PrizeListRes page1 = (PrizeListRes) successes.get(0);
		assertEquals(10, page1.data.size());
		assertEquals("C0003", page1.data.get(2).cipher_no);
		StubServer.Request request = Backend.last(server, LIST);
		assertEquals("1", request.query.get("page"));
		assertEquals("1001", request.query.get("user_code"));
		// The request also carries the app's version name as api_ver.
		assertEquals(SimpleImApp.getVersionName(), request.query.get("api_ver"));
		// A full page of ten means more may follow.
		assertTrue(BusinessRequest.isMoreHave(page1.data.size()));

		server.reply(LIST, "{\"msgCode\":0,\"data\":[{\"code\":11},{\"code\":12},{\"code\":13}]}");
		load(2);
		PrizeListRes page2 = (PrizeListRes) successes.get(1);
		// With 10 + 3 = 13 items the last page was short, so isMoreHave reports no more.
		assertFalse(BusinessRequest.isMoreHave(page1.data.size() + page2.data.size()));
	}

	@Test
	public void sessionTimeoutLogsInAgainAndRepeatsTheRequestOnce() throws Exception {
		server.reply(LIST, "{\"msgCode\":9997,\"msgInfo\":\"timeout\"}");
		load(1);
		List<String> paths = new ArrayList<String>();
		for (StubServer.Request r : server.requests()) {
			paths.add(r.path);
		}
		// The list request is sent, a login follows, and the list is sent once more; no further
		// attempt is made.
		assertEquals(List.of(LIST, "/esb/xucenter/login/app", LIST), paths);
		assertEquals(Utils.md5("secret"), server.requests().get(1).query.get("password"));
		// The error object passed on is the parsed response bean, carrying the timeout code.
		assertEquals(9997, ((BaseResBean) errors.get(0)).msgCode);
		assertEquals(text(R.string.login_time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsItsToast() throws Exception {
		server.reply(LIST, "{\"msgCode\":9998,\"msgInfo\":\"wrong\"}");
		load(1);
		assertEquals(9998, ((BaseResBean) errors.get(0)).msgCode);
		assertEquals(text(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noReplyShowsTheTimeOutToastAndGoesToOnError() throws Exception {
		// With the server stopped no answer comes, so the call ends through the timeout path;
		// onError gets null, which is recorded as the marker.
		server.stop();
		load(1);
		assertEquals("none", errors.get(0));
		assertTrue(successes.isEmpty());
		assertEquals(text(R.string.toast_req_timeout), ShadowToast.getTextOfLatestToast());
	}
}
