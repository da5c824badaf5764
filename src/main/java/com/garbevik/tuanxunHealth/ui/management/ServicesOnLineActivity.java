/*
 * Runs the online-consultation chat with one other user, built on ChattingBaseActivity. onCreate
 * reads the partner and question from the Intent, binds views and listeners, then initFriend
 * stores any new question in the local database and renders the thread from it. If the thread is
 * empty, initFriend fetches server history; it also registers this chat as the active one in
 * ConnectService and marks unread messages read. Server replies come back through onSuccess and
 * onError, switched on the request type: history items are parsed and stored locally, and the
 * returned lasttime is kept for the next pull. The send bar and the follow-up consult button swap
 * visibility, first in isQuestionEnd and later through a ContentObserver.
 */
package com.garbevik.tuanxunHealth.ui.management;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.syreto.openfireclient.network.OfflineFileInfo;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.db.dao.CommonDao;
import com.garbevik.tuanxunHealth.receiver.FileReceiveManager;
import com.garbevik.tuanxunHealth.receiver.JPushReceiver;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.ChattingBaseActivity;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.util.FileReceiveUitl;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingAttach;
import com.garbevik.tuanxunHealth.ui.chatting.view.ChattingEditText;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationChatsHistoryInfo;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationChatsHistoryInfoRes;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationChatsHistoryItem;
import com.garbevik.tuanxunHealth.ui.management.bean.ConsulationChatsHistoryItemStanza;
import com.garbevik.tuanxunHealth.ui.management.business.ManageMentManager;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.UuidUtil;
import com.garbevik.tuanxunHealth.util.WindowUtil;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.view.ActivityTitle;
import com.garbevik.tuanxunHealth.view.ToastView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * ClassName: ServicesOnLineActivity </br>
 * Description: 服务在线 </br>
 */
