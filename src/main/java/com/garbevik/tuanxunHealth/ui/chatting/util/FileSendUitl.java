/*
 * Handles the sending side of chat files. sendFileOnlineByHttp takes a BusinessRequest whose
 * paramsObject is a ChattingSendFile, chooses a compressed copy or the original, uploads it to the
 * chat HTTP endpoint and returns the URL from the JSON reply. sendFileOffLine uploads instead
 * through HttpService to the offline-file plugin and records the file id, name, size and status on
 * the ChattingSendFile. sendPacketToNotify builds an IQ describing such an uploaded file and sends
 * it over the ConnectService connection.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.bean.ChattingSendFile;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.FileUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.http.BusinessRequest;
import com.garbevik.tuanxunHealth.util.http.NetUtils;
import com.garbevik.tuanxunHealth.view.ToastView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.json.JSONObject;

public class FileSendUitl {

    protected static final String TAG = FileSendUitl.class.getSimpleName();

    /**
     * 发送离线文件
     *
     * @param file              所要发送的文件
     * @param mChattingSendFile 发送信息，保存上传结果
     */
    public static boolean sendFileOffLine(File file,
                                          ChattingSendFile mChattingSendFile) {
        // HttpService.uploadFile returns the file id parsed from the server reply, or -1 on
        // failure. The host comes from the xmpp.host system property.
        long fileId = HttpService.uploadFile("http://" + System.getProperty("xmpp.host", "203.0.113.10") + ":9090/plugins/offlinefile/upload",
                Share.getUserName(), mChattingSendFile.toUser,
                file);
        long fileSize = 0;

        try {
            FileInputStream fStream = new FileInputStream(file);
            // available() is used as the file size here. If opening or reading the stream fails,
            // fileSize stays 0.
            fileSize = fStream.available();
            fStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChattingSendFile.fileId = fileId;
        mChattingSendFile.fileName = file.getName();
        // A negative id gives size -1 and status 0. The method returns true either way, so callers
        // must read the outcome from chat_status.
        if (fileId < 0) {
            mChattingSendFile.fileSize = -1;
            mChattingSendFile.chat_status = 0;
        } else {
            mChattingSendFile.fileSize = fileSize;
            mChattingSendFile.chat_status = 1;
        }
        return true;
    }

    /**
     * 向通知服务器发送文件消息通知
     *
     * @param mChattingSendFile
     */
    @SuppressWarnings("unused")
    private static void sendPacketToNotify(
            ChattingSendFile mChattingSendFile) {
        // Reads fileId, fileName and fileSize as sendFileOffLine sets them, so building this
        // before that call puts their default values into the packet.
        final String str = "<query xmlns='jabber:iq:offlinefile' type='result'>"
                + "<fileinfo fileId='" + mChattingSendFile.fileId
                + "' from='" + Share.getUserName() + "" + "' fileName='"
                + mChattingSendFile.fileName + "' fileSize='" + mChattingSendFile.fileSize
                + "' timeStamp='" + DateUtils.getNowTime() + "'/>" + "</query>";
        // Anonymous IQ whose child XML is the fixed string above. Its packet type is set to SET
        // even though the query element says result.
        IQ iq = new IQ() {
            public String getChildElementXML() {
                return str;
            }
        };
        iq.setType(IQ.Type.SET);
        iq.setFrom(mChattingSendFile.formUser);
        iq.setTo(mChattingSendFile.toUser);
        ConnectService.getConnection().sendPacket(iq);
    }

    public static String sendFileOnlineByHttp(BusinessRequest bRequest) {
        String urlPath = null;
        ChattingSendFile mChattingSendFile = (ChattingSendFile) bRequest.paramsObject;
        String fileExistPath = mChattingSendFile.fileExistPath;// 原文件
        String fileCopyPath = mChattingSendFile.fileCopyPath;// 压缩文件
        File fileSend = null;// 上传文件

        // With a copy path, an existing copy is reused. A missing copy is rebuilt from the
        // original: as a bitmap scaled within 600 by 600 for fileType 2, or as a plain file copy
        // otherwise. Without a copy path, the original is sent.
        if (!TextUtils.isEmpty(fileCopyPath)) {// 按照压缩策略缩放的母版
            File tempFile = new File(fileCopyPath);
            if (!tempFile.exists()) {// 获取不到母版，重新压缩
                if (mChattingSendFile.tuan.fileType == 2) {
                    FileUtils.copyBitmap(fileExistPath, fileCopyPath, 600, 600);
                } else {
                    FileUtils.copyFile(fileExistPath, fileCopyPath);
                }
            }
            fileSend = new File(fileCopyPath);
        } else {// 原文件上传
            fileSend = new File(fileExistPath);
        }

        if (fileSend != null && fileSend.exists() && fileSend.canRead()) {
            // 上传视频，图片,略缩图
            mChattingSendFile.tuan.fileSize = fileSend.length();
            List<String> filePathList = new ArrayList<String>();
            filePathList.add(fileSend.getAbsolutePath());

            String jsonStr = NetUtils.uploadFile(
                    "http://www.health-chat.example/esb/chat/uploadFile", filePathList, null);
            try {
                // A reply such as {"data":{"url":"x"}} yields "x". A parse error or a missing key
                // sets jsonStr to null, which counts as failure below.
                JSONObject jsonObject = new JSONObject(jsonStr);
                jsonStr = jsonObject.getJSONObject("data").getString("url");
            } catch (Exception e) {
                jsonStr = null;
            }
            // On failure, chat_status is set to 0 and null is returned. On success, chat_status is
            // left as it was.
            if (TextUtils.isEmpty(jsonStr)) {
                mChattingSendFile.chat_status = 0;
                urlPath = null;
            } else {

                urlPath = jsonStr;
            }
        } else {
            // Reached when the chosen file is missing or unreadable. The method then returns null.
            ToastView.showToastLong("发送文件出现异常，请重新选择文件发送！");
            mChattingSendFile.chat_status = 0;
        }
        return urlPath;
    }
}
