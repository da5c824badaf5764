/*
 * Keeps one XMPP session logged in from an Android background service, stores incoming chat,
 * group, file and system messages in the local database, and answers delivery and read receipts. A
 * reconnection thread logs in with the stored user code and password, waiting an increasing delay
 * between attempts. A main-thread Handler turns events from that thread, the connection listener
 * and the network broadcast receiver into ContentResolver notifications or new login attempts.
 * Static state is shared with the rest of the app: the connection, the open chat's thread id, the
 * list of sent messages still awaiting receipts and several login flags. A second thread marks
 * unacknowledged sends as failed, and a third registers the JPush alias and tags.
 */
package com.garbevik.tuanxunHealth.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.syreto.openfireclient.network.OfflineFileInfo;
import com.alibaba.fastjson.JSON;
import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.asmack.BusiniessExtension;
import com.garbevik.tuanxunHealth.asmack.DeliveryReceipt;
import com.garbevik.tuanxunHealth.asmack.PingIQ;
import com.garbevik.tuanxunHealth.asmack.PingIQProvider;
import com.garbevik.tuanxunHealth.db.DBimUtils;
import com.garbevik.tuanxunHealth.receiver.FileReceiveManager;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.util.FileReceiveUitl;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UserUtils;
import com.garbevik.tuanxunHealth.util.http.BusinessHttp;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.NetUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/*
 * openfire 链接服务管理
 */
public class ConnectService extends Service implements BusinessHttp.ResultCallback {
    public final static String TAG = ConnectService.class.getSimpleName();
    /**
     * Thread key that replaces the sender JID when a message or file carries role 2, so all such
     * messages land in one conversation.
     */
    public final static String SERVICE_JID = "serveronline@openfire.com";  //系统消息jid
    /**
     * 是否第一次开启链接服务
     */
    public static boolean isFirstConnection = true;
    /**
     * Single shared connection. closeConnection sets it back to null, and the reconnection loop
     * treats null as "not logged in".
     */
    private static XMPPConnection connection = null;
    /**
     * Set to true when the server closes the stream with a conflict. While it is true, loginServer
     * starts no reconnection thread and Handler code 6 does not call reLogin.
     */
    public static boolean isLoginOtherPhone = false;

    // 是否立即重新登录,第一次重新登录立即重新登录,不等待
    public static boolean reLoginImmediate = true;
    /**
     * These URIs are only used as keys for ContentResolver.notifyChange, so that content observers
     * registered on them refresh. No provider is queried through them in this class.
     */
    public static Uri URI_NEWS_ALL = Uri.parse("content://uriNews");
    public static Uri URI_NEWS_CHATTING;
    public static Uri URI_NET_RECONNECT = Uri.parse("content://netReconnect");
    public static Uri URI_CONNECT_OFF = Uri.parse("content://netReconnectOff");
    public static Uri URI_SERVER_RECONNECT = Uri.parse("content://netReconnecting");
    public static Uri URI_SERVER_LOGIN_OTHER = Uri
            .parse("content://serverLoginOther");
    public static Uri URI_LOGIN_OUT = Uri.parse("content://loginOutUri");
    public static Uri URI_CREATE_HABIT = Uri.parse("content://serverCreateHabit");
    public static Uri URI_UPDATE_HABIT_LIST = Uri.parse("content://serverUpdateHabitList");
    public static Uri URI_UPDATE_HEALTH_LIST = Uri.parse("content://serverUpdateHealthList");
    public static Uri URI_UPDATE_HEALTH_LIST_1 = Uri.parse("content://serverUpdateHealthList1");
    public static Uri URI_UPDATE_HEALTH_LIST_2 = Uri.parse("content://serverUpdateHealthLcist2");
    public static Uri URI_UPDATE_HEALTH_LIST_3 = Uri.parse("content://serverUpdateHealthList3");
    public static Uri URI_UPDATE_HEALTH_LIST_4 = Uri.parse("content://serverUpdateHealthList4");
    public static Uri URI_CLEAR_DYNAMIC_NOTICE = Uri.parse("content://clearDynamicNoticeUri");
    public static Uri URI_REFLESH_USERINFO = Uri.parse("content://serverRefleshUserinfo");
    public static Uri URI_REFLESH_TIPS = Uri.parse("content://refleshTipsUri");
    public static Uri URI_REFLESH_TEST_CARD = Uri.parse("content://testCardUri");
    public static Uri URI_REFLESH_SERVICE_ONLINE_TIPS = Uri.parse("content://refleshServiceOnLineTipsUri");
    public static Uri URI_UPDATE_ORDER_LIST = Uri.parse("content://serverRefleshOrderList");
    public static Uri URI_SHOW_MAIN_PHY_TAG_ITEM = Uri.parse("content://showMainPhyTagItemUri");
    public static Uri URI_CLOSE_TCM_WELCOM = Uri.parse("content://closeTcmWelcomObserverUri");
    public static Uri URI_CONSULT_EVALUATE = Uri.parse("content://refreshConsultEvaluate");
    public static Uri URI_CONSULT_REWORD = Uri.parse("content://refreshConsultReword");
    public static Uri URI_REFRESH_CONSULT_BTN = Uri.parse("content://refreshConsultBtn");
    public static Uri URI_REFRESH_CLICKED_STATE = Uri.parse("content://clickedState");
    public static Uri URI_REFRESH_TOP_TYPE = Uri.parse("content://toprefresh");

    private Intent intent = new Intent();
    /**
     * Base retry delay in seconds, fixed once per service instance. nextInt(11) yields 0..10, so
     * the value is between 5 and 15 inclusive.
     */
    private int randomBase = new Random().nextInt(11) + 5;
    /**
     * Counts delayed login attempts so timeDelay can lengthen the wait. It is reset only in
     * reLogin.
     */
    private int attempts = 0;
    private static String XMPP_SERVER = "";//服务器名

    public static String getXMPPServerName() {

        if (TextUtils.isEmpty(XMPP_SERVER)) {
            if (connection != null && connection.isConnected()) {
                XMPP_SERVER = "@" + connection.getServiceName();
            } else {
                XMPP_SERVER = "@ysjk";//默认值
            }
        }
        return XMPP_SERVER;
    }

