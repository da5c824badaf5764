/*
 * Serializable payload held in ReportListRes.data, pairing one ReportLastChat with the list of
 * ReportListResData rows.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;
import java.util.List;

public class ReportResData implements Serializable {
	private static final long serialVersionUID = 2409244049607390310L;
	public ReportLastChat lastchat;
	public  List<ReportListResData>  datalist;
}