public class ServicesOnLineActivity extends ChattingBaseActivity {
    /**
     * Built in onCreate before initFriend runs, because initFriend and the pull-to-refresh
     * listener both use it to query chat history.
     */
    private ManageMentManager manager;//业务类
    /**
     * Taken from the Intent and passed unchanged into insertConsulationQuestion.
     */
    private String messageId;
    private LinearLayout consultLayout;
    private Button btSubmit;
    /**
     * A non-empty value means a new question arrived with the Intent, so initFriend writes it and
     * a system greeting to the local database.
     */
    private String questionContent;
    private PullToRefreshListView pullListView;
    private ActivityTitle acTitle;
    private CheckBox expressionCb;
    private TextView tvTips;
    /**
     * The send bar. Code here only ever shows one of footLayout and consultLayout at a time.
     */
    private View footLayout;
    /**
     * Read from the Intent. A value of 2 hides the send bar, but only when the local database does
     * not already mark the question as ended.
     */
    private int question_state=0;
    /**
     * Checking the expression box shows the attachment panel and hides the soft keyboard.
     * Unchecking it, including through attachIsHide, hides the panel again.
     */
    private CompoundButton.OnCheckedChangeListener checkChangedHandler = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            if (isChecked) {
                chatting_attach.setVisibility(View.VISIBLE);// 显示相应的附加项布局栏
                chatting_attach.setChildVisibility(8, 0);// 第一个参数是文件位移，第二个参数是表情位移。

                WindowUtil.softInputHide(
                        ServicesOnLineActivity.this, et_chatting_content);
            } else {
                chatting_attach.setVisibility(View.GONE);

            }
        }
    };
    /**
     * A pull loads earlier history starting from the current lasttime. isHistory stays true until
     * the history branch of onSuccess or onError clears it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refleshListenter = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            isHistory = true;// 正在下载历史消息

            // Pending tasks of the manager's HTTP helper are dismissed before the new history
            // query is issued.
            manager.mBusinessHttp.dismissAllAsyncTask();
            manager.queryChattingHistory(String.valueOf(toUserUID),
                    lasttime);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services_online_activity);
        // The partner uid comes in as a long extra. A missing extra gives "0".
        toUserUID = String.valueOf(getIntent().getLongExtra("user_code", 0));
        toUserNickName = getIntent().getStringExtra("nick_name");
        toUserPhoto = getIntent().getStringExtra("userHead");
        questionId = getIntent().getStringExtra("questionId");
        questionContent = getIntent().getStringExtra("content");
        question_state=getIntent().getIntExtra("question_state", 0);
        // Starting point for the history query. It is also the question's time, and the greeting
        // gets this value plus 1.
        lasttime = getIntent().getLongExtra("lasttime", 0);
        messageId = getIntent().getStringExtra("messageId");
        manager = new ManageMentManager(this, this);
        // Marks this chat as module 3. The greeting row and remapped history items are stored with
        // the same modul value.
        modul = 3;
        // Order matters here: the views must be bound before listener, initFriend and
        // isQuestionEnd touch them, and toUserUID must already be set before initFriend derives
        // the JIDs from it.
        findView();
        listener();
        initFriend();
        showContentView();
        isQuestionEnd(questionId);
    }

    private void findView() {
        contentLayout = findViewById(R.id.services_online_activity_layout);
        progressBar = (ProgressBar) findViewById(R.id.services_online_activity_progressBar);
        errorBtn = (ImageView) findViewById(R.id.services_online_activity_error_img);
        acTitle = (ActivityTitle) findViewById(R.id.layoutTitle);
        et_chatting_content = (ChattingEditText) findViewById(R.id.et_chatting_content);
        sendBtn = (Button) findViewById(R.id.btn_chatting_send);
        expressionCb = (CheckBox) findViewById(R.id.btn_chatting_expression);
        chatting_attach = (ChattingAttach) findViewById(R.id.chatting_attach);
        pullListView = (PullToRefreshListView) findViewById(R.id.lvChatRecord);
        lvChatRecord = pullListView.getRefreshableView();
        // The second call keeps rows filling from the top, while transcript mode still scrolls to
        // the newest row.
        lvChatRecord.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 内容改变的时候永远滚到底部
        lvChatRecord.setStackFromBottom(false);
        tvTips = (TextView) this.findViewById(R.id.services_online_activity_tips);
        connectLayout = (LinearLayout) findViewById(R.id.connect_state_layout);
        connectPb = (ProgressBar) findViewById(R.id.connect_state_progress);
        connectTips = (TextView) findViewById(R.id.connect_state_tips);
        footLayout = findViewById(R.id.layoutSend);
        consultLayout = (LinearLayout) findViewById(R.id.services_online_activity_consulation_btn_layout);
        btSubmit = (Button) findViewById(R.id.services_online_activity_consulation_btn);
    }


    @Override
    public void listener() {
        super.listener();
        errorBtn.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        acTitle.initiBtnTitleRight().setOnClickListener(this);
        findViewById(R.id.btn_chatting_pic).setOnClickListener(this);
        expressionCb.setOnCheckedChangeListener(checkChangedHandler);
        pullListView.setOnRefreshListener(refleshListenter);
    }

    private RefreshConsulationObserver mRefreshConsulationObserver;
    /**
     * The Handler is created on the thread running onCreate, which is the UI thread, so onChange
     * can safely change view visibility.
     */
    private void registerMyObserver() {
        final Handler mHandler = new Handler();
        mRefreshConsulationObserver = new RefreshConsulationObserver(mHandler);
        // Registered with notifyForDescendants set to true, so changes under child URIs of the
        // consult-button URI also reach this observer.
        getContentResolver().registerContentObserver(ConnectService.URI_REFRESH_CONSULT_BTN, true, mRefreshConsulationObserver);
    }

    public class RefreshConsulationObserver extends ContentObserver {

        public RefreshConsulationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only reacts when the service's current chat matches this chat's JID, so a
            // change for another chat leaves this screen's input bar alone.
            if (TextUtils.equals(ConnectService.chat_now_threadId, toUserJID)) {
                footLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observer that initFriend registered through registerMyObserver.
        getContentResolver().unregisterContentObserver(mRefreshConsulationObserver);
    }


    @Override
    public void initFriend() {
        // The file JID and chat JID are both derived from the numeric uid. The thread id is the
        // plain uid string.
        toUserFile = UserUtils.checkSmackJIDFile(toUserUID);
        toUserJID = UserUtils.checkSmackJID(toUserUID);
        threadId = toUserUID;
        role = 3;
        // Only a freshly passed question is stored. When the activity is reopened without content,
        // it shows whatever is already in the database.
        if (!TextUtils.isEmpty(questionContent)) {
            DBimUtils.getInstance().insertConsulationQuestion(threadId,
                    toUserJID, questionContent, toUserUID, toUserNickName,
                    toUserPhoto, questionId, lasttime, messageId);
            // The fixed greeting is stored as a system message with time lasttime + 1, so it falls
            // right after the question. It carries the questionId with role 3 and modul 3.
            DBimUtils.getInstance().insertNewsSys(
                    threadId,
                    toUserJID,
                    "您好，很高兴收到您的提问。医生利用空闲时间帮你解决问题，所以请耐心等待回复。如果您有明显不适症状，请及时就医",
                    "", 1, 1, 0,
                    lasttime + 1, 0, toUserUID, toUserName, toUserPhoto, "",
                    "", UuidUtil.getUUID(), 0, questionId, 3, 3, 0, 0);
        }

        // Loads the cursor from the local database. The empty check below depends on this having
        // run first.
        refreshListView();// 刷新数据源
        // With no local messages for this thread, history is fetched once, starting from the
        // stored version string when one exists.
        if (chatDetailsAdapter.getCursor().getCount() == 0) {
            // A stored version string replaces the Intent's lasttime, so history resumes from the
            // last server mark. The value must be numeric for Long.parseLong.
            String storedVersion = CommonDao.getVersionStr(toUserUID);
            if (!TextUtils.isEmpty(storedVersion)) {
                lasttime = Long.parseLong(storedVersion);
            }
            manager.queryChattingHistory(String.valueOf(toUserUID),
                    lasttime);
        }

        // Registers this JID as the chat currently open in ConnectService, which the observer and
        // the offline-file receipt logic compare against chat_now_threadId.
        ConnectService.setChattingThreadId(toUserJID);// 设置正在聊天的id

        super.messageForward();

        registerObserver();
        registerMyObserver();
        // The unread counter is cleared at once. The thread rows are only marked read if the read
        // receipt for the unread ids is sent successfully, so a failed receipt leaves them unread.
        DBimUtils.getInstance().clearUnreadAmount(threadId);
        String msgIds = DBimUtils.getInstance().queryUnreadMsgIds(threadId);
        if (!TextUtils.isEmpty(msgIds)) {
            if (ConnectService.receiptReadMessage(
                    UserUtils.updateToJID(toUserJID), msgIds, 0)) {
                DBimUtils.getInstance().updateThreadToRead(threadId);
            }
        }
        // Removes pending type-1 notifications for this thread.
        JPushReceiver.clearNotifiByType(1, threadId);
    }

    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        super.onSuccess(bRequest, object);
        switch (bRequest.reqTypeInt) {
            case 6:
                // Handles a finished offline-file request. chatType 0 uses the sender JID as both
                // user and thread. chatType 1 uses the group JID for both, plus the group's name
                // and photo.
                OfflineFileInfo offlineFileinfo = (OfflineFileInfo) bRequest.paramsObject;
                String thread_id = UserUtils.getUserJID(offlineFileinfo.fileFrom);
                String userJID = UserUtils.getUserJID(offlineFileinfo.fileFrom);
                String uid = String.valueOf(offlineFileinfo.tuan.User.uid);
                String nickName = offlineFileinfo.tuan.User.name;
                String photo = offlineFileinfo.tuan.User.photo;
                String teamName = null;
                String teamPhoto = null;
                if (offlineFileinfo.tuan.chatType == 0) {
                    thread_id = userJID;
                } else if (offlineFileinfo.tuan.chatType == 1) {
                    userJID = offlineFileinfo.tuan.GroupInfo.jid;
                    thread_id = offlineFileinfo.tuan.GroupInfo.jid;
                    teamName = offlineFileinfo.tuan.GroupInfo.name;
                    teamPhoto = offlineFileinfo.tuan.GroupInfo.findPhotoSting();
                }
                DBimUtils.getInstance().insertNewsSys(userJID, thread_id,
                        offlineFileinfo.tuan.Context, offlineFileinfo.tuan.toJsonString(), 1,
                        1, offlineFileinfo.tuan.fileType, offlineFileinfo.tuan.Time,offlineFileinfo.tuan.chatType, uid, nickName,
                        photo, teamName, teamPhoto, offlineFileinfo.tuan.MessageId, offlineFileinfo.tuan.audioTime, offlineFileinfo.tuan.questionId, 
                        offlineFileinfo.tuan.role, offlineFileinfo.tuan.modul, 0, offlineFileinfo.tuan.sessionOver);
                // Notifies the chatting URI when one is set, otherwise the all-news URI, so the
                // relevant list reloads.
                if (ConnectService.URI_NEWS_CHATTING != null) {
                    getContentResolver().notifyChange(
                            ConnectService.URI_NEWS_CHATTING, null);
                } else {
                    getContentResolver().notifyChange(
                            ConnectService.URI_NEWS_ALL, null);
                }
                String temp = userJID;
                // If the file comes from a chat other than the open one, the receipt is always
                // sent with true. In the open chat it is true only for files whose mime type
                // resolves to 3, otherwise false.
                if (!TextUtils.equals(ConnectService.chat_now_threadId, temp)) {
                    ConnectService.receiptMessage(offlineFileinfo.fileFrom, offlineFileinfo.messageId,
                            true, offlineFileinfo.tuan.chatType);
                } else {
                    if (FileUtils.getFileMimeType(offlineFileinfo.fileName) == 3) {
                        ConnectService.receiptMessage(offlineFileinfo.fileFrom, offlineFileinfo.messageId,
                                true, offlineFileinfo.tuan.chatType);
                    } else {
                        ConnectService.receiptMessage(offlineFileinfo.fileFrom, offlineFileinfo.messageId,
                                false, offlineFileinfo.tuan.chatType);
                    }
                }
                break;
            case 2015111802:
                // The history branch runs only when the response is non-null, successful and
                // carries data. Otherwise a toast is shown, but the refresh spinner is still
                // stopped below.
                ConsulationChatsHistoryInfoRes resBean = (ConsulationChatsHistoryInfoRes)object;
                if (resBean != null && resBean.isSuccess() && resBean.data != null) {
                    String lastVersion;
                    ConsulationChatsHistoryInfo chat = resBean.data;
                    // Each non-empty STANZA JSON string is parsed into STANZA1, which the loops
                    // below read for the sender and content.
                    for (ConsulationChatsHistoryItem item : chat.chatlist) {
                        if (!TextUtils.isEmpty(item.STANZA)) {
                            item.STANZA1 = new ConsulationChatsHistoryItemStanza();
                            item.STANZA1 = JSON.parseObject(item.STANZA, ConsulationChatsHistoryItemStanza.class);
                        }
                    }
                    // An empty stored version means no row exists yet, so one is added; otherwise
                    // the row is updated. lasttime also advances, so the next pull continues from
                    // the server's mark.
                    lastVersion = CommonDao.getVersionStr(toUserUID);
                    if (!TextUtils.isEmpty(chat.lasttime)) {
                        if ("".equals(lastVersion)) {
                            CommonDao.addVersionInfo(toUserUID, chat.lasttime, 0);
                        } else {
                            CommonDao.updateVersionInfo(toUserUID, chat.lasttime, 0);
                        }
                        lasttime = Long.parseLong(chat.lasttime);
                    }
                    if (!CollectionsUtils.isEmpty(chat.chatlist)) {
                        for (ConsulationChatsHistoryItem item : chat.chatlist) {
                            // Messages whose sender uid equals the logged-in user's code are
                            // stored as type 2 (own), and all others as type 1.
                            int type = 0;
                            if (item.STANZA1.User.uid == Share.getUserCode()) {
                                type=2;
                            } else {
                                type=1;
                            }
                            MessageTuan tuanJson = new MessageTuan();
                            // Items whose ID is already stored are skipped, so repeated pulls over
                            // the same range add no duplicates.
                            if (!DBimUtils.getInstance().isExistsMessage(item.ID)) {
                                // A consultation-module item of TYPE 5 is rewritten as TYPE 7 with
                                // role 3, and the screen's questionId is placed in its extra JSON.
                                if (item.TYPE == 5&&item.MODUL==3) {
                                    item.ROLE = 3;
                                    item.TYPE = 7;
                                    tuanJson.questionId=questionId;
                                }
                                // File items of FILE_TYPE 2 are not inserted here. They become an
                                // OfflineFileInfo and are handed to FileReceiveManager to download
                                // over HTTP.
                                if (item.FILE_TYPE == 2) {

                                    OfflineFileInfo info = new OfflineFileInfo();
                                    info.fileFrom = toUserJID;
                                    MessageTuan tuan = new MessageTuan();
                                    // CREATE_DATE must be a numeric string, because it is parsed
                                    // as the message time in both branches.
                                    tuan.Time = Long.parseLong(item.CREATE_DATE);
                                    tuan.Type = item.TYPE;
                                    tuan.role = item.ROLE;
                                    tuan.audioTime = item.AUDIO_TIME;
                                    tuan.fileSize = item.FILE_SIZE;
                                    tuan.fileType = item.FILE_TYPE;
                                    tuan.questionId = item.QUESTION_ID;
                                    tuan.modul = item.MODUL;
                                    tuan.MessageId = item.ID;
                                    tuan.Context = item.STANZA1.Context;
                                    tuan.User = item.STANZA1.User;
                                    tuan.From = UserUtils.checkSmackJID(item.RECEIVER);
                                    tuan.chatType = 0;
                                    info.tuan = tuan;
                                    info.fileFrom = tuan.From;
                                    info.fileType = item.FILE_TYPE;
                                    info.Body = item.STANZA;
                                    info.fileURL = item.STANZA1.Context;
                                    info.fileName = FileUtils.getUrlFileName(tuan.Context);
                                    info.messageId = item.ID;
                                    FileReceiveManager.getInstance(this).startRecieveFileFromHttp(info);
                                } else {
                                    // Non-file items are stored in this thread with the parsed
                                    // stanza content, the sender's name and photo, and MODEL
                                    // parsed as the chat type.
                                    DBimUtils.getInstance().insertNewsSys(threadId,toUserJID,
                                            item.STANZA1.Context,tuanJson.toJsonString(),1, type, item.TYPE, Long.parseLong(item.CREATE_DATE),
                                            Integer.parseInt(item.MODEL), toUserJID, item.STANZA1.User.name,item.STANZA1.User.photo,"","", item.ID,0,String.valueOf(item.QUESTION_ID),item.ROLE,item.MODUL,0,0);
                                }
                            }
                        }
                        // The list is re-read only when the response had items. An empty page
                        // leaves the list as it was.
                        refreshListView();
                    }
                } else {
                    ToastView.showToastShort("未查询到历史消息列表");
                }
                // The spinner is stopped and isHistory cleared on both success and failure paths,
                // so another pull can start.
                pullListView.onRefreshComplete();
                isHistory = false;
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
        super.onError(bRequest, object);
        switch (bRequest.reqTypeInt) {
            case 6:
                // A failed file request is handed back to FileReceiveUitl to download again.
                FileReceiveUitl.downloadFileByHttp(bRequest);// 自动重传失败重新下载
                isHistory = false;
                break;
            case 2015111802:
                ConsulationChatsHistoryInfoRes res = (ConsulationChatsHistoryInfoRes)object;
                // The server's msgInfo is shown when present, otherwise the generic load-failure
                // string.
                if (res != null && !TextUtils.isEmpty(res.msgInfo)) {
                    ToastView.showToastShort(res.msgInfo);
                } else {
                    ToastView.showToastShort(R.string.load_data_fail);
                }
                pullListView.onRefreshComplete();
                isHistory = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the error image shows the loading view again and asks the manager to load
            // the service data.
            case R.id.services_online_activity_error_img:
                showLoadView();
                manager.getServiceOnLine();
                break;
            case R.id.btn_chatting_pic:
                showPicDialog();
                break;
            // The consult button opens ConsulationInfoWriteActivity for the same partner and
            // closes this chat.
            case R.id.services_online_activity_consulation_btn:
                Intent intent = new Intent(this, ConsulationInfoWriteActivity.class);
                intent.putExtra("user_code", Long.parseLong(toUserUID));
                intent.putExtra("nick_name", toUserNickName);
                intent.putExtra("userHead", toUserPhoto);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    private AlertDialog.Builder picDialog;
    private void showPicDialog() {
        // The dialog builder is created once and then reused on every tap.
        if (picDialog == null) {
            picDialog = new AlertDialog.Builder(this);
            picDialog.setTitle("选择图片");
            picDialog.setItems(new String[]{
                            "相册", "拍照"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // The gallery picker is started with request code 11. The camera
                                // is started with code 22 and is first told to write into a new
                                // picPath, so the captured file's location is known in advance.
                                case 0:// 相册
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK, null);
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    startActivityForResult(intent, 11);
                                    break;
                                case 1:// 拍照
                                    Intent getImageByCamera = new Intent(
                                            "android.media.action.IMAGE_CAPTURE");
                                    picPath = FileUtils
                                            .createNewPicPath();
                                    getImageByCamera
                                            .putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(
                                                            picPath)));
                                    startActivityForResult(getImageByCamera,
                                            22);// 用户点击了从照相机获取
                                    break;
                            }
                        }
                    });
            picDialog.create();
        }
        picDialog.show();
    }

    @Override
    public void attachIsHide() {
        // Unchecking the box runs checkChangedHandler, which hides the attachment panel.
        expressionCb.setChecked(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connection state is refreshed each time the screen returns to the foreground.
        refleshConnectState();
    }

    @Override
    public void sendMessage() {
        // The override only records an analytics event for the send action.
        MobclickAgent.onEvent(this, "manage_ment_service_online_send");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result handling for the picture requests is left entirely to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A question marked ended in the local database always shows the consult button. Otherwise
     * question_state 2 does the same, and any other state shows the send bar.
     */
    private void isQuestionEnd(String questionId) {
        boolean localEnd = DBimUtils.getInstance().isQuestionEnd(questionId);
        if(localEnd){
            footLayout.setVisibility(View.GONE);
            consultLayout.setVisibility(View.VISIBLE);
        }else{
            if(question_state==2){
                footLayout.setVisibility(View.GONE);
                consultLayout.setVisibility(View.VISIBLE);
            }else{
                footLayout.setVisibility(View.VISIBLE);
                consultLayout.setVisibility(View.GONE);
            }
        }
    }
}