    /**
     * Thread user name of the chat screen currently open. It is compared with the sender to choose
     * between a read receipt and a received receipt.
     */
    public static String chat_now_threadId;

    public static boolean isChatting;

    public static Map<String, String> groupNicks = new HashMap<String, String>();

    // 0 未被禁言 ；1被禁言
    public static Map<String, Integer> groupForbidden = new HashMap<String, Integer>();

    // 和群聊相关

    // 记录群聊时 成员变化情况

    public static Map<String, Boolean> groupMemberChanged = new HashMap<String, Boolean>();

    /**
     * Receipt states carried in DeliveryReceipt and the business extension: "2" is sent when a
     * message arrives, "3" when it is read in the open chat, and "4" answers an incoming "3". "1"
     * is not sent by this class.
     */
    public static final String STATE_SENDED = "1";
    public static final String STATE_RECIED = "2";
    public static final String STATE_READED = "3";
    public static final String STATE_GETRED = "4";

    /**
     * 服务开启
     */
    public static void startService() {
        // Starts the service by its action string. Clearing isFirstConnection here pairs with
        // onDestroy setting it back to true.
        Intent netService = new Intent("com.tuanxunHealth.ConnectService");
        SimpleImApp.mContext.startService(netService);
        isFirstConnection = false;
    }

    public static void stopService(Context context) {
        Intent netService = new Intent("com.tuanxunHealth.ConnectService");
        context.stopService(netService);
    }

    /**
     * ============================服务被系统杀死会重启=================================================
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Can run many times per service instance. Each step below is guarded so that the receiver
        // is registered once and the threads are not duplicated. loginServer itself refuses to
        // start a second reconnection thread.
        SimpleImApp.getInstance().setConnectService(this);//保存服务实例
        //监听网络状态的变化
        if (mReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mReceiver = new WifiBroadcast();
            registerReceiver(mReceiver, filter);
        }
        //发送消息时，检查没有及时得到服务器回执的消息的线程
        if (sendMsgThread == null) {
            // A SendMsgThread whose stop flag was set has left, or will leave, its loop, so a
            // fresh one replaces it. A running one is left alone.
            sendMsgThread = new SendMsgThread();
            sendMsgThread.start();
        } else if (sendMsgThread.stop) {
            sendMsgThread = new SendMsgThread();
            sendMsgThread.start();
        }
        //与极光推送相交互的
        if (loginJPushThread == null) {
            // Started only when the field is null. Once created, a stopped JPush thread is not
            // replaced by later start commands.
            loginJPushThread = new LoginJPushThread();
            loginJPushThread.start();
        }
        loginServer();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the current connection as is. getConnection, by contrast, first tries to reconnect
     * the transport.
     */
    public static XMPPConnection getConn() {
        return connection;
    }

    // XMPPConnection 重连接线程
    private ReconnectionThread reconnectionThread;

    /**
     * Synchronized so that two callers, for example the network receiver and the connection
     * listener through Handler code 7, cannot both see no live thread and each start one. If a
     * thread is alive, this call only reaches showError.
     */
    private synchronized void loginServer() {
        //不是在其他手机上登录的，且重连接线程没有在运行，就进行重连接
        if (!isLoginOtherPhone && (reconnectionThread == null || !reconnectionThread.isAlive())) {
            reconnectionThread = new ReconnectionThread();
            reconnectionThread.start();
        } else {
            LogUtils.e(TAG, "===============loginServer return===============");
            showError("正在登录中，请稍候");
        }
    }

    /**
     * 计算出延时的时间
     *
     * @return 重连接时间间隔
     */
    private int timeDelay() {
        // The first call after reLoginImmediate is set returns 0 without counting an attempt. For
        // example, with randomBase 8, attempts 1–5 wait 8 s, attempts 6–20 wait 48 s (8*6), and
        // from attempt 21 on each wait is 240 s (8*6*5). The reconnection thread counts this value
        // down one second at a time.
        if (reLoginImmediate) {
            reLoginImmediate = false;
            return 0;
        }
        attempts++;
        if (attempts > 20) {
            return randomBase * 6 * 5;
        } else if (attempts > 5) {
            return randomBase * 6;
        } else {
            return randomBase;
        }
    }

    /**
     * 创建链接
     *
     * @throws XMPPException
     */
    private void openConnection() throws XMPPException {
        try {
            // Forces Smack's ReconnectionManager class to load so its static initialization runs
            // before a connection is created. A missing class is ignored.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
        }
        ProviderManager pm = ProviderManager.getInstance();
        // Registers parsers so incoming receipt, receipt request, business and ping elements are
        // built as these classes. The instanceof checks in isReceivedMessage, chatListener and
        // packetListener depend on this.
        pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        pm.addExtensionProvider("request", "urn:xmpp:receipts", new DeliveryReceiptRequest.Provider());
        pm.addExtensionProvider("businiess", "jabber:client", new BusiniessExtension.Provider());
        //服务器自己发起的，要用XMPP的心跳包进行登录监听。
        pm.addIQProvider("ping", "urn:xmpp:ping", new PingIQProvider());
        //app发起的登录情况，
        SmackConfiguration.setPacketReplyTimeout(10000);//设置超时时长
        // The host comes from the "xmpp.host" system property and falls back to a fixed host. The
        // port is 5222, and the last argument is the service name passed to Smack.
        ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", "203.0.113.10"), 5222, "Smack");
        // 不使用smack默认的自动重连，由本服务自己的重连线程处理
        config.setReconnectionAllowed(false);
        // Initial presence is not sent automatically. The reconnection thread sends an available
        // presence itself right after login succeeds.
        config.setSendPresence(false);
        // Assigned before connect() so the ping listener is already attached when the first server
        // packets arrive.
        connection = new XMPPConnection(config);
        //登录后的心跳包
        connection.addPacketListener(packetListener, new PacketTypeFilter(PingIQ.class));
        connection.connect();
    }

    private PacketListener packetListener = new PacketListener() {
        // Answers every server ping IQ with a result IQ built from it, so the server keeps
        // treating the session as alive. The PacketTypeFilter means only PingIQ packets reach this
        // method.
        public void processPacket(Packet p) {
            LogUtils.e("get new Packet", p.toXML());
            if (p instanceof PingIQ) {
                PingIQ pingIQ = (PingIQ) p;
                IQ pongIQ = PingIQ.createResultIQ(pingIQ);
                connection.sendPacket(pongIQ);
                LogUtils.e(TAG, pongIQ.toXML());
            }
        }
    };

