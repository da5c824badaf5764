/*
 * Holds one answered question, with its code, its name and the chosen options, and can flatten
 * those options into display text.
 */
package com.garbevik.tuanxunHealth.ui.habit.bean;

import android.text.TextUtils;

import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.List;

public class HabitAnswer {
	public long qcode;
	public String name;
	public List<HabitQuestionOption> alist;


	/**
	 * Joins the names of non-null options with newlines, so options A and B give A, a newline,
	 * then B; if CollectionsUtils.isEmpty reports alist empty, the result stays empty.
	 */
	public String getAnswer() {
		String ret = "";

		if (!CollectionsUtils.isEmpty(alist)) {
			for (HabitQuestionOption option : alist) {
				if (option != null) {
					if (!TextUtils.isEmpty(ret)) {
						ret += ("\n" + option.name);
					} else {
						ret = option.name;
					}
				}
			}
		}

		return ret;
	}

}
