/*
 * One examination center with region, name, logo, coordinates and ranking fields. Through
 * compareTo, sorting a list of centers orders them by their distance text.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

public class PmeHospitalListItemInfo implements Serializable, Comparable {
	private static final long serialVersionUID = -760926710996155870L;
	public int ID;
	public String PROVINCE_ID;
	public String PROVINCE_NAME;
	public String CITY_ID;
	public String CITY_NAME;
	public String DISTRICT_ID;
	public String DISTRICT_NAME;
	public String WARE_CODE;
	public String NAME;
	public String DISCOUNT_INFO;
	public String LOGO;
	public Double LONGITUDE;
	public Double LATITUDE;
	public int is_gxtj;
	public String intro_link;
	public int RANKING;
	/**
	 * Starts as "" in each instance, so compareTo has a string to compare until a caller sets
	 * null.
	 */
	public String distance = "";
	@Override
	public int compareTo(Object another) {
		PmeHospitalListItemInfo one = this;
		PmeHospitalListItemInfo otherOne = (PmeHospitalListItemInfo)another;
		return one.distance.compareTo(otherOne.distance);
	}
}
