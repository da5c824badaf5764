/*
 * Tests PmeBaseInfoActivity, the form for a person's base data that leads into the questionnaire.
 * Opened to add someone, it gets the names already listed, hospital_id and ware_code; opened to
 * edit, it gets the listed item, a type and an optional collectionHistory. Submitting checks the
 * name, the pregnancy status for women and the height and weight, then starts pmeCollectActivity.
 * The data bundle it passes holds a collectionResult that carries the person's fields as name=code
 * pairs. An entered person is kept, so reopening the add form within the same test shows that
 * person again.
 */
package com.garbevik.tuanxunHealth.ui.pme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeCollectionSaveItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeExamPersonItemInfo;
import com.garbevik.tuanxunHealth.ui.pme.bean.PmeScaleCollectionSaveInfo;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PmeBaseInfoActivityTest {

	private PmeBaseInfoActivity activity;

	@Before
	public void setUp() {
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.username = "13800000000";
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		DBimUtils.destroy();
	}

	/** As the people list opens it to add someone. */
	private PmeBaseInfoActivity startAdding() {
		// nameList is comma-joined and contains empty entries; 张三 from this list is refused in a
		// later test as already listed.
		Intent intent = new Intent().putExtra("nameList", ",张三,,李四,").putExtra("hospital_id", "11")
				.putExtra("ware_code", "W11");
		activity = Robolectric.buildActivity(PmeBaseInfoActivity.class, intent).setup().get();
		return activity;
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Clicks a button of the popup the screen has just opened. */
	private void clickInPopup(int id) {
		// Takes the latest popup from the application shadow; submitting it without changing
		// anything accepts the picker's starting value.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the collected fields as "name=code " with a trailing space, so sex 2 and height 150
	 * give "sex=2 height=150 " and a whole entry can be compared in one string.
	 */
	private static String person(Bundle data) {
		StringBuilder out = new StringBuilder();
		for (PmeCollectionSaveItemInfo item : ((PmeCollectionSaveInfo) data.getSerializable("collectionResult")).personInfo) {
			out.append(item.name).append('=').append(item.code).append(' ');
		}
		return out.toString();
	}

	/** Fills in a pregnant married woman named 王五, born on the popup's date, 150/50. */
	private String fillWoman() {
		((EditText) activity.findViewById(R.id.pme_base_info_activity_name)).setText("王五");
		// The birthday popup is submitted as it opens, so the date is whatever it starts on; the
		// method returns the shown text so tests can compare against it.
		click(R.id.pme_base_info_activity_birthday_layout);
		clickInPopup(R.id.birthday_choose_submit);
		// Choosing woman reveals the pregnancy row, which must be visible before a pregnancy
		// option can be picked.
		click(R.id.pme_base_info_activity_sext_woman);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pme_base_info_activity_pregnant_status_layout).getVisibility());
		// As the first test asserts, marital1 and pregnant2 end up as marry=2 and child=1 in the
		// collected fields.
		click(R.id.pme_base_info_activity_sext_marital1);
		click(R.id.pme_base_info_activity_sext_pregnant2);
		// The height and weight popup starts at 150 and 50, which the first test relies on.
		click(R.id.pme_base_info_activity_hw_layout);
		clickInPopup(R.id.weight_height_choose_submit);
		return text(R.id.pme_base_info_activity_birthday);
	}

	@Test
	public void theFilledInPersonGoesOnToTheQuestionnaireAndStaysAsADraft() {
		startAdding();
		String birth = fillWoman();
		assertFalse(birth.isEmpty());
		String hw = text(R.id.pme_base_info_activity_hw);
		// A value chosen in the popup is shown with the height and weight unit strings.
		assertEquals("150" + activity.getString(R.string.height_unit) + "/50" + activity.getString(R.string.weight_unit), hw);
		click(R.id.pme_base_info_activity_direct_submit_btn);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(pmeCollectActivity.class.getName(), next.getComponent().getClassName());
		Bundle data = next.getBundleExtra("data");
		assertEquals("王五", data.getString("user_name"));
		assertEquals(2, data.getInt("sex"));
		assertEquals("11", data.getString("hospital_id"));
		assertEquals("W11", data.getString("ware_code"));
		// In add mode no type is passed on.
		assertNull(data.getString("type"));
		assertEquals("real_name=王五 sex=2 birth=" + birth + " height=150 weight=50 marry=2 child=1 ", person(data));

		// Reopening the add form shows the previous entry, but with height and weight as bare
		// numbers without units.
		startAdding();
		assertEquals("王五", text(R.id.pme_base_info_activity_name));
		assertEquals(birth, text(R.id.pme_base_info_activity_birthday));
		assertEquals("150/50", text(R.id.pme_base_info_activity_hw));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pme_base_info_activity_pregnant_status_layout).getVisibility());
	}

	@Test
	public void aNameWithRejectedCharactersOrOfSomeoneListedIsRefused() {
		startAdding();
		EditText name = activity.findViewById(R.id.pme_base_info_activity_name);
		name.setText("王五");
		// Digits and "$" typed after the name are filtered out, which leaves the text unchanged.
		name.append("5$");
		assertEquals("王五", name.getText().toString());

		fillWoman();
		// A name already in nameList is refused with a toast and nothing is started, even though
		// every other field is filled.
		name.setText("张三");
		click(R.id.pme_base_info_activity_direct_submit_btn);
		assertEquals("姓名已经存在，请返回到体检人员列表 直接选择", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aWomanMustGiveHerPregnancyAManNeedNot() {
		startAdding();
		((EditText) activity.findViewById(R.id.pme_base_info_activity_name)).setText("赵六");
		click(R.id.pme_base_info_activity_birthday_layout);
		clickInPopup(R.id.birthday_choose_submit);
		click(R.id.pme_base_info_activity_sext_woman);
		click(R.id.pme_base_info_activity_hw_layout);
		clickInPopup(R.id.weight_height_choose_submit);
		// A marital option is chosen but no pregnancy option, so the woman's form is refused with
		// a toast.
		click(R.id.pme_base_info_activity_sext_marital2);
		click(R.id.pme_base_info_activity_direct_submit_btn);
		assertEquals("请设置您的怀孕情况！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Switching to man hides the pregnancy row and drops that requirement; the collected
		// fields then carry sex 1 and no child entry.
		click(R.id.pme_base_info_activity_sext_man);
		assertEquals(View.GONE, activity.findViewById(R.id.pme_base_info_activity_pregnant_status_layout).getVisibility());
		click(R.id.pme_base_info_activity_direct_submit_btn);
		Bundle data = shadowOf(activity).getNextStartedActivity().getBundleExtra("data");
		assertEquals(1, data.getInt("sex"));
		assertFalse(person(data).contains("child="));
	}

	@Test
	public void editingSomeoneListedShowsTheirDataAndCarriesTheirAnswers() {
		// Edit mode is driven by a listed item: its id comes back as pt_tjzid, and the scale list
		// from collectionHistory is passed on.
		PmeExamPersonItemInfo item = new PmeExamPersonItemInfo();
		item.id = "502";
		item.real_name = "李四";
		item.birth = "1988-07-09";
		item.sex = 2;
		item.height = 160;
		item.weight = 50;
		item.marry = 1;
		item.child = 0;
		PmeCollectionSaveInfo history = new PmeCollectionSaveInfo();
		history.scaleListInfo = new ArrayList<PmeScaleCollectionSaveInfo>();
		history.scaleListInfo.add(new PmeScaleCollectionSaveInfo());
		Intent intent = new Intent().putExtra("hospital_id", "11").putExtra("ware_code", "W11").putExtra("item", item)
				.putExtra("type", "1").putExtra("collectionHistory", history);
		activity = Robolectric.buildActivity(PmeBaseInfoActivity.class, intent).setup().get();
		assertEquals("李四", text(R.id.pme_base_info_activity_name));
		assertEquals("1988-07-09", text(R.id.pme_base_info_activity_birthday));
		assertEquals("160/50", text(R.id.pme_base_info_activity_hw));

		click(R.id.pme_base_info_activity_direct_submit_btn);
		Bundle data = shadowOf(activity).getNextStartedActivity().getBundleExtra("data");
		assertEquals("502", data.getString("pt_tjzid"));
		assertEquals("1", data.getString("type"));
		assertEquals("real_name=李四 sex=2 birth=1988-07-09 height=160 weight=50 marry=1 child=0 ", person(data));
		assertEquals(1, ((PmeCollectionSaveInfo) data.getSerializable("collectionResult")).scaleListInfo.size());
	}

	@Test
	public void someoneListedWithoutHeightAndWeightMustGiveThem() {
		// This listed person has no height or weight set, so the field starts empty and submitting
		// is refused.
		PmeExamPersonItemInfo item = new PmeExamPersonItemInfo();
		item.id = "503";
		item.real_name = "李四";
		item.birth = "1988-07-09";
		item.sex = 1;
		item.marry = 1;
		Intent intent = new Intent().putExtra("hospital_id", "11").putExtra("ware_code", "W11").putExtra("item", item)
				.putExtra("type", "1");
		activity = Robolectric.buildActivity(PmeBaseInfoActivity.class, intent).setup().get();
		assertEquals("", text(R.id.pme_base_info_activity_hw));
		click(R.id.pme_base_info_activity_direct_submit_btn);
		assertEquals("请设置您的身高/体重！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
