/*
 * The answers for one scale page: its code, its type and a Qlist of answered questions.
 * toJsonObject builds the nested object that PmeCollectionSaveInfo collects into its array.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class PmeScaleCollectionSaveInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public List<PmeScaleColletionSaveItemInfo> Qlist;
	public int code;
	public int type;

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// Numbers are written as strings, so a code of 5 becomes "5". Qlist must not be null,
		// because the loop below iterates it directly.
		json.put("type", String.valueOf(type));
		json.put("code", String.valueOf(code));
		JSONArray qarray = new JSONArray();
		for (PmeScaleColletionSaveItemInfo aitem : Qlist) {
			qarray.add(aitem.getJsonObject());
		}
		json.put("Qlist", qarray);
		return json;
	}
}
