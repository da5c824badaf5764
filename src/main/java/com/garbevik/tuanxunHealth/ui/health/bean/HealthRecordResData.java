/*
 * Extends GoldResBeanData with an event code and the list of images that go with it.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import com.garbevik.tuanxunHealth.bean.GoldResBeanData;

import java.util.ArrayList;

public class HealthRecordResData extends GoldResBeanData {

	private static final long serialVersionUID = -3377788257544196982L;
	public long event_code;
	public ArrayList<ImageInfo> event_images;
}
