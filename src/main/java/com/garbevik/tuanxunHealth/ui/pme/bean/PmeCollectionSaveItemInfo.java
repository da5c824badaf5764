/*
 * One chosen answer, held as a name and a code, that converts itself into a two-key JSON object.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PmeCollectionSaveItemInfo implements Serializable {
	private static final long serialVersionUID = -760926710996155870L;
	public String name;
	public String code;

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// String.valueOf turns a null field into the text "null", so neither key is ever a JSON
		// null.
		json.put("name", String.valueOf(name));
		json.put("code", String.valueOf(code));
		return json;
	}

}
