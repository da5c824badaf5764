/*
 * Returns a random UUID as 32 hex characters, with the four hyphens removed.
 */
package com.garbevik.tuanxunHealth.util;

import java.util.UUID;

public class UuidUtil {

	/**
	 * 消息唯一标识
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
