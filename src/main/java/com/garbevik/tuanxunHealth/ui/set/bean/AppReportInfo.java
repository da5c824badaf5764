/*
 * Serializable holder of one message count, nested in AppInformation as its report_chat_notice
 * field.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class AppReportInfo implements Serializable {

	private static final long serialVersionUID = -1430185192269921612L;

	public int msg_count;
}
