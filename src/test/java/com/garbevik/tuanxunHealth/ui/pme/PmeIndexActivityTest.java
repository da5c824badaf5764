/*
 * Exercises the examination-centre list. The screen loads centres from LIST, fills each row's
 * distance once a location is known, and lets the user change province through PmeProvinceActivity
 * for result. A chosen centre leads to the examinee list, or, when the account has no dependants,
 * straight to the basic-information screen. The signed-in profile and a location in the
 * baidu.location system property are set before each test. tearDown clears the property so that a
 * later test wanting a failed location starts without it.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PmeIndexActivityTest {

	/**
	 * Centre-list endpoint; its latest request shows the province_id the screen reloaded with.
	 */
	private static final String LIST = "/ysjk/app/gxtj/center/list/v2";

	private StubServer server;

	/**
	 * The profile values set here come back as the fields of the basic-information item in
	 * withoutPeopleACentreOpens..., so changing one means changing that assertion too.
	 */
	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.sex = 2;
		user.birthday = "1985-06-07";
		user.height = 162;
		user.weight = 51;
		user.marry = 2;
		user.child = 0;
		Share.setUserInfo(user);
		// Location the screen uses for the distance column; aFailedLocation... removes it to make
		// the lookup fail.
		System.setProperty("baidu.location", "39.90,116.40,北京,北京");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
		server.stop();
	}

	private PmeIndexActivity start() {
		return Robolectric.buildActivity(PmeIndexActivity.class, new Intent()).setup().get();
	}

	/** The texts of the centre row at position. */
	private static View row(ListView list, int position) {
		// Builds a new view for position from the adapter, so the texts reflect the adapter's
		// current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void centresShowTheirDistanceAndAChosenProvinceReloadsThem() throws Exception {
		PmeIndexActivity activity = start();
		ListView list = activity.findViewById(R.id.pem_index_activity_listview);
		// Rows first show "定位中..." as their distance; waiting until that placeholder is gone
		// ensures the location has been applied before the row is read.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2
				&& !"定位中...".equals(text(row(list, 0), R.id.pme_hospital_list_item_distance)));
		View first = row(list, 0);
		assertEquals("东城体检中心", text(first, R.id.pme_hospital_list_item_name));
		// The area text starts with a space before the province and the district.
		assertEquals(" 北京 东城", text(first, R.id.pme_hospital_list_item_area));
		assertEquals("距您：2.8公里", text(first, R.id.pme_hospital_list_item_distance));
		assertEquals("九折", text(first, R.id.pme_hospital_list_item_discount_info));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pem_index_activity_content).getVisibility());

		// The area bar starts the province picker for result with request code 2; the picker is
		// then built by hand from that same intent.
		activity.findViewById(R.id.pem_index_activity_area_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PmeProvinceActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.requestCode);
		PmeProvinceActivity provinces = Robolectric.buildActivity(PmeProvinceActivity.class, pick.intent).setup().get();
		ViewGroup table = provinces.findViewById(R.id.pme_history_collection_itme_main);
		Backend.waitFor(() -> table.getChildCount() == 1);
		// Second cell of the first table row.
		View shanghai = ((ViewGroup) table.getChildAt(0)).getChildAt(1);
		assertEquals("上海", text(shanghai, R.id.pme_province_grid_item_name));
		// Clearing the recorded requests means the LIST request awaited next can only be the
		// reload caused by the province choice.
		server.reset();
		// Picking a province finishes the picker; the index screen reloads with that province's id
		// and shows its name in the area bar.
		shanghai.performClick();
		assertTrue(provinces.isFinishing());
		Backend.waitFor(() -> Backend.last(server, LIST) != null);
		assertEquals("310000", Backend.last(server, LIST).query.get("province_id"));
		assertEquals("上海", ((TextView) activity.findViewById(R.id.pem_index_activity_area)).getText().toString());

		// The title bar's right button opens the statement page in ActionWebActivity, passing the
		// address as intentUrl.
		activity.findViewById(R.id.iBtnTitleRight).performClick();
		Intent statement = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActionWebActivity.class.getName(), statement.getComponent().getClassName());
		assertEquals("http://www.health-service.example/ysjk/appweb/gxtj/statement/info", statement.getStringExtra("intentUrl"));
	}

	@Test
	public void aCentreLeadsToThePeopleToExamineAndTheirSuccessClosesTheScreen() throws Exception {
		PmeIndexActivity activity = start();
		ListView list = activity.findViewById(R.id.pem_index_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the second centre of the default reply, id 12 with ware code W12; its click
		// asks for the examinee list for result.
		list.performItemClick(row(list, 1), 1, 0);
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PmeExamPersonListActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("12", next.intent.getStringExtra("hospital_id"));
		assertEquals("W12", next.intent.getStringExtra("ware_code"));
		// A RESULT_OK from the examinee list also closes the index screen.
		shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutPeopleACentreOpensTheBasicInformationFilledFromTheProfile() throws Exception {
		// HAS_DEPENDENT 0 with a single centre: the click skips the examinee list and starts
		// PmeBaseInfoActivity directly.
		server.reply(LIST, "{\"msgCode\":0,\"data\":{\"HAS_DEPENDENT\":0,\"CENTER_LIST\":[{\"ID\":11,\"WARE_CODE\":\"W11\",\"NAME\":\"东城体检中心\"}]}}");
		PmeIndexActivity activity = start();
		ListView list = activity.findViewById(R.id.pem_index_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PmeBaseInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("11", next.getStringExtra("hospital_id"));
		PmeExamPersonItemInfo item = (PmeExamPersonItemInfo) next.getSerializableExtra("item");
		// The birth date is reformatted from the profile with the leading zeros dropped from month
		// and day; sex, height, weight, marry and child are copied as they are.
		assertEquals("1985-6-7", item.birth);
		assertEquals(2, item.sex);
		assertEquals(162, item.height);
		assertEquals(51, item.weight);
		assertEquals(2, item.marry);
		assertEquals(0, item.child);
	}

	@Test
	public void aFailedLocationKeepsThePlaceholderAndAFailedListCanBeRetried() throws Exception {
		// Without the property the location lookup fails, and msgCode 1 makes the list load fail:
		// the error view appears along with the load_data_fail toast.
		System.clearProperty("baidu.location");
		server.reply(LIST, "{\"msgCode\":1}");
		PmeIndexActivity activity = start();
		View error = activity.findViewById(R.id.pem_index_activity_error);
		Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.load_data_fail), ShadowToast.getTextOfLatestToast());

		// Clearing the canned reply lets the retry, started by tapping the error view, get the
		// two-centre list.
		server.reply(LIST, null);
		error.performClick();
		ListView list = activity.findViewById(R.id.pem_index_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pem_index_activity_content).getVisibility());
		// The location-failure toast is posted to the main looper, so it must be idled before the
		// toast is read; the distance keeps its placeholder.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("服务端网络定位失败", ShadowToast.getTextOfLatestToast());
		assertEquals("定位中...", text(row(list, 0), R.id.pme_hospital_list_item_distance));
	}
}
