/*
 * Tests the list of people for a centre, the step between choosing a centre and the questionnaire.
 * The screen fetches the people for the logged-in user code from the stub server; each test waits
 * for the adapter to fill, then reads freshly inflated rows and the intents the screen starts.
 * Picking a person packs their id, sex, name, basic fields and earlier answers into the bundle
 * that the collection screen reads in its listed-person mode. The add and edit buttons open the
 * basic-information screen instead. A failed fetch is toasted and retried when the screen resumes.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PmeExamPersonListActivityTest {

	/**
	 * Path the stub server records the people request under; its default reply holds two people.
	 */
	private static final String PEOPLE = "/ysjk/app/gxtj/dependents";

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

	/** As PmeIndexActivity opens it for a centre. */
	private ActivityController<PmeExamPersonListActivity> start() {
		// hospital_id and ware_code are passed on unchanged to every screen this one opens.
		Intent intent = new Intent().putExtra("hospital_id", "11").putExtra("ware_code", "W11");
		return Robolectric.buildActivity(PmeExamPersonListActivity.class, intent).setup();
	}

	private static View row(ListView list, int position) {
		// No convert view, so each row is inflated from the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void peopleAreListedAndOneLeadsToTheQuestionnaireWithTheirAnswers() throws Exception {
		PmeExamPersonListActivity activity = start().get();
		ListView list = activity.findViewById(R.id.pme_exam_person_list_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		// The user code set in setUp is sent as the user_code query.
		assertEquals("1001", Backend.last(server, PEOPLE).query.get("user_code"));
		assertEquals("张三", text(row(list, 0), R.id.pme_exam_person_listview_item_name));
		// The info line joins sex, marriage and pregnancy text with four-space separators; an
		// empty pregnancy field leaves the trailing separator in place.
		assertEquals("男    已婚    ", text(row(list, 0), R.id.pme_exam_person_listview_item_info));
		assertEquals("女    已婚    怀孕中", text(row(list, 1), R.id.pme_exam_person_listview_item_info));

		list.performItemClick(row(list, 1), 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(pmeCollectActivity.class.getName(), next.getComponent().getClassName());
		Bundle data = next.getBundleExtra("data");
		assertEquals("11", data.getString("hospital_id"));
		assertEquals("W11", data.getString("ware_code"));
		// pt_tjzid is the person's id (502, the same id the edit button passes), and type "1"
		// selects the collection screen's listed-person mode, where answers come from this bundle.
		assertEquals("502", data.getString("pt_tjzid"));
		assertEquals(2, data.getInt("sex"));
		assertEquals("李四", data.getString("user_name"));
		assertEquals("1", data.getString("type"));
		PmeCollectionSaveInfo result = (PmeCollectionSaveInfo) data.getSerializable("collectionResult");
		assertEquals(21, result.scaleListInfo.get(0).code);
		assertEquals("72", result.scaleListInfo.get(0).Qlist.get(0).Alist.get(0).code);
		StringBuilder person = new StringBuilder();
		for (PmeCollectionSaveItemInfo item : result.personInfo) {
			person.append(item.name).append('=').append(item.code).append(' ');
		}
		// Basic fields are rebuilt in this fixed order with sex appended last; the collection
		// screen posts them from personInfo.
		assertEquals("real_name=李四 birth=1988-07-09 height=160 weight=50 marry=2 child=1 sex=2 ", person.toString());
	}

	@Test
	public void addingAndEditingOpenTheBasicInformation() throws Exception {
		PmeExamPersonListActivity activity = start().get();
		ListView list = activity.findViewById(R.id.pme_exam_person_list_activity_listview);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);

		// The title's right button adds a person.
		activity.findViewById(R.id.btnTitleRight).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		assertEquals(PmeBaseInfoActivity.class.getName(), add.getComponent().getClassName());
		// Every listed name is wrapped in commas and the pieces are concatenated, so names a and b
		// give ",a,,b,".
		assertEquals(",张三,,李四,", add.getStringExtra("nameList"));
		assertEquals("11", add.getStringExtra("hospital_id"));
		// Adding passes no item, while editing passes the person and their saved answers.
		assertNull(add.getSerializableExtra("item"));

		row(list, 1).findViewById(R.id.pme_exam_person_listview_item_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(PmeBaseInfoActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("1", edit.getStringExtra("type"));
		assertEquals("W11", edit.getStringExtra("ware_code"));
		assertEquals("502", ((PmeExamPersonItemInfo) edit.getSerializableExtra("item")).id);
		PmeCollectionSaveInfo history = (PmeCollectionSaveInfo) edit.getSerializableExtra("collectionHistory");
		assertEquals(21, history.scaleListInfo.get(0).code);
	}

	@Test
	public void aFailureIsToldAndTheListReloadsOnReturn() throws Exception {
		// A msgCode 1 reply has its msgInfo toasted and leaves the list empty.
		server.reply(PEOPLE, "{\"msgCode\":1,\"msgInfo\":\"服务繁忙\"}");
		ActivityController<PmeExamPersonListActivity> controller = start();
		PmeExamPersonListActivity activity = controller.get();
		Backend.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = activity.findViewById(R.id.pme_exam_person_list_activity_listview);
		assertEquals(0, list.getAdapter().getCount());

		server.reply(PEOPLE, null);
		// null restores the default reply; pausing then resuming makes the screen fetch again, and
		// the content becomes visible once the two people arrive.
		controller.pause().resume();
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pme_exam_person_list_activity_content).getVisibility());
	}
}
