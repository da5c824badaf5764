/*
 * Renders a TCMPhyExamCustomNav result. A null zz shows only the empty hint. Otherwise the view
 * shows zz.name, a colour bar and a level icon picked by zz.degree. For a degree of zero or more
 * it also lists the names from zz.cate, split into a nature row for code 1 and a position row for
 * code 2.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCate;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCateInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCustomNav;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

/**
 * 通用模块的体检内容视图
 *
 */
public class TCMPhyExamResultDefaultView extends TCMPhyExamResultBaseView {
	
	private TextView tvNature;
	
	private TextView tvPosition;
	
	private LinearLayout contentLayout;
	
	private LinearLayout natureLayout;
	
	private LinearLayout positionLayout;
	
	private LinearLayout titleLayout;
	
	private View lineView;
	
	private View npLine;
	
	private LinearLayout layout;
	
	private TextView tvEmpty;
	
	private TextView tvName;
	
	private View colorView;
	
	private ImageView ivLevel;
	
	public TCMPhyExamResultDefaultView(Context context) {
		super(context, R.layout.tcm_phy_exam_result_default_view);
	}

	@Override
	public void findView() {
		tvNature = (TextView)findViewById(R.id.tcm_phy_exam_result_default_view_nature);
		tvPosition = (TextView)findViewById(R.id.tcm_phy_exam_result_default_view_position);
		contentLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_default_view_content_layout);
		natureLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_default_view_nature_layout);
		positionLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_default_view_position_layout);
		titleLayout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_default_view_title_layout);
		lineView = findViewById(R.id.tcm_phy_exam_result_default_view_line);
		npLine = findViewById(R.id.tcm_phy_exam_result_default_view_np_line);
		layout = (LinearLayout)findViewById(R.id.tcm_phy_exam_result_default_view_layout);
		tvEmpty = (TextView)findViewById(R.id.tcm_phy_exam_result_default_view_empty);
		tvName = (TextView)findViewById(R.id.tcm_phy_exam_result_default_view_name);
		colorView = findViewById(R.id.tcm_phy_exam_result_default_view_color);
		ivLevel = (ImageView)findViewById(R.id.tcm_phy_exam_result_default_view_level);
	}
	
	@Override
	public void listener() {
	}

	@Override
	public void refleshUI(Object obj) {
		TCMPhyExamCustomNav result = (TCMPhyExamCustomNav)obj;
		if (result != null) {
			// Only contentLayout is hidden, so its children keep whatever visibility an earlier
			// binding gave them.
			if (result.zz == null) {
				contentLayout.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			} else {
				tvName.setText(result.zz.name);
				tvEmpty.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				colorView.setVisibility(View.VISIBLE);
				titleLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				// A negative degree means no level icon and no category block, with the good
				// colour.
				if (result.zz.degree < 0) {
					ivLevel.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
					colorView.setBackgroundColor(getResources().getColor(R.color.tcm_result_good));
				} else {
					ivLevel.setVisibility(View.VISIBLE);
					// For degree 0 or above 3, the icon is shown but its image and the colour stay
					// as set by the layout or an earlier binding.
					if (result.zz.degree == 1) {
						colorView.setBackgroundColor(getResources().getColor(R.color.tcm_result_light));
						ivLevel.setImageResource(R.drawable.light_pressed);
					} else if (result.zz.degree == 2) {
						colorView.setBackgroundColor(getResources().getColor(R.color.tcm_result_not_bad));
						ivLevel.setImageResource(R.drawable.not_bad_pressed);
					} else if (result.zz.degree == 3) {
						colorView.setBackgroundColor(getResources().getColor(R.color.tcm_result_bad));
						ivLevel.setImageResource(R.drawable.bad_pressed);
					}
					// The category block needs both a degree of zero or more and a non-empty cate
					// list.
					if (!CollectionsUtils.isEmpty(result.zz.cate)) {
						layout.setVisibility(View.VISIBLE);
						lineView.setVisibility(View.VISIBLE);
						String natureStr = "";
						String positionStr = "";
						// Names are joined with a full-width comma: code 1 entries named A and B
						// give "A，B". Entries with other codes, null entries and empty data lists
						// are skipped.
						for (TCMPhyExamCate epResult : result.zz.cate) {
							if (epResult != null && !CollectionsUtils.isEmpty(epResult.data)) {
								for (TCMPhyExamCateInfo ep : epResult.data) {
									if (ep != null) {
										//code==1 属性
										if (epResult.code == 1) {
											natureStr = TextUtils.isEmpty(natureStr) ? ep.name : (new StringBuilder(natureStr).append("，").append(ep.name)).toString();
										} else {
											//code==2 位置
											if (epResult.code == 2) {
												positionStr = TextUtils.isEmpty(positionStr) ? ep.name : (new StringBuilder(positionStr).append("，").append(ep.name)).toString();
											}
										}
									}
								}
							}
						}
						tvNature.setText(natureStr);
						tvPosition.setText(positionStr);
						// Each row is hidden when its string is empty, e.g. when all entries have
						// code 2 the nature row is hidden.
						if (TextUtils.isEmpty(natureStr)) {
							natureLayout.setVisibility(View.GONE);
						} else {
							natureLayout.setVisibility(View.VISIBLE);
						}
						if (TextUtils.isEmpty(positionStr)) {
							positionLayout.setVisibility(View.GONE);
						} else {
							positionLayout.setVisibility(View.VISIBLE);
						}
						// The divider between the two rows is shown only when both rows are shown.
						if (TextUtils.isEmpty(natureStr) || TextUtils.isEmpty(positionStr)) {
							npLine.setVisibility(View.GONE);
						} else {
							npLine.setVisibility(View.VISIBLE);
						}
					} else {
						// With no categories, both the divider line and the category block are
						// hidden.
						lineView.setVisibility(View.GONE);
						layout.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
