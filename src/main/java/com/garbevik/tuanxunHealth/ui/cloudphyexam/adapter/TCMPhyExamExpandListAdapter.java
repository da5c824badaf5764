/*
 * Shows one nav entry's types as expandable groups, each with three check boxes that act as one
 * degree choice, and flattens each type's category items into child rows with a check box. The
 * constructor first copies an earlier result into the nav tree. For the matching nav id, each
 * result type with a positive degree sets the degree of the same-id type, sets hasAnaser, and
 * marks the same-id items checked. The views then read and write these model objects directly. The
 * group listener sets type.degree and needExpand, refreshes the list and sends message 1 to the
 * handler, while the child listener updates the items' checked flags.
 */
package com.garbevik.tuanxunHealth.ui.cloudphyexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.TCMPhyExamIntroActivity;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCate;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamCateInfo;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamNav;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamResultData;
import com.garbevik.tuanxunHealth.ui.cloudphyexam.bean.TCMPhyExamType;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;

public class TCMPhyExamExpandListAdapter extends BaseExpandableListAdapter {

	
	private Context context;
	private TCMPhyExamNav nav;
	/**
	 * Set by the constructor as soon as a result type with a positive degree is matched to a nav
	 * type; public so the owner can read it.
	 */
	public boolean hasAnaser = false;
	/**
	 * True only while getGroupView is setting the degree boxes, so that groupCheckedChangHandler
	 * returns without touching the model.
	 */
	private boolean binding = false;
	
