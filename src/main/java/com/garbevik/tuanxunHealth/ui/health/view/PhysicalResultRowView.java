/*
 * One row of a physical result, showing a test's item name beside its sign description.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportTest;

public class PhysicalResultRowView extends LinearLayout {

    private Context context;
    private TextView name;
    private TextView value;

    public PhysicalResultRowView(Context context) {
        super(context);
        this.context=context;
        findView();
    }

    public PhysicalResultRowView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        findView();
    }

    private void findView(){
        // The layout is inflated with this view as the parent and attached, so the row layout
        // becomes this LinearLayout's child.
        View view= LayoutInflater.from(context).inflate(R.layout.physical_result_list_item,this,true);
        name= (TextView) view.findViewById(R.id.physical_result_list_item_name);
        value= (TextView) view.findViewById(R.id.physical_result_list_item_value);
    }

    public void reflesh(PhysicalReportTest info) {
        // A null info leaves whatever text the row already showed.
        if(info!=null){
            name.setText(info.item_name);
            value.setText(info.sign_desp);
        }
    }
}
