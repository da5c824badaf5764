/*
 * Checks the profile editor. The fields are filled from the saved user; sex, children and marriage
 * are chosen in list dialogs, and birthday, height and weight in wheel popups. A new head comes
 * from the camera or the album and passes through a crop intent, and the save is sent as a
 * multipart body whose fields are read back with field. setUp saves the user and registers
 * MediaStoreStandIn under the MediaStore authority before creating the activity, because the
 * activity reads the user while starting and the album path resolves the picked URI through that
 * provider. A good save updates the saved user and finishes the activity with RESULT_OK; a failed
 * save changes neither.
 */
package com.garbevik.tuanxunHealth.ui.set;

import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.view.scollerpicker.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ModifyPersonalInfoActivityTest {

	private static final String EDIT = "/ysjk/app/ucenter/user/info/edit";

	private StubServer server;

	/**
	 * Created once in setUp and shared by each test's steps.
	 */
	private ModifyPersonalInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		user.nickname = "Ming";
		user.sex = 1;
		user.birthday = "1990-01-02";
		user.height = 170;
		user.weight = 60;
		user.marry = 1;
		Share.setUserInfo(user);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		activity = Robolectric.setupActivity(ModifyPersonalInfoActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		// The popup is read from the application's shadow, which keeps the latest one shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void choose(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picks a row of the latest list dialog by its index, as a tap would.
		shadowOf(dialog).clickOnItem(index);
	}

	private static String field(String body, String name) {
		// Turning the recorded body back into bytes, one char to one byte, and decoding those
		// bytes as UTF-8 restores multi-byte text such as Chinese values; this holds only if each
		// char of the body carries one byte.
		String text = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		int at = text.indexOf("name=\"" + name + "\"");
		if (at < 0) {
			return null;
		}
		// A part's headers end at a blank line, and its value runs to the next CRLF; for example,
		// name="sex" followed by CRLF CRLF, then 2 and a CRLF, gives "2". A part that is not
		// present gives null.
		int start = text.indexOf("\r\n\r\n", at) + 4;
		return text.substring(start, text.indexOf("\r\n", start));
	}

	/** The camera writes its picture, the crop screen gives the square back. */
	private void takeNewHead() throws Exception {
		activity.findViewById(R.id.modify_personal_info_activity_head_layout).performClick();
		// In the head dialog, item 1 takes a photo and item 0 picks from the album.
		choose(1);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the test writes a small JPEG to BaseActivity.picPath itself; this is
		// the file the crop intent must point at.
		File photo = new File(BaseActivity.picPath);
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop asks for a 300-pixel output, and the result returns a 300 by 300 bitmap under
		// "data".
		assertEquals(300, crop.getIntExtra("outputX", 0));
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	@Test
	public void profileIsChangedWithANewHeadAndSavedAndTheSavedUserUpdated() throws Exception {
		assertEquals("Ming", text(R.id.modify_personal_info_activity_nickname));
		assertEquals("男", text(R.id.modify_personal_info_activity_sex));
		// The saved birthday shows without leading zeros, while a birthday chosen later shows
		// them.
		assertEquals("1990-1-2", text(R.id.modify_personal_info_activity_birthday));
		assertEquals("170cm/60kg", text(R.id.modify_personal_info_activity_height_weight));
		assertEquals("未婚", text(R.id.modify_personal_info_activity_marry));
		// With sex 1, the children row is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.modify_personal_info_activity_child_layout).getVisibility());

		((EditText) activity.findViewById(R.id.modify_personal_info_activity_nickname)).setText("Hong");
		activity.findViewById(R.id.modify_personal_info_activity_sex_layout).performClick();
		// Choosing item 1 sets sex 2, which is sent as "2" and brings the children row into view.
		choose(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.modify_personal_info_activity_child_layout).getVisibility());
		activity.findViewById(R.id.modify_personal_info_activity_child_layout).performClick();
		choose(1);
		activity.findViewById(R.id.modify_personal_info_activity_marry_layout).performClick();
		choose(1);

		activity.findViewById(R.id.modify_personal_info_activity_birthday_layout).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.birthday_choose_year)).setCurrentItem(1992 - 1900);
		popup().getContentView().findViewById(R.id.birthday_choose_submit).performClick();
		assertEquals("1992-01-02", text(R.id.modify_personal_info_activity_birthday));

		activity.findViewById(R.id.modify_personal_info_activity_wh_layout).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.weight_height_choose_height)).setCurrentItem(164);
		((WheelView) popup().getContentView().findViewById(R.id.weight_height_choose_weight)).setCurrentItem(51);
		popup().getContentView().findViewById(R.id.weight_height_choose_submit).performClick();
		assertEquals("165cm/52kg", text(R.id.modify_personal_info_activity_height_weight));

		takeNewHead();
		assertTrue(((ImageView) activity.findViewById(R.id.modify_personal_info_activity_head)).getDrawable() != null);

		server.reply(EDIT, "{\"msgCode\":0,\"data\":{\"head\":\"http://www.health-service.example/head/1001.png\",\"gold\":{\"coin\":10}}}");
		activity.findViewById(R.id.modify_personal_info_activity_submit_btn).performClick();
		Backend.waitFor(() -> activity.isFinishing());
		String body = Backend.last(server, EDIT).body;
		assertEquals("1001", field(body, "user_code"));
		assertEquals("Hong", field(body, "nick_name"));
		assertEquals("1992-01-02", field(body, "birthday"));
		assertEquals("2", field(body, "sex"));
		assertEquals("2", field(body, "marry"));
		assertEquals("1", field(body, "child"));
		assertEquals("165", field(body, "height"));
		assertEquals("52", field(body, "weight"));
		// The head is uploaded as a file part whose file name starts with head_.
		assertTrue(body.contains("name=\"file\"; filename=\"head_"));

		UserInfo saved = Share.getUserInfo();
		assertEquals("Hong", saved.nickname);
		assertEquals(2, saved.sex);
		assertEquals("1992-01-02", saved.birthday);
		assertEquals(165, saved.height);
		assertEquals(52, saved.weight);
		assertEquals(1, saved.child);
		// The head URL is taken from the reply, not from the uploaded file.
		assertEquals("http://www.health-service.example/head/1001.png", saved.head);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void albumPictureIsCroppedFromItsFile() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
		picked.createNewFile();
		MediaStoreStandIn.pickedFile = picked.getPath();
		activity.findViewById(R.id.modify_personal_info_activity_head_layout).performClick();
		choose(0);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picked), crop.getData());
	}

	@Test
	public void missingFieldsAreRefusedInOrderBeforeAnyRequest() {
		EditText nickname = (EditText) activity.findViewById(R.id.modify_personal_info_activity_nickname);
		View submit = activity.findViewById(R.id.modify_personal_info_activity_submit_btn);
		// A nickname of only spaces counts as missing, and it is checked before the birthday.
		nickname.setText("  ");
		submit.performClick();
		assertEquals("请填写您的昵称！", ShadowToast.getTextOfLatestToast());
		nickname.setText("Ming");
		((TextView) activity.findViewById(R.id.modify_personal_info_activity_birthday)).setText("");
		submit.performClick();
		assertEquals("请设置您的生日！", ShadowToast.getTextOfLatestToast());
		// Neither refused save sent anything to the server.
		assertTrue(server.requests().isEmpty());
	}

	@Test
	public void failedSaveKeepsTheScreenAndTheSavedUser() throws Exception {
		server.reply(EDIT, "{\"msgCode\":2,\"msgInfo\":\"昵称已存在\"}");
		((EditText) activity.findViewById(R.id.modify_personal_info_activity_nickname)).setText("Hong");
		activity.findViewById(R.id.modify_personal_info_activity_submit_btn).performClick();
		Backend.waitFor(() -> "昵称已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("Ming", Share.getUserInfo().nickname);
		// Sex stays 1 in this test, so the children row stays hidden and no child part is sent.
		assertNull(field(Backend.last(server, EDIT).body, "child"));
	}
}
