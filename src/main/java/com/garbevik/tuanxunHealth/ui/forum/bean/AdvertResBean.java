/*
 * Response wrapper that carries the advert list in data, alongside whatever fields BaseResBean
 * supplies.
 */
package com.garbevik.tuanxunHealth.ui.forum.bean;

import com.garbevik.tuanxunHealth.bean.BaseResBean;

import java.util.List;


public class AdvertResBean extends BaseResBean {

	private static final long serialVersionUID = -1109969228374609828L;

	public List<AdvertInfo> data;
}
