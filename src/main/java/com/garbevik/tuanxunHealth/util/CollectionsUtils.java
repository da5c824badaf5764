/*
 * Null-safe emptiness check for any collection.
 */
package com.garbevik.tuanxunHealth.util;

import java.util.Collection;

public class CollectionsUtils {

	/**
	 * 集合为 null 或没有元素
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
