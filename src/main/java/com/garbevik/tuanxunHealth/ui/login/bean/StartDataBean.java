/*
 * Start-data response: the base result plus a data payload holding the welcome HelloBean and a
 * list of CityInfo.
 */
package com.garbevik.tuanxunHealth.ui.login.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;
import com.garbevik.tuanxunHealth.ui.set.bean.CityInfo;

import java.util.List;

public class StartDataBean extends BaseResBean {

	public DataBean data;

	public class DataBean {
		public HelloBean hello;
		public List<CityInfo> citys;
	}

}
