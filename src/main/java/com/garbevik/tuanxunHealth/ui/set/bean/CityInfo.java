/*
 * Serializable pair of region strings, listed in GoldChangeData's citys; it declares no
 * serialVersionUID, so Java derives one.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;

public class CityInfo implements Serializable  {

	public String region_zone;
	public String region_name;
}
