/*
 * Groups a report's code and id with a list of preferred doctors and a list of consultation chat
 * summaries.
 */
package com.garbevik.tuanxunHealth.ui.management.bean;

import java.io.Serializable;
import java.util.List;

public class ConsulationIndexInfo implements Serializable{
	
	private static final long serialVersionUID = -4844607311566605241L;
	
	public String REPORT_CODE;//	终极裁决报告code	
	public int REPORT_ID;//	终极裁决报告id	
	public List<ConsulationDoctor> doctors;//	优选医生信息列表	
	public List<ConsulationChatsInfo> chats;//	图文咨询信息列表	
}
