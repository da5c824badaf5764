/*
 * Opens a chat with an online customer-service account whose identity has to be fetched from the
 * server before any chatting can start. onCreate binds the views and listeners, then calls
 * ManageMentManager.getServiceOnLine. When that succeeds, onSuccess stores the returned
 * ServiceOnline and calls initFriend. initFriend fills the inherited conversation fields, tidies
 * this thread's stored messages, and registers for incoming ones. On failure the error view is
 * shown, and its image retries the request. Pictures are chosen in a dialog that starts either an
 * album pick or a camera capture, and the result is handled by the base class.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.receiver.JPushReceiver;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingBaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingAttach;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.forum.ActionWebActivity;
import com.garbevik.tuanxunHealth.ui.management.bean.ServiceOnline;
import com.garbevik.tuanxunHealth.ui.management.bean.ServiceOnlineRes;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class CustomServicesOnLineActivity extends ChattingBaseActivity {

	private TextView tvTips;
	private CheckBox expressionCb;

	/**
	 * Built once on the first picture-button tap and reused afterwards, so the items listener is
	 * attached only once.
	 */
	private AlertDialog.Builder picDialog;
	private ManageMentManager manager;
	private ActivityTitle acTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_services_online_activity);
		// findView must run before listener(), because listener() sets click listeners on errorBtn
		// and the picture button.
		findView();
		listener();
		manager = new ManageMentManager(this, this);
		// The chat fields stay unset until this request succeeds and initFriend runs.
		manager.getServiceOnLine();
	}

	private void findView() {
		// These assignments fill fields declared in the base class, which the base chat logic and
		// the load, content and error view switching rely on.
		contentLayout = findViewById(R.id.services_online_activity_layout);
		progressBar = (ProgressBar) findViewById(R.id.services_online_activity_progressBar);
		errorBtn = (ImageView) findViewById(R.id.services_online_activity_error_img);

		et_chatting_content = (ChattingEditText) findViewById(R.id.et_chatting_content);
		sendBtn = (Button) findViewById(R.id.btn_chatting_send);
		expressionCb = (CheckBox) findViewById(R.id.btn_chatting_expression);
		chatting_attach = (ChattingAttach) findViewById(R.id.chatting_attach);
		lvChatRecord = (ListView) findViewById(R.id.lvChatRecord);
		// ALWAYS_SCROLL makes the list jump to its newest row whenever its data changes, so new
		// messages stay in view.
		lvChatRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		tvTips = (TextView) findViewById(R.id.services_online_activity_tips);

		connectLayout = (LinearLayout) findViewById(R.id.connect_state_layout);
		connectPb = (ProgressBar) findViewById(R.id.connect_state_progress);
		connectTips = (TextView) findViewById(R.id.connect_state_tips);
		acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
	}

	@Override
	public void listener() {
		// The base listeners are set first. This class then adds the error image, the picture
		// button and the expression checkbox, and onClick routes taps by view id.
		super.listener();
		errorBtn.setOnClickListener(this);
		this.findViewById(R.id.btn_chatting_pic).setOnClickListener(this);
		this.expressionCb
				.setOnCheckedChangeListener(checkChangedHandler);
	}

	/**
	 * Stays null until a successful response; initFriend dereferences it, so it must only be
	 * called after onSuccess has set it.
	 */
	public ServiceOnline serviceOnline;

	@Override
	public void initFriend() {
		toUserName = serviceOnline.user_code;
		toUserNickName = serviceOnline.nickname;
		// The photo is stored as the text form of a drawable resource id rather than as a path or
		// URL.
		toUserPhoto = "" + R.drawable.doctor_man;
		toUserFile = UserUtils.checkSmackJIDFile(serviceOnline.user_code);// 获取文件路径的userName
		toUserJID = UserUtils.checkSmackJID(serviceOnline.user_code);
		// The same fixed thread id is reused below for every database, notification and connection
		// call, so all of them act on one conversation.
		threadId = "serveronline@openfire.com";

		role = 1;
		modul = 2;// 哪个模块

		// The tip is shown only when the intro text is non-empty; otherwise tvTips keeps its
		// layout visibility.
		if (!TextUtils.isEmpty(serviceOnline.inrto)) {
			tvTips.setText("提示：" + serviceOnline.inrto);
			tvTips.setVisibility(View.VISIBLE);
		}

		// Messages of friend type 99 in this thread are deleted before the list is refreshed, so
		// they never appear in the transcript.
		DBimUtils.getInstance().delMsgByFriendType(
				UserUtils.getUserName("serveronline@openfire.com"), 99);
		DBimUtils.getInstance().queryUnReadMsgAmount(
				UserUtils.getUserName("serveronline@openfire.com"));
		refreshListView();
		// The thread is marked as the active chat before forwarded messages are handled and the
		// observer is registered.
		ConnectService.setChattingThreadId("serveronline@openfire.com");
		// 消息转发过来
		super.messageForward();
		registerObserver();
		DBimUtils.getInstance().clearUnreadAmount(
				UserUtils.getUserName("serveronline@openfire.com"));// 更新未读消息数为0
		String msgIds = DBimUtils.getInstance().queryUnreadMsgIds(
				UserUtils.getUserName("serveronline@openfire.com"));
		// A read receipt is sent only when unread ids exist. The thread is marked read only if
		// receiptReadMessage returns true, so a failed receipt leaves those messages unread in the
		// database.
		if (!TextUtils.isEmpty(msgIds)) {
			if (ConnectService.receiptReadMessage(
					UserUtils.updateToJID(toUserJID), msgIds, 0)) {
				DBimUtils.getInstance().updateThreadToRead(
						UserUtils.getUserName("serveronline@openfire.com"));
			}
		}
		JPushReceiver.clearNotifiByType(role,
				UserUtils.getUserName("serveronline@openfire.com"));

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		// The base class handles the response first; this class only reacts to its own
		// service-online request type.
		super.onSuccess(bRequest, object);
		switch (bRequest.reqTypeInt) {
		case 2015032704:
			ServiceOnlineRes resBean = (ServiceOnlineRes) object;
			// Success needs a non-null body, isSuccess true, non-null data and a non-empty
			// user_code. Anything else shows the error view and leaves serviceOnline as it was.
			if (resBean != null && resBean.isSuccess() && resBean.data != null
					&& !TextUtils.isEmpty(resBean.data.user_code)) {
				serviceOnline = resBean.data;
				initFriend();
				showContentView();
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
				showErrorView();
			}
			break;
		}
	}

	@Override
	public void onError(BusinessRequest bRequest, Object object) {
		super.onError(bRequest, object);
		switch (bRequest.reqTypeInt) {
		case 2015032704:
			ServiceOnlineRes resBean = (ServiceOnlineRes) object;
			// The server's msgInfo is shown when present; otherwise the generic load-failure text
			// is used.
			if (resBean != null && !TextUtils.isEmpty(resBean.msgInfo)) {
				ToastView.showToastLong(resBean.msgInfo);
			} else {
				ToastView.showToastLong(R.string.load_data_fail);
			}
			showErrorView();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.services_online_activity_error_img:
			// Retry goes back to the loading view and repeats the same request; onSuccess or
			// onError then picks the next view.
			showLoadView();
			manager.getServiceOnLine();
			break;

		case R.id.btn_chatting_pic:// 图片发送
			showPicDialog();
			break;
		case R.id.iBtnTitleRight:// 常见问题
			// The question-tip flag is cleared and the title badge refreshed from the saved
			// setting before the help page opens.
			Share.setCustonQuestionTips(false);
			acTitle.setTipsState(Share.getUserOperate().custom_quesiton_tips);
			Intent intent2 = new Intent(this, ActionWebActivity.class);
			intent2.putExtra("intentUrl",
					"http://www.health-portal.example/ysjk/appweb/consult/qa/list");
			intent2.putExtra("title", "常见问题");
			intent2.putExtra("showMore", true);
			startActivity(intent2);
			break;
		}
	}

	// 弹出选择图库或拍照的Dialog
	private void showPicDialog() {
		if (null == picDialog) {
			picDialog = new AlertDialog.Builder(this);
			picDialog.setTitle("选择图片");
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// which is the index into the items array: 0 is the album, 1 is the camera.
					case 0: {
						Intent intent_album = new Intent(
								Intent.ACTION_PICK,
								null);
						intent_album.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(
								intent_album, 11);
						break;
					}
					case 1:
						Intent intent_photo = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// picPath is set before the camera starts, because the camera writes its
						// picture to the file passed as EXTRA_OUTPUT and the result handler needs
						// that path.
						picPath = FileUtils
								.createNewPicPath();
						intent_photo.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(
										picPath)));
						startActivityForResult(
								intent_photo, 22);
						break;
					}
				}
			};
			picDialog.setItems(new String[] { "相册", "拍照" }, listener);
			// The value returned by create() is not kept; show() on the builder builds a new
			// dialog each time.
			picDialog.create();
		}
		picDialog.show();
	}

	@Override
	public void attachIsHide() {
		// Unchecking the box runs checkChangedHandler, which hides the attachment panel.
		expressionCb.setChecked(false);
	}

	private CompoundButton.OnCheckedChangeListener checkChangedHandler = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// When checked, the panel is shown with its second child visible and the soft keyboard
			// is closed so the two don't overlap.
			if (isChecked) {
				chatting_attach.setVisibility(View.VISIBLE);
				chatting_attach.setChildVisibility(View.GONE, View.VISIBLE);
				WindowUtil.softInputHide(CustomServicesOnLineActivity.this,
						et_chatting_content);
			} else {
				chatting_attach.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The connection state is refreshed on every resume, since it may have changed while the
		// screen was hidden.
		refleshConnectState();
	}

	@Override
	public void sendMessage() {
		// Only records an analytics event; it does not call the base sendMessage.
		MobclickAgent.onEvent(this, "manage_ment_service_online_send");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
