/*
 * Holds two lists of entries: TestBean cards and WareBean items.
 */
package com.garbevik.tuanxunHealth.ui.test.bean;

import java.util.List;

public class HealthTestData {
	
	public List<TestBean> cardList;
	public List<WareBean> ware;

}
