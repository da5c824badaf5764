/*
 * Exercises the coin mall. The city comes from the location in the baidu.location system property
 * and is matched against the cities passed in the "list" extra. Goods for that city's zone are
 * listed, and a good is exchanged through a confirm dialog or opened as a web page. Another city
 * can be picked through CityAddressActivity, and the tests also cover an unknown city and a
 * missing location. The property is set before open because it is read while the activity starts;
 * tearDown clears it so no later test sees it.
 */
package com.garbevik.tuanxunHealth.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoldMallActivityTest {

	/**
	 * Path of the exchange request; its reply carries the new coin balance.
	 */
	private static final String GOODS = "/ysjk/app/gold/goods";
	private static final String POST = "/ysjk/app/gold/goods/post";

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
		// Clearing the property here keeps a location set by one test from reaching the next test.
		System.clearProperty("baidu.location");
	}

	/** Opened as the "mine" page opens it: with the cities of the start data. */
	private GoldMallActivity open() {
		ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
		// Each pair is a city name and its zone; the mall picks the zone by name from these.
		for (String[] c : new String[][] { { "福州市", "0591" }, { "厦门市", "0592" } }) {
			CityInfo info = new CityInfo();
			info.region_name = c[0];
			info.region_zone = c[1];
			cities.add(info);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldMallActivity.class);
		intent.putExtra("list", cities);
		return Robolectric.buildActivity(GoldMallActivity.class, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsOfTheLocatedCityAreExchangedForCoins() throws Exception {
		// The property holds four comma-separated parts and ends with the city name, which is
		// matched against the passed cities.
		System.setProperty("baidu.location", "26.08,119.30,福建省,厦门市");
		GoldMallActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.gold_mall_activity_listview);
		// The two goods are read at positions 1 and 2 below.
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);
		StubServer.Request request = Backend.last(server, GOODS);
		// 厦门市 in the location matches the second passed city, so its zone 0592 is sent.
		assertEquals("0592", request.query.get("zone"));
		assertEquals("1001", request.query.get("usercode"));
		// The city label drops the trailing 市 from the matched name.
		assertEquals("厦门", text(activity.getWindow().getDecorView(), R.id.tv_city));
		assertEquals("100", text(activity.getWindow().getDecorView(), R.id.tv_my_coin));
		View affordable = Lists.row(list, 1);
		assertEquals("体检套餐", text(affordable, R.id.tv_title));
		assertEquals("价值：¥30", text(affordable, R.id.tv_money));
		assertEquals("50金币", text(affordable, R.id.tv_coin));
		// With 100 coins, the 50-coin good can be bought; the dearer good's button is disabled and
		// shows the not-enough text.
		assertTrue(affordable.findViewById(R.id.btn_buy).isEnabled());
		View tooDear = Lists.row(list, 2);
		assertFalse(tooDear.findViewById(R.id.btn_buy).isEnabled());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_enough_gold), text(tooDear, R.id.btn_buy));

		// The exchange reply sets the balance to 50, which the label must show afterwards.
		server.reply(POST, "{\"msgCode\":0,\"data\":{\"mycoin\":50}}");
		affordable.findViewById(R.id.btn_buy).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("将消耗 50金币，是否继续兑换？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		// The request is sent only after the dialog is confirmed, not on the buy click itself.
		dialog.findViewById(R.id.bt_confirm).performClick();
		Backend.waitFor(() -> "50".equals(text(activity.getWindow().getDecorView(), R.id.tv_my_coin)));
		assertEquals("31", Backend.last(server, POST).query.get("goods_code"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gold_exchange_success), ShadowToast.getTextOfLatestToast());

		// Clicking the item at position 1 opens its detail page, with the good's URL and title as
		// extras.
		list.performItemClick(null, 1, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.health-service.example/goods/31", web.getStringExtra("intentUrl"));
		assertEquals("体检套餐", web.getStringExtra("title"));
	}

	@Test
	public void anotherCityIsPickedFromTheServersCities() throws Exception {
		System.setProperty("baidu.location", "26.08,119.30,福建省,福州市");
		GoldMallActivity activity = open();
		Backend.waitFor(() -> Backend.last(server, GOODS) != null && "100".equals(text(activity.getWindow().getDecorView(), R.id.tv_my_coin)));
		activity.findViewById(R.id.tv_city).performClick();
		// The picker is started for a result, so it is read from the for-result queue so that a
		// result can be sent back to it.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CityAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) pick.getSerializableExtra("list")).size());

		Intent chosen = new Intent().putExtra("city_name", "厦门市").putExtra("city_zone", "0592");
		// The returned name and zone replace the located city: the zone goes into the next goods
		// request, and the label shows the shortened name.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, chosen);
		Backend.waitFor(() -> "0592".equals(Backend.last(server, GOODS).query.get("zone")));
		assertEquals("厦门", text(activity.getWindow().getDecorView(), R.id.tv_city));
	}

	@Test
	public void unknownCityFallsBackToTheDefaultZoneAndNoFixSendsNothing() throws Exception {
		// 北京市 is not among the passed cities, so the request falls back to zone 0591.
		System.setProperty("baidu.location", "39.9,116.4,北京市,北京市");
		open();
		Backend.waitFor(() -> Backend.last(server, GOODS) != null);
		assertEquals("0591", Backend.last(server, GOODS).query.get("zone"));

		// Clearing the recorded requests lets the null check below see only what the second open
		// sends.
		server.reset();
		System.clearProperty("baidu.location");
		open();
		// With no location set, the failure toast is posted, and idling runs it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务端网络定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.last(server, GOODS));
	}
}
