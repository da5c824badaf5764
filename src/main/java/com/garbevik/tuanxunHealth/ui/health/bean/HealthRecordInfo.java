/*
 * Holds the same event code, time, title, content, type and image fields as HealthInfo, without
 * its ids, report or attributes.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthRecordInfo implements Serializable {
	private static final long serialVersionUID = 510990388709972874L;
	
	public long event_code;
	public String event_time;
	public String event_title;
	public String event_content;
	public int type;
	public ArrayList<ImageInfo> event_images;
}
