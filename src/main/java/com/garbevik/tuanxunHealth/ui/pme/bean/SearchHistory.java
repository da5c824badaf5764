/*
 * Plain data holder for one search-history entry: the exam item id, the keyword typed and its
 * intro text, each read and written through a getter and a setter.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

/**
 * 项目搜索历史（xUtils 表，keyWord 列按关键字去重）
 */
public class SearchHistory {
	private String id; // 检查项目id（charge_id）
	private String keyWord;
	private String intro;

	public SearchHistory() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
