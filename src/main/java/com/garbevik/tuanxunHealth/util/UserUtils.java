/*
 * Converts between the chat address forms used in the app: bare user names, full IDs with a
 * resource after a slash, and IDs built by appending the server name from ConnectService. The two
 * parsing methods return empty or null input as it is, while the Smack helpers substitute a fixed
 * placeholder ID.
 */
package com.garbevik.tuanxunHealth.util;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.service.ConnectService;

public class UserUtils {
    /**
     * 从clientJID中取得名字,chatId取得一个x@y/Smack的结构，xmpp服务器的JID形式为x@y
     * 从ClientJID中得到x@y,去掉了x@y/Smack的后半部分 带有'@'表示：x@y/Smack
     *
     * @param from
     *            xxxx@openfire.com/Spark 2.6.3
     * @return xxxx
     */
    public static String getUserName(String from) {
        if (!TextUtils.isEmpty(from)) {
            // A dash takes priority, so abc-7@host gives abc; a dash at index 0 leaves the string
            // whole without trying the @ rule.
            if (from.contains("-")) {
                int index = from.indexOf("-");
                if (index > 0) {
                    from = from.substring(0, index);
                }
            } else {
                // Cuts at the last @, so 123@host/Smack gives 123.
                int index = from.lastIndexOf("@");
                if (index > 0) {
                    from = from.substring(0, index);
                }
            }
        }
        return from;
    }

    /**
     * 从clientJID中取得JID,chatId取得一个x@y/Smack的结构，xmpp服务器的JID形式为x@y
     * 从ClientJID中得到x@y,去掉了x@y/Smack的后半部分 带有'@'表示：x@y/Smack
     *
     * @param from
     *            xxxx@openfire.com/Spark 2.6.3
     * @return xxxx@openfire.com
     */
    public static String getUserJID(String from) {
        if (!TextUtils.isEmpty(from)) {
            if (from.contains("@")) {
                int index = from.indexOf("/");
                // No slash, or a slash at index 0, keeps the string as it is; a@b/Smack becomes
                // a@b.
                if (index == 0 || index < 0) {
                } else {
                    from = from.substring(0, index);
                }
            } else if (from.contains("-")) {
                int index = from.indexOf("-");
                if (index > 0) {
                    String nickName = from.substring(0, index);
                    from = nickName + "@tuanxun";
                }
            } else {
                // Skips the append when the input is a substring of the server name.
                if (!ConnectService.getXMPPServerName().contains(from)) {
                    from = from + ConnectService.getXMPPServerName();
                }
            }
        }
        return from;
    }

    /**
     * 从昵称、手机号、或者客户端的jid转化为服务器服务的JID
     *
     * @param userJID
     */
    public static String updateToJID(String userJID) {
        String senderName = getUserName(userJID);
        // A null input becomes the text null followed by the server name, since Java string
        // concatenation renders null that way.
        return senderName + ConnectService.getXMPPServerName();
    }

    /**
     * 检测userJID是否是正确的smack JID
     *
     * @param jid
     */
    public static String checkSmackJID(String jid) {
        if (TextUtils.isEmpty(jid)) {
            jid = "test@openfire.com";
        } else if (jid.contains("/Smack")) {
            // replaceAll takes a regex, but this pattern has no special characters, so every
            // literal occurrence is removed.
            jid = jid.replaceAll("/Smack", "");
        }
        return jid;
    }

    public static String checkSmackJIDFile(String jid) {
        if (TextUtils.isEmpty(jid)) {
            jid = "test@openfire.com";
        } else if (!jid.contains("/Smack")) {
            jid = jid + "/" + "Smack";
        }
        return jid;
    }

}
