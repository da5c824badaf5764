/*
 * A report page that lists TCM exam summaries. All setup happens at construction: findView
 * inflates the layout and binds a TCMPhysicalSummarizeListAdapter over the given list. reflesh
 * does nothing, so it redraws nothing after construction.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamReportSummarize;
import com.garbevik.tuanxunHealth.ui.health.adapter.TCMPhysicalSummarizeListAdapter;

import java.util.List;

public class TCMPhysicalSummarizeView extends PhysicalBaseView {

	private Context context;
	private ListView listView;
	private List<TCMPhyExamReportSummarize> summarize;

	private TCMPhysicalSummarizeListAdapter adapter;

	public TCMPhysicalSummarizeView(Context context, List<TCMPhyExamReportSummarize> summarize) {
		super(context);
		this.context = context;
		// summarize must be assigned before findView runs, because findView hands it to the
		// adapter.
		this.summarize = summarize;

		findView();
	}

	public TCMPhysicalSummarizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// When the view is built from XML, summarize is still null at this point and the adapter
		// is created with null.
		findView();
	}

	private void findView() {
		View view = LayoutInflater.from(context).inflate(R.layout.tcm_physical_summarize_view, this, true);

		listView = (ListView) view.findViewById(R.id.tcm_physical_summarize_view_listview);

		adapter = new TCMPhysicalSummarizeListAdapter(context, summarize);
		listView.setAdapter(adapter);
	}

	@Override
	public void reflesh() {

	}

}
