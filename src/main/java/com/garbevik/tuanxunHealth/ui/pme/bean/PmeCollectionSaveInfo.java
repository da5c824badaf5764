/*
 * Gathers answers for saving in the personInfo and scaleListInfo lists. getJsonString serialises
 * only the scale answers, into a JSON array string.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.List;

public class PmeCollectionSaveInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public List<PmeCollectionSaveItemInfo> personInfo;
	public List<PmeScaleCollectionSaveInfo> scaleListInfo;

	public String getJsonString() {
		JSONArray arry = new JSONArray();
		for (PmeScaleCollectionSaveInfo page : scaleListInfo) {
			arry.add(page.toJsonObject());
		}
		// An empty scaleListInfo yields "" rather than "[]". scaleListInfo must not be null,
		// because the loop above iterates it directly.
		if (arry.size() == 0) {
			return "";
		}
		return arry.toJSONString();
	}
}
