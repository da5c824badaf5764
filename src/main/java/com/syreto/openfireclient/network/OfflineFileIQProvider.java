/*
 * Parses the reply to an offline-file query into a QueryIQ whose list holds one OfflineFileInfo
 * per fileinfo element, reading id, sender, name, size and timestamp from its attributes.
 * ELEMNT_NAME and NAME_SPACE are shared with QueryIQ, which builds the matching request element.
 */
package com.syreto.openfireclient.network;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/** 解析从服务器获取的离线文件集合
 */
public class OfflineFileIQProvider implements IQProvider {
	
	public static final String ELEMNT_NAME = "query";
	public static final String NAME_SPACE = "jabber:iq:offlinefile";
	
	public OfflineFileIQProvider() {
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		
		QueryIQ queryIQ = new QueryIQ();
		List<OfflineFileInfo> list = new ArrayList<OfflineFileInfo>();
		queryIQ.setList(list);
		
		OfflineFileInfo info = null;

		boolean done = false;
		while (!done) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				if ("fileinfo".equals(parser.getName())) {
					// If fileId, fileSize or timeStamp is missing or not a number, parseLong
					// throws before list.add, so that entry is dropped and parsing goes on.
					try {
						info = new OfflineFileInfo();
						info.fileId = Long
								.parseLong(parser
										.getAttributeValue(null, "fileId"));
						info.fileFrom = parser.getAttributeValue(null, "from");
						info.fileName = parser.getAttributeValue(null, "fileName");
						info.fileSize = Long
								.parseLong(parser
										.getAttributeValue(null, "fileSize"));
						info.fileTimestamp = Long
								.parseLong(parser
										.getAttributeValue(null, "timeStamp"));
						list.add(info);
					} catch (Exception e) {
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (ELEMNT_NAME.equals(parser.getName())) {
					// 匹配成功
					done = true;
				}
			}
			// Advancing stops on the closing query tag, so the parser is left positioned on that
			// end tag when this returns.
			if (!done) {
				parser.next();
			}
		}

		return queryIQ;
	}

}
