/*
 * Serializable code and name pair, plus a showDelete flag kept beside them.
 */
package com.garbevik.tuanxunHealth.ui.health.bean;

import java.io.Serializable;

public class DiseaseInfo implements Serializable{

	private static final long serialVersionUID = -4281431591036389952L;
	
	public long code;
	public String name;
	public boolean showDelete;
}