    /**
     * Reconnects the transport only, not the login, when a connection object exists but is
     * disconnected. It returns null if no connection was ever opened. A failed connect shows a
     * toast and still returns the disconnected connection.
     */
    public static synchronized XMPPConnection getConnection() {
        try {
            if (connection != null) {
                if (!connection.isConnected()) {
                    connection.connect();
                }
            }

        } catch (XMPPException e) {
            e.printStackTrace();
            ToastView.showToastLong("服务器连接异常！");
        }
        return connection;
    }

    /**
     * 关闭链接,释放资源
     */
    public void closeConnection() {
        LogUtils.e(TAG, "closeConnection()=关闭XMPPConnection连接=====");
        if (connection != null) {
            showError("XMPPConnection连接关闭");
            // The listener is removed before disconnecting, so this deliberate close does not
            // reach connectionListener and trigger its reconnect handling.
            connection.removeConnectionListener(connectionListener);
            connection.disconnect();
            // Clearing the static reference makes isConnectioned false and makes the reconnection
            // loop open a brand-new connection on its next attempt.
            connection = null;
        }
    }

    public static boolean isConnectioned() {
        // True only when a connection exists and is both connected and authenticated.
        return (connection != null && connection.isConnected()
                && connection.isAuthenticated() && connection.isConnected());
    }

    /**
     * Broadcasts the service's stored Intent, recreating it if the field was cleared.
     */
    private void sendBroadcastLoginSuccess() {
        if (this.intent == null) {
            this.intent = new Intent();
        }
        sendBroadcast(this.intent);
    }

    private void sendBroadcastLoginFail(boolean isLoginAutn) {
        if (this.intent == null) {
            this.intent = new Intent();
        }
        sendBroadcast(this.intent);
    }

