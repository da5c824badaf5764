/*
 * Shows two suggestion lists, xgList and clubList, stacked inside a ScrollView. A ListView inside
 * a ScrollView does not size itself to its rows, so reflesh sets each list's height from its row
 * count. It then scrolls the outer view back to the top.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.BaseActivity;
import com.garbevik.tuanxunHealth.ui.health.adapter.HealthRecordPhysicalSugestListAdapter;
import com.garbevik.tuanxunHealth.ui.health.bean.HealthSugest;

import java.util.ArrayList;
import java.util.List;

public class PhysicalSugestView extends PhysicalBaseView {

    private Context context;
    private ListView xgListView,clubListView;
    private List<HealthSugest> xgList=new ArrayList<HealthSugest>();
    private List<HealthSugest> clubList=new ArrayList<HealthSugest>();
    private HealthRecordPhysicalSugestListAdapter xgAdapter,clubAdapter;
    private ScrollView scrollView;

    public PhysicalSugestView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        findView();
    }

    public PhysicalSugestView(Context context,List<HealthSugest> xgList,List<HealthSugest> clubList) {
        super(context);
        this.context=context;
        // Both lists must be non-null, because reflesh reads their sizes; the AttributeSet
        // constructor keeps the empty defaults.
        this.xgList=xgList;
        this.clubList=clubList;
        findView();
    }

    private void findView(){
        View view= LayoutInflater.from(context).inflate(R.layout.health_record_physical_sugest_view,this,true);
        xgListView= (ListView) view.findViewById(R.id.health_record_physical_sugest_view_listview_xg);
        clubListView= (ListView) view.findViewById(R.id.health_record_physical_sugest_view_listview_club);
        scrollView= (ScrollView) findViewById(R.id.health_record_physical_sugest_view_scrollview);
    }

    @Override
    public void reflesh() {
        xgAdapter=new HealthRecordPhysicalSugestListAdapter(context, xgList);
        clubAdapter=new HealthRecordPhysicalSugestListAdapter(context, clubList);
        xgListView.setAdapter(xgAdapter);
        clubListView.setAdapter(clubAdapter);

        ViewGroup.LayoutParams params = xgListView.getLayoutParams();
        // Each xg row counts as 66.1 and each club row as 72 before conversion by
        // BaseActivity.dp2px; for example, three xg rows give 198.3.
        params.height = BaseActivity.dp2px(getResources(),(float)(xgList.size() *(66.1)));
        xgListView.setLayoutParams(params);
        params = clubListView.getLayoutParams();
        params.height = BaseActivity.dp2px(getResources(),clubList.size() * (72));
        clubListView.setLayoutParams(params);
        // Scrolling to the top happens once now and again in a posted Runnable, which runs after
        // the layout queued by the new heights, so the view still ends at the top.
        clubListView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });
        scrollView.scrollTo(0,0);
    }
}
