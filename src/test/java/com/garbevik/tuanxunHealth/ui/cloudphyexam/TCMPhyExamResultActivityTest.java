/*
 * Tests the screen that reviews collected exam answers before ordering a report. open() loads the
 * answers for tjh "T1" from the collect/get path and waits for four rows: two symptoms, the tongue
 * photos, and the complaint. It then lays the list out tall enough for all four rows to exist as
 * children. From these rows the tests check the text shown, the photo viewer, and the edit action.
 * The pay button asks for confirmation and hands off to order confirmation. With no symptom
 * judged, it refuses.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.view.HorizontalListView;
import com.garbevik.tuanxunHealth.view.ImagePagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TCMPhyExamResultActivityTest {

	private StubServer server;
	private TCMPhyExamResultActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = TCMTest.start(1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open() throws Exception {
		Intent intent = new Intent().putExtra("tjh", "T1");
		activity = Robolectric.buildActivity(TCMPhyExamResultActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.tcm_phy_exam_result_activity_listview);
		// The rows arrive asynchronously. The wait must finish before layout, or fewer rows would
		// be created.
		Backend.waitFor(() -> list.getAdapter().getCount() == 4);
		list.measure(0, 0);
		// A height of 4000 px makes the list lay out all four rows. getChildAt(3) would otherwise
		// be null.
		list.layout(0, 0, 480, 4000);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachAnsweredSymptomHasARowThePhotosOpenTheViewerAndAnAnswerCanBeEdited() throws Exception {
		open();
		assertEquals("T1", Backend.last(server, "/ysjk/app/tcmexam/collect/get").params().get("tjh"));
		// The result tips open on the first visit. started() skips the other intents queued before
		// it.
		assertNotNull(TCMTest.started(activity, TCMPhyExamResultTipsActivity.class));
		assertEquals("生成报告", ((TextView) activity.findViewById(R.id.tcm_phy_exam_result_activity_pay)).getText().toString());
		// Two symptoms, then the tongue photos and the complaint.
		assertEquals("寒热", text(list.getChildAt(0), R.id.tcm_phy_exam_result_item_name));
		assertEquals("怕冷", text(list.getChildAt(0), R.id.tcm_phy_exam_result_default_view_name));
		assertEquals("怕热", text(list.getChildAt(1), R.id.tcm_phy_exam_result_default_view_name));
		// a symptom without attributes hides only its details
		assertTrue(list.getChildAt(1).findViewById(R.id.tcm_phy_exam_result_default_view_name).isShown());
		// The second symptom has no attributes. Its name stays shown while its nature view is
		// hidden.
		assertFalse(list.getChildAt(1).findViewById(R.id.tcm_phy_exam_result_default_view_nature).isShown());
		assertEquals("舌象", text(list.getChildAt(2), R.id.tcm_phy_exam_result_item_name));
		assertEquals("怕冷三天", text(list.getChildAt(3), R.id.tcm_phy_exam_result_complaint_view_content));

		HorizontalListView photos = (HorizontalListView) list.getChildAt(2).findViewById(R.id.tcm_phy_exam_result_tongue_view_photo);
		// The first photo in the strip opens ImagePagerActivity. The full file URL is passed in
		// the "url" list.
		photos.layoutTypes.getChildAt(0).performClick();
		Intent viewer = TCMTest.started(activity, ImagePagerActivity.class);
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://www.health-service.example/ysjk/files/t1.jpg", viewer.getStringArrayListExtra("url").get(0));

		// Editing the second row reopens the exam with tjh and an "indexData" extra whose zz.id is
		// 12. The result screen then finishes itself.
		list.getChildAt(1).findViewById(R.id.tcm_phy_exam_result_item_edit).performClick();
		Intent edit = TCMTest.started(activity, TCMPhyExamActivity.class);
		assertEquals(TCMPhyExamActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("T1", edit.getStringExtra("tjh"));
		assertEquals(12, ((TCMPhyExamCustomNav) edit.getSerializableExtra("indexData")).zz.id);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theTipsShowOnlyOnTheFirstVisit() throws Exception {
		open();
		// Running the tips screen records the visit. The second open() creates a new result
		// screen, which must start no tips.
		Robolectric.buildActivity(TCMPhyExamResultTipsActivity.class, TCMTest.started(activity, TCMPhyExamResultTipsActivity.class)).setup();
		open();
		assertNull(TCMTest.started(activity, TCMPhyExamResultTipsActivity.class));
	}

	@Test
	public void orderingAsksFirstAndOpensTheOrderConfirmation() throws Exception {
		open();
		activity.findViewById(R.id.tcm_phy_exam_result_activity_pay).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog posts to the main looper. idle() lets the order-confirm intent be
		// queued.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent order = TCMTest.started(activity, TCMOrderConfirmActivity.class);
		assertEquals(TCMOrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("wareCode"));
		assertEquals("T1", order.getStringExtra("tjh"));
		// An order-confirm result with actionType "pay" closes the result screen.
		shadowOf(activity).receiveResult(order, Activity.RESULT_OK, new Intent().putExtra("actionType", "pay"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withNoSymptomJudgedOrderingIsRefused() throws Exception {
		// Replies with sm 0 and an empty list. The screen still becomes visible, but ordering
		// shows the tcm_phy_result_null alert and starts no order confirmation.
		server.reply("/ysjk/app/tcmexam/collect/get", "{\"msgCode\":0,\"data\":{\"sm\":0,\"ml\":[]}}");
		Intent intent = new Intent().putExtra("tjh", "T1");
		activity = Robolectric.buildActivity(TCMPhyExamResultActivity.class, intent).setup().get();
		Backend.waitFor(() -> activity.findViewById(R.id.tcm_phy_exam_result_activity_layout).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.tcm_phy_exam_result_activity_pay).performClick();
		assertEquals(activity.getString(R.string.tcm_phy_result_null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(TCMTest.started(activity, TCMOrderConfirmActivity.class));
	}
}
