/*
 * Shows a physical report grouped by office in a list with a pinned section header. reflesh
 * flattens the office reports into rows and wraps them in a row adapter and a section adapter.
 * setSelection jumps to a section through that section adapter.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthPhysicalListAdapter;
import com.garbevik.tuanxunHealth.ui.health.adapter.PhysicalReportListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReport;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportItem;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportResult;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

import java.util.ArrayList;
import java.util.List;

public class PhysicalDepartView extends PhysicalBaseView {

    private Context context;
    /**
     * Only the list-taking constructor sets this, and it turns null into an empty list. With the
     * AttributeSet constructor it stays null, so reflesh builds no rows.
     */
    private List<PhysicalReport> office_list;
    private PhysicalHeaderListView listView;
    private PhysicalReportListAdapter sectionAdapter;
    private HealthPhysicalListAdapter arrayAdapter;
    private List<PhysicalReportItem> list=new ArrayList<PhysicalReportItem>();

    public PhysicalDepartView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        findView();
    }

    public PhysicalDepartView(Context context, List<PhysicalReport> office_list) {
        super(context);
        this.context=context;
        this.office_list=office_list;
        if(this.office_list==null){
            this.office_list=new ArrayList<PhysicalReport>();
        }
        findView();
    }

    private void findView(){
        View view= LayoutInflater.from(context).inflate(R.layout.physical_depart_view,this,true);
        listView= (PhysicalHeaderListView) view.findViewById(R.id.physical_depart_view_listview);
    }

    @Override
    public void reflesh() {
        // Rows are built only while the row list is empty, so repeated calls do not duplicate
        // them. Each office adds a header row with its name, followed by one row per charge_list
        // result. Offices with two results and with zero results give four rows: header, two
        // results, header.
        if(CollectionsUtils.isEmpty(list) && office_list != null) {
            for (PhysicalReport dayhealth : office_list) {
                if (dayhealth != null) {
                    list.add(new PhysicalReportItem(dayhealth, dayhealth.office_name));
                    if(!CollectionsUtils.isEmpty(dayhealth.charge_list)){
                        for (PhysicalReportResult result : dayhealth.charge_list) {
                            list.add(new PhysicalReportItem(dayhealth, result, dayhealth.office_name));
                        }
                    }
                }
            }
        }
        // Both adapters are recreated on every call, and the section adapter is also set as the
        // list's scroll listener.
        arrayAdapter = new HealthPhysicalListAdapter(context,list);
        sectionAdapter = new PhysicalReportListAdapter(context,arrayAdapter);
        listView.setAdapter(sectionAdapter);
        listView.setOnScrollListener(sectionAdapter);
        listView.setPinnedHeaderView(LayoutInflater.from(context).inflate(R.layout.health_depart_listview_section, listView, false));
    }

    public void setSelection(int position) {
        // Maps a section index to a list position. reflesh must have run first, since
        // sectionAdapter is only created there.
        listView.setSelection(sectionAdapter.getPositionForSection(position));
    }
}
