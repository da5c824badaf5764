/*
 * Shows one shared post, chosen by id, with a review input bar, an emoji panel and the soft
 * keyboard. onCreate reads shareid, and init requests the detail from ShareManager. The reply
 * arrives in onSuccess, which draws the first entry with a single SnsItemCommon added to
 * frame_detail. Taps on the item come back through ivReview into the click listener, which opens
 * the review bar. Taps on the send button, the emoji button and the text field go through onClick.
 * nowOnClickViewId, isSoftInputShow and mHandler together decide when the emoji panel appears
 * after the keyboard closes.
 */
package com.garbevik.tuanxunHealth.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.chatting.view.SoftInputListenerView;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data;
import com.garbevik.tuanxunHealth.ui.forum.bean.ShareList_data_review_list;
import com.garbevik.tuanxunHealth.ui.forum.business.ShareManager;
import com.garbevik.tuanxunHealth.ui.forum.view.ChattingAttachFace;
import com.garbevik.tuanxunHealth.ui.forum.view.PopupReview;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItemBase;
import com.garbevik.tuanxunHealth.ui.forum.view.SnsItemCommon;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;

public class MsgDetailActivity extends BaseActivity implements SnsItemBase.ShareListener, View.OnFocusChangeListener, TextWatcher {
	/**
	 * Tracks the keyboard from layout size changes: false after the layout grew by more than 30
	 * pixels, true after any other size change.
	 */
	private boolean isSoftInputShow = false;
	/**
	 * Message code that makes mHandler show the emoji panel.
	 */
	private final int HANDLER_CHATTING_ATTACH = 1;
	/**
	 * 表情控件
	 */
	private ChattingAttachFace faceLayout;
	private View layoutBottom;
	/**
	 * 点评
	 */
	private ChattingEditText etSendReview;
	/**
	 * Id of the last view handled by onClick; the size listener reads it to open the emoji panel
	 * only when the face button caused the keyboard to close.
	 */
	private int nowOnClickViewId;
	/**
	 * 点评发送按钮
	 */
	private ImageButton btn_chatting_send;
	/**
	 * 表情按钮
	 */
	private ImageButton btnFace;
	/**
	 * Post id from the intent extra; it is 0 when the extra is absent and is still passed to
	 * getShareDetail.
	 */
	private int shareid;
	private FrameLayout frameLayout;
	private SnsItemCommon snsItemCommon;
	private ShareList shareList;
	private PopupReview popupReview;
	private ShareManager shareManager;
	/**
	 * Set by ivReview just before it calls the click listener, which reads it for the tapped
	 * item's post.
	 */
	private ShareList_data data;
	private ShareList_data_review_list mShareList_data_review_list;
	private ShareList_data mShareList_dataNow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mag_detail_activity);
		shareid = getIntent().getIntExtra("shareid", 0);
		init();
	}

	private void init() {
		shareManager = new ShareManager(this, this);
		popupReview = new PopupReview(this, click);
		frameLayout = (FrameLayout) findViewById(R.id.frame_detail);
		// The detail request goes out before the input views are bound; its reply is drawn in
		// onSuccess.
		shareManager.getShareDetail(shareid);
		etSendReview = (ChattingEditText) findViewById(R.id.etSendReview);
		// The activity itself handles clicks, focus changes and text edits for the review field.
		etSendReview.setOnClickListener(this);
		etSendReview.setOnFocusChangeListener(this);
		etSendReview.addTextChangedListener(this);

		faceLayout = (ChattingAttachFace) findViewById(R.id.faceLayout);
		faceLayout.setEditText(etSendReview);

		btnFace = (ImageButton) findViewById(R.id.btnFace);
		btnFace.setOnClickListener(this);

		btn_chatting_send = (ImageButton) findViewById(R.id.btn_chatting_send);
		btn_chatting_send.setOnClickListener(this);
		
		layoutBottom = findViewById(R.id.layoutBottom);
		SoftInputListenerView layoutChatting =  (SoftInputListenerView) findViewById(R.id.layoutChatting);
		layoutChatting.setOnSizeChangeListener(new SoftInputListenerView.OnSizeChangeListener() {

			@Override
			public void OnSizeChange(int w, int h, int oldw, int oldh) {
				// A height gain of more than 30 pixels is taken as the keyboard closing, and the
				// panel is then shown if the face button was the last click. For example, 800 to
				// 1200 counts as closing, while 1200 to 800 marks the keyboard as shown.
				if((h-oldh)>30){
					if(nowOnClickViewId==R.id.btnFace){
						mHandler.sendEmptyMessage(HANDLER_CHATTING_ATTACH);
					}
					isSoftInputShow = false;
				}else{
					isSoftInputShow = true;
				}
			}
		});
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_prase:
				// A post already praised is skipped; showBottomPraise is reached only for posts
				// not yet praised.
				if (!data.isPraise()) {
					showBottomPraise(data);
				}
				break;
			case R.id.tv_coment:
				showBottomReview(data);
				break;
			default:
				break;
			}
		}
	};

	public void showBottomReview(final ShareList_data data) {
		mShareList_data_review_list = null ;
		mShareList_dataNow = data;
		layoutBottom.setVisibility(View.VISIBLE);
		etSendReview.setHint("评论");
		etSendReview.requestFocus();
		// The keyboard is shown 200 ms later on a Timer thread, after focus has moved to the
		// field.
		Timer timer = new Timer() ;
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				WindowUtil.softInputShow(MsgDetailActivity.this, etSendReview);
				
			}
		}, 200);
	}

	public void ivReview(ShareList_data data) {
		showBottomReview(data);
	}

	public void cbPraise(ShareList_data data, View view) {
		showBottomPraise(data);
	}

	@Override
	public void ivReview(final ShareList_data data, View v) {
		this.data = data;
		// Sends the item's tap through the same click listener after storing the post that the
		// listener reads.
		click.onClick(v);
	}

	public void showBottomPraise(final ShareList_data data) {

	}

	public void deletePraise(ShareList_data data) {
	}

	private void deleteDialog(final ShareList_data data) {
		new AlertDialog.Builder(this).setMessage("是否删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deletePraise(data);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

	}

	private void initCommon(ShareList_data data) {
		// The item view is created once and reused; each call adds it to the frame and refreshes
		// it at position 0.
		if (snsItemCommon == null) {
			snsItemCommon = new SnsItemCommon(this);
			snsItemCommon.setOnShareListener(this);
		}
		addChattingItems(snsItemCommon, 0, data);
	}

	private void addChattingItems(SnsItemBase chattingItem, int listPosition, ShareList_data cursor) {
		frameLayout.addView(chattingItem);
		chattingItem.refreshUI(listPosition, cursor);
	}

	@Override
	public void delete(ShareList_data data) {
		deleteDialog(data);
	}

	@Override
	public void showBottomReply(ShareList_data data, int positionReply) {

	}

	@Override
	public void deleteReview(ShareList_data data, int positionReply) {

	}

	@Override
	public void onSuccess(BusinessRequest bRequest, Object object) {
		super.onSuccess(bRequest, object);
		switch (bRequest.reqTypeInt) {
		// Type 2015012609 carries the detail list; only its first entry is shown.
		case 2015012609:
			shareList = (ShareList) object;
			initCommon(shareList.data.get(0));
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FaceResourceBulider fbr = FaceResourceBulider.getBuilder();
		 int faceStrCont = fbr.getStringFaceCharsCounts(s.toString());
		 // When the text holds face codes, the whole text is rebuilt with inline images and set
		 // again. The cursor goes to start plus count minus 9 per face code; for example, start
		 // 20, count 9 and one face code give 20.
		 if(faceStrCont>0){
			 String facestr = fbr.resolveFaceString(s);
			String str = facestr;
			CharSequence chars =  fbr.resolveFaceCharsequence(str,FaceResourceBulider.imageGetter_16SP);
			etSendReview.setText(chars);
			etSendReview.setSelection(start+count-faceStrCont*9);
		 }
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When the field regains focus while the emoji panel is open, the panel is swapped for the
		// keyboard and the input is held up.
		if(etSendReview.hasFocus()){
			if(faceLayout.getVisibility() == View.VISIBLE){
				WindowUtil.softInputShow(this, etSendReview);
				WindowUtil.etHoldUp(this);
				faceLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the review bar and the keyboard; normal back handling runs only when
		// the bar is already hidden.
		if(layoutBottom.getVisibility()==View.VISIBLE){
			goneBottom();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void goneBottom(){
		layoutBottom.setVisibility(View.GONE);
		WindowUtil.softInputHide(this, etSendReview);
	}
	@Override
	public void onClick(View v) {
		nowOnClickViewId = v.getId();
		switch (nowOnClickViewId) {
		case R.id.btn_chatting_send:
			String strReview = etSendReview.getTextContent();
			// An empty review only shows a toast.
			if (TextUtils.isEmpty(strReview)) {
				ToastView.showToastShort("评论内容不能为空");
			}
			break;
		case R.id.btnFace:
			if (faceLayout.getVisibility() == View.GONE) {
				// If the keyboard is already hidden, the panel shows at once. Otherwise, hiding
				// the keyboard below triggers the size listener, which shows the panel once the
				// layout grows.
				if (!isSoftInputShow) {
					mHandler.sendEmptyMessage(HANDLER_CHATTING_ATTACH);
				}
				etSendReview.requestFocus();
				WindowUtil.softInputHide(this, etSendReview);
			}
			break;
		case R.id.etSendReview:
			if (etSendReview.hasFocus()) {
				// Tapping the field while the panel is visible does the same swap as regaining
				// focus.
				if (View.GONE != faceLayout.getVisibility()) {
					WindowUtil.softInputShow(this, etSendReview);
					WindowUtil.etHoldUp(this);
					faceLayout.setVisibility(View.GONE);
				}
			}
			break;

		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_CHATTING_ATTACH:
				faceLayout.setVisibility(View.VISIBLE);
				break;
			}

		}
	};
}
