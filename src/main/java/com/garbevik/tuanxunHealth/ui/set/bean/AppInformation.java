/*
 * Serializable aggregate of three int fields plus two nested notice objects, AppHabitShareInfo and
 * AppReportInfo, carried as the data payload of AppInformationRes.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class AppInformation implements Serializable {

	private static final long serialVersionUID = 6010909101874747884L;

	public int newReport;

	public int topPoint;

	public AppHabitShareInfo habit_share_notice;

	public AppReportInfo report_chat_notice;

	public int hasHabits;
}
