/*
 * Plain work-time fields: one SITE, ID, WEEK and TIME set, three numbered site, time and id slots,
 * and a weeks string.
 */
package com.garbevik.tuanxunHealth.ui.chatting.bean;

public class DoctorWorktimes {

	public String SITE;
	public int ID;
	public int WEEK;
	public int TIME;

	public String site1;
	public String site2;
	public String site3;
	public String weeks;

	public int TIME1;
	public int id1;

	public int TIME2;
	public int id2;

	public int TIME3;
	public int id3;
}
