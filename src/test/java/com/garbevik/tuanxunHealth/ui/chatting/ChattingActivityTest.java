/*
 * Tests one-to-one chat between the app's account, 1001, and peer account 2002 on a local XMPP
 * server, with a StubServer for file uploads and downloads. setUp starts the server and the chat
 * service, logs in the peer with a collector for every Message it receives, and opens
 * ChattingActivity with the peer's extras. Each test acts in the activity and checks three places:
 * what reached the peer's inbox, the rows in DBimUtils' chat table, and the rows the list shows.
 * tearDown closes the activity first, then the peer, the service and the server.
 */
package com.garbevik.tuanxunHealth.ui.chatting;

import com.garbevik.tuanxunHealth.MediaStoreStandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galranex.recorder.GaussRecorder;
import com.garbevik.tuanxunHealth.Backend;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.asmack.DeliveryReceipt;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.receiver.FileReceiveManager;
import com.garbevik.tuanxunHealth.server.StubServer;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.util.FileUtils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import javax.imageio.ImageIO;

/** One-to-one chat with a peer account on the chat server on this machine (stubs/xmpp). */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {

	private StubServer server;
	private ServiceController<ConnectService> service;
	private XMPPConnection peer;
	private PacketCollector inbox;
	private ActivityController<ChattingActivity> controller;
	private ChattingActivity activity;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// The file receiver keeps the first app it was given; each test has its own app.
		Field receiver = FileReceiveManager.class.getDeclaredField("newsRecieveManager");
		receiver.setAccessible(true);
		// The field is static, so null is passed as the receiver; clearing it makes the manager
		// take this test's app the next time it is created.
		receiver.set(null, null);
		service = Backend.chatService();

		peer = Backend.chatPeer("2002", "pw-2002");
		// The collector is created before the activity opens, so no message the activity sends is
		// missed.
		inbox = peer.createPacketCollector(new PacketTypeFilter(Message.class));

		// As DoctorActivity_bak opens it from its chat list.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChattingActivity.class);
		intent.putExtra("user_nickname", "Dr. Wang");
		// Both the JID and the uid are the peer account's name, 2002, which the table queries use
		// as well.
		intent.putExtra("user_JID", "2002");
		intent.putExtra("user_uid", "2002");
		controller = Robolectric.buildActivity(ChattingActivity.class, intent).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		peer.disconnect();
		service.destroy();
		server.stop();
	}

	private Message nextMessage() throws Exception {
		// The condition is already true, so waitFor returns at its first check. nextResult then
		// blocks for up to five seconds and returns null on timeout, which the assertion reports.
		Backend.waitFor(() -> true);
		Message m = (Message) inbox.nextResult(5000);
		assertNotNull("nothing arrived at the peer", m);
		return m;
	}

	private void send(String text) {
		((TextView) activity.findViewById(R.id.et_chatting_content)).setText(text);
		activity.findViewById(R.id.btn_chatting_send).performClick();
	}

	/** The row view the list shows at this position. */
	private View row(int position) {
		ListView list = activity.lvChatRecord;
		// An exact 480 × 4000 pass lays out the rows, so the position can be mapped to a child
		// view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The peer's delivery receipt for the message with this packet id. */
	private void receipt(String id) {
		// The receipt goes to the service's full address with the Smack resource; the test later
		// expects the "2" passed here in the row's state column.
		Message receipt = new Message("1001@" + peer.getServiceName() + "/Smack", Message.Type.chat);
		receipt.addExtension(new DeliveryReceipt(id, "2"));
		receipt.addExtension(new BusiniessExtension("2", 0));
		peer.sendPacket(receipt);
	}

	private Cursor rows() {
		return DBimUtils.getInstance().selectSQL(DBimUtils.getSelectChatDetailsSQL("2002"));
	}

	private String column(Cursor c, String name) {
		return c.getString(c.getColumnIndex(name));
	}

	@Test
	public void textWithFacesGoesToThePeerAndItsReplyShows() throws Exception {
		// The face token is sent unchanged in the JSON Context field.
		send("hello [/img_001]");
		Message sent = nextMessage();
		assertTrue(sent.getBody(), sent.getBody().contains("\"Context\":\"hello [/img_001]\""));
		// The extension is looked up by element name with an empty namespace; a text message from
		// this side has type 0 and role 1.
		BusiniessExtension business = (BusiniessExtension) sent.getExtension("businiess", "");
		assertNotNull(sent.toXML(), business);
		assertEquals(0, business.getType());
		assertEquals(1, business.getRole());

		Message reply = new Message("1001@" + peer.getServiceName(), Message.Type.chat);
		reply.setBody("{\"Context\":\"take care\",\"User\":{\"uid\":2002,\"name\":\"Dr. Wang\"}}");
		// The timestamp is one second ahead, and the test expects the reply after the sent
		// message: last in the cursor and at list position 1.
		reply.addExtension(new BusiniessExtension(0, System.currentTimeMillis() + 1000, 0, 3, 0, 0, -1, null, null, null, 1, 0, null));
		peer.sendPacket(reply);
		Backend.waitFor(() -> activity.lvChatRecord.getCount() == 2);

		Cursor c = rows();
		c.moveToLast();
		assertEquals("take care", column(c, "body"));
		assertEquals("1", column(c, "type"));
		c.close();
		TextView bubble = (TextView) row(1).findViewById(R.id.chatting_content_itv);
		assertEquals("take care", bubble.getText().toString());
	}

	@Test
	public void pastingFromAnEmptyClipboardLeavesTheInputAsItIs() {
		ChattingEditText input = (ChattingEditText) activity.findViewById(R.id.et_chatting_content);
		input.setText("hello");
		// Pasting with nothing on the clipboard must leave the current text untouched.
		input.onTextContextMenuItem(android.R.id.paste);
		assertEquals("hello", input.getText().toString());
	}

	@Test
	public void aReceiptMarksTheMessageDelivered() throws Exception {
		send("are you there");
		String id = nextMessage().getPacketID();
		View progress = row(0).findViewById(R.id.uploading_pb);
		// The progress bar stays up until the peer's receipt arrives.
		assertEquals(View.VISIBLE, progress.getVisibility());

		receipt(id);
		Backend.waitFor(() -> row(0).findViewById(R.id.uploading_pb).getVisibility() == View.GONE);

		Cursor c = rows();
		c.moveToFirst();
		// After the receipt, status is 1 and state is 2.
		assertEquals("1", column(c, "status"));
		assertEquals("2", column(c, "state"));
		c.close();
	}

	@Test
	public void anAlbumPictureIsUploadedAndSent() throws Exception {
		File picture = new File(FileUtils.getImagePath(), "album.png");
		// A 40 × 30 PNG in the app's image folder; its path is set in MediaStoreStandIn before the
		// provider is registered under the media authority that the result URI below points to.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		MediaStoreStandIn.pickedFile = picture.getPath();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");

		activity.findViewById(R.id.btn_chatting_expression).performClick();
		GridView tools = (GridView) activity.findViewById(R.id.gvTools);
		// The expression button shows the tools grid; item 1 starts the album pick with request
		// code 11.
		tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(11, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returns the pick as a successful result with a content URI, as the gallery would.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Message sent = nextMessage();
		assertNotNull(Backend.last(server, "/esb/chat/uploadFile"));
		// The message carries the URL from the upload reply, while the stored row keeps the local
		// file path in body, with body_type 2.
		assertTrue(sent.getBody(), sent.getBody().contains("\"Context\":\"http://www.health-chat.example/chat/files/p1.jpg\""));
		BusiniessExtension business = (BusiniessExtension) sent.getExtension("businiess", "");
		assertEquals(1, business.getType());
		assertEquals(2, business.getFileType());
		Cursor c = rows();
		c.moveToFirst();
		assertEquals("2", column(c, "body_type"));
		assertTrue(new File(column(c, "body")).exists());
		c.close();
	}

	/** Holds the voice button for two seconds and releases it inside or beside it. */
	private void holdVoice(boolean inside) throws Exception {
		// a frame, so that the button is laid out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View voice = activity.findViewById(R.id.ivVoiceBtn);
		int[] xy = activity.chatting_attach.getVoiceXY();
		// Touches the button's centre: the position from getVoiceXY plus half the width and half
		// the height.
		float x = xy[0] + voice.getWidth() / 2f;
		float y = xy[1] + voice.getHeight() / 2f;
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A real 2.1-second hold, since recording runs at the source's real pace; the app reports
		// it as 2 seconds.
		Thread.sleep(2100);
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing one button width to the right lands beside the button.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, inside ? x : x + voice.getWidth(), y, 0));
	}

	@Test
	public void aHeldVoiceButtonSendsAVoiceMessageThatShowsAndPlaysAndOneReleasedBesideItNothing() throws Exception {
		// the microphone gives silence at its real pace
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					// Sleeping size / 16 ms paces reads at 16 bytes per millisecond; a 320-byte
					// read takes 20 ms. The buffer is returned with its length and is not written
					// to.
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					// An interrupted read returns 0 bytes.
					return 0;
				}
				return size;
			}
		});
		server.reply("/esb/chat/uploadFile", "{\"msgCode\":0,\"data\":{\"url\":\"http://www.health-chat.example/chat/files/v1.spx\"}}");
		try {
			activity.findViewById(R.id.btn_chatting_voice).performClick();
			assertTrue(activity.findViewById(R.id.ivVoiceBtn).isShown());
			holdVoice(true);
			Backend.waitFor(() -> activity.lvChatRecord.getCount() == 1);
			Message sent = nextMessage();
			assertTrue(sent.getBody(), sent.getBody().contains("\"Context\":\"http://www.health-chat.example/chat/files/v1.spx\""));
			BusiniessExtension business = (BusiniessExtension) sent.getExtension("businiess", "");
			assertEquals(3, business.getFileType());
			assertEquals(2, business.getAudioTime());
			// Ogg pages begin with the capture pattern OggS, so the uploaded body is an Ogg
			// stream.
			assertTrue(Backend.last(server, "/esb/chat/uploadFile").body.contains("OggS"));
			assertTrue(row(0).findViewById(R.id.chatting_voice_layout_send).isShown());

			receipt(sent.getPacketID());
			// The send layout hides once the receipt arrives, and the play button and the
			// duration, 2", show instead.
			Backend.waitFor(() -> !row(0).findViewById(R.id.chatting_voice_layout_send).isShown());
			assertTrue(row(0).findViewById(R.id.chatting_voice_play).isShown());
			TextView time = (TextView) row(0).findViewById(R.id.chatting_voice_time);
			assertTrue(time.isShown());
			assertEquals("2\"", time.getText().toString());

			ByteArrayOutputStream played = new ByteArrayOutputStream();
			// Collects every byte written to an AudioTrack, so the test can check that playback
			// wrote data.
			ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.write(data, 0, data.length);
			ShadowAudioTrack.addAudioDataListener(listener);
			row(0).findViewById(R.id.chatting_voice_play_content).performClick();
			assertTrue(row(0).findViewById(R.id.chatting_voice_anim).isShown());
			// The play icon coming back means playback has ended, so the collected bytes are
			// complete.
			Backend.waitFor(() -> row(0).findViewById(R.id.chatting_voice_play).isShown());
			ShadowAudioTrack.removeAudioDataListener(listener);
			// At least 320 × 50 = 16000 bytes must have been played.
			assertTrue(played.size() >= 320 * 50);

			holdVoice(false);
			// A release beside the button deletes the recorded file; nothing reaches the peer
			// within one second, and the list keeps its one row.
			Backend.waitFor(() -> !GaussRecorder.getInstance().voiceFile.exists());
			assertEquals(null, inbox.nextResult(1000));
			assertEquals(1, activity.lvChatRecord.getCount());
		} finally {
			// Clears the paced silent source even when an assertion fails, so later tests do not
			// inherit it.
			ShadowAudioRecord.clearSource();
		}
	}

	private int fetches(String path) {
		// Counts the recorded requests whose path matches exactly, the same way MainActivityTest
		// does.
		int n = 0;
		for (StubServer.Request r : server.requests()) {
			if (r.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aPictureFromThePeerIsFetchedAndATapFetchesItAgainWhenItsFileIsGone() throws Exception {
		Message picture = new Message("1001@" + peer.getServiceName(), Message.Type.chat);
		picture.setBody("{\"Context\":\"http://www.health-chat.example/chat/files/p2.jpg\",\"User\":{\"uid\":2002,\"name\":\"Dr. Wang\"}}");
		// The picture's extension names the file p2.jpg. On receipt the app downloads it once, and
		// the row stores the local path with body_type 2 and type 1.
		picture.addExtension(new BusiniessExtension(1, System.currentTimeMillis(), 0, 3, 100, 0, 2, "p2.jpg", null, null, 1, 0, null));
		peer.sendPacket(picture);
		Backend.waitFor(() -> activity.lvChatRecord.getCount() == 1);
		assertEquals(1, fetches("/chat/files/p2.jpg"));
		Cursor c = rows();
		c.moveToFirst();
		assertEquals("2", column(c, "body_type"));
		assertEquals("1", column(c, "type"));
		File local = new File(column(c, "body"));
		c.close();
		// With the local file deleted, a tap on the picture must fetch it again, making two
		// fetches, and write the file back.
		assertTrue(local.delete());

		row(0).findViewById(R.id.chatting_click_area).performClick();
		Backend.waitFor(() -> fetches("/chat/files/p2.jpg") == 2 && local.exists());
	}

	@Test
	public void aMessageThatCannotBeSentShowsFailedAndIsResentOnTap() throws Exception {
		// With the connection closed, the send fails, and the row shows the failed-state icon.
		ConnectService.getInstance().closeConnection();
		send("still there?");
		Backend.waitFor(() -> row(0).findViewById(R.id.chatting_state_iv).getVisibility() == View.VISIBLE);

		ConnectService.reLoginImmediate = true;
		// With reLoginImmediate set, this start command, flags 0 and start id 2, makes the service
		// connect again.
		service.startCommand(0, 2);
		Backend.waitFor(() -> ConnectService.isConnectioned());
		row(0).findViewById(R.id.chatting_content_itv).performLongClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.lv_coupon);
		assertEquals(activity.getString(R.string.messageRetry), menu.getAdapter().getItem(0));
		// Item 0 of the long-press menu is retry; it resends the same message.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);

		Message sent = nextMessage();
		assertTrue(sent.getBody(), sent.getBody().contains("still there?"));
		Cursor c = rows();
		// The resend reuses the existing row rather than adding a new one, and that row's status
		// becomes 2.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2", column(c, "status"));
		c.close();
	}
}
