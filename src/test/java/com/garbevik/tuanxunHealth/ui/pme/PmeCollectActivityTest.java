/*
 * Drives the two-page collection screen (disease history, then the lifestyle questionnaire) the
 * way a user would, against the stub backend. Each test builds the activity from a bundle shaped
 * like the one the basic-information or person-list screen sends, and waits for the scale list to
 * fill the flipper. It then reads pages through helpers that inflate fresh adapter rows, so
 * assertions see the adapter's current data. Finishing posts to the stub server, whose last
 * request is decoded to check the submitted fields and answers, and then the plans screen opens.
 * User info and the report history are static, so setUp resets them before every test.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionItemAInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeProjectInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeScaleCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.util.PEInitParam;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PmeCollectActivityTest {

	/**
	 * Paths the stub server records requests under; SCALES is requested when the screen opens,
	 * POST when the last page is finished.
	 */
	private static final String SCALES = "/ysjk/app/gxtj/scale/list";
	private static final String POST = "/ysjk/app/gxtj/scale/post/V104";

	private StubServer server;
	private pmeCollectActivity activity;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh stub server with its default replies; the logged-in user lives in
		// static Share state, so it is set again every time.
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		Share.setUserInfo(user);
		// a post records the report under the person's name for the whole process
		PEInitParam.report_code_history.clear();
	}

	@After
	public void tearDown() {
		// Drafts survive activity restarts within one test (see the second test), so the database
		// handle is released after each test, before the server stops.
		DBimUtils.destroy();
		server.stop();
	}

	/** As the basic information screen opens it (type null: answers kept as a local draft). */
	private static Bundle fromBasicInformation() {
		PmeCollectionSaveInfo result = new PmeCollectionSaveInfo();
		result.personInfo = new ArrayList<PmeCollectionSaveItemInfo>();
		// Each pair becomes a personInfo item with the field key as name and the value as code;
		// the post later carries real_name, birth and child straight from here.
		String[][] person = { { "real_name", "王五" }, { "sex", "2" }, { "birth", "1990-05-12" }, { "height", "160" },
				{ "weight", "50" }, { "marry", "2" }, { "child", "1" } };
		for (String[] p : person) {
			PmeCollectionSaveItemInfo item = new PmeCollectionSaveItemInfo();
			item.name = p[0];
			item.code = p[1];
			result.personInfo.add(item);
		}
		// hospital_id is posted as center_id, and sex goes out as the string query "2" on the
		// scale list. No "type" key is set, which is what makes the screen keep answers as a local
		// draft; the listed-person case adds type "1".
		Bundle bundle = new Bundle();
		bundle.putSerializable("collectionResult", result);
		bundle.putString("hospital_id", "11");
		bundle.putString("ware_code", "W11");
		bundle.putInt("sex", 2);
		bundle.putString("user_name", "王五");
		return bundle;
	}

	private void start(Bundle data) throws Exception {
		// Each call builds a new activity and replaces the field, so a test can restart the screen
		// with the same bundle to see what it restores.
		activity = Robolectric.buildActivity(pmeCollectActivity.class, new Intent().putExtra("data", data)).setup().get();
		// The scale list loads asynchronously; the flipper holds both pages, history then
		// questionnaire, only once that reply has been applied.
		Backend.waitFor(() -> flipper().getChildCount() == 2);
	}

	private ViewFlipper flipper() {
		return activity.findViewById(R.id.pme_collect_activity_flipper);
	}

	private String stepTitle() {
		return ((TextView) activity.findViewById(R.id.pme_collection_nav_title)).getText().toString();
	}

	/** The art of each dot of the step bar. */
	private String stepBar() {
		ViewGroup dots = activity.findViewById(R.id.pme_collection_nav_ll_layout);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < dots.getChildCount(); i++) {
			Drawable d = ((ImageView) dots.getChildAt(i).findViewById(R.id.pme_collection_nav_listview_item_state)).getDrawable();
			// Each dot's image is named by the resource it was created from, so step one of two
			// reads "pme_nav_selected_green pme_nav_grey".
			out.append(activity.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId())).append(' ');
		}
		return out.toString().trim();
	}

	/** The cells of section row of the disease-history page, as drawn now. */
	private ViewGroup historySection(int row) {
		ListView list = flipper().getChildAt(0).findViewById(R.id.pme_collenct_history_view_listview);
		// Inflated with no convert view, so every call reflects the adapter's current data,
		// including sections added by earlier clicks.
		View section = list.getAdapter().getView(row, null, list);
		// A section's cells are the children of the first child of its main layout; in these tests
		// cell 2 is the "more" cell.
		return (ViewGroup) ((ViewGroup) section.findViewById(R.id.pme_history_collection_itme_main)).getChildAt(0);
	}

	private static String cellName(View cell) {
		return ((TextView) cell.findViewById(R.id.pme_history_collection_view_grid_item_name)).getText().toString();
	}

	private int historySections() {
		ListView list = flipper().getChildAt(0).findViewById(R.id.pme_collenct_history_view_listview);
		return list.getAdapter().getCount();
	}

	/** The answer grid of the first question of the questionnaire page. */
	private GridView answers() {
		ListView list = flipper().getChildAt(1).findViewById(R.id.pme_collenct_question_view_listview);
		View row = list.getAdapter().getView(0, null, list);
		GridView grid = row.findViewById(R.id.pme_question_collection_listview_item_grid);
		// The row is detached, so the grid is given explicit layout params before items are
		// clicked through it.
		grid.setLayoutParams(new AbsListView.LayoutParams(400, 400));
		return grid;
	}

	private void click(View page, int id) {
		page.findViewById(id).performClick();
		// Clicks post page flips and title changes to the main looper; idling runs them before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stepByStepTheAnswersArePostedAndThePlansOpen() throws Exception {
		start(fromBasicInformation());
		assertEquals("2", Backend.last(server, SCALES).query.get("sex"));
		assertEquals("第1步,既往病史", stepTitle());
		assertEquals("pme_nav_selected_green pme_nav_grey", stepBar());

		ViewGroup cells = historySection(0);
		assertEquals("高血压", cellName(cells.getChildAt(0)));
		assertEquals(activity.getString(R.string.title_more),
				((TextView) cells.getChildAt(2).findViewById(R.id.pme_history_collection_view_grid_item_add)).getText().toString());
		// Picking a cell adds a section of picks at row 0, so the section count becomes 2 and the
		// original section moves to row 1.
		cells.getChildAt(0).performClick();
		assertEquals(2, historySections());
		assertEquals("高血压", cellName(historySection(0).getChildAt(0)));

		// Cell 2 of the original section opens the search screen; its request code and type extra
		// are both 11, the same code the post later sends for the history scale.
		historySection(1).getChildAt(2).performClick();
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PmeHistoryColleionSelectActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(11, search.requestCode);
		assertEquals("11", search.intent.getStringExtra("type"));
		// startActivityForResult is also recorded as a plain start; popping it leaves nothing
		// behind, so the later wait sees only the plans screen being started.
		shadowOf(activity).getNextStartedActivity();
		PmeCollectionItemAInfo asthma = new PmeCollectionItemAInfo();
		asthma.ACODE = 41;
		asthma.ANAME = "哮喘";
		asthma.canDelete = true;
		asthma.showDelete = true;
		// The returned item is appended to the picks after the cell picked first, and the post
		// lists their codes in that same order.
		shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("newItem", asthma));
		assertEquals("哮喘", cellName(historySection(0).getChildAt(1)));

		click(flipper().getChildAt(0), R.id.pme_collenct_history_view_next);
		assertEquals(1, flipper().getDisplayedChild());
		assertEquals("第2步,生活习惯", stepTitle());
		// After moving on, the finished step's dot turns plain green and the current one selected
		// green; the last page's next button reads as finish.
		assertEquals("pme_nav_green pme_nav_selected_green", stepBar());
		assertEquals(activity.getString(R.string.finish),
				((TextView) flipper().getChildAt(1).findViewById(R.id.pme_collenct_question_view_next)).getText().toString());

		// Back on the second page returns to the first instead of finishing the activity; the test
		// then moves forward again.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, flipper().getDisplayedChild());
		assertEquals("第1步,既往病史", stepTitle());
		assertFalse(activity.isFinishing());
		click(flipper().getChildAt(0), R.id.pme_collenct_history_view_next);

		GridView grid = answers();
		// Answer position 1 of the first question is the one the post reports as qcode 7, code 72,
		// and the one the listed-person test expects to be drawn pressed.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		click(flipper().getChildAt(1), R.id.pme_collenct_question_view_next);
		// Posting is asynchronous; the plans screen starts only after the reply arrives.
		Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		StubServer.Request post = Backend.last(server, POST);
		assertEquals("王五", post.params().get("real_name"));
		assertEquals("11", post.params().get("center_id"));
		assertEquals("1990-05-12", post.params().get("birth"));
		assertEquals("W11", post.params().get("ware_code"));
		assertEquals("1", post.params().get("child"));
		// The bundle held no pt_tjzid, so none is posted; people picked from the list carry one.
		assertNull(post.params().get("pt_tjzid"));
		JSONArray qa = JSON.parseArray(post.params().get("qalist"));
		// Two scales in page order: the history scale (type 1, code 11) with both picks, then the
		// lifestyle scale.
		assertEquals(2, qa.size());
		JSONObject history = qa.getJSONObject(0);
		assertEquals("1", history.getString("type"));
		assertEquals("11", history.getString("code"));
		JSONArray picked = history.getJSONArray("Qlist").getJSONObject(0).getJSONArray("Alist");
		assertEquals("31", picked.getJSONObject(0).getString("code"));
		assertEquals("41", picked.getJSONObject(1).getString("code"));
		JSONObject habit = qa.getJSONObject(1).getJSONArray("Qlist").getJSONObject(0);
		assertEquals("7", habit.getString("qcode"));
		assertEquals("72", habit.getJSONArray("Alist").getJSONObject(0).getString("code"));

		Intent plans = shadowOf(activity).getNextStartedActivity();
		assertEquals(PmeDetermineProjectActivity.class.getName(), plans.getComponent().getClassName());
		// PT_TJZ comes from the post reply and is also stored in the report history under the
		// person's name, which is why setUp clears that history.
		assertEquals("Z100", ((PmeProjectInfo) plans.getSerializableExtra("project")).PT_TJZ);
		assertEquals("11", plans.getStringExtra("hospital_id"));
		assertEquals("W11", plans.getStringExtra("ware_code"));
		assertEquals("王五", plans.getStringExtra("user_name"));
		assertEquals("Z100", PEInitParam.getReportHistory("王五"));
	}

	@Test
	public void answersComeBackFromTheDraftOrFromTheListedPersonUntilPosted() throws Exception {
		start(fromBasicInformation());
		// Cell 1 is picked and the page left without posting; the next start with the same bundle
		// restores it as the first pick.
		historySection(0).getChildAt(1).performClick();
		click(flipper().getChildAt(0), R.id.pme_collenct_history_view_next);
		assertEquals(1, flipper().getDisplayedChild());

		start(fromBasicInformation());
		assertEquals(2, historySections());
		assertEquals("糖尿病", cellName(historySection(0).getChildAt(0)));

		// Finishing posts the restored draft; a restart afterwards shows only the original
		// section, so the draft is gone once posted.
		click(flipper().getChildAt(0), R.id.pme_collenct_history_view_next);
		click(flipper().getChildAt(1), R.id.pme_collenct_question_view_next);
		Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		start(fromBasicInformation());
		assertEquals(1, historySections());

		Bundle listed = fromBasicInformation();
		// type "1" with scale answers in the bundle is the person-list path: answers come from the
		// bundle instead of the draft, and the picked answer (qcode 7, code 72) is drawn with the
		// pressed background.
		listed.putString("type", "1");
		PmeCollectionSaveInfo result = (PmeCollectionSaveInfo) listed.getSerializable("collectionResult");
		result.scaleListInfo = JSON.parseArray("[{\"type\":2,\"code\":21,\"Qlist\":[{\"qcode\":7,\"Alist\":[{\"name\":\"经常\",\"code\":\"72\"}]}]}]",
				PmeScaleCollectionSaveInfo.class);
		start(listed);
		GridView grid = answers();
		View often = grid.getAdapter().getView(1, null, grid);
		Drawable bg = often.findViewById(R.id.pme_question_collection_view_grid_item_layout).getBackground();
		assertEquals(R.drawable.basic_info_bg_pressed, shadowOf(bg).getCreatedFromResId());
	}

	@Test
	public void aFailedLoadShowsTheErrorImageWhichReloads() throws Exception {
		// A reply with msgCode 1 counts as a failed load, so the error image appears instead of
		// the pages.
		server.reply(SCALES, "{\"msgCode\":1}");
		activity = Robolectric.buildActivity(pmeCollectActivity.class, new Intent().putExtra("data", fromBasicInformation()))
				.setup().get();
		View error = activity.findViewById(R.id.pme_collect_activity_error);
		Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
		// null restores the default reply, so clicking the error image reloads successfully and
		// the content layout shows again.
		server.reply(SCALES, null);
		error.performClick();
		Backend.waitFor(() -> flipper().getChildCount() == 2);
		assertTrue(activity.findViewById(R.id.pme_collect_activity_layout).getVisibility() == View.VISIBLE);
	}
}
