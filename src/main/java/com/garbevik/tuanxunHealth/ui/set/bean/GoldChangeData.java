/*
 * Serializable payload of GoldChangeRes combining an int mycoin balance and a picture string with
 * lists of GoldChangeInfo goods and CityInfo entries; either list stays null unless assigned.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;
import java.util.List;

public class GoldChangeData implements Serializable {

	private static final long serialVersionUID = -7371173109025484571L;

	public int mycoin;

	public String picture;

	public List<GoldChangeInfo> goods;

	public List<CityInfo> citys;
}
