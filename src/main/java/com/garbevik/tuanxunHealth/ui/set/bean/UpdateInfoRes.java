/*
 * Extends BaseResBean with a data list that starts as an empty ArrayList rather than null, so
 * reading it before anything is assigned gives an empty list.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.ArrayList;
import java.util.List;

public class UpdateInfoRes extends BaseResBean {

	private static final long serialVersionUID = 3818087750356626135L;

	public List<UpdateInfo> data = new ArrayList<UpdateInfo>();
}