    /**
     * 用户消息监听
     */
    public void chatListener() {
        // 监听聊天消息,
        ChatManager mChatManager = connection.getChatManager();
        // Every chat created on this connection gets a message listener. Each incoming message
        // goes through this order: receipt check, business extension, JSON body, system message,
        // duplicate check, then storage by chat type and a receipt back.
        mChatManager.addChatListener(new ChatManagerListener() {
            public void chatCreated(final Chat chat, boolean createdLocally) {
                chat.addMessageListener(new MessageListener() {
                    public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
                        // Receipt packets are fully handled inside isReceivedMessage, so they
                        // never reach the JSON body parsing below.
                        if (message == null || isReceivedMessage(message)) return;
                        try {
                            BusiniessExtension businiess = null;
                            Collection<PacketExtension> collection = message.getExtensions();
                            // Takes the first BusiniessExtension found. Its fields, copied below,
                            // override whatever the JSON body set for the same properties.
                            for (PacketExtension pe : collection) {
                                if (pe != null && pe instanceof BusiniessExtension) {
                                    businiess = (BusiniessExtension) pe;
                                    break;
                                }
                            }
                            // The body must be JSON that maps to MessageTuan. A parse failure, or
                            // a null tuan or tuan.User further down, throws into the catch at the
                            // end, and the message is dropped without a receipt.
                            MessageTuan tuan = JSON.parseObject(message.getBody(), MessageTuan.class);
                            String thread_id = null;
                            String from;
                            String userJID = null;
                            String uid;
                            String bodyJSON = null;
                            String nickName;
                            String photo;
                            int type = -1;
                            String teamName = null;
                            String teamPhoto = null;
                            if (businiess != null) {
                                tuan.chatType = businiess.getChatType();
                                tuan.Time = businiess.getTime();
                                tuan.Type = businiess.getType();
                                tuan.role = businiess.getRole();
                                tuan.audioTime = businiess.getAudioTime();
                                tuan.fileSize = businiess.getFileSize();
                                tuan.fileType = businiess.getFileType();
                                tuan.questionId = businiess.getQuestionId();
                                tuan.modul = businiess.getModul();
                                tuan.sessionOver = businiess.getSessionOver();
                            }
                            from  = message.getFrom();
                            // Messages from the server domain itself are stored as system messages
                            // and get no receipt. For example, with getXMPPServerName() returning
                            // "@ysjk" and from "ysjk", the contains check is true. A from value
                            // with a user or resource part does not match.
                            if (getXMPPServerName().contains(from)){
                                DBimUtils.getInstance().insertNewsSys(
                                        from,
                                        from, message.getBody(), null, 1,
                                        1, 0, 0L, 2,
                                        "0", "系统消息", null,
                                        null, null, null,
                                        0, tuan.questionId, tuan.role, tuan.modul,0,tuan.sessionOver);
                                notifyRefreshUI();
                                return;
                            }
                            String senderName = UserUtils.getUserName(from);
                            // A sender name of null, or the literal string "null", is dropped
                            // silently.
                            if (senderName == null || TextUtils.equals(senderName, "null"))
                                return;
                            userJID = UserUtils.getUserJID(from);
                            //如果聊天记录中已经有这条数据，回执，标记已接受。
                            if (DBimUtils.getInstance().isExistsMessage(message
                                    .getPacketID())) {
                                // A packet id already in the database means the server delivered
                                // the message again. It is only acknowledged as received, so no
                                // duplicate row is inserted.
                                receiptMessage(from,
                                        message.getPacketID(), true, tuan.chatType);
                                return;
                            }
                            // chatType -1 carries only profile data: the sender's name and photo
                            // are updated on the thread and nothing is stored as a message.
                            if (tuan.chatType == -1) {
                                DBimUtils.getInstance().updateThreadUserInfo(userJID, tuan.User.name, tuan.User.photo);
                                return;
                            }
                            // One-to-one chat: the thread is keyed by the sender's JID.
                            if (tuan.chatType == 0) {
                                thread_id = userJID;
                                // File messages, Type 1, are not stored here. An OfflineFileInfo
                                // with the URL, file name, mime type and packet id goes to
                                // FileReceiveManager. onSuccess request type 6 inserts a row and
                                // sends a receipt from an OfflineFileInfo with these same fields.
                                if (tuan.Type == 1) {
                                    type = FileUtils.getFileMimeType(tuan.Context);
                                    OfflineFileInfo info = new OfflineFileInfo();
                                    info.fileFrom = userJID;
                                    info.tuan = tuan;
                                    info.fileType = type;
                                    info.Body = message.getBody();
                                    info.fileURL = tuan.Context;
                                    info.fileName = FileUtils.getUrlFileName(tuan.Context);
                                    info.messageId = message.getPacketID();
                                    FileReceiveManager.getInstance(ConnectService.this).startRecieveFileFromHttp(info);
                                    return;
                                } else {
                                    type = tuan.Type;
                                }
                            } else if (tuan.chatType == 1) {
                                // Group chat: both the user JID and the thread are the group's
                                // JID, and the group name and photo are stored with the row.
                                userJID = tuan.GroupInfo.jid;
                                thread_id = tuan.GroupInfo.jid;
                                teamName = tuan.GroupInfo.name;
                                teamPhoto = tuan.GroupInfo.findPhotoSting();
                                if (tuan.Type == 1) {
                                    type = FileUtils.getFileMimeType(tuan.Context);
                                    OfflineFileInfo info = new OfflineFileInfo();
                                    info.fileFrom = userJID;
                                    info.tuan = tuan;
                                    info.fileType = type;
                                    info.Body = message.getBody();
                                    info.fileURL = tuan.Context;
                                    info.fileName = FileUtils.getUrlFileName(tuan.Context);
                                    info.messageId = message.getPacketID();
                                    FileReceiveManager.getInstance(ConnectService.this).startRecieveFileFromHttp(info);
                                    return;
                                } else {
                                    type = tuan.Type;
                                }
                            }
                            // Sender details always come from tuan.User, even in group chats where
                            // the thread belongs to the group.
                            uid = String.valueOf(tuan.User.uid);
                            nickName = tuan.User.name;
                            photo = tuan.User.photo;
                            // For Type 2 or 3, the whole raw body is also stored so the JSON can
                            // be read again later. Other types store only tuan.Context.
                            if (tuan.Type == 2
                                    || tuan.Type == 3) {
                                bodyJSON = message.getBody();
                            }

                            // Role 4 with modul 3 goes to the consultation table instead of the
                            // general message table.
                            if (tuan.role == 4 && tuan.modul == 3) {
                                DBimUtils.getInstance().insertConsulationSystemInfo(tuan.role == 2 ? SERVICE_JID : userJID, tuan.role == 2 ? SERVICE_JID : userJID,
                                        tuan.Context, senderName, nickName, tuan.User.photo, tuan.questionId, tuan.Time, tuan.sessionOver, message.getPacketID());
                                // When the session is over, an extra end-of-consultation row is
                                // added with a timestamp one greater than the message's, and
                                // observers of the consult button URI are told to refresh.
                                if (tuan.sessionOver == 1) {
                                    DBimUtils.getInstance().insertConsulationEndServerBtn(tuan.role == 2 ? SERVICE_JID : userJID, tuan.role == 2 ? SERVICE_JID : userJID,
                                            tuan.Context, senderName, nickName, tuan.User.photo, tuan.questionId, tuan.Time + 1);
                                    ConnectService.this.getContentResolver().notifyChange(URI_REFRESH_CONSULT_BTN, null);
                                }
                            } else {
                                // Role 2 messages are filed under SERVICE_JID for both thread and
                                // user, so they share one conversation whatever the sender.
                                DBimUtils.getInstance().insertNewsSys(tuan.role == 2 ? SERVICE_JID : userJID, tuan.role == 2 ? SERVICE_JID : userJID,
                                        tuan.Context, bodyJSON, 1,
                                        1, type, tuan.Time, tuan.chatType, uid, nickName, photo,
                                        teamName, teamPhoto, message.getPacketID(), 0, tuan.questionId, tuan.role, tuan.modul,0,tuan.sessionOver);
                            }
                            notifyRefreshUI();
                            // A read receipt goes to the sender only when the open chat matches
                            // this thread. For example, chat_now_threadId "123" and a thread user
                            // name of "123" give read; otherwise only a received receipt goes to
                            // the server.
                            String temp = (tuan.role == 2) ?
                                    SERVICE_JID : UserUtils.getUserName(thread_id);
                            if (TextUtils.equals(chat_now_threadId, temp)) {
                                receiptMessage(from, message.getPacketID(), false, tuan.chatType);
                            } else {
                                receiptMessage(from, message.getPacketID(), true, tuan.chatType);
                            }
                            getContentResolver().notifyChange(URI_REFLESH_SERVICE_ONLINE_TIPS, null);
                        } catch (Exception e) {
                            // Any failure in this listener is only logged. No receipt is sent and
                            // no retry is made, so the stored state depends on how far the steps
                            // above got.
                            LogUtils.e(TAG, "========================Exception========================" + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Notifies only the open chat's URI when one is set, and the general news URI otherwise.
     * Screens watching URI_NEWS_ALL therefore get no notice while a chat is open.
     */
    private void notifyRefreshUI() {
        if (URI_NEWS_CHATTING != null) {
            // 刷新正在聊天的页面
            getContentResolver().notifyChange(URI_NEWS_CHATTING, null);
        } else {
            getContentResolver().notifyChange(URI_NEWS_ALL, null);
        }
    }

    /**
     * Returns true only for packets that carry a DeliveryReceipt, and the caller then stops
     * processing them. A receipt with both an empty id and an empty state returns false, so such a
     * packet is handled as an ordinary chat message.
     */
    private boolean isReceivedMessage(org.jivesoftware.smack.packet.Message message) {
        try {
            BusiniessExtension businiess = null;
            DeliveryReceipt received = null;
            Collection<PacketExtension> collection = message
                    .getExtensions();
            for (PacketExtension pe : collection) {
                if (pe != null) {
                    if (pe instanceof BusiniessExtension) {
                        businiess = (BusiniessExtension) pe;
                    } else if (pe instanceof DeliveryReceipt) {
                        received = (DeliveryReceipt) pe;
                    }
                }
            }
            // Without a DeliveryReceipt extension the message is a normal chat message.
            if (received == null)
                return false;
            String msgid = received.getId();
            String state = "";
            long time = 0;
            int chatType = -1;
            if (businiess != null) {
                state = businiess.getState();
                chatType = businiess.getChatType();
                time = businiess.getTime();
            }
            // From here on the packet is a receipt for one of our messages, so it is removed from
            // the pending list even if state is empty. That stops SendMsgThread from marking it as
            // failed.
            if (TextUtils.isEmpty(msgid) && TextUtils.isEmpty(state))
                return false;
            removeSendMsg(msgid);

            // The database row is updated only when both the message id and the new state are
            // present. The time comes from the business extension, or is 0 without one.
            if (!TextUtils.isEmpty(msgid) && !TextUtils.isEmpty(state)) {
                DBimUtils.getInstance().updateChatStateByMsgId(msgid, state, time);
            }
            notifyRefreshUI();
            // A read notice ("3") from the other side is answered with state "4" so that side can
            // record that its read receipt arrived.
            if (TextUtils.equals(state, STATE_READED)) {
                receiptGetReadMessage(message.getFrom(), msgid, chatType);
            }

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    @Override
    public void onDestroy() {
        LogUtils.e("SMACK", "=======openfire聊天的服务被销毁了=======");
        if (loginJPushThread != null) {
            loginJPushThread.stop = true;
        }
        // Code 7 calls loginServer. Dropping any pending code 7 keeps a queued network event from
        // starting a login after this service is torn down.
        mHandler.removeMessages(7);//移除掉重连接，因为即将被销毁了
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (reconnectionThread != null) {
            reconnectionThread.stop = true;
            reconnectionThread = null;
        }
        if (sendMsgThread != null) {
            sendMsgThread.stop = true;
            sendMsgThread = null;//发送消息的线程停掉。
        }
        closeConnection();
        //服务停掉后，再开启时按第一次登录处理
        isFirstConnection = true;
        // Runs after closeConnection, so no stored message is expected from the connection while
        // the database helper is released.
        DBimUtils.destroy();
        super.onDestroy();
    }

    /**
     * XMPPConnection重连接回调
     */
    public ConnectionListener connectionListener = new ConnectionListener() {

        // Code 2 notifies URI_NET_RECONNECT and broadcasts login success. An available presence is
        // sent only if the session is already authenticated again.
        @Override
        public void reconnectionSuccessful() {
            LogUtils.d("reconnectionSuccessful", "重连成功");
            mHandler.sendEmptyMessage(2);
            if (connection.isConnected() && connection.isAuthenticated()) {
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
            }
        }

        @Override
        public void reconnectionFailed(Exception arg0) {
            LogUtils.d("reconnectionFailed", "连接失败");
            mHandler.sendEmptyMessage(3);
        }

        @Override
        public void reconnectingIn(int arg0) {
            LogUtils.d("reconnectingIn", "正在重连");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            LogUtils.d("connectionClosedOnError", "连接被关闭异常");
            // Sorted by the exception message: "conflict" stops all retries, while
            // "system-shutdown" and "connection timed out" report the drop and ask for a new login
            // through code 7. Other messages trigger nothing. A null message throws into the
            // catch, which reports the drop only.
            try {
                if (e != null) {
                    String exception = e.getMessage();
                    // Another device logged in with the same account. The connection is closed,
                    // isLoginOtherPhone blocks later logins and the running reconnection thread is
                    // told to stop before observers are notified through code 4.
                    if (exception.toLowerCase(Locale.getDefault()).contains("conflict")) {// 相同登录
                        closeConnection();
                        isLoginOtherPhone = true;
                        if (reconnectionThread != null) {
                            reconnectionThread.stop = true;
                        }
                        // 登录失败，不在重连，目前只允许一台手机登录
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = "您的号码在异地登录，请重新登录！";
                        mHandler.sendMessage(msg);
                    } else if (exception.toLowerCase(Locale.getDefault()).contains("system-shutdown")) {
                        // Code 3 tells observers the connection is off, and code 7 then runs
                        // loginServer on the main thread.
                        mHandler.sendEmptyMessage(3);
                        mHandler.sendEmptyMessage(7);
                    } else if (exception.toLowerCase(Locale.getDefault()).contains("connection timed out")) {
                        mHandler.sendEmptyMessage(3);
                        mHandler.sendEmptyMessage(7);
                    }
                } else {
                    // A null exception only reports the drop; no new login is requested.
                    mHandler.sendEmptyMessage(3);
                }
            } catch (Exception ex) {
                // Any failure while examining the exception still reports the connection as off.
                mHandler.sendEmptyMessage(3);
            }
        }

        @Override
        public void connectionClosed() {
            LogUtils.d("connectionClosed", "连接被关闭");
        }
    };

    private WifiBroadcast mReceiver;

    /**
     * Created while the service is being constructed, so it runs on that thread's looper. Worker
     * threads and callbacks post codes here so that UI notices and login restarts run in one
     * place.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 10 reconnecting, 1 caches the server name, 2 reconnected plus success
            // broadcast, 3 and 5 connection off, 4 logged in elsewhere, 9 toast from msg.obj, 6
            // network lost, 7 start login, 8 forced relogin, and -1 login failure broadcast.
            switch (msg.what) {
                case 10:
                    ConnectService.this.getContentResolver().notifyChange(ConnectService.URI_SERVER_RECONNECT, null);
                    break;
                case 1:// openfire登录成功回调主线程更新UI
                    if (connection != null) {
                        if (connection.isConnected()) {
                            getXMPPServerName();
                        }
                    }
                    break;
                case 2:
                    ConnectService.this.getContentResolver().notifyChange(URI_NET_RECONNECT, null);
                    sendBroadcastLoginSuccess();
                    break;
                case 3:
                    ConnectService.this.getContentResolver().notifyChange(URI_CONNECT_OFF, null);
                    break;
                case 4:
                    ConnectService.this.getContentResolver().notifyChange(URI_SERVER_LOGIN_OTHER, null);
                    ConnectService.this.getContentResolver().notifyChange(URI_CONNECT_OFF, null);
                    break;
                case 9://提示Toash
                    String str = msg.obj.toString();
                    ToastView.showToastLong(str);
                    break;
                case 5:
                    ConnectService.this.getContentResolver().notifyChange(ConnectService.URI_CONNECT_OFF, null);
                    break;
                case 6://网络断开。是服务没有被关闭过。
                    // Closing the connection on network loss means the next login, started by code
                    // 7 when the network returns, begins with a fresh connection and no delay,
                    // because reLogin set reLoginImmediate.
                    if (!isLoginOtherPhone) { // 没有在别的手机登录
                        reLogin();
                    }
                    break;
                case 7:
                    loginServer();
                    break;
                case 8:
                    reLogin();
                    break;
                // Has no break, so it falls into default, which does nothing more.
                case -1:
                    ConnectService.this.sendBroadcastLoginFail(true);
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Loops only while the network is up and the session is not both connected and authenticated.
     * When the network drops, the thread ends, and a later network-up broadcast starts a new one
     * through loginServer.
     */
    private class ReconnectionThread extends Thread {
        public boolean stop = false;

        public ReconnectionThread() {
        }

        @Override
        public void run() {
            // 网络连通且尚未登录时，按延时反复尝试登录
            while (NetUtils
                    .isConnected(SimpleImApp.mContext)
                    && (connection == null || !connection.isConnected()
                    || !connection.isAuthenticated() || !connection
                    .isConnected())) {
                // The delay is counted in seconds, one second per inner loop pass. Calling reLogin
                // from another thread sets reLoginImmediate and shortens the wait to the current
                // second.
                int remainingSeconds = timeDelay();
                while (remainingSeconds > 0) {
                    try {
                        // Checked every second so that a reLogin request interrupts a long wait of
                        // up to 75 times randomBase seconds.
                        if (reLoginImmediate) {
                            remainingSeconds = 0;
                            reLoginImmediate = false;
                        }
                        // onDestroy and a login conflict set stop. It is checked before each sleep
                        // and again before the login step.
                        if (stop) {
                            showError("停止重新登录1");
                            return;
                        }
                        Thread.sleep(1000);
                        LogUtils.e(ConnectService.TAG, "正在重新登录");
                        showError("正在重新登录");
                        remainingSeconds--;
                    } catch (InterruptedException e1) {
                        showError("登录异常");
                        LogUtils.e(ConnectService.TAG,
                                "登录失败：" + e1.getMessage());
                    }
                }

                try {
                    if (stop) {
                        showError("停止重新登录2");
                        return;
                    }
                    // Code 10 tells observers a reconnection attempt is starting.
                    mHandler.sendEmptyMessage(10);
                    // A connection that is still connected but not authenticated is reused, and
                    // login is retried on it.
                    if (connection == null || !connection.isConnected()) {
                        openConnection();
                    }
                    // The credentials are the stored user code and password, with resource
                    // "Smack". Login, presence, the chat listener and the connection listener must
                    // come in this order, after openConnection.
                    connection.login(String.valueOf(Share.getUserCode()), Share.getPassWord(), "Smack");
                    Presence presence = new Presence(Presence.Type.available);
                    connection.sendPacket(presence);
                    // Adds a chat listener on the chat manager of the connection just logged in.
                    chatListener();
                    // Removing the listener first keeps it registered once even when login is
                    // retried on the same connection object.
                    connection.removeConnectionListener(connectionListener);
                    connection.addConnectionListener(connectionListener);

                    // Codes 1 and 2 cache the server name and announce success on the main thread,
                    // before offline files are checked and URI_NET_RECONNECT is notified again
                    // from this thread.
                    mHandler.sendEmptyMessage(1);
                    mHandler.sendEmptyMessage(2);
                    // 检测 离线消息
                    FileReceiveManager.getInstance(ConnectService.this).getOfflineFileInfo();
                    getContentResolver().notifyChange(
                            URI_NET_RECONNECT, null);
                    LogUtils.e(TAG, "openfire登录成功");
                    showError("openfire登录成功");
                } catch (Exception e) {
                    // Any failure reports the connection as off through code 5 and discards the
                    // connection, so the next pass starts clean after the next timeDelay wait.
                    showError("登录失败");
                    mHandler.sendEmptyMessage(5);
                    closeConnection();
                    if (e != null && e.getMessage() != null) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Resetting attempts and setting reLoginImmediate makes the next login wait 0 seconds and
     * restarts the short delays. Closing the connection makes a running reconnection thread's loop
     * condition true again.
     */
    public void reLogin() {
        try {
            attempts = 0;
            reLoginImmediate = true;
            closeConnection();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Registered for connectivity changes in onStartCommand. Code 6 (relogin) is posted when
     * neither mobile nor Wi-Fi is connected, and code 7 (start login) otherwise.
     */
    public class WifiBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A missing NetworkInfo counts as not connected, so the network is treated as down
            // only when both types are absent or disconnected.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // 网络断开状态
                showError("网络断开");
                mHandler.sendEmptyMessage(6);
            } else {
                // 网络恢复状态
                showError("网络恢复");
                mHandler.sendEmptyMessage(7);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showError(String txt) {
    }

    /**
     * Receives completed business requests. Type 5 only refreshes views, while type 6 stores a
     * received file and sends its receipt.
     */
    @Override
    public void onSuccess(BusinessRequest bRequest, Object object) {
        switch (bRequest.reqTypeInt) {
            case 5:// 文件下载完成
                notifyRefreshUI();
                break;
            case 6:
                // The request's params object must be the OfflineFileInfo of the received file; a
                // different type throws ClassCastException here.
                OfflineFileInfo offlineFileinfo = (OfflineFileInfo) bRequest.paramsObject;
                String thread_id = UserUtils.getUserJID(offlineFileinfo.fileFrom);
                String userJID = UserUtils.getUserJID(offlineFileinfo.fileFrom);
                String uid = String.valueOf(offlineFileinfo.tuan.User.uid);
                String nickName = offlineFileinfo.tuan.User.name;
                String photo = offlineFileinfo.tuan.User.photo;
                String teamName = null;
                String teamPhoto = null;
                int type = 1;
                // A file whose sender uid equals the logged-in user code is stored with type 2
                // instead of 1.
                if (offlineFileinfo.tuan.User.uid == Share.getUserCode()) {
                    type = 2;
                }
                // Keyed like chatListener: one-to-one files use the sender's JID, and group files
                // use the group's JID, name and photo.
                if (offlineFileinfo.tuan.chatType == 0) {
                    thread_id = userJID;
                } else if (offlineFileinfo.tuan.chatType == 1) {
                    userJID = offlineFileinfo.tuan.GroupInfo.jid;
                    thread_id = offlineFileinfo.tuan.GroupInfo.jid;
                    teamName = offlineFileinfo.tuan.GroupInfo.name;
                    teamPhoto = offlineFileinfo.tuan.GroupInfo.findPhotoSting();
                }
                //文件接受完毕，插入到数据库中。
                DBimUtils.getInstance().insertNewsSys(
                        thread_id,
                        userJID, offlineFileinfo.getFilePath(), offlineFileinfo.tuan.toJsonString(), 1,
                        type, offlineFileinfo.tuan.fileType, offlineFileinfo.tuan.Time, offlineFileinfo.tuan.chatType,
                        uid, nickName, photo,
                        teamName, teamPhoto, offlineFileinfo.tuan.MessageId, offlineFileinfo.tuan.audioTime, offlineFileinfo.tuan.questionId, offlineFileinfo.tuan.role, offlineFileinfo.tuan.modul,0,offlineFileinfo.tuan.sessionOver);
                notifyRefreshUI();
                // Matching the open chat decides the receipt. A file outside the open chat gets
                // only a received receipt.
                String temp = UserUtils.getUserName(thread_id);
                if (!TextUtils.equals(chat_now_threadId, temp)) {
                    // 不是在 当前聊天页面，则只回执收到
                    receiptMessage(offlineFileinfo.fileFrom,
                            offlineFileinfo.messageId, true, offlineFileinfo.tuan.chatType);
                } else {
                    // 文件类型为3时只回执收到，否则回执已读
                    int fileType = FileUtils
                            .getFileMimeType(offlineFileinfo.fileName);
                    // Inside the open chat, a file whose name gives mime type 3 is still
                    // acknowledged as received only, and any other file type gets a read receipt.
                    if (fileType == 3) {
                        receiptMessage(offlineFileinfo.fileFrom,
                                offlineFileinfo.messageId, true, offlineFileinfo.tuan.chatType);
                    } else {
                        receiptMessage(offlineFileinfo.fileFrom,
                                offlineFileinfo.messageId, false, offlineFileinfo.tuan.chatType);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(BusinessRequest bRequest, Object object) {
    }

    @Override
    public Object onPreExecute(BusinessRequest bRequest) {
        // Does the blocking work for a request before it completes and returns the same request
        // object. For type 5, chat_status becomes 0 when downFile returns a negative result and 1
        // otherwise.
        switch (bRequest.reqTypeInt) {
            case 6:
                FileReceiveUitl.downloadFileByHttp(bRequest);
                break;
            case 5:
                // 下载文件
                OfflineFileInfo info = (OfflineFileInfo) bRequest.paramsObject;
                // 根据下载结果更新状态
                if (NetUtils.downFile(info.fileURL, info.getFilePath()) < 0) {
                    info.chat_status = 0;
                } else {
                    info.chat_status = 1;
                }
                break;
            default:
                break;
        }
        return bRequest;
    }

    /**
     * Returns the instance stored by onStartCommand through SimpleImApp.
     */
    public static ConnectService getInstance() {
        return SimpleImApp.getInstance().getConnectService();
    }

    /**
     * 回执
     *
     * @param from      发送者
     * @param to        被发送者
     * @param msgid     目标消息id
     * @param state     状态
     * @param chatType
     * @return 是否发送成功
     */
    public static boolean receipt(String from, String to, String msgid, String state, int chatType
    ) {
        // Sends a chat-type message addressed to `to` with an explicit from, carrying both the
        // receipt (id and state) and a business extension (state and chatType). Any failure,
        // including a null connection, is swallowed and reported only as false.
        try {
            org.jivesoftware.smack.packet.Message ack = new org.jivesoftware.smack.packet.Message(to,
                    org.jivesoftware.smack.packet.Message.Type.chat);
            ack.setFrom(from);
            //用 回执包来 发送 ack 包
            DeliveryReceipt deliveryReceipt = new DeliveryReceipt(msgid, state);
            ack.addExtension(deliveryReceipt);

            BusiniessExtension businiess = new BusiniessExtension(state, chatType);
            ack.addExtension(businiess);

            connection.sendPacket(ack);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 发消息集合线程
     */
    private SendMsgThread sendMsgThread;

    /**
     * One sent message awaiting its receipt. The time is stamped at creation so its age can be
     * measured against the three-minute limit.
     */
    static class SendMsg {
        public String msgId;
        public long time;

        public SendMsg(String msgId) {
            this.msgId = msgId;
            time = System.currentTimeMillis();
        }

    }

    /**
     * Shared by the caller of addSendMsg, the receipt path and SendMsgThread. Entries leave it
     * either when their receipt arrives or when they time out.
     */
    private static List<SendMsg> sendMsgList = new ArrayList<SendMsg>();

    /**
     * Recreates the list if it was set to null, so callers can add without checking.
     */
    public static void addSendMsg(String msgid) {
        if (sendMsgList == null) {
            sendMsgList = new ArrayList<SendMsg>();
        }
        sendMsgList.add(new SendMsg(msgid));
    }

    /**
     * Removes only the first entry with a matching id. Breaking straight after list.remove stops
     * the iterator before it can throw ConcurrentModificationException.
     */
    public static void removeSendMsg(String id) {
        try {
            if (sendMsgList != null) {
                SendMsg sm;
                for (Iterator<SendMsg> iterator = sendMsgList
                        .iterator(); iterator.hasNext(); ) {
                    sm = (SendMsg) iterator.next();
                    if (sm == null)
                        continue;
                    if (TextUtils.equals(sm.msgId, id)) {
                        sendMsgList.remove(sm);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.e(TAG, e == null || e.getMessage() == null ? "removeSendMsg Exception" : e.getMessage());
        }

    }

    // 判断 发来的消息 收到，是已读。收到更改数据库状态，已读回执
    // 回执发：
    // 收到消息回执，保存在数据库，
    // 检测 当前聊天 页面与消息来源ID是否一致。不一致则发收到的回执，如果一致，再确定 消息是不是
    // 看过 表情，图片等，可以告诉 页面改变状态。地图或语音，则走发送回执方法。
    //

    // 消息状态 为 1、2、3时，回执

    public static void receiptMessage(String from, String messageId,
                                      boolean reciedOnly, int chatType) {
        // When reciedOnly is true, a received state goes to the server address and `from` is not
        // used. Otherwise a read state goes back to `from`.
        if (reciedOnly) {
            receiptMessage(messageId, chatType);
        } else {
            receiptReadMessage(from, messageId, chatType);
        }

    }

    // 回执收到 消息
    public static void receiptMessage(String messageId, int chatType) {
        // Sends state "2" from this user's JID to "openfire" plus the server suffix, only while
        // authenticated. Note that getConnection may try to reconnect the transport on each of
        // these checks.
        if (getConnection() != null && getConnection().isConnected()
                && getConnection().isAuthenticated()) {
            receipt(Share.getUserCode() + getXMPPServerName(),
                    "openfire" + getXMPPServerName(), messageId, STATE_RECIED, chatType);
        }
    }

    // 回执 已读
    public static boolean receiptReadMessage(String from, String messageId,
                                             int chatType) {
        // Sends state "3" to the original sender, and returns false when not authenticated or when
        // sending fails.
        if (getConnection() != null && getConnection().isConnected()
                && getConnection().isAuthenticated()) {
            return receipt(Share.getUserCode() + getXMPPServerName(), from, messageId, STATE_READED, chatType);
        }
        return false;
    }

    // 回执 接收到 读取 回执
    public static void receiptGetReadMessage(String from, String messageId,
                                             int chatType) {
        // Sends state "4" to whoever sent a read receipt, only while authenticated.
        if (getConnection() != null && getConnection().isConnected()
                && getConnection().isAuthenticated()) {

            receipt(Share.getUserCode() + getXMPPServerName(), from, messageId, STATE_GETRED, chatType);
        }
    }

    private LoginJPushThread loginJPushThread;

    /**
     * Retries the JPush alias and tag registration every 5 seconds while the network is up. The
     * loop ends when stop is set by loginJPush, by the success callback or by onDestroy, or when
     * the network goes down.
     */
    private class LoginJPushThread extends Thread {
        public boolean stop = false;

        public void run() {
            while (!stop && NetUtils.isConnected(SimpleImApp.mContext)) {
                try {
                    loginJPush();
                } finally {
                    try {
                        Thread.sleep(1000 * 5);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /*
     * 发消息集合判断
     */
    private class SendMsgThread extends Thread {
        public boolean stop;

        @Override
        public void run() {
            // Checks pending sends every 30 seconds, and sleeps one minute when the list is empty.
            // For example, a message sent at t=0 with no receipt is marked failed on the first
            // check at or after t=180 s, so by about t=210 s.
            while (!stop) {
                try {
                    LogUtils.e(TAG, "SendMsgThread");
                    if (CollectionsUtils.isEmpty(sendMsgList)) {
                        Thread.sleep(1 * 60 * 1000);
                        continue;
                    }
                    boolean reflesh = false;
                    for (Iterator<SendMsg> iterator = sendMsgList.iterator(); iterator.hasNext(); ) {
                        SendMsg sm = iterator.next();
                        // Entries without an id can never be matched by a receipt, so they are
                        // dropped here.
                        if (sm == null || TextUtils.isEmpty(sm.msgId)) {
                            iterator.remove();
                            continue;
                        }
                        // Older than three minutes without a receipt: the row is updated with
                        // status 0 and the entry leaves the list. Observers are notified once
                        // after the pass, not per entry.
                        if (System.currentTimeMillis() - sm.time >= 3 * 60 * 1000) {
                            // 消息发送失败
                            DBimUtils.getInstance().updateNewsSys(sm.msgId, 0);
                            iterator.remove();
                            reflesh = true;
                        }
                    }
                    if (reflesh) {
                        notifyRefreshUI();
                    }
                    // An exception in a pass is logged and the loop continues at once, without
                    // this 30-second sleep.
                    Thread.sleep(30 * 1000);
                } catch (Exception e) {
                    LogUtils.e(TAG, e == null || e.getMessage() == null ? "SendMsgThread Exception" : e.getMessage());
                }

            }
        }
    }


    /**
     * With no user code (null or 0) there is no alias to register, so the retry thread is stopped.
     * Otherwise the alias is the user code, and the tags always include "android" and the user
     * name.
     */
    private void loginJPush() {
        if (Share.getUserCode() == null || Share.getUserCode() == 0) {
            loginJPushThread.stop = true;
            return;
        }
        // Status 0 in the callback ends the retry loop and resumes push. Any other status leaves
        // the thread retrying five seconds later.
        TagAliasCallback callBack = new TagAliasCallback() {

            @Override
            public void gotResult(int status, String alias, Set<String> tags) {
                switch (status) {
                    case 0:
                        JPushInterface.resumePush(SimpleImApp.mContext);
                        loginJPushThread.stop = true;
                        break;
                    default:
                        break;
                }
            }
        };
        // A null tag set from the stored user info is replaced with an empty set before the two
        // required tags are added.
        Set<String> tags = Share.getUserInfo().tags;
        if (tags == null) {
            tags = new HashSet<String>();
        }
        if (!tags.contains("android")) tags.add("android");
        if (!tags.contains(Share.getUserName())) tags.add(Share.getUserName());
        JPushInterface.setAliasAndTags(SimpleImApp.mContext, String.valueOf(Share.getUserCode()), tags, callBack);

        // Push is resumed after every registration attempt, whatever the callback later reports.
        JPushInterface.resumePush(SimpleImApp.mContext);
    }

    /**
     * 用来保存activity
     */
    public static ArrayList<Activity> mListActivity = new ArrayList<Activity>();

    /**
     * need do when logout
     */
    public static void finishAllActivity() {
        // Finishes every registered activity but does not clear mListActivity. A failure part-way
        // stops the loop and is only printed.
        try {
            for (Activity mActivity : mListActivity) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called with the thread id when a chat screen opens and with null when it closes.
     * Both the read-receipt choice and notifyRefreshUI depend on these two fields.
     */
    public static void setChattingThreadId(String now_threadId) {
        chat_now_threadId = now_threadId;
        if (now_threadId != null)
            URI_NEWS_CHATTING = Uri.parse("content://" + now_threadId);
        else
            URI_NEWS_CHATTING = null;
    }

}
