package com.garbevik.tuanxunHealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.service.ConnectService;
import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;
import com.garbevik.tuanxunHealth.ui.chatting.bean.User;
import com.garbevik.tuanxunHealth.ui.chatting.util.FaceResourceBulider;
import com.garbevik.tuanxunHealth.util.DateUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;
import com.garbevik.tuanxunHealth.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to one SQLite database per user, opened under the name from Share.getUserName().
 * It holds chat messages (chat_sms), one summary row per conversation (threads),
 * pme_colletion_info and cachetable. Instance and static methods all read the static dbHelper, so
 * getInstance() must have run first. After destroy() both singletons are null until getInstance()
 * is called again.
 */
public class DBimUtils {

    private final static String TAG = DBimUtils.class.getSimpleName();
    private static DatabaseHelper dbHelper = null;
    private static DBimUtils dbUtils = null;
    /**
     * onUpgrade compares against literal version values, so changing this number means checking
     * both branches there.
     */
    private final static int DB_VERSION = 20170123;

    private static final String sql_insert_into = " INSERT INTO ";
    private static final String sql_create_table = "CREATE TABLE ";
    private static final String sql_type_long = " long,";
    private static final String sql_type_text = " text,";
    private static final String sql_type_int = " integer,";

    // -----------------------------chat_sms
    private static final String TABLE_NAME_CHAT_SMS = "chat_sms";
    public static final String _ID = "_id";
    private static final String CACHEID_ID = "id";
    public static final String CACHEID_TABLE_NAME = "cachetable";
    public static final String FRIEND_PHOTO = "photo";
    public static final String FRIEND_JID = "jid";
    public static final String FRIEND_NAME = "name";
    public static final String FRIEND_UID = "uid";
    public static final String FRIEND_ICO = "ico";
    public static final String FRIEND_THREAD_ID = "thread_id";
    /**
     * 合并的图片的分隔符
     */
    public static final String FRIEND_PHOTO_DIVIDE = "图";

    public static final String CHAT_BODY = "body";
    public static final String CHAT_BODY_TYPE = "body_type";
    public static final String CHAT_BODY_JSON = "bjson";
    public static final String CHAT_DATE = "date";
    public static final String CHAT_AUDIO_TIME = "audio_time";
    public static final String CHAT_READ = "read";
    public static final String CHAT_READ_VOICE = "read_voice";
    public static final String CHAT_STATUS = "status";
    public static final String CON_STATE = "cstate";
    public static final String TYPE = "type";
    public static final String CHAT_STATE = "state";
    public static final String MESSAGE_ID = "message_id";
    // -----------------------------threads
    private static final String TABLE_NAME_THREADS = "threads";
    public static final String THREADS_UNREAD_NUM = "threads_unread_num";
    public static final String TEAM_NAME = "team_name";
    public static final String TEAM_PHOTO = "team_photo";
    public static final String CHAT_FORBIDDEN = "forbidden";
    public static final String CHATTING_TYPE = "chatType";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "group_name";

    public static final int CHATTING_NULL = -1;
    public static final int CHATTING_SINGLE = 0;
    public static final int CHATTING_GROUP = 1;
    public static final int CHATTING_SYSTEM = 2;
    public static final String QUESTION_ID = "question_id";
    public static final String SESSION_OVER = "session_over";
    public static final String UNIT = "unit";
    public static final String TO_USER_ROLE = "to_role";
    public static final String SERVER_MODUL = "modul";
    /**
     * Appended to a column name to form a bound condition, e.g. "thread_id" + WHERE_CLAUSE gives
     * "thread_id=?". Callers pass String.valueOf(x) as the argument, so a null id becomes the text
     * "null" and matches no NULL column.
     */
    public static final String WHERE_CLAUSE = "=?";

    private static String SQL_SELECT_THREADS = null;
    private static String SQL_INSERT_THREADS_START = null;
    private static final String CREATE_SMS_SQL = "CREATE TABLE chat_sms (_id integer primary key autoincrement,thread_id text,chatType integer,name text,jid text,body text,photo text,body_type integer,bjson text,date long,uid text,read integer,read_voice integer,status integer,state integer,message_id text,audio_time integer,type integer,question_id text,to_role integer,cstate integer,session_over integer,modul integer)";
    /**
     * UNIQUE(thread_id) ON CONFLICT REPLACE means an insert with an existing thread_id deletes the
     * old row and writes a new one with a new _id. Any column not supplied in that insert comes
     * back empty.
     */
    private static final String CREATE_THREADS_SQL = "CREATE TABLE threads (_id integer primary key autoincrement,thread_id text,jid text,name text,photo text,uid text,chatType integer,threads_unread_num integer,body text,bjson text,team_name text,team_photo text,body_type integer,status integer,date long,forbidden integer,question_id text,to_role integer,modul integer,cstate integer,session_over integer, UNIQUE(thread_id) ON CONFLICT REPLACE)";
    /**
     * IF NOT EXISTS lets this statement run again on an existing database without error.
     */
    private static final String TABLE_CACHEID = "create table if not exists cachetable(_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER)";

    private static final String TABLE_NAME_PME_COLLETION = "pme_colletion_info";
    /**
     * These column names are padded with spaces so they can be concatenated straight between SQL
     * keywords.
     */
    public static final String PME_INFO_USER = " user_code ";
    public static final String PME_INFO_USER_NAME = " user_name ";
    public static final String PME_INFO_PAGE = " page_code ";
    public static final String PME_INFO_ITEM = " item_code ";
    public static final String PME_INFO_RESULT = " result ";
    public static final String PME_INFO_RESULT_NAME = " result_name ";
    public static final String PME_INFO_TYPE = " type ";

    private static final String CREATE_PME_COLLECTION_SQL = "CREATE TABLE pme_colletion_info (_id integer primary key autoincrement, user_code  text, user_name  text, page_code  text, item_code  text, result  text, result_name  text, type  sql_type_text)";

