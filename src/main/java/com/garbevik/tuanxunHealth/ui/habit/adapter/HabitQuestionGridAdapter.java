/*
 * Shows the options of one HabitQuestion as a grid of checkboxes, adding a blank cell when the
 * option count is odd. Every checkbox shares the caller's checked-change listener and one touch
 * listener, and carries its position as a tag. The touch listener blocks touches on the blank cell
 * and, when the question type is 0, blocks any finger-up that comes within 1000 ms of the last
 * accepted one. clearChecked unchecks every option except the one given and refreshes the grid.
 */
package com.garbevik.tuanxunHealth.ui.habit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garbevik.tuanxunHealth.R;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestion;
import com.garbevik.tuanxunHealth.ui.habit.bean.HabitQuestionOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 好习惯测试问题显示器
 */
public class HabitQuestionGridAdapter extends BaseAdapter {
	private List<HabitQuestionOption> list;
	private Context context;
	private float rowHeight;
	private CompoundButton.OnCheckedChangeListener checkedHandler;
	public HabitQuestion question;	
	/**
	 * Time of the last accepted finger-up for type-0 questions, shared by all cells.
	 */
	private long time=0;
	private View.OnTouchListener touchHandler=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Starts as true so an exception, such as a missing tag or a null question, blocks the
			// touch.
			boolean intercept=true;
			try {
				int position=(Integer) v.getTag();
				HabitQuestionOption option=getItem(position);
				if (option==null) {
					// getItem returns null only for the blank padding cell, and touches on it are
					// swallowed.
					return true;
				}else if (event.getAction()==MotionEvent.ACTION_UP){
					long temp=System.currentTimeMillis();
					if (question.type==0) {
						// For example, an up at 5000 ms is accepted and stored; one at 5600 ms is
						// blocked; one at 6100 ms is accepted. Down and move events are never
						// timed.
						if ((temp-time)<1000) {
							return true;	
						}
						time=temp;
					}
				}
				// Returning false lets the checkbox handle the touch and toggle.
				intercept=false;
			} catch (Exception e) {
			}
			return intercept;
		}
	};


	public HabitQuestionGridAdapter(Context context, HabitQuestion question,
			List<HabitQuestionOption> list, float rowHeight, CompoundButton.OnCheckedChangeListener checkedHandler) {
		super();
		this.context = context;
		this.list = list;
		this.question=question;
		this.rowHeight = rowHeight;
		this.checkedHandler = checkedHandler;
		if (this.list == null) {
			this.list=new ArrayList<HabitQuestionOption>();
		}
	}

	public int getCount() {
		// 如果list.size()%2>0,说明选项数是奇数，需增加一个空的单元格
		return (list.size() % 2) > 0 ? (list.size() + 1) : list.size();
	}

	public HabitQuestionOption getItem(int position) {
		// Returns null past the end of the list, which is the blank padding cell.
		return list.size() <= position ? null : list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DataHolder dh;
		if (convertView == null) {
			dh = new DataHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.habit_question_view_grid_item, null);
			dh.cb=(CheckBox) convertView.findViewById(R.id.habit_question_view_grid_item_cb);
			dh.cb.setOnCheckedChangeListener(checkedHandler);
			dh.cb.setOnTouchListener(touchHandler);
			ViewGroup.LayoutParams params=dh.cb.getLayoutParams();
			// The float row height is truncated to whole pixels.
			params.height=(int) rowHeight;
			dh.cb.setLayoutParams(params);
			convertView.setTag(dh);
		} else {
			dh = (DataHolder) convertView.getTag();
		}
		// The tag is updated before setChecked, which can fire the shared change listener, so the
		// listener reads this cell's position.
		dh.cb.setTag(position);
		if (list.size() > position) {
			HabitQuestionOption option = list.get(position);
			dh.cb.setTag(position);
			dh.cb.setText(option.name);
			dh.cb.setChecked(option.checked);
		}else {
			dh.cb.setTag(position);
			// The padding cell shows no text and stays unchecked.
			dh.cb.setText("");
			dh.cb.setChecked(false);
		}
		return convertView;
	}
	
	public void clearChecked(HabitQuestionOption option){
		for(HabitQuestionOption temp:list){
			// The given option and null entries are left as they are; passing null unchecks every
			// option.
			if (temp!=null&&temp!=option) {
				temp.checked=false;
			}
		}
		// The grid is refreshed so the checkboxes are bound again from the updated checked flags.
		notifyDataSetChanged();
	}
	

	class DataHolder {
		CheckBox cb;
	}
}
