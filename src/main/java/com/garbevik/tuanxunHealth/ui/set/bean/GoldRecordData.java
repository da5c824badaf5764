/*
 * Serializable payload of GoldRecordRes pairing an int mycoin balance with a list of GoldRecord
 * entries, which stays null unless assigned.
 */
package com.garbevik.tuanxunHealth.ui.set.bean;

import java.io.Serializable;
import java.util.List;

public class GoldRecordData implements Serializable {

	private static final long serialVersionUID = -732481100388545993L;

	public int mycoin;

	public List<GoldRecord> record;
}
