/*
 * Exercises the plan-confirmation screen that the questionnaire opens after posting, starting from
 * the same plans the stub backend answers to that post. Tests switch among three plans, remove a
 * charge through a server call, and add charges from the search screen. They also open a charge's
 * details and confirm into the order screen, reading the shown plan through freshly inflated rows
 * of its expandable list. The screen reads static state from Share, APP and PEInitParam, so
 * questionnairePosted sets all of it before every test. It also swaps in a request queue that
 * records each request's Cookie header for checking.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMOrderConfirmActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfoRes;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectOpreInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectPlanListItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.util.APP;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.ui.set.OrderActivity;
import com.garbevik.tuanxunHealth.util.Share;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PmeDetermineProjectActivityTest {

	/**
	 * SERVER_URL ends in "/" and the paths start with "/esb", so the request line reads
	 * "//esb/ysjk/app/...", which the stand-in parses as authority "esb" and path "/ysjk/app/...".
	 */
	static final String CHARGE_ADD = "/ysjk/app/gxtj/charge/add";

	/** The Cookie header of each PE-server request, in order. */
	static final List<String> cookies = new ArrayList<String>();

	private StubServer server;
	private PmeDetermineProjectActivity activity;

	/**
	 * What the questionnaire sets up before it opens the plans (its initPEParams): the PE
	 * server's parameters and APP.init, which runs once per process, here once per test.
	 */
	static void questionnairePosted() {
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.session_id = "S-1";
		Share.setUserInfo(user);
		APP.appDir = null;
		APP.init(RuntimeEnvironment.getApplication());
		// the same queue, recording the Cookie header each request goes out with
		cookies.clear();
		// Created after APP.init, so this queue replaces the one init set up; every request the
		// screen queues passes through performRequest below.
		APP.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack() {
			@Override
			public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
					throws IOException, AuthFailureError {
				// The header is captured before delegating, so it is recorded even if the request
				// then fails; with session_id S-1 it reads JSESSIONID=S-1.
				cookies.add(request.getHeaders().get("Cookie"));
				return super.performRequest(request, additionalHeaders);
			}
		});
		PEInitParam.SERVER_URL = "http://www.pme-server.example/";
		PEInitParam.CENTER_ID = "11";
		// TJH is the report code of the first plan; selecting another plan overwrites it (R2 for
		// plan 2), and removals and the order screen use the current value.
		PEInitParam.TJH = "R1";
	}

	/** The plans the backend test data answers to the questionnaire. */
	static PmeProjectInfo plans() throws Exception {
		// The path is resolved against the working directory, so the tests must run from the
		// module root.
		String json = new String(Files.readAllBytes(new File("src/test/resources/backend/ysjk/app/gxtj/scale/post/V104.json").toPath()),
				StandardCharsets.UTF_8);
		return JSON.parseObject(json, PmeProjectInfoRes.class).data;
	}

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		questionnairePosted();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start(PmeProjectInfo project) {
		// The same extras the questionnaire passes when it opens this screen.
		Intent intent = new Intent().putExtra("project", project).putExtra("hospital_id", "11").putExtra("ware_code", "W11")
				.putExtra("user_name", "王五");
		activity = Robolectric.buildActivity(PmeDetermineProjectActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The charges list of the plan shown; flat rows: header, office, its charges. */
	private ExpandableListView shownPlan() {
		ViewFlipper flipper = activity.findViewById(R.id.pme_determine_project_flipper);
		// Each plan has its own page in the flipper; only the current page's list is read.
		return flipper.getCurrentView().findViewById(R.id.pme_exam_project_view_listView);
	}

	private View row(int flat) {
		ExpandableListView list = shownPlan();
		// Inflated with no convert view, so each call reflects the adapter's data after removals
		// or additions.
		return list.getAdapter().getView(flat, null, list);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void confirm(int button) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks the button on the most recent dialog, then runs what the click posts to the main
		// looper.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void threePlansChargesRemovedAndAddedAndConfirmingOpensTheOrder() throws Exception {
		start(plans());
		// Plan 1 is shown first, with TJH left at R1 and THZ taken from the project's PT_TJZ.
		assertEquals("￥300", text(R.id.text_Price));
		assertEquals("套餐享八折", text(R.id.text_titlemsg));
		assertEquals("内科", rowText(row(1), R.id.text_Tile));
		assertEquals("血常规", rowText(row(2), R.id.text_Tile));
		assertEquals("￥300", rowText(row(2), R.id.text_price));
		assertEquals("R1", PEInitParam.TJH);
		assertEquals("Z100", PEInitParam.THZ);

		// Switching to plan 2 changes the price, the rows and TJH together.
		activity.findViewById(R.id.pem_dertermin_project_set2).performClick();
		assertEquals("￥500", text(R.id.text_Price));
		assertEquals("心电图", rowText(row(2), R.id.text_Tile));
		assertEquals("R2", PEInitParam.TJH);

		// In the removal dialog the negative button confirms; the price changes only after the
		// server replies, from ￥500 to ￥380.
		row(2).findViewById(R.id.img_Delete_layout).performClick();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		Backend.waitFor(() -> "￥380".equals(text(R.id.text_Price)));
		StubServer.Request delete = Backend.last(server, CHARGE_ADD);
		// The removal is sent as type 2 with the charge id, the current report code and the user
		// code.
		assertEquals("C2", delete.params().get("charge_id"));
		assertEquals("2", delete.params().get("type"));
		assertEquals("R2", delete.params().get("report_code"));
		assertEquals("1001", delete.params().get("user_code"));
		// Exactly one request went through the queue, so the removal was the only PE-server call
		// so far, and it carried the session cookie.
		assertEquals("[JSESSIONID=S-1]", cookies.toString());
		assertEquals("肝功能", rowText(row(3), R.id.text_Tile));

		activity.findViewById(R.id.text_top_right).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PmeSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		// The search screen is started with request code 0, and its result is applied with result
		// code 0 as well, not RESULT_OK.
		assertEquals(0, search.requestCode);
		PmeProjectOpreInfo added = new PmeProjectOpreInfo();
		added.PLAN_PRICE = "420";
		added.OFFICE_LIST = JSON.parseArray("[{\"OFFICE_NAME\":\"眼科\",\"CHARGE_LIST\":[{\"CHARGE_ID\":\"C7\",\"CHARGE_NAME\":\"视力\",\"CHARGE_PRICE\":\"40\",\"CHARGE_INTRO\":\"看视力\"}]}]",
				PmeProjectPlanListItemInfo.class);
		shadowOf(activity).receiveResult(search.intent, 0, new Intent().putExtra("projectInfo", added));
		// The price shown is the returned PLAN_PRICE (420), not the earlier ￥380 plus the new
		// charge's 40; the returned office becomes row 1.
		assertEquals("￥420", text(R.id.text_Price));
		assertEquals("眼科", rowText(row(1), R.id.text_Tile));

		shownPlan().performItemClick(row(2), 2, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		// Pops the leftover plain record of the search start, so later reads see only new starts.
		shadowOf(activity).getNextStartedActivity();
		assertEquals(PmeProjectDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("视力", detail.getStringExtra("Name"));
		assertEquals("看视力", detail.getStringExtra("Info"));
		// Add is read with default 1, so 0 proves the extra was set.
		assertEquals(0, detail.getIntExtra("Add", 1));

		activity.findViewById(R.id.pme_dertermine_project_next).performClick();
		ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TCMOrderConfirmActivity.class.getName(), order.intent.getComponent().getClassName());
		assertEquals(1, order.requestCode);
		assertEquals("W11", order.intent.getStringExtra("wareCode"));
		// tjh and unit_code both carry the current TJH, R2, because plan 2 is still selected.
		assertEquals("R2", order.intent.getStringExtra("tjh"));
		assertEquals("R2", order.intent.getStringExtra("unit_code"));
		assertTrue(order.intent.getBooleanExtra("isLeave", false));
		assertEquals("王五", order.intent.getStringExtra("user_name"));
		// Drops the plain record of the order start, so the next read is the screen opened by the
		// result.
		shadowOf(activity).getNextStartedActivity();

		// A pay result opens the order list, sets RESULT_OK on this screen and finishes it.
		shadowOf(activity).receiveResult(order.intent, Activity.RESULT_OK, new Intent().putExtra("actionType", "pay"));
		assertEquals(OrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPlanWithoutChargesCannotBeConfirmedAndARefusedRemovalChangesNothing() throws Exception {
		PmeProjectInfo project = plans();
		// Plan 3 is left with no offices, so confirming it shows a toast and starts nothing.
		project.PLAN_LIST.get(2).OFFICE_LIST = new ArrayList<PmeProjectPlanListItemInfo>();
		start(project);
		activity.findViewById(R.id.pem_dertermin_project_set3).performClick();
		activity.findViewById(R.id.pme_dertermine_project_next).performClick();
		assertEquals("请添加体检项目！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A msgCode 1 reply refuses the removal: its msgInfo is toasted, and plan 1 keeps its
		// price and rows.
		server.reply(CHARGE_ADD, "{\"msgCode\":1,\"msgInfo\":\"必选项目不可删除\"}");
		activity.findViewById(R.id.pem_dertermin_project_set1).performClick();
		row(2).findViewById(R.id.img_Delete_layout).performClick();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		Backend.waitFor(() -> "必选项目不可删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("￥300", text(R.id.text_Price));
		assertEquals("血常规", rowText(row(2), R.id.text_Tile));
	}

	@Test
	public void withNoPlansTheUserIsAskedToAddItems() throws Exception {
		PmeProjectInfo project = plans();
		// With no plans at all, confirming gives the same toast as an empty plan.
		project.PLAN_LIST = new ArrayList<>();
		start(project);
		activity.findViewById(R.id.pme_dertermine_project_next).performClick();
		assertEquals("请添加体检项目！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void goingBackAsksFirst() throws Exception {
		start(plans());
		// Unlike the removal dialog, here the negative button keeps the screen open and the
		// positive one finishes it.
		activity.findViewById(R.id.ll_Return).performClick();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!activity.isFinishing());
		activity.findViewById(R.id.ll_Return).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
