/*
 * Drives the push receiver end to end. Each test builds the broadcast the push service would
 * deliver, lets the main looper run the receiver, and reads the posted notification back from the
 * shadow NotificationManager. It then inspects the intent that a tap on the notification would
 * fire. Chat notifications are looked up with the sender's code as tag and the push type as id;
 * the other kinds use a null tag. The last test opens the post screen against a StubServer and
 * checks how Back treats the comment bar.
 */
package com.garbevik.tuanxunHealth.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.ui.MainActivity;
import com.garbevik.tuanxunHealth.ui.MsgDetailActivity;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.habit.HabitPrescriptionActivity;
import com.garbevik.tuanxunHealth.ui.health.ConsultationActivity;
import com.garbevik.tuanxunHealth.ui.health.HealthRecordPhysicalActivity;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.ui.management.ConsulationIndexActivity;
import com.garbevik.tuanxunHealth.ui.management.ServicesOnLineActivity;
import com.garbevik.tuanxunHealth.util.Share;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pushes (JPushReceiver, delivered as the push service's broadcast) and the post they may lead to
 * (MsgDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndPostTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		JPushInterface.resumePush(app);
		UserInfo user = new UserInfo();
		user.usercode = 1001;
		Share.setUserInfo(user);
	}

	@After
	public void tearDown() {
		// Resumes push again because nothingShowsWhilePushIsStoppedOrWithoutATitle leaves it
		// stopped, and a stopped push would silence the next test.
		JPushInterface.resumePush(app);
	}

	private void push(int type, String title, String message, String extra) {
		// The package limits delivery to this app's receivers; the content type travels as its
		// decimal string, not as an int extra.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, String.valueOf(type));
		push.putExtra(JPushInterface.EXTRA_TITLE, title);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		app.sendBroadcast(push);
		// Broadcast delivery is posted to the main looper, so idling the looper runs the receiver
		// before the caller inspects notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification shown(String tag, int id) {
		// Returns null when nothing was posted under that tag and id, which the stopped-push test
		// relies on.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(tag, id);
	}

	/** The screen the notification opens when tapped. */
	private static Intent opens(Notification notification) {
		// getSavedIntent gives the intent the PendingIntent was built from, without launching
		// anything.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void aChatPushRaisesANotificationThatOpensThatChat() {
		push(JPushReceiver.NOTIFI_TYPE_CHAT, "新消息", "你好", "{\"usercode\":\"2002\",\"nickname\":\"小红\",\"role\":\"1\"}");
		Notification chat = shown("2002", JPushReceiver.NOTIFI_TYPE_CHAT);
		assertEquals("你好", chat.tickerText.toString());
		assertEquals("小红", shadowOf(chat).getContentTitle().toString());
		Intent open = Backend.resolved(opens(chat));
		assertEquals(ServicesOnLineActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2002L, open.getLongExtra("user_code", 0));
		assertEquals("小红", open.getStringExtra("nick_name"));

		// Another sender's chat push keeps the first notification on its own sender.
		push(JPushReceiver.NOTIFI_TYPE_CHAT, "新消息", "在吗", "{\"usercode\":\"2003\",\"nickname\":\"小明\",\"role\":\"1\"}");
		// Both lookups succeed because each sender's usercode becomes its own tag: 2003 and 2002
		// are separate entries, and the second push did not replace the first.
		assertEquals(2003L, opens(shown("2003", JPushReceiver.NOTIFI_TYPE_CHAT)).getLongExtra("user_code", 0));
		assertEquals(2002L, opens(shown("2002", JPushReceiver.NOTIFI_TYPE_CHAT)).getLongExtra("user_code", 0));

		// A doctor's message opens the consultation.
		push(JPushReceiver.NOTIFI_TYPE_DOCTOR_CONSULATION, "新消息", "请复查", "{\"usercode\":\"3003/Smack\",\"nickname\":\"王医生\",\"role\":\"3\"}");
		// The sender code "3003/Smack" yields the tag "3003": only the part before the slash is
		// used.
		Notification doctor = shown("3003", JPushReceiver.NOTIFI_TYPE_DOCTOR_CONSULATION);
		assertEquals(ConsulationIndexActivity.class.getName(), opens(doctor).getComponent().getClassName());
	}

	@Test
	public void eachOtherKindOpensItsScreen() {
		push(JPushReceiver.NOTIFI_TYPE_CONSULTATION, "报告咨询", "医生已回复", "{\"rpt_id\":\"11\",\"unit_id\":\"22\"}");
		// Non-chat kinds are posted with a null tag and their type as id, so a later push of the
		// same kind takes the same slot.
		Intent consultation = opens(shown(null, JPushReceiver.NOTIFI_TYPE_CONSULTATION));
		assertEquals(ConsultationActivity.class.getName(), consultation.getComponent().getClassName());
		// The string ids in the extra JSON arrive as long extras: "11" becomes 11L and "22"
		// becomes 22L.
		assertEquals(11L, consultation.getLongExtra("rptId", 0));
		assertEquals(22L, consultation.getLongExtra("unitId", 0));

		push(JPushReceiver.NOTIFI_TYPE_PHYSICAL, "体检报告", "新报告", "{\"rpt_id\":\"33\"}");
		Intent physical = opens(shown(null, JPushReceiver.NOTIFI_TYPE_PHYSICAL));
		assertEquals(HealthRecordPhysicalActivity.class.getName(), physical.getComponent().getClassName());
		assertEquals(33L, physical.getLongExtra("rptId", 0));
		assertTrue(physical.getBooleanExtra("isNew", false));

		push(JPushReceiver.NOTIFI_TYPE_PRESCRIPTION, "健康处方", "新处方", null);
		assertEquals(HabitPrescriptionActivity.class.getName(),
				opens(shown(null, JPushReceiver.NOTIFI_TYPE_PRESCRIPTION)).getComponent().getClassName());

		push(JPushReceiver.NOTIFI_TYPE_DAILY, "健康头条", "今日头条", "{\"title\":\"春季养生\",\"link\":\"http://www.health-portal.example/a?id=7\"}");
		Intent daily = opens(shown(null, JPushReceiver.NOTIFI_TYPE_DAILY));
		assertEquals(ActionWebActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals("春季养生", daily.getStringExtra("title"));
		// The link is passed on as shareUrl with "&shared=1" appended.
		assertEquals("http://www.health-portal.example/a?id=7&shared=1", daily.getStringExtra("shareUrl"));

		// A daily push without a link opens the main screen.
		push(JPushReceiver.NOTIFI_TYPE_DAILY, "健康头条", "今日头条", "{\"title\":\"春季养生\"}");
		// Without a link, the same daily push falls back to the main screen, replacing the earlier
		// daily notification under the same null tag and id.
		assertEquals(MainActivity.class.getName(), opens(shown(null, JPushReceiver.NOTIFI_TYPE_DAILY)).getComponent().getClassName());
	}

	@Test
	public void nothingShowsWhilePushIsStoppedOrWithoutATitle() {
		// The first push has an empty title and the second arrives after stopPush, so the single
		// null check covers both cases.
		push(JPushReceiver.NOTIFI_TYPE_PRESCRIPTION, "", "新处方", null);
		JPushInterface.stopPush(app);
		push(JPushReceiver.NOTIFI_TYPE_PRESCRIPTION, "健康处方", "新处方", null);
		assertNull(shown(null, JPushReceiver.NOTIFI_TYPE_PRESCRIPTION));
	}

	private static void back(Activity activity) {
		// Down and up are sent together so that the activity sees one complete Back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void thePostScreenShowsThePostOfItsShareId() throws Exception {
		StubServer server = Backend.start();
		try {
			// shareid goes in as an int and reaches the server as the query value "7".
			Intent intent = new Intent(app, MsgDetailActivity.class).putExtra("shareid", 7);
			MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
			ViewGroup frame = (ViewGroup) detail.findViewById(R.id.frame_detail);
			// The post view is added to the frame only after the share-info response arrives,
			// hence the wait for exactly one child.
			Backend.waitFor(() -> frame.getChildCount() == 1);
			assertEquals("7", Backend.last(server, "/ysjk/app/share/getShareInfo").query.get("shareid"));
			View post = frame.getChildAt(0);
			assertEquals("小红", ((TextView) post.findViewById(R.id.chatting_user_tv)).getText().toString());
			assertEquals("今天跑了五公里", ((TextView) post.findViewById(R.id.chatting_content_itv)).getText().toString());

			// Back first hides the comment bar, then leaves the post.
			back(detail);
			assertEquals(View.GONE, detail.findViewById(R.id.layoutBottom).getVisibility());
			// The post's comment button opens the bar again, and Back hides it.
			post.findViewById(R.id.tv_coment).performClick();
			assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutBottom).getVisibility());
			back(detail);
			// While the bar is open, Back only hides it; a second Back with the bar hidden
			// finishes the activity.
			assertFalse(detail.isFinishing());
			back(detail);
			assertTrue(detail.isFinishing());
		} finally {
			// Stopping the server in finally frees it even when an assertion or the wait fails.
			server.stop();
		}
	}
}
