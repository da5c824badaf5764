package com.garbevik.tuanxunHealth.view;

import android.widget.BaseAdapter;

/**
 * Adapter type taken by HorizontalListView.setAdapter(HorizontalListViewAdapter), the overload
 * that keeps the existing children and caches the new views.
 */
public abstract class HorizontalListViewAdapter extends BaseAdapter {
}
