/*
 * A single callback that receives the project id the user asked to delete.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

public interface ICoallBack {
	
	/**
	 * 删除
	 */
	public void onDelete(String projectid);

}