    /**
     * Built once and cached; the result lists every conversation, newest date first. Building it
     * twice from two threads yields the same string.
     */
    public static String getSelectThreadsSQL() {
        if (TextUtils.isEmpty(SQL_SELECT_THREADS)) {

            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append("select ");
            sBuilder.append("* ");
            sBuilder.append(" from ");
            sBuilder.append(TABLE_NAME_THREADS);
            sBuilder.append(" Order by ");
            sBuilder.append(CHAT_DATE);
            sBuilder.append(" DESC");
            SQL_SELECT_THREADS = sBuilder.toString();
        }
        return SQL_SELECT_THREADS;
    }

    /**
     * Quotes a value as an SQL literal and doubles inner quotes, e.g. O'Neil becomes 'O''Neil'.
     * String.valueOf turns null into the literal 'null', never SQL NULL.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Only returns the SQL text and does not run it; group_id is inlined as an escaped literal.
     */
    public static String getGroupData(String group_id) {

        String sql = "select *  from threads where thread_id="
                + sqlString(group_id) + " Order by date DESC";

        return sql;
    }

    /**
     * Returns the number of rows changed, 0 when no conversation has this thread_id.
     */
    public static int updataGroupName(String thread_id, String team_name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = FRIEND_THREAD_ID + WHERE_CLAUSE;
        ContentValues cv = new ContentValues();
        cv.put(TEAM_NAME, team_name);
        return db.update(TABLE_NAME_THREADS, cv, whereClause, new String[]{String.valueOf(thread_id)});
    }

