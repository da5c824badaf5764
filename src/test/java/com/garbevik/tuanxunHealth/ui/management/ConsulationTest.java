/*
 * Walks a consultation question from the consultation home through the posted form to the chat
 * screen it opens, against a stub server started with an https host. formFromTheHome taps the
 * second listed doctor and builds the form from the intent that tap starts, and chooseSexAndAge
 * fills the two pickers. Tests then check the post's multipart parts, the chat intent's extras,
 * the refusals of an incomplete form and how a server refusal is shown.
 */
package com.garbevik.tuanxunHealth.ui.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsulationTest {

	private static final String POST = "/ysjk/app/consult/question/post";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// the question goes to the https host
		server = Backend.startWithHttps(new File("src/test/resources/backend"));
		// The form posts the stored user's code, so 1001 is expected as user_code.
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The value of a text part of a multipart body. */
	private static String part(String body, String name) {
		// Captures the first line after a part's header and blank line; it returns null when no
		// part of that name exists.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
		return m.find() ? m.group(1) : null;
	}

	private ConsulationInfoWriteActivity formFromTheHome() throws Exception {
		// the management home opens the consultation home with no extras
		ConsulationIndexActivity home = Robolectric.buildActivity(ConsulationIndexActivity.class).setup().get();
		LinearLayout doctors = (LinearLayout) home.findViewById(R.id.consulation_main_doctor_select_main);
		// Doctors load asynchronously. Two entries are expected, and tapping the second sends its
		// code 89 as user_code.
		Backend.waitFor(() -> doctors.getChildCount() == 2);
		assertEquals("李医生", ((TextView) doctors.getChildAt(1)
				.findViewById(R.id.consulation_doctor_select_listview_item_name)).getText().toString());
		doctors.getChildAt(1).performClick();
		Intent form = shadowOf(home).getNextStartedActivity();
		assertEquals(ConsulationInfoWriteActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(89L, form.getLongExtra("user_code", 0));
		assertEquals("李医生", form.getStringExtra("nick_name"));
		return Robolectric.buildActivity(ConsulationInfoWriteActivity.class, form).setup().get();
	}

	private void chooseSexAndAge(ConsulationInfoWriteActivity form) {
		form.findViewById(R.id.consulation_info_write_activity_sex_layout).performClick();
		// Item 1 of the sex dialog shows as 女 and is posted as sex 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.consulation_info_write_activity_age_layout).performClick();
		PopupWindow age = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The age picker is submitted unchanged, so tests read the age back from the form instead
		// of assuming a value.
		age.getContentView().findViewById(R.id.age_choose_submit).performClick();
	}

	@Test
	public void aQuestionToAChosenDoctorIsPostedAndOpensTheChat() throws Exception {
		ConsulationInfoWriteActivity form = formFromTheHome();
		chooseSexAndAge(form);
		assertEquals("女", ((TextView) form.findViewById(R.id.consulation_info_write_activity_sex)).getText().toString());
		String age = ((TextView) form.findViewById(R.id.consulation_info_write_activity_age)).getText().toString();
		((EditText) form.findViewById(R.id.doctor_homepage_info_activity_order_introducation)).setText("头疼三天");
		// The counter shows the typed symptom length, four characters, against the 300 limit.
		assertEquals("(4/300字体)", ((TextView) form.findViewById(R.id.consulation_info_upload_symptom_remark_title))
				.getText().toString());

		// a picture from the album
		form.findViewById(R.id.consulation_info_picture_layout_iv_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		// Here the album may return up to five pictures.
		assertEquals(5, album.getIntExtra("maxSize", 0));
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// Writes these bytes to picked.png in the app cache so the album result points to an
			// existing file.
			out.write(java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
		}
		java.util.ArrayList<String> files = new java.util.ArrayList<String>();
		files.add(picked.getAbsolutePath());
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		LinearLayout photos = (LinearLayout) form.findViewById(R.id.layoutTypes);
		// One thumbnail appears in the photo row once the picked file is loaded.
		Backend.waitFor(() -> photos.getChildCount() == 1);

		// A second tap while the confirmation shows opens no second one.
		int dialogs = ShadowAlertDialog.getShownDialogs().size();
		form.findViewById(R.id.consulation_info_write_activity_submit_btn).performClick();
		form.findViewById(R.id.consulation_info_write_activity_submit_btn).performClick();
		// Two taps raise the shown-dialog count by exactly one.
		assertEquals(dialogs + 1, ShadowAlertDialog.getShownDialogs().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> form.isFinishing());
		StubServer.Request post = Backend.last(server, POST);
		// The body is held as ISO-8859-1 text, so its raw bytes are recovered and decoded as UTF-8
		// before searching for the Chinese content.
		String body = new String(post.body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		assertTrue(body.contains("头疼三天"));
		assertEquals("89", part(body, "doctor_code"));
		assertEquals("2", part(body, "sex"));
		// The posted age is the shown age without its 岁 suffix.
		assertEquals(age.replace("岁", ""), part(body, "age"));
		assertEquals("1001", part(body, "user_code"));
		assertTrue(body.contains("filename="));

		Intent chat = Backend.resolved(shadowOf(form).getNextStartedActivity());
		assertEquals(ServicesOnLineActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("Q100", chat.getStringExtra("questionId"));
		assertEquals(89L, chat.getLongExtra("user_code", 0));
		assertEquals(1488326400000L, chat.getLongExtra("lasttime", 0));
		// The chat's content joins sex and age with a CRLF before the symptoms, and its question
		// id and time are expected from the post reply.
		assertEquals("性别：女 , 年龄：" + age + "\r\n咨询内容：头疼三天", chat.getStringExtra("content"));
		assertNotNull(chat.getStringExtra("messageId"));
	}

	@Test
	public void anIncompleteFormIsRefusedBeforeAnyRequest() throws Exception {
		ConsulationInfoWriteActivity form = formFromTheHome();
		int before = server.requests().size();
		View submit = form.findViewById(R.id.consulation_info_write_activity_submit_btn);
		// The first refusal names sex. Once sex and age are set, the empty symptom text is refused
		// next.
		submit.performClick();
		assertEquals("请输入性别", ShadowToast.getTextOfLatestToast());
		chooseSexAndAge(form);
		AlertDialog sexDialog = ShadowAlertDialog.getLatestAlertDialog();
		submit.performClick();
		assertEquals("请输入症状描述", ShadowToast.getTextOfLatestToast());
		// no confirmation asked, nothing sent
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == sexDialog);
		// The request count is unchanged from before the taps.
		assertEquals(before, server.requests().size());
	}

	@Test
	public void aRefusedQuestionShowsTheServerMessageAndTheFormStays() throws Exception {
		// msgCode 4 marks a refusal. Its msgInfo is shown as a toast, and no chat is started.
		server.reply(POST, "{\"msgCode\":4,\"msgInfo\":\"医生休息中\"}");
		ConsulationInfoWriteActivity form = formFromTheHome();
		chooseSexAndAge(form);
		((EditText) form.findViewById(R.id.doctor_homepage_info_activity_order_introducation)).setText("咳嗽");
		form.findViewById(R.id.consulation_info_write_activity_submit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> "医生休息中".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
