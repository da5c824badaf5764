/*
 * Plain serializable holder for two string values, PT_TJH and PT_TJZ, with no logic of its own.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import java.io.Serializable;

/**
 * 量表参数
 * @ClassName: PmeScaleProjectInfo
 */
public class PmeScaleProjectInfo implements Serializable{
	private static final long serialVersionUID = -4844607311566605241L;
	
	public String PT_TJH;
	public String PT_TJZ;
}
