/*
 * Serializable holder for one item's picture, subject, sales count, intro and price.
 */
package com.garbevik.tuanxunHealth.ui.test.bean;

import java.io.Serializable;

public class WareBean implements Serializable{

	public String pic;
	public String subject;
	public int salesnum;
	public String intro;
	public double price;
	
}
