/*
 * An item frame with a title bar and an edit button that hosts one result panel chosen by the
 * runtime type of the data. refleshUI stores the data as the edit button's tag, so the click
 * handler given to listener can read it. It then creates the matching panel on first use, swaps it
 * into the frame and refreshes it.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataSX;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultDataZS;

/**
 * 可编辑的item
 *
 */
public class TCMPhyExamResultItem extends FrameLayout {

	private FrameLayout layout;
	
	private TextView tvName;
	
	private TextView tvEdit;

	private LinearLayout topLayout;
	
	private Context context;
	
	private TCMPhyExamResultDefaultView defaultView;
	
	private TCMPhyExamResultTongueView tongueView;
	
	private TCMPhyExamResultComplaintView complaintView;
	
	private TCMPhyExamResultBaseView curView;
	
	public TCMPhyExamResultItem(Context context) {
		this(context, null);
	}
	
	public TCMPhyExamResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_result_item, this, true);
		layout = (FrameLayout)findViewById(R.id.tcm_phy_exam_result_item_layout);
		topLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_item_top_layout);
		tvName = (TextView)findViewById(R.id.tcm_phy_exam_result_item_name);
		tvEdit = (TextView)findViewById(R.id.tcm_phy_exam_result_item_edit);
	}
	
	public void listener(OnClickListener clickHandler) {
		tvEdit.setOnClickListener(clickHandler);
	}
	
	public void refleshUI(String name, Object result) {
		if (result != null) {
			TCMPhyExamCustomNav data = null;
			TCMPhyExamResultDataSX resultSX = null;
			TCMPhyExamResultDataZS resultZS = null;
			// Any other type sets no tag and adds no panel, though the title is still shown and
			// set.
			if (result instanceof TCMPhyExamCustomNav) {
				data = (TCMPhyExamCustomNav)result;
				tvEdit.setTag(data);
			} else if (result instanceof TCMPhyExamResultDataSX) {
				resultSX = (TCMPhyExamResultDataSX)result;
				tvEdit.setTag(resultSX);
			} else if (result instanceof TCMPhyExamResultDataZS) {
				resultZS = (TCMPhyExamResultDataZS)result;
				tvEdit.setTag(resultZS);
			}
			//通用模块无名称时隐藏标题栏
			if (data != null) {
				if (!TextUtils.isEmpty(name)) {
					topLayout.setVisibility(View.VISIBLE);
				} else {
					topLayout.setVisibility(View.GONE);
				}
			} else {
				topLayout.setVisibility(View.VISIBLE);
			}
			tvName.setText(name);
			if (data != null) {
				// Each panel type is built at most once per item and reused.
				if (defaultView == null) {
					defaultView = new TCMPhyExamResultDefaultView(context);
				}
				addItems(defaultView, data);
			} else if (resultSX != null) {
				if (tongueView == null) {
					tongueView = new TCMPhyExamResultTongueView(context);
				}
				addItems(tongueView, resultSX);
			} else if (resultZS != null) {
				if (complaintView == null) {
					complaintView = new TCMPhyExamResultComplaintView(context);
				}
				addItems(complaintView, resultZS);
			}
		}
	}
	
	private void addItems(TCMPhyExamResultBaseView view, Object result) {
		// The frame is touched only when the panel type changes, so a repeat refresh with the same
		// type just rebinds.
		if (curView != view) {
			layout.removeView(curView);
			curView = view;
			layout.addView(view);
		}
		view.refleshUI(result);
	}
}
