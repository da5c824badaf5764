package com.garbevik.tuanxunHealth.ui.rownumber.bean;

/**
 * 当前排队情况基本信息CLASS
 */
public class RowNumberBaseBean {
}
