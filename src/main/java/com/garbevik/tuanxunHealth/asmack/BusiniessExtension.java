/*
 * Builds and parses a custom `businiess` child element carried in Smack XMPP packets. It has two
 * forms: a short state form that carries only state and chatType, and a business form that carries
 * file, audio, group, module and question attributes. toXML picks the form by whether state is
 * empty. The nested Provider does the reverse: if the attribute map has a "state" key it builds
 * the state form, otherwise it parses each numeric attribute with a default and calls the
 * 13-argument constructor.
 */
package com.garbevik.tuanxunHealth.asmack;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The Extension Element is as follows:
 * <pre>
 * &lt;message&gt;
 *  &lt;businiess type = 'message' chatType = '0' /&gt;
 *   &lt;body&gt;&lt;/body&gt;
 * &lt;/message&gt;
 * <p/>
 * <p/>
 * 	 * 
 * &lt;businiess state = 'read'(阅读) /&gt;
 * 
 * &lt;businiess state = 'composing'(编辑) /&gt;
 * 
 * </pre>
 */
public class BusiniessExtension implements PacketExtension {

	public static final String ELEMENT = "businiess";
	public static final String NAMESPACE = "jabber:client";

	private int type;
	private long time;
	private int chatType;
	private int role;
	private long fileSize;
	/**
	 * Written by toXML only when greater than 0, so 0 means the attribute is absent.
	 */
	private int audioTime;// 录音时长
	/**
	 * Written only when greater than -1; the Provider defaults to -1, so an absent attribute stays
	 * absent on re-serialization, while 0 is written.
	 */
	private int fileType;
	/**
	 * A non-empty value switches toXML to the short state form and drops every business attribute.
	 */
	private String state; // 编辑，阅读...
	private String name;
	/**
	 * Only positive values add the groupNotice and groupId attributes in toXML.
	 */
	private int groupNotice;// 通知状态：
	private String groupId;
	/**
	 * The value 3 makes toXML also write modul, questionId and sessionOver.
	 */
	private int modul;// 模块
	private int sessionOver; // 会话结束标记
	private String questionId;

	/**
	 * 文件
	 * 
	 * @param type
	 * @param time
	 * @param chatType
	 * @param role
	 * @param fileSize
	 * @param audioTime
	 * @param fileType
	 * @param name
	 */
	public BusiniessExtension(int type, long time, int chatType, int role,
			long fileSize, int audioTime, int fileType, String name) {
		// Leaves groupNotice, modul, sessionOver and state at their defaults, so toXML gives the
		// plain business form with role but no group or question attributes.
		super();
		this.type = type;
		this.time = time;
		this.chatType = chatType;
		this.role = role;
		this.fileSize = fileSize;
		this.audioTime = audioTime;
		this.fileType = fileType;
		this.name = name;
	}

	/**
	 * 含有模块modul,sessionOver，questionId属性
	 * 
	 * @param type
	 *            类型标记
	 * @param time
	 *            时间
	 * @param chatType
	 *            聊天类型
	 * @param role
	 * @param fileSize
	 *            文件大小
	 * @param audioTime
	 *            语音时长
	 * @param fileType
	 *            文件类型
	 * @param name
	 *            文件名称
	 * @param groupNotice
	 *            非数字时忽略
	 * @param groupId
	 *            组
	 * @param modul
	 *            模块type
	 * @param sessionOver
	 *            会话结束标记
	 * @param questionId
	 *            问题ID
	 */
	public BusiniessExtension(int type, long time, int chatType, int role,
			long fileSize, int audioTime, int fileType, String name,
			String groupNotice, String groupId, int modul, int sessionOver,
			String questionId) {
		super();
		this.type = type;
		this.time = time;
		this.chatType = chatType;
		this.role = role;
		this.fileSize = fileSize;
		this.audioTime = audioTime;
		this.fileType = fileType;
		this.name = name;
		this.modul = modul;
		// A null or non-numeric string throws, and the exception is caught, which leaves
		// groupNotice at 0 and omits the group attributes; for example "2" gives 2 and "abc" gives
		// 0.
		try {
			this.groupNotice = Integer.parseInt(groupNotice);
		} catch (Exception e) {

		}
		this.groupId = groupId;
		this.sessionOver = sessionOver;
		this.questionId = questionId;
	}

	/**
	 * 出席
	 * 
	 * @param state
	 * @param chatType
	 */
	public BusiniessExtension(String state, int chatType) {
		// time stays 0 here, and the state form of toXML never writes time either way.
		super();
		this.state = state;
		this.chatType = chatType;
	}

