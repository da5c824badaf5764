/*
 * IQ packet for the offline-file query. The provider fills its list from a reply, while
 * getChildElementXML always emits the empty element <query xmlns='jabber:iq:offlinefile'/> and
 * ignores the list.
 */
package com.syreto.openfireclient.network;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**  离线文件查询XML包装类
 */
public class QueryIQ extends IQ {
	private List<OfflineFileInfo> list;
	public QueryIQ() {
	}

	public List<OfflineFileInfo> getList() {
		return list;
	}

	public void setList(List<OfflineFileInfo> list) {
		this.list = list;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<");
		buf.append(OfflineFileIQProvider.ELEMNT_NAME);
		buf.append(" xmlns=").append("'").append(OfflineFileIQProvider.NAME_SPACE).append("'/>");
		return buf.toString();
	}

}
