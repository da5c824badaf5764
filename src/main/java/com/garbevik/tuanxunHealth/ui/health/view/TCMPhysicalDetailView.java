/*
 * A report page that flattens TCM exam categories into one list of items and shows them in a
 * sectioned list with a pinned header. reflesh builds the items, then wraps a new
 * TCMPhysicalListAdapter in a TCMPhysicalReportListAdapter, which also acts as the scroll
 * listener. setSelection jumps to a section through that wrapper, so reflesh must run first.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportCategory;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportCategorySub;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhysicalReportItem;
import com.garbevik.tuanxunHealth.ui.health.adapter.TCMPhysicalListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.TCMPhysicalReportListAdapter;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class TCMPhysicalDetailView extends PhysicalBaseView {

	private Context context;
	/**
	 * The XML constructor keeps this empty list, so reflesh shows no items for a view built from a
	 * layout.
	 */
	private List<TCMPhyExamReportCategory> category = new ArrayList<TCMPhyExamReportCategory>();
	private List<TCMPhysicalReportItem> list = new ArrayList<TCMPhysicalReportItem>();
	private PhysicalHeaderListView listView;
	private TCMPhysicalListAdapter arrayAdapter;
	private TCMPhysicalReportListAdapter sectionAdapter;

	public TCMPhysicalDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		findView();
	}

	public TCMPhysicalDetailView(Context context, List<TCMPhyExamReportCategory> category) {
		super(context);
		this.context = context;
		this.category = category;

		// A null category becomes an empty list, so reflesh can loop over it without a null check.
		if (this.category == null) {
			this.category = new ArrayList<TCMPhyExamReportCategory>();
		}

		findView();
	}

	private void findView() {
		listView = (PhysicalHeaderListView) LayoutInflater.from(context).inflate(R.layout.physical_depart_view, this, true)
				.findViewById(R.id.physical_depart_view_listview);
	}

	@Override
	public void reflesh() {
		// Items are built only while list is empty, so a repeat call adds no duplicates. The
		// adapters and the pinned header are still recreated on every call.
		if (CollectionsUtils.isEmpty(list)) {
			for (TCMPhyExamReportCategory cate : category) {
				// A null category adds nothing, and neither does one with no content and no
				// sub-items.
				if (cate == null || (TextUtils.isEmpty(cate.content) && CollectionsUtils.isEmpty(cate.sublist))) {

				} else {
					// A category with content adds one item of its own, then one item per non-null
					// sub-item, each tagged with the category title. Content plus two subs gives
					// three items under one title.
					if (!TextUtils.isEmpty(cate.content)) {
						list.add(new TCMPhysicalReportItem(cate, cate.title));
					}
					if (!CollectionsUtils.isEmpty(cate.sublist)) {
						for (TCMPhyExamReportCategorySub sub : cate.sublist) {
							if (sub != null) {
								list.add(new TCMPhysicalReportItem(cate, sub, cate.title));
							}
						}
					}
				}
			}
		}

		arrayAdapter = new TCMPhysicalListAdapter(context, list);
		sectionAdapter = new TCMPhysicalReportListAdapter(context, arrayAdapter);

		listView.setAdapter(sectionAdapter);
		listView.setOnScrollListener(sectionAdapter);
		listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.health_depart_listview_section, listView, false));

	}

	/**
	 * index is a section number, which the wrapper converts to a list position. Before reflesh,
	 * sectionAdapter is null and this throws NullPointerException.
	 */
	public void setSelection(int index) {
		listView.setSelection(sectionAdapter.getPositionForSection(index));
	}
}
