/*
 * Callback through which a chosen search-history entry is handed to the implementer's setSearch.
 */
package com.garbevik.tuanxunHealth.ui.pme.bean;

/**
 * 搜索历史回调方法
 * @ClassName: SearchCoallBack
 */
public interface SearchCoallBack {

	public void setSearch(SearchHistory sh);
}
