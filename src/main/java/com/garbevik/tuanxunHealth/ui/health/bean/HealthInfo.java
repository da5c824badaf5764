/*
 * Serializable record of one health event, with ids, raw time strings, title, content, type,
 * images, an optional report visibility block and type-dependent attributes. Two getters derive
 * display strings from the raw times and cache them in the private date and time fields, so each
 * is worked out only once per object.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HealthInfo implements Serializable {

	private static final long serialVersionUID = -8475488226656681367L;
	public long rpt_id;
	public long user_code;
	public long event_code;
	public String create_time;
	public String event_time;
	public String event_show_time;
	public String event_title;
	public String event_content;
	public int type;
	public ArrayList<ImageInfo> event_images;
	//report
	public HealthInfoReport  report;
	
	//attribute，需要根据type来定义不同的参数。饮食、运动、体检
	public HealthInfoAttri event_attribute;
	
	private String date;
	private String time;
	
	public String getDate(){
		if(TextUtils.isEmpty(date)){
			if(!TextUtils.isEmpty(event_time)){
				// Keeps the first ten characters, e.g. 2016-12-15 09:30 gives 2016-12-15; a
				// shorter value is used whole, and null comes back when event_time is empty.
				if(event_time.length() >= 10)
					date = event_time.substring(0, 10);
				else
					date = event_time;
			}
		}
		
		return date;
	}
	
	public String getTime(){
		if(TextUtils.isEmpty(time)){
			if(!TextUtils.isEmpty(create_time)){
				String nowDateFull = DateUtils.getDate("yyyy-MM-dd");
				String nowYear = DateUtils.getDate("yyyy");
				
				if(create_time.length() > 16){
					// Trims to the length of yyyy-MM-dd HH:mm, and this overwrites the public
					// create_time field itself.
					create_time = create_time.substring(0, 16);
				}
				
				// Same day keeps only the clock, e.g. 09:30; same year drops the year, e.g. 12-15
				// 09:30; any other value is shown whole.
				if(create_time.startsWith(nowDateFull)){
					time = create_time.substring(11, 16);
				}else if(create_time.startsWith(nowYear)){
					time = create_time.substring(5, 16);
				}else{
					time = create_time;
				}
			}
		}
		return time;
	}
	
	
	
}
