/*
 * Shows one physical test result as a row of three texts: the item's name, its value and its
 * reference range. Each constructor inflates the item layout into this row and looks up the three
 * TextViews; reflesh then fills them from a PhysicalReportTest.
 */
package com.garbevik.tuanxunHealth.ui.health.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.health.bean.PhysicalReportTest;

public class PhysicalTestRowView extends LinearLayout{

	private Context context;
	private TextView name,value,target;
	
	public PhysicalTestRowView(Context context) {
		super(context);
		this.context=context;
		findView();
	}

	public PhysicalTestRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		findView();
	}
	
	private void findView()
	{
		// Passing this with attachToRoot true adds the inflated layout as a child of this row and
		// returns the row itself, so the lookups below search the new children.
		View view=LayoutInflater.from(context).inflate(R.layout.physical_test_list_item, this,true);
		
		name=(TextView) view.findViewById(R.id.physical_test_list_item_name);
		value=(TextView) view.findViewById(R.id.physical_test_list_item_value);
		target=(TextView) view.findViewById(R.id.physical_test_list_item_target);
	}
	
	public void reflesh(PhysicalReportTest info)
	{
		// A null info leaves whatever the row showed before.
		if(info!=null)
		{
			name.setText(info.item_name);
			// Without an explain the result is shown plainly. With one, the result turns red and
			// explain is appended with no separator, so result "5.2" and explain "H" show "5.2H".
			if(TextUtils.isEmpty(info.explain))
			{
				value.setTextColor(context.getResources().getColor(R.color.black1));
				value.setText(info.item_result);
			}else
			{
				value.setTextColor(context.getResources().getColor(R.color.red));
				value.setText(info.item_result+info.explain);
			}
			target.setText(info.item_range);
		}
	}
	
}