    // 更新群聊天的权限，是否允许发送消息
    public static int updataSendForbidden(String thread_id, int forbidden) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = FRIEND_THREAD_ID + WHERE_CLAUSE;
        ContentValues cv = new ContentValues();
        cv.put(CHAT_FORBIDDEN, forbidden);
        return db.update(TABLE_NAME_THREADS, cv, whereClause, new String[]{String.valueOf(thread_id)});
    }

    // 查询群聊天是否可以发送消息
    public int getSendForbidden(String thread_id) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select ");
        sBuilder.append(CHAT_FORBIDDEN);
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_THREADS);
        sBuilder.append(" where ");
        sBuilder.append(FRIEND_THREAD_ID);
        sBuilder.append(WHERE_CLAUSE);

        Cursor mCursor = null;
        try {
            mCursor = dbHelper.getWritableDatabase().rawQuery(sBuilder.toString(),
                    new String[]{String.valueOf(thread_id)});
            while (mCursor.moveToNext()) {
                int state = mCursor.getInt(mCursor
                        .getColumnIndex(CHAT_FORBIDDEN));
                return state;
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return 0;
    }

    // 删除某一条记录
    public int delMsg(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = _ID + "=" + id;
        return db.delete(TABLE_NAME_CHAT_SMS, whereClause, null);
    }

    // 删除某个会话中指定类型的消息
    public int delMsgByFriendType(String friendId, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = FRIEND_THREAD_ID + "=? and "
                + CHAT_BODY_TYPE + "=" + type;
        return db.delete(TABLE_NAME_CHAT_SMS, whereClause, new String[]{String.valueOf(friendId)});
    }

    /**
     * Returns the query for one conversation's messages, oldest first, with the thread id inlined
     * as an escaped literal.
     */
    public static String getSelectChatDetailsSQL(String threadsId) {

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select ");
        sBuilder.append("*");
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_CHAT_SMS);
        sBuilder.append(" where ");
        sBuilder.append(FRIEND_THREAD_ID);
        sBuilder.append("=");
        sBuilder.append(sqlString(threadsId));
        sBuilder.append(" Order by ");
        sBuilder.append(CHAT_DATE);
        sBuilder.append(" ASC");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sBuilder.toString(), null);
        if (cursor != null && cursor.getCount() > 1) {
            try {
                while (cursor.moveToNext()) {
                    cursor.getInt(cursor.getColumnIndex(CON_STATE));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sBuilder.toString();
    }

    /**
     * The database name is taken from Share.getUserName() only on the first call. After a user
     * change, destroy() must run first or the previous user's database stays in use.
     */
    public static synchronized DBimUtils getInstance() {
        if (dbUtils == null) {
            dbUtils = new DBimUtils(Share.getUserName());
        }
        return dbUtils;
    }

    /**
     * Only makes sure the shared helper exists. DatabaseHelper.getInstance stores it in the static
     * dbHelper, and if a helper already exists dbName is ignored.
     */
    private DBimUtils(String dbName) {
        DatabaseHelper.getInstance(dbName);
    }

    /**
     * updateMsgFail uses dbHelper, so it has to run before the helper is closed and cleared. It
     * turns every message still at status 2 into status 0.
     */
    public static void destroy() {
        if (dbUtils != null) {
            dbUtils.updateMsgFail();
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        dbUtils = null;
    }

    /**
     * Closes the shared helper but keeps it; the next getWritableDatabase() call reopens the
     * database.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * All statements run in one transaction. If any statement throws, the exception is printed and
     * none of them take effect. The database is closed afterwards and reopened on the next access.
     */
    public void insertSQL(List<String> sqls) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor selectSQL(String sqls) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.rawQuery(sqls, null);
    }

    // 删除threadId
    public void delThreadID(String threadID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = FRIEND_THREAD_ID + WHERE_CLAUSE;
        String[] whereArgs = new String[]{String.valueOf(threadID)};
        db.delete(TABLE_NAME_CHAT_SMS, whereClause, whereArgs);
        db.delete(TABLE_NAME_THREADS, whereClause, whereArgs);
    }

    public void insertSQL(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * 插入一条消息，并新建或更新所属会话
     */
    public long insertNewsSys(String thread_id, String userJID, String content,
                              String bodyJSON, int chat_status, int type, int contentType,
                              long time, int chattingType, String uid, String userName,
                              String userPhoto, String teamName, String teamPhoto, String messageId,
                              int audioTime, String questionId, int role, int modul, int cstate, int sessionOver) {
        // Both ids must be non-null; an id containing '-' is rejected with -1 before anything is
        // written. For non-system chats the JID is normalised and thread_id is rebuilt from it, so
        // the passed thread_id only matters for this check. Returns the new chat_sms row id, or
        // -1.
        if (userJID.contains("-") || thread_id.contains("-")) {
            return -1;
        }
        long _id = -1;
        if (chattingType != CHATTING_SYSTEM) {
            userJID = UserUtils.getUserJID(userJID);
            thread_id = UserUtils.getUserName(userJID);
        }
        if (TextUtils.isEmpty(thread_id)) {
            return _id;
        }

        // Read is 1 only when this is the conversation currently open in ConnectService. The
        // message is then stored as read and the unread counter is not raised.
        int read = isReadNews(UserUtils.getUserName(thread_id));
        Cursor mCursor = null;

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select ");
        sBuilder.append(THREADS_UNREAD_NUM);
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_THREADS);
        sBuilder.append(" where ");
        sBuilder.append(FRIEND_THREAD_ID);
        sBuilder.append(WHERE_CLAUSE);

        mCursor = dbHelper.getWritableDatabase().rawQuery(sBuilder.toString(),
                new String[]{thread_id});
        // No conversation yet. The new row starts with unread 1, or 0 when the message is read or
        // type is 2.
        if (mCursor.getCount() == 0) {
            mCursor.close();
            String _content = content;
            int unreadCount = 0;
            if (!(read == 1)) {
                unreadCount = type == 2 ? 0 : 1;// 调整未读消息
            }
            insertThread(thread_id, userJID, _content, bodyJSON, chat_status,
                    type, contentType, time, uid, chattingType, userName,
                    userPhoto, teamName, teamPhoto, unreadCount, questionId,
                    role, modul, cstate, sessionOver);
        } else {
            // Existing conversation: the stored count goes up by one, e.g. 3 becomes 4. A read
            // message or type 2 sets it to 0 instead of keeping the old count.
            mCursor.moveToFirst();
            int unreadIndex = mCursor.getColumnIndex(THREADS_UNREAD_NUM);
            int unreadCount = 0;
            if (!(read == 1)) {
                unreadCount = type == 2 ? 0 : (mCursor.getInt(unreadIndex) + 1);
            }
            mCursor.close();
            String _bodyJson = bodyJSON;
            String _content = content;
            updateThread(thread_id, userJID, _content, _bodyJson, chat_status,
                    type, contentType, time, uid, chattingType, userName,
                    userPhoto, unreadCount, teamName, teamPhoto, questionId,
                    role, modul, cstate, sessionOver);
        }

        // The message row is written after the conversation row, as a separate write.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(FRIEND_THREAD_ID, thread_id);
        cv.put(FRIEND_JID, userJID);
        cv.put(CHAT_BODY, content);
        cv.put(CHATTING_TYPE, chattingType);
        if (bodyJSON != null) {
            cv.put(CHAT_BODY_JSON, bodyJSON);
        }
        // A time of 0 means the current time; the same rule is used for the conversation row.
        cv.put(CHAT_DATE, time == 0 ? DateUtils.getNowTime() : time);
        cv.put(CHAT_READ, read);
        // Only type 1 messages start with read_voice 0, as not yet played.
        cv.put(CHAT_READ_VOICE, type == 1 ? 0 : 1);
        cv.put(CHAT_STATUS, chat_status);
        cv.put(TYPE, type);
        cv.put(CHAT_BODY_TYPE, contentType);
        if (messageId != null) {
            cv.put(MESSAGE_ID, messageId);
        }
        // Sender name, photo and uid are stored per message only for type 1 messages in group
        // chats.
        if (chattingType == CHATTING_GROUP && type == 1) {
            cv.put(FRIEND_NAME, userName);
            cv.put(FRIEND_PHOTO, userPhoto);
            cv.put(FRIEND_UID, uid);
        }
        // A role or modul of 0 is stored as 1. The isQuestionEndExist and isQuestionEnd lookups
        // match on these stored values.
        cv.put(TO_USER_ROLE, role == 0 ? 1 : role);
        cv.put(SERVER_MODUL, modul == 0 ? 1 : modul);
        cv.put(QUESTION_ID, questionId);
        cv.put(CHAT_AUDIO_TIME, audioTime);
        cv.put(SESSION_OVER, sessionOver);
        return db.insert(TABLE_NAME_CHAT_SMS, "", cv);
    }

    // 更新会话的最新消息和未读数
    public long updateThread(String thread_id, String userJID, String fileName,
                             String bodyJSON, int chat_status, int chat_type, int fileType,
                             long time, String uid, int chattingType, String userName,
                             String userPhoto, int threads_unread_num, String teamName,
                             String teamPhoto, String questionId, int role, int modul, int cstate, int sessionOver) {
        // Returns the number of rows changed, 0 when the conversation does not exist; it is not a
        // row id. Unlike insertThread, role and modul are written exactly as given.
        ContentValues cv = new ContentValues();
        cv.put(FRIEND_JID, userJID);
        cv.put(CHAT_BODY, fileName);
        cv.put(CHATTING_TYPE, chattingType);
        cv.put(CHAT_DATE, time == 0 ? DateUtils.getNowTime() : time);
        cv.put(CHAT_STATUS, chat_status);
        cv.put(CHAT_BODY_TYPE, fileType);
        cv.put(THREADS_UNREAD_NUM, threads_unread_num);
        cv.put(QUESTION_ID, questionId);
        cv.put(TO_USER_ROLE, role);
        cv.put(SERVER_MODUL, modul);
        cv.put(CON_STATE, cstate);
        cv.put(SESSION_OVER, sessionOver);
        // A null name, photo or team name keeps the stored value.
        if (userName != null) {
            cv.put(FRIEND_NAME, userName);
        }
        if (userPhoto != null) {
            cv.put(FRIEND_PHOTO, userPhoto);
        }
        if (teamName != null) {
            cv.put(TEAM_NAME, teamName);
        }
        // An empty team photo also keeps the stored one, while an empty team name overwrites it.
        if (teamPhoto != null && teamPhoto.length() > 0) {
            cv.put(TEAM_PHOTO, teamPhoto);
        }

        // uid is always written, so a null uid clears it.
        cv.put(FRIEND_UID, uid);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(TABLE_NAME_THREADS, cv, FRIEND_THREAD_ID + WHERE_CLAUSE,
                new String[]{String.valueOf(thread_id)});
    }

    /**
     * Uses the text from MessageTuan.jsonShowText(chatType) when it is non-null. Otherwise the
     * body is rendered with face images through FaceResourceBulider.
     */
    public CharSequence getNfContentBody(int chatType, String body) {
        CharSequence mbody = MessageTuan.jsonShowText(chatType);
        mbody = mbody == null ? FaceResourceBulider.getBuilder()
                .resolveFaceCharsequenceNf(
                        body,
                        FaceResourceBulider
                                .imageGetter_13SP) : mbody;
        return mbody;
    }

    // 通过jid更新threads表，不存在时插入
    public long updateThreadUserInfo(String jid, String userName,
                                     String userPhoto) {
        // Updates name and photo by thread_id. When no row matches, a new conversation with unread
        // 0 is inserted instead. The return value mixes meanings: 1 after an update, the new _id
        // (e.g. 57) after an insert, or -1 if the insert fails.
        String userJID = UserUtils.getUserJID(jid);
        String thread_id = UserUtils.getUserName(userJID);

        ContentValues cv = new ContentValues();
        cv.put(FRIEND_NAME, userName);
        cv.put(FRIEND_PHOTO, userPhoto);
        long row = dbHelper.getWritableDatabase().update(TABLE_NAME_THREADS,
                cv, FRIEND_THREAD_ID + WHERE_CLAUSE, new String[]{String.valueOf(thread_id)});
        if (row < 1) {
            // cv still holds name and photo from the update attempt, so the inserted row gets them
            // too.
            cv.put(THREADS_UNREAD_NUM, 0);
            cv.put(FRIEND_THREAD_ID, thread_id);
            cv.put(FRIEND_JID, userJID);
            row = dbHelper.getWritableDatabase().insert(TABLE_NAME_THREADS,
                    null, cv);
        }
        return row;
    }

    /**
     * 插入新的会话
     */
    public long insertThread(String thread_id, String userJID, String fileName,
                             String bodyJSON, int chat_status, int chat_type, int fileType,
                             long time, String uid, int chattingType, String userName,
                             String userPhoto, String teamName, String teamPhoto,
                             int threads_unread_num, String questionId, int role,
                             int modul, int cstate, int sessionover) {

        ContentValues cv = new ContentValues();
        // A null thread_id falls back to userName as the conversation key.
        cv.put(FRIEND_THREAD_ID, thread_id == null ? userName : thread_id);
        cv.put(FRIEND_JID, userJID);
        cv.put(CHAT_BODY, fileName);
        cv.put(CHATTING_TYPE, chattingType);
        cv.put(CHAT_DATE, time == 0 ? DateUtils.getNowTime() : time);
        cv.put(CHAT_STATUS, chat_status);
        cv.put(CHAT_BODY_TYPE, fileType);
        cv.put(THREADS_UNREAD_NUM, threads_unread_num);
        cv.put(QUESTION_ID, questionId);
        cv.put(SESSION_OVER, sessionover);
        cv.put(TO_USER_ROLE, role);
        cv.put(SERVER_MODUL, modul);
        cv.put(CON_STATE, cstate);
        if (userName != null) {
            cv.put(FRIEND_NAME, userName);
        }
        if (userPhoto != null) {
            cv.put(FRIEND_PHOTO, userPhoto);
        }
        if (teamName != null) {
            cv.put(TEAM_NAME, teamName);
        }
        if (teamPhoto != null) {
            cv.put(TEAM_PHOTO, teamPhoto);
        }

        cv.put(FRIEND_UID, uid);
        // These puts replace the earlier role and modul values for the same keys, so 0 is stored
        // as 1. For example, role 0 becomes 1 and role 4 stays 4.
        cv.put(TO_USER_ROLE, role == 0 ? 1 : role);
        cv.put(SERVER_MODUL, modul == 0 ? 1 : modul);
        cv.put(QUESTION_ID, questionId);
        // Because of UNIQUE(thread_id) ON CONFLICT REPLACE, an existing conversation with this id
        // is replaced rather than duplicated.
        return dbHelper.getWritableDatabase().insert(TABLE_NAME_THREADS, "",
                cv);
    }

    // 按行id更新消息的发送状态
    public long updateNewsSys(long _id, int chat_status) {
        // A negative id is returned unchanged without any write. Otherwise the result is the
        // number of rows changed, e.g. _id 12 gives 1 or 0.
        if (_id >= 0) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(CHAT_STATUS, chat_status);
            _id = db.update(TABLE_NAME_CHAT_SMS, cv, "_id=" + _id, null);
        }
        return _id;
    }

    /**
     * Returns -1 for a null id, otherwise the number of rows changed.
     */
    public long updateNewsSys(String msgId, int chat_status) {
        if (msgId == null) {
            return -1;
        }
        String where = MESSAGE_ID + WHERE_CLAUSE;
        // Setting status 0 only affects rows still at status 2, so a message already at another
        // status is not turned back to 0.
        if (chat_status == 0) {
            where += " and " + CHAT_STATUS + "=" + "2";
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(CHAT_STATUS, chat_status);
        long _id = db.update(TABLE_NAME_CHAT_SMS, cv, where, new String[]{msgId});
        return _id;
    }

    // 将状态为2（发送中）的消息全部更新为状态0
    public void updateMsgFail() {
        // Errors are printed and swallowed, so destroy() still goes on to close the helper.
        try {
            String where = CHAT_STATUS + "=2";
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(CHAT_STATUS, 0);
            db.update(TABLE_NAME_CHAT_SMS, cv, where, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * threads表中该会话的未读消息数清零
     */
    public void clearUnreadAmount(String threadId) {
        // Only resets the counter in threads; the read flags in chat_sms are changed separately by
        // updateThreadToRead.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = FRIEND_THREAD_ID + WHERE_CLAUSE;
        ContentValues cv = new ContentValues();
        cv.put(THREADS_UNREAD_NUM, 0);
        db.update(TABLE_NAME_THREADS, cv, where, new String[]{String.valueOf(threadId)});
    }

    /**
     * 将该会话的聊天消息全部标记为已读
     */
    public void updateThreadToRead(String threadId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = FRIEND_THREAD_ID + WHERE_CLAUSE;
        ContentValues cv = new ContentValues();
        cv.put(CHAT_READ, 1);
        db.update(TABLE_NAME_CHAT_SMS, cv, where, new String[]{String.valueOf(threadId)});
    }

    /**
     * Matches the row _id, not message_id. Returns the number of rows changed.
     */
    public int updateVoiceToRead(long msgId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String where = _ID + "=" + msgId;
        ContentValues cv = new ContentValues();
        cv.put(CHAT_READ_VOICE, 1);
        return db.update(TABLE_NAME_CHAT_SMS, cv, where, null);
    }

    /**
     * Cached column list. Its order must match the order in which getInsertThreadsSQL appends
     * values.
     */
    private static String getStartInsertThreadsSQL() {
        if (TextUtils.isEmpty(SQL_INSERT_THREADS_START)) {
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(sql_insert_into);
            sBuilder.append(TABLE_NAME_THREADS);
            sBuilder.append(" (");
            sBuilder.append(FRIEND_THREAD_ID);
            sBuilder.append(",");
            sBuilder.append(FRIEND_JID);
            sBuilder.append(",");
            sBuilder.append(CHAT_BODY);
            sBuilder.append(",");
            sBuilder.append(CHAT_BODY_JSON);
            sBuilder.append(",");
            sBuilder.append(CHAT_BODY_TYPE);
            sBuilder.append(",");
            sBuilder.append(CHAT_DATE);
            sBuilder.append(",");
            sBuilder.append(CHATTING_TYPE);
            sBuilder.append(",");
            sBuilder.append(FRIEND_NAME);
            sBuilder.append(",");
            sBuilder.append(FRIEND_PHOTO);
            sBuilder.append(",");
            sBuilder.append(THREADS_UNREAD_NUM);
            sBuilder.append(") values(");
            SQL_INSERT_THREADS_START = sBuilder.toString();
        }
        return SQL_INSERT_THREADS_START;
    }

    /**
     * Builds a complete INSERT for threads with values inlined as escaped literals; a null name or
     * photo becomes the text 'null'. threadId falls back to userJUD. The unread count is a
     * subquery counting chat_sms rows with read = 0 whose thread_id equals userJUD, e.g. 3 such
     * rows give 3. An existing thread_id is replaced by the UNIQUE rule.
     */
    public static String getInsertThreadsSQL(String threadId, String userJUD,
                                             String boby, String bobyJSON, int chat_status, int chat_type,
                                             int fileType, int chattingType, String nickName, String photo) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(getStartInsertThreadsSQL());
        sBuilder.append(sqlString(threadId == null ? userJUD : threadId));
        sBuilder.append(",");
        sBuilder.append(sqlString(userJUD));
        sBuilder.append(",");
        sBuilder.append(sqlString(boby));
        sBuilder.append(",");
        sBuilder.append(sqlString(bobyJSON));
        sBuilder.append(",");
        sBuilder.append(fileType);
        sBuilder.append(",'");
        sBuilder.append(DateUtils.getNowTime());
        sBuilder.append("',");
        sBuilder.append(chattingType);
        sBuilder.append(",");
        sBuilder.append(sqlString(nickName));
        sBuilder.append(",");
        sBuilder.append(sqlString(photo));
        sBuilder.append(",");
        sBuilder.append("(select ");
        sBuilder.append("count(");
        sBuilder.append(CHAT_READ);
        sBuilder.append(")as ");
        sBuilder.append("a");
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_CHAT_SMS);
        sBuilder.append(" where ");
        sBuilder.append(CHAT_READ);
        sBuilder.append(" = 0 and ");
        sBuilder.append(FRIEND_THREAD_ID);
        sBuilder.append(" = ");
        sBuilder.append(sqlString(userJUD));
        sBuilder.append("));");
        return sBuilder.toString();
    }

    // 当前正在聊天的会话中的消息视为已读（1），否则为未读（0）
    private static int isReadNews(String user) {
        boolean dd = user.equals(UserUtils
                .getUserName(ConnectService.chat_now_threadId));
        return dd ? 1 : 0;
    }

    /**
     * 按消息ID（逗号分隔）更新消息状态
     */
    public long updateChatStateByMsgId(String msgId, String state, long time) {
        // msgId is a comma-separated list, and each non-empty id is updated separately, so "a,,b"
        // updates a and b. Returns the total rows changed, e.g. 2 for two ids matching one row
        // each. Returns -1 for null input or on any exception; updates made before the exception
        // stay.
        if (msgId == null) {
            return -1;
        }

        int rn = 0;
        try {
            String[] msgIdArr = msgId.split(",");
            for (String _msgId : msgIdArr) {
                if (!TextUtils.isEmpty(_msgId)) {

                    String where = MESSAGE_ID + WHERE_CLAUSE;
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put(CHAT_STATE, state);
                    cv.put(CHAT_STATUS, 1);
                    // The date is replaced only for state "1" or "2" and only when time is
                    // positive.
                    if (!TextUtils.isEmpty(state)
                            && (TextUtils.equals(state, "2") || TextUtils
                            .equals(state, "1"))) {
                        if (time > 0) {
                            cv.put(CHAT_DATE, time);
                        }
                    }
                    int temp = db.update(TABLE_NAME_CHAT_SMS, cv, where, new String[]{_msgId});
                    rn = rn + temp;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            return -1;
        }
        return rn;
    }

    /**
     * The thread key is derived with UserUtils.getUserName, and messages with body_type 3 are left
     * unchanged. Returns rows changed, or -1 for null input or on error.
     */
    public long updateChatStateByUser(String threadUser, String state, long time) {
        if (threadUser == null) {
            return -1;
        }
        try {
            String where = FRIEND_THREAD_ID + "=? and "
                    + CHAT_BODY_TYPE + " !=3";
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(CHAT_STATE, state);
            cv.put(CHAT_STATUS, 1);
            if (time > 0) {
                cv.put(CHAT_DATE, time);
            }
            long _id = db.update(TABLE_NAME_CHAT_SMS, cv, where,
                    new String[]{String.valueOf(UserUtils.getUserName(threadUser))});
            return _id;
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * A count query always yields one row, so rn is set on every call.
     */
    public boolean isExistsMessage(String messageid) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select count(*) as rn");
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_CHAT_SMS);
        sBuilder.append(" where ");
        sBuilder.append(MESSAGE_ID);
        sBuilder.append(WHERE_CLAUSE);
        Cursor mCursor = null;
        try {
            mCursor = dbHelper.getWritableDatabase().rawQuery(sBuilder.toString(),
                    new String[]{String.valueOf(messageid)});
            int rn = 0;
            while (mCursor.moveToNext()) {
                rn = mCursor.getInt(mCursor.getColumnIndex("rn"));
            }
            return rn > 0;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Returns the message_ids of unread type 1 messages whose body_type is not 3, joined with
     * commas, e.g. "m1,m2"; "" when there are none. Rows with a null message_id are skipped. The
     * format matches the input of updateChatStateByMsgId.
     */
    public String queryUnreadMsgIds(String threadId) {

        String unreadMsgIds = "";
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select ");
        sBuilder.append(MESSAGE_ID);
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_CHAT_SMS);
        sBuilder.append(" where ");
        sBuilder.append(FRIEND_THREAD_ID);
        sBuilder.append(WHERE_CLAUSE);
        sBuilder.append(" and ");
        sBuilder.append(CHAT_READ);
        sBuilder.append(" = ");
        sBuilder.append(0);
        sBuilder.append(" and ");
        sBuilder.append(CHAT_BODY_TYPE);
        sBuilder.append(" != ");
        sBuilder.append(3);
        sBuilder.append(" and ");
        sBuilder.append(TYPE);
        sBuilder.append(" = 1 ");

        Cursor mCursor = null;
        try {
            mCursor = dbHelper.getWritableDatabase().rawQuery(sBuilder.toString(),
                    new String[]{String.valueOf(threadId)});
            while (mCursor.moveToNext()) {
                String messageId = mCursor.getString(mCursor
                        .getColumnIndex(MESSAGE_ID));
                if (messageId != null) {
                    if (TextUtils.isEmpty(unreadMsgIds)) {
                        unreadMsgIds = messageId;
                    } else {
                        unreadMsgIds = unreadMsgIds + "," + messageId;
                    }
                }
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return unreadMsgIds;
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long addWwzMsg(int menuId, int entid, String title, String icon,
                          String content, String url, String pubilcDate) {
        ContentValues cv = new ContentValues();
        cv.put("menuId", menuId);
        cv.put("entid", entid);
        cv.put("title", title);
        cv.put("icon", icon);
        cv.put("content", content);
        cv.put("url", url);
        cv.put("pubilc_date", pubilcDate);
        cv.put("time", DateUtils.getNowTime());
        return dbHelper.getWritableDatabase().insert("wwz_msg", "", cv);
    }

    /**
     * Sums all conversation counters. On an empty table the sum is NULL, which the cursor reads as
     * 0.
     */
    public int queryUnReadMsgAmount() {
        String sql = "select sum(" + THREADS_UNREAD_NUM + ") as amount from "
                + TABLE_NAME_THREADS;
        Cursor mCursor = null;
        try {
            mCursor = selectSQL(sql);
            while (mCursor.moveToNext()) {
                int amount = mCursor.getInt(mCursor.getColumnIndex("amount"));
                return amount;
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return 0;
    }

    // 查询threads表里某个会话的未读消息数目
    public int queryUnReadMsgAmount(String friendId) {

        // Returns the stored counter, or 0 when the conversation does not exist.
        String sql = "select " + THREADS_UNREAD_NUM + " as amount from "
                + TABLE_NAME_THREADS + " where " + FRIEND_THREAD_ID + WHERE_CLAUSE;

        Cursor mCursor = null;
        try {
            mCursor = dbHelper.getWritableDatabase().rawQuery(sql,
                    new String[]{String.valueOf(friendId)});
            while (mCursor.moveToNext()) {
                int amount = mCursor.getInt(mCursor.getColumnIndex("amount"));
                return amount;
            }
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return 0;
    }

    /**
     * Accepts null and already closed cursors.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static void closeCursorException(Cursor cursor) {
        // 仅在 API 14 以下关闭游标
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                closeCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 为表新增字段 question_id、to_role、modul、cstate、session_over，字段已存在时忽略错误
     */
    public static void updateOnLineServerSmsDB(SQLiteDatabase db,
                                               String tableName) {
        String questionidTable = "alter table  " + tableName
                + " add question_id text default '' ";
        String roleidTable = "alter table  " + tableName
                + " add  to_role integer default 0  ";
        String modulTable = "alter table  " + tableName
                + " add   modul integer  default 0 ";
        String conStateTable = "alter table  " + tableName
                + " add  cstate integer  default 0  ";
        String sessionTable = "alter table  " + tableName
                + " add  session_over integer default 0  ";
        // Each ALTER has its own try, so a column that already exists does not stop the rest.
        // Existing rows get '' for question_id and 0 for the integer columns, while new inserts
        // store role and modul 0 as 1.
        try {
            db.execSQL(questionidTable);
        } catch (Exception e) {
        }
        try {
            db.execSQL(roleidTable);
        } catch (Exception e) {
        }
        try {
            db.execSQL(modulTable);
        } catch (Exception e) {
        }
        try {
            db.execSQL(conStateTable);
        } catch (Exception e) {
        }
        try {
            db.execSQL(sessionTable);
        } catch (Exception e) {
        }
    }

    /**
     * Adds the same columns to chat_sms and threads; calling it again changes nothing.
     */
    public static void setUpdate() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        updateOnLineServerSmsDB(db, TABLE_NAME_CHAT_SMS);
        updateOnLineServerSmsDB(db, TABLE_NAME_THREADS);
    }

    // 插入座席提示信息，已存在相同内容时跳过
    public void insertConsulationSystemInfo(String threadId, String toUserJID,
                                            String content, String user_code, String nick_name,
                                            String userPhoto, String questionId, long time, int session_type,
                                            String messageId) {
        try {
            // The duplicate check matches question_id, role 4, modul 3 and the same body. The
            // insert below uses exactly those values, so a repeated call with the same content
            // adds nothing.
            Cursor cursor = isQuestionEndExist(questionId, content);
            if (cursor.getCount() <= 0) {
                insertNewsSys(threadId, toUserJID,
                        content, "", 1,
                        1, 0, time,
                        CHATTING_SINGLE, user_code, nick_name, userPhoto, "",
                        "", messageId, 0, questionId, 4, 3, 0, session_type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 插入咨询问题说明，已存在时跳过
    public void insertConsulationQuestion(String threadId, String toUserJID,
                                          String content, String user_code, String nick_name,
                                          String userPhoto, String questionId, long lasttime,
                                          String messageId) {
        // The check looks for body_type 7, which is the body type inserted below. Type 2 keeps
        // this insert from raising the unread count.
        Cursor cursor = isQuestionExist(questionId);
        if (cursor.getCount() <= 0) {
            try {
                MessageTuan info = new MessageTuan();
                info.questionId = questionId;
                DBimUtils.getInstance().insertNewsSys(threadId, toUserJID,
                        content, info.toJsonString(), 1,
                        2, 7,
                        lasttime, CHATTING_SINGLE, user_code, nick_name,
                        userPhoto, "", "", messageId, 0, questionId, 3, 3, 0,
                        0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    // 插入结束/评价服务按钮消息，已存在时跳过
    public void insertConsulationEndServerBtn(String threadId, String toUserJID,
                                              String content, String user_code, String nick_name,
                                              String userPhoto, String questionId, long nowtime) {
        // The check looks for body_type 55, which matches the insert below.
        Cursor cursor = isQuestionServerBtnExist(questionId);
        if (cursor.getCount() <= 0) {
            try {
                MessageTuan info = new MessageTuan();
                info.questionId = questionId;
                User user = new User();
                // A null or non-numeric user_code throws NumberFormatException here. It is caught,
                // so nothing is inserted.
                user.uid = Long.parseLong(user_code);
                info.User = user;
                info.Context = content;
                info.cstate = 0;
                info.Time = DateUtils.getNowTime();
                DBimUtils.getInstance().insertNewsSys(threadId, toUserJID,
                        content, info.toJsonString(), 1,
                        1,
                        55, nowtime,
                        CHATTING_SINGLE, String.valueOf(user_code), nick_name,
                        userPhoto, "", "", info.MessageId, 0, questionId, 3, 3,
                        0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * These lookups return open cursors that the caller must close.
     */
    public Cursor isQuestionExist(String question_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor coursor = db.rawQuery("select  *  from " + TABLE_NAME_CHAT_SMS
                + " where " + QUESTION_ID + "=? and "
                + CHAT_BODY_TYPE + "=7", new String[]{String.valueOf(question_id)});
        return coursor;
    }

    // 是否已经插入结束语
    public Cursor isQuestionEndExist(String question_id, String content) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor coursor = db.rawQuery("select  *  from " + TABLE_NAME_CHAT_SMS
                + " where " + QUESTION_ID + "=? and "
                + TO_USER_ROLE + "=4 and " + SERVER_MODUL + " = 3 and "
                + CHAT_BODY + " = ?",
                new String[]{String.valueOf(question_id), String.valueOf(content)});
        return coursor;
    }

    // 是否有服务评价按钮
    public Cursor isQuestionServerBtnExist(String question_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor coursor = db.rawQuery("select " + CON_STATE + "," + CHAT_BODY_JSON
                + " from " + TABLE_NAME_CHAT_SMS + " where " + QUESTION_ID
                + "=? and " + CHAT_BODY_TYPE + " = 55", new String[]{String.valueOf(question_id)});
        return coursor;
    }

    /**
     * Reads the previous cstate of the question's body_type 55 row when exactly one exists,
     * otherwise it is treated as 0. Transitions: type 1 gives 0→1 and 2→3; type 2 gives 0→2 and
     * 1→3; any other combination gives 0. Both types, in either order, reach 3. The new state is
     * written to the cstate column and into the JSON body of every matching row.
     */
    public void updateQuestionState(String question_id, int type) {
        Cursor cursor = isQuestionServerBtnExist(question_id);
        int pre_cstate = 0;
        String jsonbody = "";
        if (cursor != null && cursor.getCount() == 1) {
            try {
                while (cursor.moveToNext()) {
                    pre_cstate = cursor.getInt(cursor
                            .getColumnIndex(CON_STATE));
                    jsonbody = cursor.getString(cursor
                            .getColumnIndex(CHAT_BODY_JSON));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int state = 0;
        if (type == 1) {
            if (pre_cstate == 0) {
                state = 1;
            } else if (pre_cstate == 2) {
                state = 3;
            }
        } else if (type == 2) {
            if (pre_cstate == 0) {
                state = 2;
            } else if (pre_cstate == 1) {
                state = 3;
            }
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = QUESTION_ID + "=? and "
                + CHAT_BODY_TYPE + "=55";
        MessageTuan tuan = MessageTuan.getMessageTuan(jsonbody);
        tuan.cstate = state;
        ContentValues cv = new ContentValues();
        cv.put(CON_STATE, state);
        cv.put(CHAT_BODY_JSON, tuan.toJsonString());
        db.update(TABLE_NAME_CHAT_SMS, cv, whereClause, new String[]{String.valueOf(question_id)});
    }

    /**
     * Deletes every message of the conversation, not only question messages; the threads row
     * stays.
     */
    public void deleteAllQuestion(String threadID) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = FRIEND_THREAD_ID + WHERE_CLAUSE;
        db.delete(TABLE_NAME_CHAT_SMS, whereClause, new String[]{String.valueOf(threadID)});
    }

    // 座席结束提示信息是否已存在
    public boolean isQuestionEnd(String question_id) {
        // True when a role 4, modul 3 message with session_over 1 exists.
        // insertConsulationSystemInfo stores role 4, modul 3 and its session_type in session_over.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor coursor = db.rawQuery("select  *  from " + TABLE_NAME_CHAT_SMS
                + " where " + QUESTION_ID + "=? and "
                + TO_USER_ROLE + "=4 and " + SERVER_MODUL
                + " = 3 and " + SESSION_OVER + " = 1", new String[]{String.valueOf(question_id)});
        try {
            if (coursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            coursor.close();
        }
        return false;
    }

    /**
     * Returns the body of the last matching row, or "" when none matches.
     */
    public String queryMessage(String messageid) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select body as rn");
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_CHAT_SMS);
        sBuilder.append(" where ");
        sBuilder.append(MESSAGE_ID);
        sBuilder.append(WHERE_CLAUSE);
        Cursor mCursor = null;
        try {
            mCursor = dbHelper.getWritableDatabase().rawQuery(sBuilder.toString(),
                    new String[]{String.valueOf(messageid)});
            String content = "";
            while (mCursor.moveToNext()) {
                content = mCursor.getString(mCursor.getColumnIndex("rn"));
            }
            return content;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * 查询个人绩效收藏的信息
     */
    public Cursor getPmeCollectionInfo(String findType, String userCode, String pageCode, String userName) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select ");
        sBuilder.append(" * ");
        sBuilder.append(" from ");
        sBuilder.append(TABLE_NAME_PME_COLLETION);
        sBuilder.append(" where ");
        List<String> args = new ArrayList<String>();
        sBuilder.append(PME_INFO_USER);
        sBuilder.append(WHERE_CLAUSE);
        args.add(String.valueOf(userCode));
        // The user_name condition is dropped only when pageCode is "-1" and userName is "". A null
        // userName still adds it, matching the text "null". Arguments are added in the same order
        // as the placeholders.
        if (!"-1".equals(pageCode) || ("-1".equals(pageCode) && !"".equals(userName))) {
            sBuilder.append(" and ");
            sBuilder.append(PME_INFO_USER_NAME);
            sBuilder.append(WHERE_CLAUSE);
            args.add(String.valueOf(userName));
        }
        sBuilder.append(" and ");
        sBuilder.append(PME_INFO_PAGE);
        sBuilder.append(WHERE_CLAUSE);
        args.add(String.valueOf(pageCode));
        sBuilder.append(" and ");
        sBuilder.append(PME_INFO_TYPE);
        sBuilder.append(WHERE_CLAUSE);
        args.add(String.valueOf(findType));
        sBuilder.append(" order by ");
        sBuilder.append(_ID);
        sBuilder.append(" Desc ");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(sBuilder.toString(), args.toArray(new String[args.size()]));
        return cursor;
    }

    /**
     * INSERT INTO pme_colletion_info (user_code, user_name, page_code,
     * item_code, result, result_name,type)
     */
    public static String getStartInsertPmeColectionInfo() {
        // Returns only the statement head up to "values( "; the caller appends the values and the
        // closing parenthesis.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(sql_insert_into);
        sBuilder.append(TABLE_NAME_PME_COLLETION);
        sBuilder.append(" (");
        sBuilder.append(PME_INFO_USER);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_USER_NAME);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_PAGE);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_ITEM);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_RESULT);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_RESULT_NAME);
        sBuilder.append(",");
        sBuilder.append(PME_INFO_TYPE);
        sBuilder.append(") values( ");
        return sBuilder.toString();
    }

    /**
     * user_code and user_name always restrict the delete. Page, type and item restrict it only
     * when non-empty, so passing only the user deletes all of that user's rows.
     */
    public void deleteCollectionInfoByParm(String user_code, String page_code, String type, String item, String user_name) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> args = new ArrayList<String>();
        String where = " user_code =?  and  user_name =?";
        args.add(String.valueOf(user_code));
        args.add(String.valueOf(user_name));
        if (!TextUtils.isEmpty(page_code)) {
            where += " and " + PME_INFO_PAGE + WHERE_CLAUSE;
            args.add(page_code);
        }
        if (!TextUtils.isEmpty(type)) {
            where += " and " + PME_INFO_TYPE + WHERE_CLAUSE;
            args.add(type);
        }
        if (!TextUtils.isEmpty(item)) {
            where += " and " + PME_INFO_ITEM + WHERE_CLAUSE;
            args.add(item);
        }
        db.delete(TABLE_NAME_PME_COLLETION, where, args.toArray(new String[args.size()]));
    }

    /**
     * 判断表是否存在
     */
    public boolean tabIsExist(String tabName) {
        boolean result = false;
        // A null name gives false; the name is trimmed before lookup, and any error also gives
        // false.
        if (tabName == null) {
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql,
                    new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * The single helper instance is kept in the outer static dbHelper, which every query uses.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private DatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, DB_VERSION);
        }

        /**
         * dbName is used only when the helper is first created.
         */
        public synchronized static DatabaseHelper getInstance(String dbName) {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(SimpleImApp.mContext, dbName);
            }
            return dbHelper;
        }

        /**
         * Runs only when the database file is new; it creates all four tables at the current
         * schema.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(CREATE_SMS_SQL);
            db.execSQL(CREATE_THREADS_SQL);
            db.execSQL(CREATE_PME_COLLECTION_SQL);
            db.execSQL(TABLE_CACHEID);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Databases at or below this version get the pme_colletion_info table and the added
            // message columns. Errors from the ALTERs are ignored.
            if (oldVersion <= 20160108) {
                db.execSQL(CREATE_PME_COLLECTION_SQL);
                updateOnLineServerSmsDB(db, TABLE_NAME_CHAT_SMS);
                updateOnLineServerSmsDB(db, TABLE_NAME_THREADS);
                updateOnLineServerSmsDB(db, CACHEID_TABLE_NAME);
            }
            // Every upgrade to this version empties pme_colletion_info, whatever the old version;
            // an empty where clause deletes all rows.
            if (newVersion == 20170123) {
                db.delete(TABLE_NAME_PME_COLLETION, "", null);

            }
        }
    }
}
