/*
 * Base class for server response beans: msgCode starts at -1, and isSuccess is true only when
 * msgCode is 0.
 */
package com.garbevik.tuanxunHealth.bean;

import java.io.Serializable;

public class BaseResBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int msgCode = -1;
	public String msgInfo;

	public boolean isSuccess() {
		return msgCode == 0;
	}

	public static String codeToMsg(int code) {
		return null;
	}

}
