/*
 * Serializable bean that groups display values (name, count, unit, color, date, intro, title) with
 * an optional NoticeBean and an optional WaitHealthViewBean. Both nested classes are inner,
 * non-static classes. Creating one therefore needs an enclosing TimerBean instance, and
 * serializing one also writes out that enclosing instance through its hidden outer reference. None
 * of the three classes declares a serialVersionUID, so each id is computed from the class shape.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class TimerBean implements Serializable {
	public boolean islineUpIn;
	public String name;
	public int count;
	public String unit;
	public String color;
	public String date;
	public String intro;
	public String title;
	public NoticeBean notice;
	public WaitHealthViewBean view;
	public class NoticeBean implements Serializable{ 
		public String title;
		public String content;
		public String linkurl; 
		public int actions;
		
	}
	public class WaitHealthViewBean implements Serializable{
		public String floorId;
		public String deptId;  
		//检查ID、检验ID、外院检查ID 
		public String times;  		//检查时间、检验时间 
		
		public String deptName ; 
		public String title;  
		public int type ;
		public String status ;
		//条形码
		public String customerId; 
		public String projects;
		//检查项目结果 非检查项目没有内容
		public String projectsName;
		 //非检查项目
		public String projectsNames;
		 //非检查项目预约号
		public String orderNum ;
		 
	    //检查项目抽取状态
		public String queueNum;
		public String addTime;
		public String floorName;
		public String peopleNumber;
		public String waitTimes;
		
	}
}
