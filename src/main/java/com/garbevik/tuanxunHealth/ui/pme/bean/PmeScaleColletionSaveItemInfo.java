/*
 * One answered question: its qcode plus Alist of chosen answers. getJsonObject turns each answer
 * into a name and code object.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class PmeScaleColletionSaveItemInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public int qcode;
	public List<PmeCollectionSaveItemInfo> Alist;

	public JSONObject getJsonObject() {
		JSONObject object = new JSONObject();
		// qcode is written as a string, so 12 gives {"qcode":"12","Alist":[...]}, where each
		// element holds a name and a code. Alist must not be null for the loop below.
		object.put("qcode", String.valueOf(qcode));
		JSONArray array = new JSONArray();
		for (PmeCollectionSaveItemInfo aitem : Alist) {
			array.add(aitem.toJsonObject());
		}
		object.put("Alist", array);
		return object;
	}
}