	/**
	 * Changes the passed nav in place; with a null or empty info nothing changes. Result types
	 * with degree zero or below are skipped, so the matching nav type keeps whatever degree it
	 * already had.
	 */
	public TCMPhyExamExpandListAdapter(Context context,TCMPhyExamNav nav,Handler handler,TCMPhyExamResultData info){
		this.nav = nav;
		this.context = context;
		this.handler = handler;
		
		if (nav != null && !CollectionsUtils.isEmpty(nav.zz)) {
			if (info != null && !CollectionsUtils.isEmpty(info.ml)) {
				for (TCMPhyExamNav temp : info.ml) {
					// Only the first result nav whose id equals nav.id is merged; the break after
					// the merge stops the search.
					if (temp != null && temp.id == nav.id) {
						if (!CollectionsUtils.isEmpty(temp.zz)) {
							for (TCMPhyExamType resultType : temp.zz) {
								if (resultType != null) {
									if (resultType.degree <= 0) {
										continue;
									}
									
									for (TCMPhyExamType type : nav.zz) {
										if (type != null && type.id == resultType.id) {
											type.degree = resultType.degree;
											this.hasAnaser = true;
											if (!CollectionsUtils.isEmpty(resultType.cate)) {
												for (TCMPhyExamCate resultCate : resultType.cate) {
													if (resultCate != null && !CollectionsUtils.isEmpty(resultCate.data)) {
														for (TCMPhyExamCateInfo resultInfo : resultCate.data) {
															if (resultInfo != null) {
																// A result item marks checked the first item with
																// the same id in each category of the matched type,
																// e.g. result id 7 checks the first id-7 item of
																// every category; the inner break stops at one match
																// per category.
																for (TCMPhyExamCate cate : type.cate) {
																	if (cate != null && !CollectionsUtils.isEmpty(cate.data)) {
																		for (TCMPhyExamCateInfo info2 : cate.data) {
																			if (info2 != null && info2.id == resultInfo.id) {
																				info2.checked = true;
																				break;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
											// Stops after the first nav type with this id, so a
											// duplicate type id later in nav.zz gets no degree.
											break;
										}
									}
								}
							}
						}
						
						break;
					}
				}
			}				
		}
	}
	
	@Override
	public int getGroupCount() {
		// Zero groups when the nav or its type list is missing.
		return null == nav || null == nav.zz ? 0 : nav.zz.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the sum of item counts across the type's non-null categories, e.g.
		// categories of 2 and 3 items give 5 children; getChildView uses the same flattening to
		// find each row's item.
		TCMPhyExamType type = nav.zz.get(groupPosition);
		int count = 0;
		for(TCMPhyExamCate cate : type.cate){
			if (cate != null) {
				count += cate.data.size();
			}
		}
		return count;
	}

	@Override
	public TCMPhyExamType getGroup(int groupPosition) {
		return nav.zz.get(groupPosition);
	}

	@Override
	public TCMPhyExamCate getChild(int groupPosition, int childPosition) {
		TCMPhyExamType type = nav.zz.get(groupPosition);
		return type.cate.get(childPosition);
	}

	/**
	 * Ids are not used: every row returns 0 and hasStableIds reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; input goes through the check boxes and tip icons.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DataHolder dh = null;
		// A new row gets its listeners once; recycled rows keep them and are found again through
		// the DataHolder tag.
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_expand_group_item, null);
			dh.layout =  (LinearLayout) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_layout);
			dh.ivTips =  (ImageView) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_instro);
			dh.tvName =  (TextView) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_name);
			dh.cb1 =  (CheckBox) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_cb_1);
			dh.cb2 =  (CheckBox) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_cb_2);
			dh.cb3 =  (CheckBox) convertView.findViewById(R.id.tcm_phy_exam_expand_group_item_cb_3);
			dh.cb1.setOnCheckedChangeListener(groupCheckedChangHandler);
			dh.cb2.setOnCheckedChangeListener(groupCheckedChangHandler);
			dh.cb3.setOnCheckedChangeListener(groupCheckedChangHandler);
			dh.ivTips.setOnClickListener(cateTipsClickHandler);
			convertView.setTag(dh);
		}else {
			dh = (DataHolder) convertView.getTag();
		}
		// Reset because a recycled view may come from a group that showed a tip.
		dh.ivTips.setVisibility(View.GONE);
		
		// Each box carries the holder, so the shared listener can reach the sibling boxes and the
		// group position.
		dh.cb1.setTag(dh);
		dh.cb2.setTag(dh);
		dh.cb3.setTag(dh);
		
		dh.groupPosition = groupPosition;
		TCMPhyExamType type = getGroup(groupPosition);
		if (!TextUtils.isEmpty(type.tips)) {
			dh.ivTips.setVisibility(View.VISIBLE);
		}
		// The icon carries the type itself, which cateTipsClickHandler sends to the intro screen.
		dh.ivTips.setTag(type);
		dh.tvName.setText(type.name);
		// setChecked fires groupCheckedChangHandler when the state changes. The binding flag makes
		// the listener ignore those calls, so type.degree is left as it is.
		binding = true;
		// Degree 1, 2 or 3 checks the matching box; any other value, such as 0 or the -1 stored
		// when all boxes are cleared, leaves all three unchecked.
		switch (type.degree) {
		case 1:
			dh.cb1.setChecked(true);
			dh.cb2.setChecked(false);
			dh.cb3.setChecked(false);
			break;
		case 2:
			dh.cb2.setChecked(true);
			dh.cb1.setChecked(false);
			dh.cb3.setChecked(false);
			break;
		case 3:
			dh.cb3.setChecked(true);
			dh.cb1.setChecked(false);
			dh.cb2.setChecked(false);
			break;

		default:
			dh.cb1.setChecked(false);
			dh.cb2.setChecked(false);
			dh.cb3.setChecked(false);
			break;
		}
		binding = false;
		// A group with a chosen degree gets the highlighted background; the others get white.
		if (type.degree > 0) {
			dh.layout.setBackgroundResource(R.drawable.bg_find_friend);
		}else {
			dh.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DataHolderChild dh = null;
		if (convertView == null) {
			dh = new DataHolderChild();
			convertView = LayoutInflater.from(context).inflate(R.layout.tcm_phy_exam_expand_child_item, null);
			dh.tvType =  (TextView) convertView.findViewById(R.id.tcm_phy_exam_expand_child_item_type);
			dh.cb =  (CheckBox) convertView.findViewById(R.id.tcm_phy_exam_expand_child_item_cb);
			dh.ivInstro =  (ImageView) convertView.findViewById(R.id.tcm_phy_exam_expand_child_item_instro);
			dh.tvName =  (TextView) convertView.findViewById(R.id.tcm_phy_exam_expand_child_item_name);
			dh.line =   convertView.findViewById(R.id.tcm_phy_exam_expand_child_item_line);
			convertView.setTag(dh);
			dh.cb.setOnCheckedChangeListener(checkedChangHandler);
			dh.ivInstro.setOnClickListener(clickHandler);
		}else {
			dh = (DataHolderChild) convertView.getTag();
		}
		
		// Positions and the shown item are stored on the holder, so the listeners act on what the
		// row shows now, not on what it showed when it was created.
		dh.childPosition = childPosition;
		dh.groupPosition = groupPosition;
		
		dh.cb.setTag(dh);
		dh.ivInstro.setTag(dh);
		// The divider is hidden under the last child of the group.
		dh.line.setVisibility(View.VISIBLE);
		if (getChildrenCount(groupPosition) - 1 == childPosition) {
			dh.line.setVisibility(View.INVISIBLE);
		}
		dh.tvType.setVisibility(View.GONE);
		dh.ivInstro.setVisibility(View.GONE);
		TCMPhyExamType type = getGroup(groupPosition);
		
		TCMPhyExamCate curCate = null;
		TCMPhyExamCateInfo curInfo = null;
		// Walks the categories in order, counting items until the count reaches childPosition;
		// e.g. with categories of 2 and 3 items, child 3 is the second item of the second
		// category. The curCate check at the top of the outer loop ends the walk once the item is
		// found.
		int i = 0;
		for(TCMPhyExamCate cate : type.cate){
			if (cate == null) {
				continue;
			}
			if (null != curCate) {
				break;
			}
			for(TCMPhyExamCateInfo info : cate.data){
				if (childPosition == i) {
					curCate = cate;
					curInfo = info;
					break;
				}
				i++;
			}
		}
		
		dh.curCate = curCate;
		dh.curInfo = curInfo;
		
		dh.tvName.setText(curInfo.name);
		// The category name is shown only above the first item of each category, where it serves
		// as a header.
		if(curCate.data.indexOf(curInfo) == 0){
			dh.tvType.setVisibility(View.VISIBLE);
			dh.tvType.setText(curCate.name);
		}
		if (!TextUtils.isEmpty(curInfo.tips)) {
			dh.ivInstro.setVisibility(View.VISIBLE);
		}
		// The checked state comes from the model, so a recycled row shows this item's value.
		dh.cb.setChecked(curInfo.checked);
		// The same category type field decides the listener's behaviour, so the drawable matches
		// how checking behaves.
		if (curCate.type == 0) {
			//单选
			dh.cb.setBackgroundResource(R.drawable.radio_box_btn);
		}else {
			//多选
			dh.cb.setBackgroundResource(R.drawable.radio_box_bg);
		}
		return convertView;
	}
	
	/**
	 * Holder for a group row, kept in the row's tag and in each degree box's tag.
	 */
	class DataHolder{
		LinearLayout layout;
		ImageView ivTips;
		CheckBox cb1;
		CheckBox cb2;
		CheckBox cb3;
		TextView tvName;
		int groupPosition;
	}
	
	/**
	 * Holder for a child row; curCate and curInfo are the model objects the row shows now.
	 */
	class DataHolderChild{
		TextView tvType;
		CheckBox cb;
		ImageView ivInstro;
		TextView tvName;
		View line;
		int groupPosition;
		int childPosition;
		TCMPhyExamCate curCate;
		TCMPhyExamCateInfo curInfo;
	}

	/**
	 * Turns the three boxes into one degree of 1, 2 or 3, or -1 when none is checked.
	 */
	private CompoundButton.OnCheckedChangeListener groupCheckedChangHandler = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				if (binding) {
					return;
				}
				DataHolder dh = (DataHolder) buttonView.getTag();
				// Unchecking the siblings calls this listener again with isChecked false; each
				// call works out the degree again from the boxes' current state.
				if (isChecked) {
					//勾选时取消另外两个选项
					if (dh.cb1 == buttonView) {
						dh.cb2.setChecked(false);
						dh.cb3.setChecked(false);
					}else if (dh.cb2 == buttonView) {
						dh.cb1.setChecked(false);
						dh.cb3.setChecked(false);
					}else if (dh.cb3 == buttonView) {
						dh.cb1.setChecked(false);
						dh.cb2.setChecked(false);
					}
				}
				
				TCMPhyExamType type = getGroup(dh.groupPosition);
				// The earlier degree decides needExpand: it becomes false only when one chosen
				// degree is replaced by another, e.g. 1 to 3; setting the first degree or clearing
				// all boxes sets it true.
				int degree = type.degree;
				if (dh.cb1.isChecked()) {
					type.degree = 1;
				}else if (dh.cb2.isChecked()) {
					type.degree = 2;
				}else if (dh.cb3.isChecked()) {
					type.degree = 3;
				}else {
					type.degree = -1;
				}
				
				if (degree > 0 && type.degree > 0) {
					type.needExpand = false;
				}else {
					type.needExpand = true;
				}
				
				notifyDataSetChanged();
				// Message 1 tells the owning screen that a degree changed.
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener checkedChangHandler = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				// Unchecking clears only this item. Checking in a type-0 category also clears
				// every other item with a different id, and the refresh redraws their boxes.
				DataHolderChild dh = (DataHolderChild) buttonView.getTag();
				if (!isChecked) {
					dh.curInfo.checked = isChecked;
				}else {
					if (dh.curCate.type == 0) {
						//单选
						for(TCMPhyExamCateInfo temp : dh.curCate.data){
							if (temp != null) {
								if (temp.id == dh.curInfo.id) {
									temp.checked = isChecked;
								}else {
									temp.checked = false;
								}
							}							
						}
					}else {
						//多选
						dh.curInfo.checked = isChecked;
					}
					notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private View.OnClickListener clickHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				DataHolderChild dh = (DataHolderChild) v.getTag();
				if (null != dh && null != dh.curInfo) {
					// Opens the intro screen with the row's item under the extra "info".
					Intent intent = new Intent(context, TCMPhyExamIntroActivity.class);
					intent.putExtra("info", dh.curInfo);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	private View.OnClickListener cateTipsClickHandler = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				TCMPhyExamType type = (TCMPhyExamType) v.getTag();
				if (null != type) {
					// Sends the whole type to the same intro screen under the same extra key.
					Intent intent = new Intent(context, TCMPhyExamIntroActivity.class);
					intent.putExtra("info", type);
					context.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Gets message 1 after each degree change; set in the constructor.
	 */
	private Handler handler;
}