	/**
	 * 出席
	 * 
	 * @param state
	 * @param chatType
	 * @param time
	 */
	public BusiniessExtension(String state, int chatType, long time) {
		// time is kept for getTime, but toXML's state form does not write it; the Provider fills
		// it only from an incoming time attribute.
		super();
		this.state = state;
		this.chatType = chatType;
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public int getChatType() {
		return chatType;
	}

	public int getRole() {
		return role;
	}

	public String getState() {
		return state;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getGroupNotice() {
		return groupNotice;
	}

	public void setGroupNotice(int groupNotice) {
		this.groupNotice = groupNotice;
	}

	public String getElementName() {
		return ELEMENT;
	}

	public String getNamespace() {
		return "";
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public int getFileType() {
		return fileType;
	}

	/**
	 * Builds the element by string concatenation in one of five shapes: the state form, or one of
	 * four business shapes chosen by groupNotice > 0 and modul == 3. For example, name "a.jpg",
	 * type 2, time 100, chatType 0, role 1, with every other field at its default, gives
	 * <businiess name='a.jpg' type='2' time='100' chatType='0'  role = '1' />.
	 */
	public String toXML() {
		String typeInfo = "";
		// TextUtils.isEmpty is true for both null and "", so either value selects the business
		// form.
		if (TextUtils.isEmpty(state)) {
			String fileSizeInfo = "";

			// A fileSize of 0 or below is omitted, and the Provider then reads its default of 0.
			if (fileSize > 0l) {
				fileSizeInfo = " fileSize = '" + fileSize + "'";
			}
			String audioTimeInfo = "";
			if (audioTime > 0) {
				audioTimeInfo = " audioTime = '" + audioTime + "'";
			}
			String fileTypeInfo = "";
			if (fileType > -1) {
				fileTypeInfo = " fileType = '" + fileType + "'";
			}
			// Both strings are built on every call, but only the modul 3 branches append them.
			String roleModulStr = " role = '" + role + "' modul = '" + modul
					+ "'";
			String questionState = " questionId = '" + StringUtils.escapeForXML(questionId)
					+ "' sessionOver = '" + sessionOver + "'";
			if (groupNotice > 0) {
				// The group form with modul 3 adds questionId and sessionOver, and gives role and
				// modul through roleModulStr.
				if (modul == 3) {
					typeInfo = "<"
							+ ELEMENT
							+ " name='"
							+ StringUtils.escapeForXML(name)
							+ "' type='"
							+ type
							+ "' time='"
							+ time
							+ "' chatType='"
							+ chatType
							+ "' "
							+ fileSizeInfo
							+ audioTimeInfo
							+ fileTypeInfo
							+ questionState
							+ " groupNotice = '"
							+ groupNotice
							+ "' groupId = '"
							+ StringUtils.escapeForXML(groupId)
							+ "'"
							+ roleModulStr
							+ "  />";
				} else {
					// This shape writes role but not modul, so a receiving Provider reads modul as
					// 0.
					typeInfo = "<"
							+ ELEMENT
							+ " name='"
							+ StringUtils.escapeForXML(name)
							+ "' type='"
							+ type
							+ "' time='"
							+ time
							+ "' chatType='"
							+ chatType
							+ "' "
							+ fileSizeInfo
							+ audioTimeInfo
							+ fileTypeInfo
							+ " groupNotice = '"
							+ groupNotice
							+ "' groupId = '"
							+ StringUtils.escapeForXML(groupId)
							+ "' role = '"
							+ role
							+ "'  />";
				}
			} else {
				if (modul == 3) {
					// The modul 3 form without group attributes; role and modul come before
					// questionId and sessionOver.
					typeInfo = "<" + ELEMENT + " name='" + StringUtils.escapeForXML(name) + "' type='"
							+ type + "' time='" + time + "' chatType='"
							+ chatType + "' " + fileSizeInfo + audioTimeInfo
							+ fileTypeInfo + roleModulStr + questionState
							+ "/>";
				} else {
					typeInfo = "<" + ELEMENT + " name='" + StringUtils.escapeForXML(name) + "' type='"
							+ type + "' time='" + time + "' chatType='"
							+ chatType + "' " + fileSizeInfo + audioTimeInfo
							+ fileTypeInfo + " role = '" + role + "' />";
				}
			}
		} else {
			// Only state and chatType are written, and the text attributes (name, groupId,
			// questionId, state) are the only ones passed through escapeForXML.
			typeInfo = "<" + ELEMENT + " state='" + StringUtils.escapeForXML(state) + "' chatType='"
					+ chatType + "'/>";
		}
		return typeInfo;
	}

	/**
	 * 
	 * @return 问题ID
	 */
	public String getQuestionId() {
		return questionId;
	}

	/**
	 * 
	 * @param questionId
	 *            ：问题ID
	 */
	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getModul() {
		return modul;
	}

	/**
	 * 
	 * @param modul
	 *            区分不同业务模块的标志位
	 */
	public void setModul(int modul) {
		this.modul = modul;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getSessionOver() {
		return sessionOver;
	}

	/**
	 * 设置会话结束标志位
	 * 
	 * @param sessionOver
	 *            会话结束标志位
	 */
	public void setSessionOver(int sessionOver) {
		this.sessionOver = sessionOver;
	}

	/**
	 * EmbeddedExtensionProvider collects the element's attributes into a map and passes them to
	 * createReturnExtension.
	 */
	public static class Provider extends EmbeddedExtensionProvider {

		public Provider() {
			super();
		}

		/**
		 * Reverses toXML: every numeric attribute that is missing or null falls back to a default
		 * before the matching constructor is called.
		 */
		protected PacketExtension createReturnExtension(String currentElement,
				String currentNamespace, Map<String, String> attributeMap,
				List<? extends PacketExtension> content) {
			BusiniessExtension busiess;
			// The mere presence of a "state" key selects the state form, whatever other attributes
			// are present.
			if (attributeMap.containsKey("state")) {
				int chatType = 0;
				if (attributeMap.containsKey("chatType")
						&& attributeMap.get("chatType") != null) {
					// Only the audioTime parse in this method is inside a try; any other
					// non-numeric attribute throws NumberFormatException out of this method.
					chatType = Integer.parseInt(attributeMap.get("chatType"));
				}
				long time = 0;
				if (attributeMap.containsKey("time")
						&& attributeMap.get("time") != null) {
					time = Long.parseLong(attributeMap.get("time"));
				}
				busiess = new BusiniessExtension(attributeMap.get("state"),
						chatType, time);
			} else {
				int type = 0;
				if (attributeMap.containsKey("type")
						&& attributeMap.get("type") != null) {
					type = Integer.parseInt(attributeMap.get("type"));
				}
				long time = 0;
				if (attributeMap.containsKey("time")
						&& attributeMap.get("time") != null) {
					time = Long.parseLong(attributeMap.get("time"));
				}
				int chatType = 0;
				if (attributeMap.containsKey("chatType")
						&& attributeMap.get("chatType") != null) {
					chatType = Integer.parseInt(attributeMap.get("chatType"));
				}
				int role = 0;
				if (attributeMap.containsKey("role")
						&& attributeMap.get("role") != null) {
					role = Integer.parseInt(attributeMap.get("role"));
				}
				long fileSize = 0;
				if (attributeMap.containsKey("fileSize")
						&& attributeMap.get("fileSize") != null) {
					fileSize = Integer.parseInt(attributeMap.get("fileSize"));
				}
				int audioTime = 0;
				try {
					if (attributeMap.containsKey("audioTime")
							&& attributeMap.get("audioTime") != null) {
						audioTime = Integer.parseInt(attributeMap
								.get("audioTime"));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Defaults to -1 to match toXML's rule of omitting fileType at -1.
				int fileType = -1;
				if (attributeMap.containsKey("fileType")
						&& attributeMap.get("fileType") != null) {
					fileType = Integer.parseInt(attributeMap.get("fileType"));
				}
				int modul = 0;
				if (attributeMap.containsKey("modul")
						&& attributeMap.get("modul") != null) {
					modul = Integer.parseInt(attributeMap.get("modul"));
				}
				int sessionOver = 0;
				if (attributeMap.containsKey("sessionOver")
						&& attributeMap.get("sessionOver") != null) {
					sessionOver = Integer.parseInt(attributeMap
							.get("sessionOver"));
				}
				// These are passed through as raw strings; groupNotice is converted to a number
				// later, in the constructor.
				String questionId = attributeMap.get("questionId");
				String name = attributeMap.get("name");
				String groupNotice = attributeMap.get("groupNotice");
				String groupId = attributeMap.get("groupId");
				busiess = new BusiniessExtension(type, time, chatType, role,
						fileSize, audioTime, fileType, name, groupNotice,
						groupId, modul, sessionOver, questionId);
			}

			return busiess;
		}
	}
}
