/*
 * Follows the health test flow against the stub backend: the consent screen posts an authorisation
 * for the stored user, finishes and starts the test screen. That screen loads the user's cards and
 * the ware for sale, opens a web page for each card and the order screen for the ware, and reloads
 * when the card refresh URI is notified. The second test covers the agree checkbox gating the
 * button and a refused authorisation.
 */
package com.garbevik.tuanxunHealth.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderConfirmActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthTestTest {

	private static final String CARDS = "/ysjk/app/yanxin/cards";
	private static final String AUTHORIZE = "/ysjk/app/yanxin/oauth2/authorize";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void agreeingAuthorisesThenCardsAndWareShowAndOpenTheirScreens() throws Exception {
		// the management home opens the consent screen while the user is not authorised
		TestAuthorityActivity consent = Robolectric.buildActivity(TestAuthorityActivity.class).setup().get();
		// The checkbox starts checked, so the agree button works without touching it.
		consent.findViewById(R.id.tv_agree).performClick();
		Backend.waitFor(() -> consent.isFinishing());
		// The user code is read from params() rather than the query, and matches the user stored
		// in setUp.
		assertEquals("1001", Backend.last(server, AUTHORIZE).params().get("usercode"));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(consent).getNextStartedActivity();
		assertEquals(HealthTestActivity.class.getName(), next.getComponent().getClassName());

		HealthTestActivity tests = Robolectric.buildActivity(HealthTestActivity.class, next).setup().get();
		LinearLayout cards = (LinearLayout) tests.findViewById(R.id.ll_health_test);
		// Two child views, one for each card in the stub reply; the cards are added to a plain
		// LinearLayout, not through an adapter.
		Backend.waitFor(() -> cards.getChildCount() == 2);
		assertEquals("1001", Backend.last(server, CARDS).params().get("usercode"));
		// The state text is a string resource picked by whether the card was used: the first card
		// is unused, the second is used.
		assertEquals(tests.getString(R.string.state_unused), text((TextView) cards.getChildAt(0).findViewById(R.id.tv_state)));
		assertEquals("支持心理、体质测评", text((TextView) cards.getChildAt(0).findViewById(R.id.tv_hint)));
		assertEquals(tests.getString(R.string.state_used), text((TextView) cards.getChildAt(1).findViewById(R.id.tv_state)));
		assertEquals("健康测评卡", text((TextView) tests.findViewById(R.id.tv_buy_title)));
		// The price is shown with a currency sign and a per-time unit, and the buyer count with a
		// people unit.
		assertEquals("¥99.5/次", text((TextView) tests.findViewById(R.id.tv_buy_money)));
		assertEquals("120人购买", text((TextView) tests.findViewById(R.id.tv_buy_num)));
		assertEquals("http://www.health-service.example/ysjk/html/intro.html",
				shadowOf((WebView) tests.findViewById(R.id.health_test_introduce)).getLastLoadedUrl());

		// a card opens its page with its title
		cards.getChildAt(1).findViewById(R.id.ll_test_card).performClick();
		Intent page = shadowOf(tests).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.health-portal.example/test/2", page.getStringExtra("intentUrl"));
		// The page title is the fixed card title resource, not anything taken from the card.
		assertEquals(tests.getString(R.string.health_test_card), page.getStringExtra("title"));

		// buying opens the order screen for the test ware
		tests.findViewById(R.id.tv_buy).performClick();
		Intent order = shadowOf(tests).getNextStartedActivity();
		assertEquals(TCMOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		// The ware code, tjh and unit code extras identify the ware for the order screen; all are
		// passed as strings.
		assertEquals("6", order.getStringExtra("wareCode"));
		assertEquals("0", order.getStringExtra("tjh"));
		assertEquals("0", order.getStringExtra("unit_code"));
		// The default of true makes this fail unless the extra was explicitly set to false.
		assertFalse(order.getBooleanExtra("isLeave", true));

		// a paid order tells the screen to reload its cards
		server.reply(CARDS, "{\"msgCode\":0,\"data\":{\"cardList\":[],\"ware\":[]}}");
		// The screen watches this URI; notifying it sends a new cards request, which here gets the
		// empty reply.
		tests.getContentResolver().notifyChange(ConnectService.URI_REFLESH_TEST_CARD, null);
		Backend.waitFor(() -> cards.getChildCount() == 0);
	}

	@Test
	public void consentIsNeededAndARefusalIsTold() throws Exception {
		TestAuthorityActivity consent = Robolectric.buildActivity(TestAuthorityActivity.class).setup().get();
		CheckBox agree = (CheckBox) consent.findViewById(R.id.cb_agree);
		assertTrue(agree.isChecked());
		agree.performClick();
		assertFalse(consent.findViewById(R.id.tv_agree).isEnabled());
		agree.performClick();
		assertTrue(consent.findViewById(R.id.tv_agree).isEnabled());

		server.reply(AUTHORIZE, "{\"msgCode\":1,\"msgInfo\":\"未开通\"}");
		consent.findViewById(R.id.tv_agree).performClick();
		Backend.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(consent.isFinishing());
		// A refusal shows the fixed failure toast rather than msgInfo, keeps the screen open and
		// starts nothing.
		assertNull(shadowOf(consent).getNextStartedActivity());
	}
}
