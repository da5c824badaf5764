/*
 * Pairs an image resource with a flag that decides whether the start button shows.
 */
package com.garbevik.tuanxunHealth.ui.welcome.bean;

public class WelcomeInfo {
	
	// 图片资源ID
	public int resId;
	
	// 是否显示开始体验按钮
	public boolean lastPage;
	
	public WelcomeInfo(int resId, boolean lastPage) {
		super();
		this.resId = resId;
		this.lastPage = lastPage;
	}

}
